/*
 * Base midlet that, when constructed, stores the MIDlet-Version property in the static VERSION and
 * loads handset settings chosen by the MAT-User-Agent property; its lifecycle methods do nothing.
 */
package com.lorvozo.mat;

import javax.microedition.midlet.MIDlet;

import unnamed.HandsetConfig;

public class MATMIDlet extends MIDlet {
    public static String VERSION;

    public MATMIDlet() {
        String hs = getAppProperty("MAT-User-Agent");
        VERSION = getAppProperty("MIDlet-Version");

        HandsetConfig.loadHandset(hs, true);
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
