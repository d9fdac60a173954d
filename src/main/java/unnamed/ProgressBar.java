/*
 * Draws a white frame border pixels thick and a green fill covering value / maximum of the inside
 * width, with value clamped to 0..maximum. The named constructor centres a bar half the screen
 * wide and 8 pixels high, with maximum 100 and a 1-pixel border. A new bar starts full because
 * value begins at maximum.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A horizontal bar filled in proportion to value / maximum, inside a frame of border pixels.
 */
public final class ProgressBar extends UiScreen {
    private int maximum;
    private int value;
    private final int border;

    public ProgressBar(String name) {
        this(ScreenInfo.getInstance().getWidth() / 4, ScreenInfo.getInstance().getHeight() / 2,
                8, ScreenInfo.getInstance().getWidth() / 2, 100, (byte) 1);
        this.name = name;
    }

    public ProgressBar(int x, int y, int height, int width, int maximum, byte border) {
        setPosition(x, y);
        setSize(width, height);
        this.maximum = maximum;
        this.value = maximum;
        this.border = border;
    }

    public final void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        for (int i = 0; i < border; i++) {
            // Each pass draws one ring a pixel further in; drawRect covers width + 1 pixels, so
            // the width and height are reduced by 1.
            g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
        }
        // Multiplies before dividing to keep integer precision: width 120, border 1 and value 25
        // of 100 give 118 * 25 / 100 = 29 pixels.
        int fill = (width - 2 * border) * Math.max(0, Math.min(value, maximum)) / maximum;
        g.setColor(0x00c000);
        g.fillRect(x + border, y + border, fill, height - 2 * border);
    }
}
