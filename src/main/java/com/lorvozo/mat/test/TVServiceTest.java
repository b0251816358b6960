/*
 * Runs a single read-and-parse pass in startApp and keeps nothing from the parse; the other
 * lifecycle methods are empty.
 */
package com.lorvozo.mat.test;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

import unnamed.HttpLoader;
import unnamed.StatusParser;

/**
 * Loads the bundled status XML and parses it.
 */
public class TVServiceTest extends MIDlet {

    public void startApp() {
        try {
            byte[] xml = HttpLoader.readResource("/getstatus.xml");
            StatusParser.parseStatus(xml);
        } catch (IOException exc) {
            // Any IOException from reading or parsing is only printed, so startApp still returns
            // normally.
            exc.printStackTrace();
        }
        
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
