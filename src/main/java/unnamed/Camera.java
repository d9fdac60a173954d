package unnamed;

import javax.microedition.lcdui.game.LayerManager;

public final class Camera extends LayerManager {
    private int viewWidth;
    private int viewHeight;
    private int mapWidth;
    private int mapHeight;
    private int targetX;
    private int targetY;
    private int offsetX;
    private int offsetY;

    public Camera(int viewWidth, int viewHeight, int mapWidth, int mapHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        this.targetX = 0;
        this.targetY = 0;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * Keeps the target centred but clamps at map edges. With view 240 and map 1000: target 100
     * gives 0, 500 gives 380, 950 gives 760. A map narrower than the view can give a negative
     * offset.
     */
    public final int computeOffsetX() {
        Camera camera = this;
        if (camera.targetX <= camera.viewWidth / 2) {
            camera.offsetX = 0;
        } else if (camera.mapWidth - camera.targetX > camera.viewWidth / 2) {
            camera.offsetX = camera.targetX - camera.viewWidth / 2;
        } else if (camera.targetX >= camera.mapWidth - camera.viewWidth / 2) {
            camera.offsetX = camera.mapWidth - camera.viewWidth;
        }
        return this.offsetX;
    }

    public final int computeOffsetY() {
        Camera camera = this;
        if (camera.targetY <= camera.viewHeight / 2) {
            camera.offsetY = 0;
        } else if (camera.mapHeight - camera.targetY > camera.viewHeight / 2) {
            camera.offsetY = camera.targetY - camera.viewHeight / 2;
        } else if (camera.targetY >= camera.mapHeight - camera.viewHeight / 2) {
            camera.offsetY = camera.mapHeight - camera.viewHeight;
        }
        return this.offsetY;
    }

    public final void setTarget(int x, int y) {
        this.targetX = x;
        this.targetY = y;
    }
}
