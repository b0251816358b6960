/*
 * Multi-tap phone keypad text entry. handleKey filters keys by mode and then deletes, cycles or
 * appends. Committed characters sit in text, while a pending character is named by keyIndex within
 * the row of lastKey. tick must be called regularly: it blinks the cursor and commits a pending
 * character once the timeout passes. getDisplayText builds the visible string, masking it in
 * password mode. The listener gets updateTextWidth after each change.
 */
package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Canvas;

public final class T9Input {
    /**
     * Mode and password are set separately; password only affects masking and the short reveal of
     * the newest digit.
     */
    public T9Input(MenuItem listener, int mode, boolean password) {
        // Unknown modes fall back to normal input
        switch (mode) {
            case MODE_NORMAL:
            case MODE_PASSWORD:
            case MODE_ALPHA:
                this.mode = mode;
                break;
            default:
                this.mode = MODE_NORMAL;
                break;
        }
        this.listener = listener;
        this.passwordMode = password;
        reset();
    }
    
    /**
     * The ms passed here becomes the commit timeout. The cursor toggles every 5 ticks, as
     * cycleCount runs 1→6 and is then reset.
     */
    public final void tick(int ms) {
        timeoutMs = ms;
        cycleCount++;


        if (cycleCount > cycleLength) {
            cycleCount = 1;
            cursorVisible = !cursorVisible;
        }


        if (keyIndex > -1) {
            long now = new Date().getTime();
            if (now - lastKeyTime > timeoutMs) {
                // Key 0 makes appendKey commit the pending character and leave nothing pending.
                appendKey(0);
            }
        }
    }
    
    public final boolean handleKey(int key) {
        // Digit keys are accepted in every mode. Only normal mode also accepts star and pound, for
        // the star and hash rows.
        if (mode == MODE_ALPHA && !((key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) || key == HandsetConfig.KEY_CANCEL || key == HandsetConfig.KEY_BACK || key == HandsetConfig.KEY_HASH)) {
            return false;
        } else if (mode == MODE_PASSWORD && !((key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) || key == HandsetConfig.KEY_CANCEL || key == HandsetConfig.KEY_BACK || key == HandsetConfig.KEY_HASH)) {
            return false;
        }
        else if (mode == MODE_NORMAL && !((key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) || key == Canvas.KEY_STAR || key == Canvas.KEY_POUND || key == HandsetConfig.KEY_CANCEL || key == HandsetConfig.KEY_BACK || key == HandsetConfig.KEY_HASH)) {
            return false;
        }
        
        // Delete keys never reach appendKey, so they never become lastKey, and repeated presses
        // each delete. A repeat of the same key cycles only in normal mode; other modes append the
        // digit again.
        if (lastKey != key) {
            if (key == HandsetConfig.KEY_CANCEL || key == HandsetConfig.KEY_BACK || key == HandsetConfig.KEY_HASH) {
                deleteChar();
            } else {
                appendKey(key);
            }
        } else if (mode == MODE_NORMAL) {
            advanceKey();
        } else {
            appendKey(key);
        }
        return true;
    }



    private void advanceKey() {
        int row = keyToRow(lastKey);
        lastKeyTime = new Date().getTime();

        if (mode == MODE_NORMAL) {
            // Cycles through the row and wraps: on KEY_NUM2 it goes a, b, c, 2 and then back to a.
            keyIndex = (keyIndex < (keyChars[row].length - 1)) ? keyIndex + 1 : 0;
        } else {
            keyIndex = keyChars[row].length - 1;
        }

        notifyListener();
    }
    
    private void appendKey(int key) {
        // Trace: pressing 2 leaves 'a' pending (keyIndex 0). Pressing 3 commits 'a' and leaves 'd'
        // pending. A later timeout commits 'd' and sets keyIndex to -1.
        if (mode == MODE_NORMAL) {
            if (keyIndex > -1) {
                // A timeout call passes key 0, which commits the character and leaves nothing
                // pending; a key press commits it and starts the new key's first character.
                if (this.lastKey > 0) {
                    int row = keyToRow(this.lastKey);
                    this.text = this.text + keyChars[row][keyIndex];
                    keyIndex = (key > 0) ? 0 : -1;
                } else {
                    keyIndex = -1;
                }
            } else {
                keyIndex++;
            }
        } else {
            int row = keyToRow(key);
            // Appends the row's last character, which for digit rows is the digit itself (KEY_NUM5
            // gives '5'). Setting keyIndex to -6 starts the reveal countdown.
            this.text = this.text + keyChars[row][keyChars[row].length - 1];
            if (passwordMode) {
                keyIndex = -6;
            }
        }
        notifyListener();
        
        lastKeyTime = new Date().getTime();
        // After a timeout lastKey is 0, so the next press of the same key counts as a new key and
        // starts a fresh character.
        this.lastKey = key;
    }
    
