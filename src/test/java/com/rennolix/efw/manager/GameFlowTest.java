/*
 * Drives the game from the intro through level select, the pause menu and a platform pause and
 * resume, with key codes sent through the emulator's display. All tests share the one MIDlet that
 * Emulator.start launches, so each begins from start or startGame.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ImageCache;
import unnamed.ScreenStack;

public class GameFlowTest {

    @Test
    public void playLoadsImagesThenShowsLevelSelect() {
        Emulator.start();
        Emulator.press(-5);
        Emulator.waitForGame();
        assertEquals(0, ScreenStack.getInstance().getCurrentIndex());
        // Every image the cache counts is loaded by the time the level select shows.
        assertEquals(ImageCache.getInstance().getCount(), ImageCache.getInstance().size());
        assertTrue(ImageCache.getInstance().getImage("/imgBar/a1.png") != null);
        assertFalse(Emulator.isPaused());
    }

    @Test
    public void rightSoftKeyPausesResumeContinuesMainMenuLeaves() {
        Emulator.startGame();
        Emulator.press(-7);
        assertTrue(Emulator.isPaused());
        assertEquals("pausemenuscreen", Emulator.current());
        Emulator.press(-5);
        assertFalse(Emulator.isPaused());
        // Pausing again, moving the menu selection with -2 and confirming is expected to land on
        // the intro.
        Emulator.press(-7);
        Emulator.press(-2);
        Emulator.press(-5);
        assertEquals("intro", Emulator.current());
    }

    @Test
    public void hidingTheWindowPausesTheGame() {
        Emulator.startGame();
        Emulator.view().hideNotify();
        assertTrue(Emulator.isPaused());
        assertEquals("pausemenuscreen", Emulator.current());
    }

    @Test
    public void confirmOnLevelSelectStartsTheLevel() {
        Emulator.startGame();
        Emulator.press(-5);
        assertEquals(1, ScreenStack.getInstance().getCurrentIndex());
    }

    @Test
    public void platformResumeOfALevelShowsThePauseMenu() throws Exception {
        Emulator.startGame();
        Emulator.press(-5);
        GameView view = Emulator.view();
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(view, Emulator.view());
        // The view's own paused flag, which stops the loop's updates, stays false while the MIDlet
        // reports the game paused.
        assertFalse(view.paused);
        assertTrue(Emulator.isPaused());
        assertEquals("pausemenuscreen", Emulator.current());
        // Returns to the intro so the shared MIDlet is not left on the pause menu.
        Emulator.event("CHANGESCREENTO", "intro");
    }
}
