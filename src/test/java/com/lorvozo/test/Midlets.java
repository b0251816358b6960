package com.lorvozo.test;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

/**
 * Test helper: creates and starts a MIDlet the way Common.startMidlet does in MicroEmulator (the
 * MIDlet running before is destroyed, the new one gets its own MIDlet context and the JAD's
 * properties), for tests run by {@link MidletRunner}. Exceptions from the constructor or startApp
 * are thrown to the test.
 */
public final class Midlets {

    private Midlets() {
    }

    /** Creates the MIDlet, runs startApp and returns it; Display.getDisplay(midlet) then works. */
    public static MIDlet start(Class<? extends MIDlet> midletClass) throws Exception {
        MIDletAccess previous = MIDletBridge.getMIDletAccess();
        if (previous != null) {
            previous.destroyApp(true);
        }
        MIDletContext context = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(context);
        try {
            MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
            MIDlet midlet = midletClass.newInstance();
            context.getMIDletAccess().startApp();
            MidletRunner.common.getLauncher().setCurrentMIDlet(midlet);
            MidletRunner.common.notifyImplementationMIDletStart();
            return midlet;
        } finally {
            MIDletBridge.setThreadMIDletContext(null);
        }
    }
}
