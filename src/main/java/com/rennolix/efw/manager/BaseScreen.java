package com.rennolix.efw.manager;

import javax.microedition.lcdui.Graphics;

import unnamed.GameEngine;

public abstract class BaseScreen {
    int scrollX;
    int scrollY;
    boolean scrollXEnabled;
    boolean scrollYEnabled;
    boolean translateCanvas;
    boolean clipCanvas;
    boolean clipMenu;

    protected BaseScreen() {
        // Both scroll values start at 50 and are reset to 50; the arguments to the reset methods
        // are ignored.
        reset();
    }

    /**
     * Back to the start values: scroll 50, scrolling, translation and clipping on.
     */
    public final void reset() {
        this.scrollX = 50;
        this.scrollY = 50;
        this.scrollXEnabled = true;
        this.scrollYEnabled = true;
        this.translateCanvas = true;
        this.clipCanvas = true;
        this.clipMenu = true;
    }

    public final void resetScrollX(int x) {
        this.scrollX = 50;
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
