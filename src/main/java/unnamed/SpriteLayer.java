package unnamed;

import javax.microedition.lcdui.game.LayerManager;

/**
 * The level's sprites, with a Camera that keeps the target in view.
 */
public final class SpriteLayer extends LayerManager {
    private final Camera camera;

    /**
     * The Camera gets the view and map sizes once.
     */
    public SpriteLayer(int viewWidth, int viewHeight, int mapWidth, int mapHeight) {
        camera = new Camera(viewWidth, viewHeight, mapWidth, mapHeight);
    }

    public final void setTarget(int x, int y) {
        camera.setTarget(x, y);
    }

    /**
     * Both offsets are computed on each call from the last target given to setTarget.
     */
    public final int getOffsetX() {
        return camera.computeOffsetX();
    }

    public final int getOffsetY() {
        return camera.computeOffsetY();
    }
}
