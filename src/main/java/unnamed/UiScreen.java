package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the screens and of the items they hold.
 */
public abstract class UiScreen {
    protected String name;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    /**
     * New items are visible and not selected.
     */
    protected boolean visible = true;
    protected boolean selected;
    /**
     * Set on items that the selection of a ContainerScreen may reach and activate.
     */
    public boolean selectable;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The only position or size setter that subclasses can override.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void paint(Graphics g);

    /**
     * Input handlers and onActivate do nothing unless a subclass overrides them.
     */
    public void onKeyPressed(int keyCode) {
    }

    public void onKeyRepeated(int keyCode) {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public void onActivate() {
    }
}
