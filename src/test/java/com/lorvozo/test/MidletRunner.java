package com.lorvozo.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.Injected;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.app.util.MIDletThread;
import org.microemu.app.util.MIDletTimer;
import org.microemu.app.util.MIDletTimerTask;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test harness: runs a JUnit 4 test class inside MicroEmulator the way Headless runs the MIDlet
 * from its JAD, so the app's own resource reads and images work. Use as
 * {@code @RunWith(MidletRunner.class)} and start MIDlets with {@link Midlets#start(Class)}.
 * Once per JVM it sets up the emulator (Common with a 240x320 resizable device, memory RMS and
 * the properties of LiveTV2.jad). For each test class it makes a fresh MIDletClassLoader over
 * target/classes and target/test-classes and loads the test class through it, so the test body
 * calls the app's classes directly, rewritten by the emulator as in a JAD run; the class starts
 * with fresh app statics and an empty record store, and afterwards the MIDlet context it left
 * current is destroyed (its threads and timers end; destroyApp is not called). JUnit,
 * MicroEmulator, the javax.* APIs and stand-ins, tvservice.* and this harness come from the
 * class path, as in a JAD run.
 */
public class MidletRunner extends BlockJUnit4ClassRunner {

    static Common common;

    private final MIDletClassLoader loader;

    public MidletRunner(Class<?> testClass) throws InitializationError {
        this(newLoader(testClass), testClass);
    }

    private MidletRunner(MIDletClassLoader loader, Class<?> testClass) throws InitializationError {
        super(load(loader, testClass));
        this.loader = loader;
    }

    @Override
    public void run(RunNotifier notifier) {
        MIDletResourceLoader.classLoader = loader;
        ((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).init();
        try {
            super.run(notifier);
        } finally {
            MIDletContext context = MIDletBridge.getMIDletContext();
            if (context != null) {
                MIDletBridge.destroyMIDletContext(context);
            }
            MIDletBridge.setCurrentMIDlet(null);
        }
    }

    /** Sets up the emulator once per JVM, as Headless does with "--rms memory". */
    static synchronized void setUpEmulator() throws Exception {
        if (common != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        File jadFile = new File(System.getProperty("basedir", "."), "LiveTV2.jad");
        Common host = new Common(context) {
            {
                // what "--propertiesjad LiveTV2.jad" loads when Common starts a MIDlet by class
                InputStream in = new FileInputStream(jadFile);
                try {
                    jad.read(in);
                } finally {
                    in.close();
                }
            }
        };
        host.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        common = host;
    }

    /** The class loader Common makes for a MIDlet, over the app's classes and the tests'. */
    private static MIDletClassLoader newLoader(Class<?> testClass) throws InitializationError {
        try {
            setUpEmulator();
            MIDletClassLoader loader = new MIDletClassLoader(MidletRunner.class.getClassLoader()) {
                // Like a JAD run: what the MIDlet jar (here target/classes, plus the tests)
                // does not hold comes from the class path, and so does the TV-service stand-in.
                public boolean classLoadByParent(String name) {
                    return super.classLoadByParent(name) || name.startsWith("tvservice.")
                            || findResource(getClassResourceName(name)) == null;
                }
            };
            // the roots holding the JAD's main MIDlet and the test class
            loader.addClassURL("com.lorvozo.livetv2.LiveTV2");
            loader.addClassURL(testClass.getName());
            loader.disableClassPreporcessing(Injected.class);
            loader.disableClassPreporcessing(MIDletThread.class);
            loader.disableClassPreporcessing(MIDletTimer.class);
            loader.disableClassPreporcessing(MIDletTimerTask.class);
            loader.disableClassPreporcessing(MidletRunner.class);
            loader.disableClassPreporcessing(Midlets.class);
            return loader;
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    private static Class<?> load(MIDletClassLoader loader, Class<?> testClass) throws InitializationError {
        try {
            return loader.loadClass(testClass.getName());
        } catch (ClassNotFoundException e) {
            throw new InitializationError(e);
        }
    }
}
