/*
 * Paints one frameless line of text at its position, shifted to centre it when alignment is 2. The
 * no-argument form shows "Loading" across the game width, 20 pixels above the middle of the game
 * height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A line of text without a frame; alignment 2 centres it in its width.
 */
public final class TitleLabel extends TextBox {
    private int alignment;

    public TitleLabel() {
        this("Loading");
        setPosition(0, ScreenInfo.getInstance().getHeight() / 2 - 20);
        setSize(ScreenInfo.getInstance().getWidth(), 12);
    }

    public TitleLabel(String text) {
        super(text);
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public final void paint(Graphics g) {
        int textX = x;
        if (alignment == 2) {
            // With width 128 and text 40 pixels wide the text starts 44 pixels right of x; text
            // wider than the label gives a negative shift.
            textX += (width - FontRenderer.getInstance().stringWidth(text)) / 2;
        }
        FontRenderer.getInstance().drawText(g, text, textX, y);
    }
}
