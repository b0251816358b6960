/*
 * A form that handles its own CLOSE and CLEAR commands: CLOSE puts the stored previous screen back
 * on the MIDlet's display, and CLEAR removes every item from the form.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public final class ConsoleForm extends Form implements CommandListener {
    private static final Command closeCommand = new Command("CLOSE", Command.BACK, 0);

    private static final Command clearCommand = new Command("CLEAR", Command.ITEM, 0);

    private static Displayable prevDisplayable;

    private static MIDlet midlet;

    static {
        new ConsoleForm();
    }

    private ConsoleForm() {
        super("");
        addCommand(closeCommand);
        addCommand(clearCommand);
        setCommandListener(this);
    }

    /**
     * This must run before CLOSE is used, because commandAction looks up the Display through this
     * MIDlet.
     */
    public static void setMidlet(MIDlet instance) {
        midlet = instance;
    }

    /**
     * Commands are compared by identity with the two static instances, and any other command is
     * ignored.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == closeCommand) {
            Display.getDisplay(midlet).setCurrent(prevDisplayable);
        } else if (command == clearCommand) {
            deleteAll();
        }
    }
}
