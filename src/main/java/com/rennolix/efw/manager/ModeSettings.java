/*
 * Keeps one static full-mode flag, false until setFullMode is called.
 */
package com.rennolix.efw.manager;

final class ModeSettings {
    private static boolean fullMode;

    static void setFullMode(boolean full) {
        fullMode = full;
    }

    static boolean isFullMode() {
        return fullMode;
    }
}
