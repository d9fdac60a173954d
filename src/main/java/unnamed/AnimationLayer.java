package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item around an image layer, a sprite or a drawn box (the colour and clip size of the given
 * Graphics), placed at anchor {x, y}. Once enabled it follows the Clock: the sprite shows each of
 * the frames it was cut into, the image and the box blink.
 */
public class AnimationLayer extends UiScreen {
    private ImageLayer layer;
    private Sprite sprite;
    private int color;
    boolean animating;

    /**
     * Anchor needs at least two elements, x then y.
     */
    private AnimationLayer(String name, int[] anchor) {
        this.name = name;
        setPosition(anchor[0], anchor[1]);
    }

    public AnimationLayer(String name, ImageLayer layer, int layerId, int[] anchor) {
        this(name, anchor);
        this.layer = layer;
        setSize(layer.width, layer.height);
    }

    public AnimationLayer(String name, Sprite sprite, int layerId, int[] anchor) {
        this(name, anchor);
        this.sprite = sprite;
        setSize(sprite.getWidth(), sprite.getHeight());
    }

    public AnimationLayer(String name, Graphics g, int layerId, int[] anchor) {
        this(name, anchor);
        this.color = g.getColor();
        // The box takes its size from the clip of the Graphics, which is the size of the image it
        // came from.
        setSize(g.getClipWidth(), g.getClipHeight());
    }

    /**
     * A sprite of the whole image, cut into frames of image width / frames.
     */
    public static Sprite createSprite(String path, int frames) {
        Image img = Sprite.image(path);
        // Frames must not be 0; the remainder is dropped, so a 100-pixel image in 3 frames gives
        // frames 33 pixels wide.
        return new Sprite(path, img.getWidth() / frames, img.getHeight());
    }

    public final void setAnimationEnabled(boolean enabled) {
        animating = enabled;
    }

    public final void paint(Graphics g) {
        // The frame steps every 100 ms of Clock time, so 1250 ms gives frame 12; while disabled it
        // stays 0.
        int frame = animating ? Clock.getInstance().getTime() / 100 : 0;
        if (sprite != null) {
            // The frame wraps over the sequence length, so frame 12 of 4 frames shows frame 0.
            sprite.setFrame(frame % sprite.getFrameSequenceLength());
            sprite.setPosition(x, y);
            sprite.paint(g);
        } else if (frame % 2 == 0) {
            if (layer != null) {
                layer.setPosition(x, y);
                layer.paint(g);
            } else {
                g.setColor(color);
                g.fillRect(x, y, width, height);
            }
        }
    }
}
