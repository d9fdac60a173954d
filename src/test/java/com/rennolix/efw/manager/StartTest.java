/*
 * Checks that the emulated MIDlet reaches the intro with loading done and the record store name
 * "JB7". It also checks that a platform pause and resume on the intro keep the same view.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void startReachesIntro() {
        EMidlet midlet = Emulator.start();
        assertFalse(midlet.gameView.loading);
        assertEquals("intro", Emulator.current());
        assertEquals("JB7", midlet.getGameRecName());
    }

    @Test
    public void platformPauseAndResumeOnTheIntroKeepTheViewAndItsLoop() throws Exception {
        EMidlet midlet = Emulator.start();
        GameView view = midlet.gameView;
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(view, midlet.gameView);
        // paused is false, so the loop's updates go on after the resume.
        assertFalse(view.paused);
        assertEquals("intro", Emulator.current());
    }
}
