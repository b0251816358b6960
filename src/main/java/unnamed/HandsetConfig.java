/*
 * Holds per-device key codes, screen size and menu geometry as static state shared by the whole
 * app. loadHandset picks a resource folder by matching the upper-cased user agent against
 * agentMappings. loadProperties then reads that folder's properties file and overwrites each
 * default for which the file has a key, rotating direction keys and display size in landscape.
 * setScreenSize applies the runtime canvas size only when the file gave no display size, so
 * loadHandset must run first for the file's size to take precedence. getYOffset and getHeight
 * serve the per-menu-type values loaded from the file.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public final class HandsetConfig {
    /**
     * Defaults used when no properties file opens or a key is absent from it. File values replace
     * them for the rest of the run.
     */
    public static int KEY_HASH = 35;
    public static int KEY_STAR = 42;
    public static int KEY_FIRE = -5;
    public static int KEY_UP = -1;
    public static int KEY_DOWN = -2;
    public static int KEY_LEFT = -3;
    public static int KEY_RIGHT = -4;
    public static int KEY_SOFT_LEFT = -6;
    public static int KEY_SOFT_RIGHT = -7;
    public static int KEY_CANCEL = -8;
    public static int KEY_BACK = -11;
    /**
     * KEY_CLOSE and KEY_CANCEL share -8 until the file sets either one.
     */
    public static int KEY_CLOSE = -8;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static String userAgent = null;
    /**
     * Set once the file supplies display_height or display_width. After that, setScreenSize leaves
     * the size alone.
     */
    private static boolean sizeKnown = false;
    /**
     * Menu type codes. Each is looked up in the file as code_y_offset and code_height.
     */
    private static final String[] menuPrefixes = new String[]{"SPS", "SPM", "SPL", "SBS", "SBM", "SBL", "SIS", "SIM", "SIL", "PPS", "PPM", "PPL", "PBS", "PBM", "PBL", "PIS", "PIM", "PIL", "MPS", "MPM", "MPL", "MBS", "MBM", "MBL", "MIS", "MIM", "MIL"};
    private static Hashtable yOffsets = new Hashtable();
    private static Hashtable heights = new Hashtable();
    /**
     * Scanned top to bottom and the first substring match wins. Longer, more specific keys
     * therefore sit above the shorter general key they contain, and moving a general key up would
     * shadow the specific ones below it. Several keys map to the same folder.
     */
    private static String[][] agentMappings = new String[][]{new String[]{"NOKIAN73", "/nokia_n73"}, new String[]{"NOKIAN70", "/nokia_n70"}, new String[]{"NOKIAN", "/nokia_n"}, new String[]{"S60/", "/nokia_s60"}, new String[]{"NOKIA6234", "/nokia_s40"}, new String[]{"NOKIA6233", "/nokia_s40"}, new String[]{"NOKIA", "/nokia"}, new String[]{"LG/U900", "/lg_u900"}, new String[]{"LG/U830", "/lg_u830"}, new String[]{"LG/U960", "/lg_u830"}, new String[]{"LG/U970", "/lg_u970"}, new String[]{"LG/U400", "/lg_u400"}, new String[]{"LG", "/lg_default"}, new String[]{"SONYERICSSONK800", "/sem_k800"}, new String[]{"SONYERICSSONW910", "/sem_w910"}, new String[]{"SONYERICSSONC902", "/sem_w910"}, new String[]{"SONYERICSSONV630", "/sem_v630"}, new String[]{"SONYERICSSONV640", "/sem_v640"}, new String[]{"SONYERICSSONJP8QVGA", "/sem_jp8_qvga"}, new String[]{"SONYERICSSON", "/sem_default"}, new String[]{"MOT-RAZRV3X", "/motorola_v3x"}, new String[]{"MOT", "/motorola_default"}, new String[]{"SAMSUNG", "/samsung_default"}, new String[]{"EMULATORE176X208", "/emulator_176_208"}, new String[]{"EMULATORE320X240", "/emulator_320_240"}, new String[]{"EMULATORE176X220", "/emulator_176_220"}, new String[]{"EMULATORE220X176", "/emulator_220_176"}, new String[]{"EMULATORE240X304", "/emulator_240_304"}, new String[]{"EMULATORE240X320", "/emulator_240_320"}, new String[]{"EMULATORE240X300", "/emulator_240_300"}};
    public static String handsetFolder;

    public static void loadHandset(String ua, boolean isLandscape) {
        if (ua != null) {
            // Matching is done on the upper-cased string, which is why every key in the table is
            // upper case.
            ua = ua.toUpperCase();
            handsetFolder = null;
            // The loop stops at the first hit because handsetFolder is then non-null.
            for (int i = 0; handsetFolder == null && i < agentMappings.length; i++) {
                if (ua.indexOf(agentMappings[i][0]) != -1) {
                    handsetFolder = agentMappings[i][1];
                }
            }
        }
        // Also reached when nothing matched. A null ua skips the reset above, so a folder chosen
        // by an earlier call is kept rather than replaced by the emulator default.
        if (handsetFolder == null) {
            handsetFolder = "/emulator";
        }
        loadProperties(handsetFolder, isLandscape);
    }

    private static void loadProperties(String folder, boolean isLandscape) {
        Config props = null;
        try {
            // For example, folder "/lg_u900" opens "/handsets/lg_u900.properties".
            props = new Config(ResourceReader.openResource(new StringBuffer().append("/handsets").append(folder).append(".properties").toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the resource could not be opened, props stays null and every key code and size keeps
        // its current value.
        if (props != null) {
            // A value that is not a decimal integer makes Integer.parseInt throw
            // NumberFormatException. Nothing here catches it, so every later key is left unloaded.
            String value = props.getProperty("SK_SX");
            if (value != null) {
                KEY_SOFT_LEFT = Integer.parseInt(value);
            }
            value = props.getProperty("SK_DX");
            if (value != null) {
                KEY_SOFT_RIGHT = Integer.parseInt(value);
            }
            value = props.getProperty("FIRE");
            if (value != null) {
                KEY_FIRE = Integer.parseInt(value);
            }
            // in landscape the direction keys are rotated
            value = props.getProperty("UP");
            // The mapping is UP to KEY_LEFT, DOWN to KEY_RIGHT, LEFT to KEY_DOWN and RIGHT to
            // KEY_UP.
            if (value != null) {
                if (!isLandscape) {
                    KEY_UP = Integer.parseInt(value);
                } else {
                    KEY_LEFT = Integer.parseInt(value);
                }
            }
            value = props.getProperty("DOWN");
            if (value != null) {
                if (!isLandscape) {
                    KEY_DOWN = Integer.parseInt(value);
                } else {
                    KEY_RIGHT = Integer.parseInt(value);
                }
            }
            value = props.getProperty("LEFT");
            if (value != null) {
                if (!isLandscape) {
                    KEY_LEFT = Integer.parseInt(value);
                } else {
                    KEY_DOWN = Integer.parseInt(value);
                }
            }
            value = props.getProperty("RIGHT");
            if (value != null) {
                if (!isLandscape) {
                    KEY_RIGHT = Integer.parseInt(value);
                } else {
                    KEY_UP = Integer.parseInt(value);
                }
            }
            value = props.getProperty("BACK");
            if (value != null) {
                KEY_BACK = Integer.parseInt(value);
            }
            value = props.getProperty("CANCEL");
            if (value != null) {
                KEY_CANCEL = Integer.parseInt(value);
            }
            value = props.getProperty("CLOSE");
            if (value != null) {
                KEY_CLOSE = Integer.parseInt(value);
            }
            value = props.getProperty("VOLUME_UP");
            if (value != null) {
                Integer.parseInt(value);
            }
            value = props.getProperty("VOLUME_DOWN");
            if (value != null) {
                Integer.parseInt(value);
            }
            // Assigned without a null check, so a missing UserAgent key replaces any earlier value
            // with whatever getProperty returns for an absent key.
            userAgent = props.getProperty("UserAgent");
            value = props.getProperty("display_height");
            // In landscape the file's display_height becomes screenWidth and its display_width
            // becomes screenHeight.
            if (value != null) {
                sizeKnown = true;
                if (!isLandscape) {
                    screenHeight = Integer.parseInt(value);
                } else {
                    screenWidth = Integer.parseInt(value);
                }
            }
            value = props.getProperty("display_width");
            if (value != null) {
                sizeKnown = true;
                if (!isLandscape) {
                    screenWidth = Integer.parseInt(value);
                } else {
                    screenHeight = Integer.parseInt(value);
                }
            }
            for (int i = 0; i < menuPrefixes.length; i++) {
                value = props.getProperty(new StringBuffer().append(menuPrefixes[i]).append("_y_offset").toString());
                if (value != null) {
                    // Only menu types present in the file get entries. The getters below return
                    // defaults for the rest.
                    yOffsets.put(menuPrefixes[i], new Integer(Integer.parseInt(value)));
                }
                value = props.getProperty(new StringBuffer().append(menuPrefixes[i]).append("_height").toString());
                if (value != null) {
                    heights.put(menuPrefixes[i], new Integer(Integer.parseInt(value)));
                }
            }
            props.getProperty("fs_audio_folder");
            props.getProperty("fs_video_folder");
            props.getProperty("fs_mc_audio_folder");
            props.getProperty("fs_mc_video_folder");
            value = props.getProperty("streaming_supported");
            if (value != null) {
                value.toUpperCase().equals("TRUE");
            }
            value = props.getProperty("jpeg_supported");
            if (value != null) {
                value.toUpperCase().equals("TRUE");
            }
        }
    }

    public static void setScreenSize(int width, int height) {
        // Skipped entirely when the file gave either display dimension.
        if (!sizeKnown) {
            screenWidth = width;
            // A 176-wide canvas reporting less than 176 in height is treated as 208 high.
            // setScreenSize(176, 144) sets height to 208, then the exchange leaves screenWidth 208
            // and screenHeight 176.
            if (screenWidth == 176 && height < 176) {
                height = 208;
            }
            screenHeight = height;
            // width and height are stored exchanged
            screenWidth = screenHeight;
            screenHeight = width;
        }
    }

    /**
     * Returns 0 for a type with no y_offset entry, so callers apply no shift.
     */
    public static int getYOffset(String type) {
        Object o = yOffsets.get(type);
        if (o != null) {
            return ((Integer) o).intValue();
        }
        return 0;
    }

    /**
     * Returns -1 when the type has no height entry, which keeps it distinct from a real height of
     * 0.
     */
    public static int getHeight(String type) {
        Object o = heights.get(type);
        if (o != null) {
            return ((Integer) o).intValue();
        }
        return -1;
    }
}
