package com.rennolix.efw.manager;

import javax.microedition.lcdui.Graphics;

import unnamed.GameEngine;

public abstract class BaseScreen {
    int cycleLength;
    int scrollY;
    boolean paintCanvas;
    boolean translateMenu;
    boolean translateCanvas;
    boolean clipCanvas;
    boolean clipMenu;

    protected BaseScreen() {
        // The cycle length and scrollY start at 50 and are reset to 50; the arguments to the reset
        // methods are ignored.
        reset();
    }

    /**
     * Back to the start values: cycle length and scrollY 50, painting, translation and clipping on.
     */
    public final void reset() {
        this.cycleLength = 50;
        this.scrollY = 50;
        this.paintCanvas = true;
        this.translateMenu = true;
        this.translateCanvas = true;
        this.clipCanvas = true;
        this.clipMenu = true;
    }

    public final void resetCycleLength(int x) {
        this.cycleLength = 50;
    }

    public final void resetScrollY(int y) {
        this.scrollY = 50;
    }

    /**
     * Reads the live key bitmask from the engine canvas, not a per-screen copy.
     */
    public static int getKeyStates() {
        return GameEngine.getInstance().getCanvas().getKeyStates();
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public abstract void update();

    public abstract void paint(Graphics graphics);
}
