/*
 * Checks activation against the billing stub. When it answers unpaid, the confirm key swaps
 * between the activation and activated screens and the unlock state stays 0. When it answers paid,
 * the game unlocks, moves to the intro and saves mode "f" under "JB7", and
 * ConfigReader.finishLoading restores the unlock.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import billing.OperatorBilling;
import unnamed.SaveStore;
import unnamed.ScreenManager;

public class ActivationTest {

    private void openActivation() {
        Emulator.startGame();
        Emulator.event("OPENMENU", "activationscreen");
    }

    @Test
    public void unpaidPurchaseCyclesTheScreensAndKeepsLevelsLocked() {
        OperatorBilling.setPaid(false);
        GameSettings.getInstance().mode = 0;
        openActivation();
        Emulator.press(-5);
        assertEquals("activatedscreen", Emulator.current());
        assertEquals(0, Store.getInstance().getUnlockState());
        Emulator.press(-5);
        assertEquals("activationscreen", Emulator.current());
        // Going back removes the activated screen from ScreenManager, yet the next press shows it
        // again.
        assertNull(ScreenManager.getInstance().getScreen("activatedscreen"));
        Emulator.press(-5);
        assertEquals("activatedscreen", Emulator.current());
    }

    @Test
    public void paidPurchaseUnlocksSavesModeAndIsRestoredAtStart() {
        OperatorBilling.setPaid(true);
        openActivation();
        Emulator.press(-5);
        assertEquals(1, Store.getInstance().getUnlockState());
        Emulator.press(-5);
        assertEquals("intro", Emulator.current());
        assertNull(ScreenManager.getInstance().getScreen("activationscreen"));
        assertEquals("f", SaveStore.getInstance().read("JB7", "Mode"));
        GameSettings.getInstance().mode = 0;
        new ConfigReader().finishLoading();
        assertEquals(1, Store.getInstance().getUnlockState());
        // The paid flag is static in OperatorBilling, so it is set back to unpaid for later tests.
        OperatorBilling.setPaid(false);
    }
}
