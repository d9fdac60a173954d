package com.rennolix.efw.manager;

/**
 * What the player has bought.
 */
public final class Store {
    private static final Store INSTANCE = new Store();

    public static Store getInstance() {
        return INSTANCE;
    }

    /**
     * 0 while locked, 1 once the full version is bought.
     */
    public final int getUnlockState() {
        // This returns the shared GameSettings mode, which finishLoading sets to 1 for a saved
        // full version.
        return GameSettings.getInstance().mode;
    }
}
