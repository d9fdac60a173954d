package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartTest {

    @Test
    public void startReachesIntro() {
        EMidlet midlet = Emulator.start();
        assertFalse(midlet.gameView.loading);
        assertEquals("intro", Emulator.current());
        assertEquals("JB7", midlet.getGameRecName());
    }
}
