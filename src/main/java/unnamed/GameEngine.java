package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Holds the game canvas and maps device key codes to the framework's codes.
 */
public final class GameEngine {
    private static final GameEngine INSTANCE = new GameEngine();
    private GameCanvas canvas;

    public static GameEngine getInstance() {
        return INSTANCE;
    }

    public final void setCanvas(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final GameCanvas getCanvas() {
        return canvas;
    }

    /**
     * Digits give 200 + digit, soft keys -203 (left) and -202 (right), game actions 221 (up) to
     * 225 (fire); any other code is returned unchanged.
     */
    public final int mapKey(int keyCode) {
        // KEY_NUM0 to KEY_NUM9 are the character codes '0' to '9', so '7' gives 207.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 200 + keyCode - Canvas.KEY_NUM0;
        }
        // These codes are checked before getGameAction, so they never map to a game action.
        if (keyCode == -6) {
            return -203;
        }
        if (keyCode == -7) {
            return -202;
        }
        int action = 0;
        // SetCanvas must have been called first, or this throws NullPointerException.
        try {
            action = canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        switch (action) {
        case Canvas.UP:
            return 221;
        case Canvas.DOWN:
            return 222;
        case Canvas.LEFT:
            return 223;
        case Canvas.RIGHT:
            return 224;
        case Canvas.FIRE:
            return 225;
        }
        return keyCode;
    }
}
