package com.rennolix.efw.manager;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.ScreenManager;

/**
 * Starts the real MIDlet once under MicroEmulator's Headless and drives it as a user would.
 */
public final class Emulator {

    public static synchronized EMidlet start() {
        if (EMidlet.getInstance() == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "MivaRa.MidletMivaRa"});
            waitFor(new Condition() {
                public boolean holds() {
                    return !view().loading;
                }
            });
        }
        return EMidlet.getInstance();
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static GameView view() {
        return EMidlet.getInstance().gameView;
    }

    /** A device key pressed and released through the emulator's display. */
    public static void press(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        sleep(60);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        sleep(60);
    }

    public static String current() {
        return ScreenManager.getInstance().getCurrentName();
    }
}
