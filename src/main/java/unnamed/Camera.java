/*
 * Works out a scroll offset that keeps a target point centred in a view window without showing
 * past the map edges. setTarget only stores the point; each computeOffset call recalculates and
 * returns the offset for one axis, which the caller applies.
 */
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
     * Three ranges decide the offset: near the left edge it is 0, in the middle it centres the
     * target, near the right edge it is clamped to mapWidth - viewWidth. Example with view 240 and
     * map 1000: target 100 gives 0, 500 gives 380, 950 gives 760.
     */
    public final int computeOffsetX() {
        if (this.targetX <= this.viewWidth / 2) {
            this.offsetX = 0;
        } else if (this.mapWidth - this.targetX > this.viewWidth / 2) {
            this.offsetX = this.targetX - this.viewWidth / 2;
        } else if (this.targetX >= this.mapWidth - this.viewWidth / 2) {
            this.offsetX = this.mapWidth - this.viewWidth;
        }
        return this.offsetX;
    }

    /**
     * Same three-range rule as computeOffsetX, applied to the vertical axis.
     */
    public final int computeOffsetY() {
        if (this.targetY <= this.viewHeight / 2) {
            this.offsetY = 0;
        } else if (this.mapHeight - this.targetY > this.viewHeight / 2) {
            this.offsetY = this.targetY - this.viewHeight / 2;
        } else if (this.targetY >= this.mapHeight - this.viewHeight / 2) {
            this.offsetY = this.mapHeight - this.viewHeight;
        }
        return this.offsetY;
    }

    public final void setTarget(int x, int y) {
        this.targetX = x;
        this.targetY = y;
    }
}
