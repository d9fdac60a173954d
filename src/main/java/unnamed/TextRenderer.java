/*
 * Draws and measures text with a bitmap font: each character is looked up in a FontTable and its
 * cell is copied from the font image with Graphics.drawRegion. The transform chosen in
 * FontRenderer decides both the drawing direction and which glyph size the measures add up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TextRenderer {
    private static final TextRenderer INSTANCE = new TextRenderer();

    public static TextRenderer getInstance() {
        return INSTANCE;
    }

    final void drawText(Graphics g, String text, int x, int y, int width, FontTable table) {
        String[] chars = splitChars(text);
        int startX = 0;
        for (int i = 0; i < chars.length; i++) {
            int[] glyphDef = (int[]) table.getGlyphs().get(chars[i]);
            // Characters missing from the font are drawn with the "?" glyph.
            if (glyphDef == null) {
                glyphDef = (int[]) table.getGlyphs().get("?");
            }
            int drawX = x;
            int drawY = y;
            // Transforms 0, 3, 5 and 6 are the MIDP Sprite values for none, 180, 90 and 270
            // degrees. With 0 glyphs advance rightwards, with 5 downwards; 3 and 6 place them from
            // the far end back. Example for 3 with widths 5 and 7 and a string width of 12: the
            // first glyph goes at x + 7, the second at x. Any other transform draws every glyph at
            // x, y.
            switch (FontRenderer.getInstance().getTransform()) {
                case 0:
                    drawX = x + startX;
                    startX += glyphDef[2];
                    break;
                case 3:
                    startX += glyphDef[2];
                    drawX = x + (FontRenderer.getInstance().stringWidth(text) - startX);
                    break;
                case 5:
                    drawY = y + startX;
                    startX += glyphDef[2];
                    break;
                case 6:
                    startX += glyphDef[2];
                    drawY = y + (FontRenderer.getInstance().stringHeight(text) - startX);
                    break;
            }
            // The font image is loaded into ImageCache the first time it is needed.
            if (ImageCache.getInstance().getImage(table.getImagePath()) == null) {
                ImageCache.getInstance().loadImage(table.getImagePath());
            }
            g.drawRegion(ImageCache.getInstance().getImage(table.getImagePath()), glyphDef[0], glyphDef[1], glyphDef[2], glyphDef[3], FontRenderer.getInstance().getTransform(), drawX, drawY, 0);
        }
    }

    private static String[] splitChars(String text) {
        String[] chars = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            chars[i] = text.substring(i, i + 1);
        }
        return chars;
    }

    /**
     * Unrotated text (0, 3) measures the sum of glyph widths across and the tallest glyph down;
     * rotated text (5, 6) swaps the two. Example: widths 5 and 7, heights 9 and 8 give 12 by 9, or
     * 9 by 12 when rotated. Other transforms measure 0.
     */
    private int measureText(String text, FontTable table, boolean horizontal) {
        String[] chars = splitChars(text);
        int segmentLen = 0;
        for (int i = 0; i < chars.length; i++) {
            int[] glyphDef = (int[]) table.getGlyphs().get(chars[i]);
            if (glyphDef == null) {
                glyphDef = (int[]) table.getGlyphs().get("?");
            }
            switch (FontRenderer.getInstance().getTransform()) {
                case 0:
                case 3:
                    if (horizontal) {
                        segmentLen += glyphDef[2];
                    } else if (glyphDef[3] > segmentLen) {
                        segmentLen = glyphDef[3];
                    }
                    break;
                case 5:
                case 6:
                    if (horizontal) {
                        if (glyphDef[3] > segmentLen) {
                            segmentLen = glyphDef[3];
                        }
                    } else {
                        segmentLen += glyphDef[2];
                    }
                    break;
            }
        }
        return segmentLen;
    }

    final int measureWidth(String text, FontTable table) {
        return measureText(text, table, true);
    }

    final int measureHeight(String text, FontTable table) {
        return measureText(text, table, false);
    }
}
