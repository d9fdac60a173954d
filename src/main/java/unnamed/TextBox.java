/*
 * Paints a box clipped to its own bounds, filled and outlined in colours chosen by the selected
 * flag, and writes the text one line per '\n' through the font renderer. beginPaint and endPaint
 * save and restore the caller's clip around this; onPermissionDenied swaps in a fixed message
 * through setText.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A framed box of text, one line per '\n'. It receives loaded texts and permission refusals.
 */
public class TextBox extends UiScreen implements TextCallback, Owner {
    protected String text;
    protected UiScreen background;
    protected UiScreen foreground;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    public TextBox(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public final void onPermissionDenied() {
        setText("Permission denied");
    }

    protected final void beginPaint(Graphics g) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
    }

    protected final void endPaint(Graphics g) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void paint(Graphics g) {
        beginPaint(g);
        // clipRect only narrows the clip, so endPaint must put the saved rectangle back
        // afterwards.
        g.clipRect(x, y, width, height);
        g.setColor(selected ? 0x603000 : 0x202040);
        g.fillRect(x, y, width, height);
        g.setColor(selected ? 0xff0000 : 0xffffff);
        // Width and height minus one keep the outline inside the filled area.
        g.drawRect(x, y, width - 1, height - 1);
        String rest = text;
        int lineY = y + 3;
        // A null text draws nothing; "A\nB" draws lines at y + 3 and one line height lower, and a
        // trailing '\n' adds an empty last line.
        while (rest != null) {
            int end = rest.indexOf('\n');
            String line = end < 0 ? rest : rest.substring(0, end);
            FontRenderer.getInstance().drawText(g, line, x + 3, lineY);
            // Every line advances by the height of "?", not of its own text.
            lineY += FontRenderer.getInstance().stringHeight("?");
            rest = end < 0 ? null : rest.substring(end + 1);
        }
        endPaint(g);
    }
}
