/*
 * A text box that, while selected, shows its text in a rounded bubble with an arrow pointing back
 * at the box. layoutBubble recalculates the bubble from the current text, position and size each
 * time setPosition or setText is called, and paint draws with coordinates relative to the box
 * after translating to it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TooltipBubble extends TextBox {
    private int bubbleX;
    private int bubbleY;
    private int bubbleWidth;
    private int bubbleHeight;
    private boolean above;
    private int arrowX;

    public TooltipBubble(String text) {
        super(text);
    }

    public final void setPosition(int newlocX, int newlocY) {
        super.setPosition(newlocX, newlocY);
        layoutBubble();
    }

    public final void setText(String newText) {
        super.setText(newText);
        layoutBubble();
    }

    public final void paint(Graphics g) {
        beginPaint(g);
        g.translate(this.x, this.y);
        if (this.background != null) {
            this.background.paint(g);
        }
        if (this.foreground != null) {
            this.foreground.paint(g);
        }
        // Nothing of the bubble is drawn unless the box is selected; font 2 is selected for the
        // text and the previous font state restored afterwards.
        if (this.selected) {
            g.setColor(0xff0000);
            g.drawRect(0, 0, this.width - 1, this.height - 1);
            FontRenderer.getInstance().saveState();
            FontRenderer.getInstance().selectFont(2);
            g.setColor(0);
            g.fillRoundRect(this.bubbleX, this.bubbleY, this.bubbleWidth, this.bubbleHeight, 8, 8);
            g.setColor(0xffffff);
            g.drawRoundRect(this.bubbleX, this.bubbleY, this.bubbleWidth, this.bubbleHeight, 8, 8);
            g.setColor(0);
            // The arrow is a black triangle with two white edges whose tip touches the box's top
            // edge when the bubble is above, otherwise its bottom edge.
            g.fillTriangle(this.arrowX, this.above ? -9 : this.height + 8, this.arrowX + 8, this.above ? -9 : this.height + 8, this.arrowX + 4, this.above ? 0 : this.height);
            g.setColor(0xffffff);
            g.drawLine(this.arrowX + 4, this.above ? 0 : this.height, this.arrowX, this.above ? -8 : this.height + 8);
            g.drawLine(this.arrowX + 4, this.above ? 0 : this.height, this.arrowX + 8, this.above ? -8 : this.height + 8);
            g.setColor(0xffffff);
            FontRenderer.getInstance().drawText(g, this.text, this.bubbleX + 5, this.bubbleY + 1);
            FontRenderer.getInstance().restoreState();
        }
        g.translate(-this.x, -this.y);
        endPaint(g);
    }

    /**
     * The bubble goes on the side of the box facing the screen centre. Left half: it starts at the
     * box's left edge, arrow at 8; right half: its right edge lines up with the box's, arrow at 0.
     * Example: box width 40 and text width 50 give bubbleWidth 60 and bubbleX -20. Top half places
     * it 8 below the box, bottom half 8 above.
     */
    private void layoutBubble() {
        // Without text the previous layout is kept.
        if (this.text == null) {
            return;
        }
        FontRenderer.getInstance().saveState();
        FontRenderer.getInstance().selectFont(2);
        this.bubbleWidth = FontRenderer.getInstance().stringWidth(this.text) + 10;
        this.bubbleHeight = FontRenderer.getInstance().stringHeight(this.text);
        if (this.x < ScreenInfo.getInstance().getWidth() / 2) {
            this.bubbleX = 0;
            this.arrowX = 8;
        } else {
            this.bubbleX = this.width - this.bubbleWidth;
            this.arrowX = 0;
        }
        if (this.y < ScreenInfo.getInstance().getHeight() / 2) {
            this.bubbleY = this.height + 8;
            this.above = false;
        } else {
            this.bubbleY = (-this.bubbleHeight) - 8;
            this.above = true;
        }
        FontRenderer.getInstance().restoreState();
    }
}
