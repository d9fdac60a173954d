package com.rennolix.efw.manager;

import unnamed.ImageLoadedListener;

final class ResumeGameHandler implements ImageLoadedListener {
    ResumeGameHandler(Event owner) {
    }

    /**
     * Hides the loading screen and puts the canvas into the game state once every queued image is
     * in.
     */
    public final void onImagesLoaded() {
        EMidlet.getInstance().loadingScreen.setVisible(false);
        EMidlet.getInstance().gameView.screenState = GameView.STATE_GAME;
        EMidlet.getInstance().gameView.loading = false;
    }
}
