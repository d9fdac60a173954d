/*
 * Keeps one shared table of UiScreen objects keyed by name, plus the name of the screen to show;
 * addScreen and showScreen only record that name.
 */
package unnamed;

import java.util.Hashtable;

/**
 * The registered screens by name, and the one shown.
 */
public final class ScreenManager {
    private static final ScreenManager INSTANCE = new ScreenManager();
    private final Hashtable screens = new Hashtable();
    private String current;

    public static ScreenManager getInstance() {
        return INSTANCE;
    }

    /**
     * A screen whose name is already in the table replaces the earlier one; the name is read at
     * insertion, so a later setName leaves it under the old key.
     */
    public final void addScreen(UiScreen screen, boolean show) {
        screens.put(screen.getName(), screen);
        if (show) {
            current = screen.getName();
        }
    }

    public final UiScreen getScreen(String name) {
        // Hashtable refuses null keys, hence the check; an unknown name also yields null.
        return name == null ? null : (UiScreen) screens.get(name);
    }

    public final void showScreen(String name) {
        current = name;
    }

    public final void removeScreen(String name) {
        screens.remove(name);
    }

    public final String getCurrentName() {
        return current;
    }
}
