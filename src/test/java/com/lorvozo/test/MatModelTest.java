package com.lorvozo.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HandsetConfig;

/** J16: creating the MatModelTest MIDlet loads the handset settings named by the JAD. */
@RunWith(MidletRunner.class)
public class MatModelTest {

    @Test
    public void creatingItLoadsTheHandsetSettings() throws Exception {
        Midlets.start(com.lorvozo.mat.test.MatModelTest.class);

        assertEquals("/emulator_240_320", HandsetConfig.handsetFolder);
        assertEquals(320, HandsetConfig.screenWidth);
        assertEquals(240, HandsetConfig.screenHeight);
        assertEquals(-1, HandsetConfig.KEY_LEFT);
    }
}
