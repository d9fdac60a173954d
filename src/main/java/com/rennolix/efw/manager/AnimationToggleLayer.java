/*
 * An animation layer built from a Graphics context; activating it creates a SETANIMATIONENABLED
 * event naming the animation given at construction and executes it straight away.
 */
package com.rennolix.efw.manager;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimationLayer;

final class AnimationToggleLayer extends AnimationLayer {
    private final String animationName;

    AnimationToggleLayer(ScreenLoader owner, String name, Graphics g, int layerId, int[] anchor, String animationName) {
        super(name, g, layerId, anchor);
        this.animationName = animationName;
    }

    public final void onActivate() {
        Event event = new Event(this, "SETANIMATIONENABLED", this.animationName);
        event.execute();
    }
}
