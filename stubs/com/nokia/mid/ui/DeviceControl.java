/*
 * Stand-in for the device API: Nokia UI DeviceControl, which MicroEmulator does not have. There is
 * no backlight to drive: setLights records the light and level of the last call, for tests, and
 * prints one line to System.out, e.g. "[lights] 0 level 100".
 */
package com.nokia.mid.ui;

public class DeviceControl {

    /** The light number of the last setLights call (0 is the display backlight); -1 before. */
    public static int lastLight = -1;

    /** The level (0 off to 100 brightest) of the last setLights call; -1 before. */
    public static int lastLevel = -1;

    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
        if (level < 0 || level > 100) {
            throw new IllegalArgumentException("level " + level);
        }
        lastLight = num;
        lastLevel = level;
        System.out.println("[lights] " + num + " level " + level);
    }
}
