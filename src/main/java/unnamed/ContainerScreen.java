/*
 * Keeps its items in a Vector in the order they are added and paints them in that order over an
 * optional full-screen fill, tracking one selected index. The first selectable item added gets the
 * selection, and moving it wraps around and skips items that cannot be selected. Keys 202 and 221
 * move up, 208 and 222 move down, and 205, 225 and -203 activate. A pointer press selects the item
 * under the point, and the release activates that item only if the point is still inside it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of items. Up and down move the selection over the selectable items and wrap; fire
 * activates the selected one. A pointer press selects the item under it, the release activates it.
 */
public class ContainerScreen extends UiScreen {
    private final Vector items = new Vector();
    /**
     * -1 means nothing selected; it stays -1 until a selectable item is added, and no method sets
     * it back.
     */
    private int selection = -1;
    /**
     * Colour filled behind the items; -1 leaves what is below visible.
     */
    public int background = -1;

    public ContainerScreen(String name) {
        this.name = name;
    }

    public final void add(UiScreen item) {
        items.addElement(item);
        // Only the first selectable item is selected automatically; later ones wait for key or
        // pointer input.
        if (item.selectable && selection < 0) {
            select(items.size() - 1);
        }
    }

    public final UiScreen getItem(String name) {
        for (int i = 0; i < items.size(); i++) {
            // The first item with a matching name wins, and null comes back when none matches;
            // name itself must not be null.
            if (name.equals(item(i).name)) {
                return item(i);
            }
        }
        return null;
    }

    private UiScreen item(int i) {
        return (UiScreen) items.elementAt(i);
    }

    private void select(int i) {
        // The old item's flag is cleared first, so at most one item is marked selected.
        if (selection >= 0) {
            item(selection).selected = false;
        }
        selection = i;
        item(i).selected = true;
    }

    private void moveSelection(int step) {
        int k = selection;
        // At most items.size() steps, so a screen with no selectable item leaves the selection
        // unchanged instead of looping forever.
        for (int i = 0; i < items.size(); i++) {
            // Adding items.size() keeps the sum non-negative for a step of -1: with 4 items and
            // selection 0, (0 - 1 + 4) % 4 = 3 wraps to the last item.
            k = (k + step + items.size()) % items.size();
            if (item(k).selectable) {
                select(k);
                return;
            }
        }
    }

    private boolean contains(UiScreen it, int px, int py) {
        // The right and bottom edges are exclusive, so an item at x 10 with width 20 covers 10 to
        // 29.
        return px >= it.x && px < it.x + it.width && py >= it.y && py < it.y + it.height;
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        // -1 skips the fill; any colour 0 or above fills the whole screen size from ScreenInfo.
        if (background >= 0) {
            g.setColor(background);
            g.fillRect(0, 0, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
        }
        for (int i = 0; i < items.size(); i++) {
            if (item(i).visible) {
                item(i).paint(g);
            }
        }
    }

    public void onKeyPressed(int keyCode) {
        switch (keyCode) {
        case 202:
        case 221:
            moveSelection(-1);
            break;
        case 208:
        case 222:
            moveSelection(1);
            break;
        case 205:
        case 225:
        case -203:
            if (selection >= 0) {
                item(selection).onActivate();
            }
            break;
        }
    }

    public void onPointerPressed(int px, int py) {
        for (int i = 0; i < items.size(); i++) {
            // Every selectable hit is selected in turn, so where items overlap, the last one under
            // the point in add order ends up selected.
            if (item(i).selectable && contains(item(i), px, py)) {
                select(i);
            }
        }
    }

    public void onPointerReleased(int px, int py) {
        // The release must fall inside the selected item, so moving the pointer off it before
        // release activates nothing.
        if (selection >= 0 && contains(item(selection), px, py)) {
            item(selection).onActivate();
        }
    }
}
