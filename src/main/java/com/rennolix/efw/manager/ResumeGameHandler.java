package com.rennolix.efw.manager;

import unnamed.ImageLoadedListener;

final class ResumeGameHandler implements ImageLoadedListener {
    ResumeGameHandler(Event owner) {
    }

    /**
     * Hides the loading screen and puts the canvas into state 1 once every queued image is in.
     */
    public final void onImagesLoaded() {
        EMidlet.getInstance().loadingScreen.setVisible(false);
        EMidlet.getInstance().gameCanvas.state = 1;
        EMidlet.getInstance().gameCanvas.loading = false;
    }
}
