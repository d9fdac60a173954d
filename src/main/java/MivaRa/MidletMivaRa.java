package MivaRa;

import com.rennolix.efw.manager.EMidlet;

public class MidletMivaRa extends EMidlet {

    /**
     * Falls back to level 1 when the stored "lastlevel" setting is absent or not a number, since
     * the parse failure is swallowed below.
     */
    int lastLevel = 1;
    private LevelScene canvas;

    public void start() {

        // get the last level played
        String lastLevelStr = getSettings().getValue("lastlevel");

        try {
            lastLevel = Integer.parseInt(lastLevelStr);
        } catch (Exception exc) {}

        // create the level screen scene
        canvas = new LevelScene(this);
        // Both calls set 50 (the loop's cycle length in ms, and scrollY) before the scene is handed
        // to the canvas.
        canvas.resetCycleLength(50);
        canvas.resetScrollY(50);

        // launch the level screen scene
        setUserCanvas(canvas);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
