/*
 * Keeps fonts in the order addFont receives them, plus one selected index into that list, and
 * sends every measure and draw through TextRenderer with the selected FontTable. saveState and
 * restoreState keep a single earlier index, so a caller can switch fonts and switch back; a second
 * saveState overwrites the first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Draws and measures text with the selected bitmap font through TextRenderer.
 */
public final class FontRenderer {
    private static final FontRenderer INSTANCE = new FontRenderer();
    private final Vector fonts = new Vector();
    /**
     * 0 until selectFont is called, so the first font added is the default.
     */
    private int font;
    private int savedFont;

    public static FontRenderer getInstance() {
        return INSTANCE;
    }

    public final void addFont(FontTable table) {
        fonts.addElement(table);
    }

    public final void selectFont(int index) {
        font = index;
    }

    public final void saveState() {
        savedFont = font;
    }

    public final void restoreState() {
        font = savedFont;
    }

    /**
     * Text is always drawn untransformed.
     */
    public final int getTransform() {
        return Sprite.TRANS_NONE;
    }

    private FontTable table() {
        // selectFont does no range check, so the index must refer to an added font by the time
        // text is measured or drawn.
        return (FontTable) fonts.elementAt(font);
    }

    public final int stringWidth(String text) {
        return TextRenderer.getInstance().measureWidth(text, table());
    }

    public final int stringHeight(String text) {
        return TextRenderer.getInstance().measureHeight(text, table());
    }

    public final void drawText(Graphics g, String text, int x, int y) {
        // The width is measured with the same table and passed to TextRenderer along with it.
        TextRenderer.getInstance().drawText(g, text, x, y, stringWidth(text), table());
    }
}
