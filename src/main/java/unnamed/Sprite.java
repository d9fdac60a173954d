package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A sprite whose image is taken from ImageCache, loaded there when absent.
 */
public class Sprite extends javax.microedition.lcdui.game.Sprite {

    public Sprite(String path, int frameWidth, int frameHeight) {
        super(image(path), frameWidth, frameHeight);
    }

    static Image image(String path) {
        if (ImageCache.getInstance().getImage(path) == null) {
            ImageCache.getInstance().loadImage(path);
        }
        return ImageCache.getInstance().getImage(path);
    }

    public final void setImage(String path, int frameWidth, int frameHeight) {
        setImage(image(path), frameWidth, frameHeight);
    }

    public final void animate() {
        nextFrame();
    }
}
