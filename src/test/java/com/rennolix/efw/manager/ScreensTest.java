/*
 * Tests the screens built from config: the item kinds of the extras screen, key selection that
 * wraps, a pointer toggle that starts a sprite animation paced by Clock, and event layers that
 * fire on game start, on the game-over menu and on resume. Private item state is read through
 * Emulator.get.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.AnimationLayer;
import unnamed.Clock;
import unnamed.ContainerScreen;
import unnamed.ScreenManager;

public class ScreensTest {

    private ContainerScreen extras() {
        // Emulator.start launches the MIDlet only once, so every test can call extras().
        Emulator.start();
        Emulator.view().screenState = GameView.STATE_DIALOG;
        Emulator.event("CHANGESCREENTO", "extras");
        return (ContainerScreen) ScreenManager.getInstance().getScreen("extras");
    }

    private boolean selected(ContainerScreen screen, String name) {
        return ((Boolean) Emulator.get(screen.getItem(name), "selected")).booleanValue();
    }

    @Test
    public void configBuildsEveryItemKind() {
        ContainerScreen extras = extras();
        String[] kinds = {"title", "news", "gettext", "heroanim", "togglesprite", "toggleimage", "togglelayer", "tip"};
        for (int i = 0; i < kinds.length; i++) {
            assertTrue(kinds[i], extras.getItem(kinds[i]) != null);
        }
        assertTrue(((ContainerScreen) ScreenManager.getInstance().getScreen("intro")).getItem("logo") != null);
    }

    @Test
    public void selectionMovesWithUpAndDownAndWraps() {
        ContainerScreen extras = extras();
        assertTrue(selected(extras, "gettext"));
        Emulator.press(-1);
        // From the first item, -1 wraps round to the last one, back, and -2 brings the selection
        // round to gettext again.
        assertTrue(selected(extras, "back"));
        Emulator.press(-2);
        assertTrue(selected(extras, "gettext"));
        assertFalse(selected(extras, "back"));
    }

    @Test
    public void toggleStartsItsAnimationFollowingTheClock() throws Exception {
        ContainerScreen extras = extras();
        // The point 110,80 lies on togglelayer: the press selects it and the release starts the
        // hero animation.
        extras.onPointerPressed(110, 80);
        assertTrue(selected(extras, "togglelayer"));
        extras.onPointerReleased(110, 80);
        AnimationLayer anim = (AnimationLayer) extras.getItem("heroanim");
        assertTrue(((Boolean) Emulator.get(anim, "animating")).booleanValue());
        Graphics g = Image.createImage(128, 160).getGraphics();
        javax.microedition.lcdui.game.Sprite sprite = (javax.microedition.lcdui.game.Sprite) Emulator.get(anim, "sprite");
        // Clock time frame*100 gives sprite frame frame%12, that is 100 ms a frame over 12 frames,
        // so at 1200 the sprite is back on frame 0.
        for (int frame = 0; frame <= 12; frame++) {
            Clock.getInstance().setTime(frame * 100);
            anim.paint(g);
            assertEquals(frame % 12, sprite.getFrame());
        }
    }

    @Test
    public void eventLayersRunAtTheirMoments() {
        Emulator.start();
        EventManager events = ScreenLoader.getInstance().eventManager;
        int[] layers = {2, 3, 4, 8};
        for (int i = 0; i < layers.length; i++) {
            // One event is registered per layer number on the shared EventManager before the game
            // starts; layer 8 is registered but never asserted.
            events.addLayer(layers[i], new Event(null, "CHANGESCREENTO", "layer" + layers[i]));
        }
        Emulator.startGame();
        // Starting the game runs layer 2, the game-over menu runs layer 3 and resuming runs layer
        // 4.
        assertEquals("layer2", Emulator.current());
        Emulator.event("OPENMENU", "gameoverscreen");
        assertEquals("layer3", Emulator.current());
        Emulator.event("RESUMEGAME", null);
        assertEquals("layer4", Emulator.current());
    }
}
