/*
 * Application midlet that creates a MatApp bound to itself when constructed and calls
 * MatApp.shutdown when it is destroyed.
 */
package com.lorvozo.livetv2;

import com.lorvozo.mat.MATMIDlet;

import unnamed.MatApp;

/**
 * The main midlet of the application.
 */
public class LiveTV2 extends MATMIDlet {
    public MatApp tvService = new MatApp(this);

    public void startApp() {
    }

    public void destroyApp(boolean unconditional) {
        MatApp.shutdown();
    }
}
