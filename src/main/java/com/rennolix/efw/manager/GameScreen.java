package com.rennolix.efw.manager;

import unnamed.ImageCache;

/**
 * The running game: paused while a menu is shown over it.
 */
final class GameScreen {
    /**
     * This is only a flag; setting it stops nothing by itself.
     */
    private boolean paused;

    final void setPaused(boolean paused) {
        this.paused = paused;
    }

    final boolean isPaused() {
        return paused;
    }

    /**
     * Frees the game's images.
     */
    final void release() {
        // This clears the whole shared ImageCache, not only the images this game queued.
        ImageCache.getInstance().clear();
    }
}
