package com.rennolix.efw.manager;

import javax.microedition.lcdui.Display;

import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.ScreenManager;

/**
 * Starts the real MIDlet once under MicroEmulator's Headless and drives it as a user would.
 */
public final class Emulator {

    /**
     * Headless starts only once per JVM, so every test shares this MIDlet, its screens and its
     * settings.
     */
    public static synchronized EMidlet start() {
        if (EMidlet.getInstance() == null) {
            // Callers get the MIDlet only after the view's first loading has ended.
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
        // Gives up after 10 seconds, checking every 20 ms.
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
            // Interruption becomes unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    static GameView view() {
        return EMidlet.getInstance().gameView;
    }

    /** A device key pressed and released through the emulator's display, each handled before going on. */
    public static void press(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        // The press is handled on the display's thread before the release is sent, so its effect
        // shows once press returns.
        handled();
        sleep(60);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        handled();
        sleep(60);
    }

    /** Until the display's event queue has run every event put on it before this call. */
    private static void handled() {
        final boolean[] done = {false};
        // callSerially runs after the events queued before it. done is locked because the display
        // thread writes it and this thread reads it.
        Display.getDisplay(EMidlet.getInstance()).callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                }
            }
        });
        waitFor(new Condition() {
            public boolean holds() {
                synchronized (done) {
                    return done[0];
                }
            }
        });
    }

    /** Play from the intro: a new game, waited for until the level select shows. */
    public static void startGame() {
        start();
        // Clears a pause that stopLoop may have left in an earlier test, since the view is shared.
        view().paused = false;
        event("CHANGESCREENTO", "intro");
        event("STARTGAME", null);
        waitForGame();
    }

    /** Until the images are loaded and the game state shows. */
    public static void waitForGame() {
        waitFor(new Condition() {
            public boolean holds() {
                return view().screenState == GameView.STATE_GAME && !view().loading;
            }
        });
    }

    /** Stops the loop's updates, so a test runs the ticks itself. */
    public static void stopLoop() {
        view().paused = true;
        sleep(120);
    }

    /** Lets the loop's updates run again. */
    public static void runLoop() {
        view().paused = false;
    }

    public static void event(String action, String param) {
        // Runs the action by calling execute from the test thread, with no key involved.
        new Event(null, action, param).execute();
    }

    /** A key held down (true) or let go; the key states record it as the device's keypad does. */
    public static void hold(int keyCode, boolean down) {
        GameCanvasKeyAccess keys = MIDletBridge.getGameCanvasKeyAccess(view());
        if (down) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
            // Also records the game action, so getKeyStates sees the key as held.
            keys.recordKeyPressed(view(), view().getGameAction(keyCode));
        } else {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
            keys.recordKeyReleased(view(), view().getGameAction(keyCode));
        }
        sleep(60);
    }

    public static boolean isPaused() {
        return EMidlet.getInstance().isGamePaused();
    }

    /** A field of the target's class or of a superclass. */
    private static java.lang.reflect.Field field(Object target, String name) throws NoSuchFieldException {
        // getDeclaredField sees one class only, so each superclass is tried in turn.
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                // Lets tests read and write private fields.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (Exception e) {
            // Wraps reflection failures, so a wrong field name fails the test with its cause.
            throw new RuntimeException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String current() {
        return ScreenManager.getInstance().getCurrentName();
    }
}
