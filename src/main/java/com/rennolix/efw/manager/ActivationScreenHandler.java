/*
 * Switches away from the activated screen once activation is done. onActivate fires a
 * CHANGESCREENTO event to "intro" or "activationscreen", depending on showIntro, then drops
 * screens from ScreenManager; every other callback does nothing.
 */
package com.rennolix.efw.manager;

import unnamed.ScreenManager;

final class ActivationScreenHandler implements Listener {

    private final boolean showIntro;

    ActivationScreenHandler(final boolean showIntro) {
        this.showIntro = showIntro;
    }

    public final void onEvent(int eventType, Event source) {
    }

    public final void onActivate() {
        final Event myAction = new Event(this, "CHANGESCREENTO", showIntro ? "intro"
                : "activationscreen");
        myAction.execute();

        ScreenManager.getInstance().removeScreen("activatedscreen");

        // With the intro shown, the activation screen is no longer the target, so it is removed
        // along with the activated screen.
        if (showIntro) {
            ScreenManager.getInstance().removeScreen("activationscreen");
        }

    }

    public final void onBack() {
    }

    public final void onTick() {
    }

    public final void onClose() {
    }

    public final void onResume() {
    }

    public final void onError() {
    }
}