    private void deleteChar() {
        if (text.length() > 0 || keyIndex > -1) {
            // With a pending character, delete drops only that character and keeps the committed
            // text; otherwise, also while the newest password digit is shown, the last character.
            if (keyIndex < -1) {
                keyIndex = -1;
            }
            if (keyIndex == -1) {
                text = text.substring(0, text.length() - 1);
            } else {
                keyIndex = -1;
            }
            notifyListener();
        }
    }
    
    /**
     * One '*' per character, so the length is kept and the content hidden.
     */
    private static String maskText(String s) {
        String masked = "";
        for (int i = 0; i < s.length(); i++) {
            masked = masked + "*";
        }
        return masked;
    }
    
    public final String getDisplayText() {
        String shown = null;
        // keyIndex -1 or above shows the text masked; at -2 or below it is shown raw and then
        // masked below, except for its last character.
        if (passwordMode && keyIndex > -2) {
            shown = maskText(this.text);
        } else {
            shown = text;
        }
        
        String result;
        // The pending character follows the committed text, and no cursor is shown while one is
        // pending.
        if (keyIndex > -1 && mode == MODE_NORMAL) {
            result = shown + keyChars[keyToRow(this.lastKey)][keyIndex];
        } else if (keyIndex <= -2 && passwordMode) {
            if (shown.length() > 0) {
                result = maskText(shown.substring(0, shown.length() - 1)) + shown.substring(shown.length() - 1, shown.length());
                // Each call moves the countdown one step: from -6, five calls show the newest
                // digit before it returns to -1 and is masked. Reading the display therefore
                // changes state.
                keyIndex++;
            } else {
                result = "";
            }
        } else if (cursorVisible) {
            result = shown + "|";
        } else {
            result = shown;
        }
        
        return result;
    }
    
    private void notifyListener() {
        if (listener != null) {
            listener.updateTextWidth();
        }
    }
    
    private void reset() {
        text = "";
        textLength = 0;
        keyIndex = -1;
    }
    
    /**
     * Replaces only the committed text; keyIndex and lastKey stay as they were, so a pending
     * character survives.
     */
    public final void setText(String theText) {
        this.text = theText;
        this.textLength = theText.length();
        this.textLength--;
    }
    
    /**
     * Star maps to row 10 and pound to row 11; any unlisted key falls to row 0.
     */
    private static int keyToRow(int key) {
        byte row = 0;
        switch(key) {
        case Canvas.KEY_STAR:
            row = 10;
            break;
        case Canvas.KEY_NUM0:
            row = 0;
            break;
        case Canvas.KEY_NUM1:
            row = 1;
            break;
        case Canvas.KEY_NUM2:
            row = 2;
            break;
        case Canvas.KEY_NUM3:
            row = 3;
            break;
        case Canvas.KEY_NUM4:
            row = 4;
            break;
        case Canvas.KEY_NUM5:
            row = 5;
            break;
        case Canvas.KEY_NUM6:
            row = 6;
            break;
        case Canvas.KEY_NUM7:
            row = 7;
            break;
        case Canvas.KEY_NUM8:
            row = 8;
            break;
        case Canvas.KEY_NUM9:
            row = 9;
            break;
        case Canvas.KEY_POUND:
            row = 11;
        }

        return row;
    }

    /**
     * Rows are indexed by keyToRow, and each digit row ends with its own digit, which non-normal
     * modes append.
     */
    private static char[][] keyChars = {
		{' ', '0'}, 
		{'.', '@', ',', '?', '!', '1'}, 
		{'a', 'b', 'c', '2'}, 
		{'d', 'e', 'f', '3'},
		{'g', 'h', 'i', '4'}, 
		{'j', 'k', 'l', '5'}, 
		{'m', 'n', 'o', '6'},
		{'p', 'q', 'r', 's', '7'}, 
		{'t', 'u', 'v', '8'},
		{'w', 'x', 'y', 'z', '9'}, 
		{'*', '+', '.'}, 
		{'#', '/'}};
    
    public static final int MODE_NORMAL = 0;
    public static final int MODE_PASSWORD = 1;
    public static final int MODE_ALPHA = 2;
    private int mode;
    /**
     * Used until the first tick replaces it.
     */
    private int timeoutMs = 1000;
    private int cycleLength = 5;
    private int cycleCount = 1;
    private boolean cursorVisible = true;
    private long lastKeyTime;
    private int lastKey;
    /**
     * 0 or above: index of the pending character in lastKey's row; -1: nothing pending; -2 or
     * below: password reveal countdown.
     */
    private int keyIndex;
    public String text;
    private MenuItem listener;
    private int textLength = 0;
    private boolean passwordMode = false;
}
