package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A sprite whose image is taken from ImageCache, loaded there when absent.
 */
public class Sprite extends javax.microedition.lcdui.game.Sprite {

    public Sprite(String path, int frameWidth, int frameHeight) {
        // super must be the first call, so the image is looked up again below. That second lookup
        // finds it already cached.
        super(squareGrid(image(path), frameWidth, frameHeight), frameWidth, frameHeight);
        // The frame sequence holds the frames cut from the image, not the grid's blank ones.
        Image img = image(path);
        // Example: a 90x60 image with 30x30 frames gives 3 * 2 = 6 frames, so the sequence is
        // 0..5. squareGrid lays them out in a 3x3 grid whose last three cells are blank.
        int[] sequence = new int[img.getWidth() / frameWidth * (img.getHeight() / frameHeight)];
        for (int i = 0; i < sequence.length; i++) {
            sequence[i] = i;
        }
        setFrameSequence(sequence);
    }

    /**
     * The frames laid out again in a square grid, in the same order. MicroEmulator's pixel-level
     * collision finds frame f at column f % rows, which is only right when the grid has as many
     * columns as rows.
     */
    private static Image squareGrid(Image img, int frameWidth, int frameHeight) {
        int columns = img.getWidth() / frameWidth;
        int count = columns * (img.getHeight() / frameHeight);
        // This is the smallest side with side * side >= count; for example, 6 frames give 3.
        int side = 1;
        while (side * side < count) {
            side++;
        }
        // An image that is already side columns by side rows is returned unchanged.
        if (side == columns && side * frameHeight == img.getHeight()) {
            return img;
        }
        int[] pixels = new int[frameWidth * frameHeight];
        int[] grid = new int[side * frameWidth * side * frameHeight];
        for (int f = 0; f < count; f++) {
            img.getRGB(pixels, 0, frameWidth, f % columns * frameWidth, f / columns * frameHeight,
                    frameWidth, frameHeight);
            for (int row = 0; row < frameHeight; row++) {
                // Frame f goes to row f / side and column f % side. Cells left over stay 0, which
                // is transparent because alpha is processed.
                System.arraycopy(pixels, row * frameWidth, grid, (f / side * frameHeight + row) * side
                        * frameWidth + f % side * frameWidth, frameWidth);
            }
        }
        return Image.createRGBImage(grid, side * frameWidth, side * frameHeight, true);
    }

    /**
     * Loads into the cache only on a miss, then returns what the cache holds.
     */
    static Image image(String path) {
        if (ImageCache.getInstance().getImage(path) == null) {
            ImageCache.getInstance().loadImage(path);
        }
        return ImageCache.getInstance().getImage(path);
    }

    /**
     * Same square re-layout as the constructor, so pixel collision keeps working after an image
     * swap.
     */
    public final void setImage(String path, int frameWidth, int frameHeight) {
        setImage(squareGrid(image(path), frameWidth, frameHeight), frameWidth, frameHeight);
    }
}
