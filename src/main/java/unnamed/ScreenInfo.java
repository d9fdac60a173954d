/*
 * Holds one shared canvas size and an optional game-area size. The game getters, and getWidth and
 * getHeight that return them, fall back to the canvas dimension whenever the stored game dimension
 * is zero or negative.
 */
package unnamed;

/**
 * The canvas size and the game area inside it; the game area is the canvas when config gives
 * none.
 */
public final class ScreenInfo {
    private static final ScreenInfo INSTANCE = new ScreenInfo();
    private int screenWidth;
    private int screenHeight;
    private int gameWidth;
    private int gameHeight;

    public static ScreenInfo getInstance() {
        return INSTANCE;
    }

    public final void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public final void setGameSize(int width, int height) {
        gameWidth = width;
        gameHeight = height;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    public final int getGameWidth() {
        // For example, after setScreenSize(176, 208) this returns 176; setGameSize(160, 0) then
        // gives 160 while the game height stays 208.
        return gameWidth > 0 ? gameWidth : screenWidth;
    }

    public final int getGameHeight() {
        return gameHeight > 0 ? gameHeight : screenHeight;
    }

    public final int getWidth() {
        return getGameWidth();
    }

    public final int getHeight() {
        return getGameHeight();
    }
}
