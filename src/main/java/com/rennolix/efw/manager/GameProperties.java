package com.rennolix.efw.manager;

/**
 * Properties of the running game.
 */
public final class GameProperties {

    /**
     * This is package-private, so only classes of this package create it.
     */
    GameProperties(EMidlet midlet) {
    }
}
