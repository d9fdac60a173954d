/*
 * Loads one image through Sprite.image when constructed, takes its size from that image, and draws
 * it with its top-left corner at the item's position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item showing one image.
 */
public final class ImageLayer extends UiScreen {
    private final Image image;

    public ImageLayer(String name, String path) {
        this.name = name;
        image = Sprite.image(path);
        setSize(image.getWidth(), image.getHeight());
    }

    public final void paint(Graphics g) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
