/*
 * One shared ordered list of BaseScreen objects with a current index into it. The index is stored
 * as given and never compared with the list size; clear empties the list and sets the index back
 * to 0.
 */
package unnamed;

import java.util.Vector;

import com.rennolix.efw.manager.BaseScreen;

/**
 * The game's screens by index (0 the level select, then one per level), and the current index.
 */
public final class ScreenStack {
    private static final ScreenStack INSTANCE = new ScreenStack();
    private final Vector screens = new Vector();
    private int currentIndex;

    public static ScreenStack getInstance() {
        return INSTANCE;
    }

    public final void clear() {
        screens.removeAllElements();
        currentIndex = 0;
    }

    public final void add(BaseScreen screen) {
        screens.addElement(screen);
    }

    public final BaseScreen get(int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the list.
        return (BaseScreen) screens.elementAt(index);
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void setCurrentIndex(int index) {
        currentIndex = index;
    }
}
