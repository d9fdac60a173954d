/*
 * One shared instance holds mode; ConfigReader sets it to 1 when a saved full version is found.
 */
package com.rennolix.efw.manager;

final class GameSettings {
    private static final GameSettings INSTANCE = new GameSettings();
    /**
     * 0 locked, 1 full version.
     */
    int mode;

    static GameSettings getInstance() {
        return INSTANCE;
    }
}
