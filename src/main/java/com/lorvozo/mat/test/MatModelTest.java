/*
 * Test midlet that only runs MATMIDlet's constructor; its lifecycle methods are all empty.
 */
package com.lorvozo.mat.test;

import com.lorvozo.mat.MATMIDlet;

public class MatModelTest extends MATMIDlet {

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
