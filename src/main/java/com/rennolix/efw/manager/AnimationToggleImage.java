/*
 * An animation layer built on an image layer; activating it creates a SETANIMATIONENABLED event
 * carrying the animation name given at construction and executes it at once.
 */
package com.rennolix.efw.manager;

import unnamed.AnimationLayer;
import unnamed.ImageLayer;

final class AnimationToggleImage extends AnimationLayer {
    private final String animationName;

    AnimationToggleImage(ScreenLoader owner, String name, ImageLayer layer, int layerId, int[] anchor, String animationName) {
        super(name, layer, layerId, anchor);
        this.animationName = animationName;
    }

    public final void onActivate() {
        Event event = new Event(this, "SETANIMATIONENABLED", this.animationName);
        event.execute();
    }
}
