/*
 * An animation layer built on a sprite; activating it creates a SETANIMATIONENABLED event carrying
 * the animation name given at construction and executes it immediately.
 */
package com.rennolix.efw.manager;

import unnamed.AnimationLayer;
import unnamed.Sprite;

final class AnimationToggleSprite extends AnimationLayer {
    private final String animationName;

    AnimationToggleSprite(ScreenLoader owner, String name, Sprite sprite, int layerId, int[] anchor, String animationName) {
        super(name, sprite, layerId, anchor);
        this.animationName = animationName;
    }

    public final void onActivate() {
        Event event = new Event(this, "SETANIMATIONENABLED", this.animationName);
        event.execute();
    }
}
