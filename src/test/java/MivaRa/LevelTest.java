/*
 * Drives the whole game through Emulator: each test starts the game, reads and sets private fields
 * of the LevelScene canvas by name through Emulator.get and Emulator.set, presses or holds keys by
 * code, and checks the outcome. Level tests stop the game loop so tick calls update directly and
 * results follow from a counted number of ticks, while Emulator.sleep lets timed steps pass.
 * Positions are pixels on a grid of 30-pixel tiles, and int[][] tile maps are indexed
 * [row][column].
 */
package MivaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Emulator;

import unnamed.ScreenStack;

public class LevelTest {
    /**
     * The game's canvas, set by level and by the tests that start the game themselves.
     */
    private LevelScene scene;

    /** Level n chosen on the level select, with the loop stopped so the test runs the ticks. */
    private void level(int n) {
        Emulator.startGame();
        Emulator.stopLoop();
        // Drops the key states that earlier presses left latched.
        LevelScene.getKeyStates();
        scene = (LevelScene) EMidlet.getInstance().getUserCanvas();
        // selectedLevel is zero-based, so level n stores n - 1 before the SETCURRENTLEVEL event
        // for n.
        Emulator.set(scene, "selectedLevel", new Integer(n - 1));
        Emulator.event("SETCURRENTLEVEL", Integer.toString(n));
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            scene.update();
        }
    }

    private Object get(String name) {
        return Emulator.get(scene, name);
    }

    private int number(String name) {
        return ((Integer) get(name)).intValue();
    }

    private Hero hero() {
        return (Hero) get("player");
    }

    /**
     * Returns the first pickup in list order whose state matches code: 1 running, 2 finished, 4
     * marked, 5 cleared, 6 armed and visible; any other code, or no match, gives null.
     */
    private Toggle pickup(int code) {
        Vector pickups = (Vector) get("pickups");
        for (int i = 0; i < pickups.size(); i++) {
            Toggle t = (Toggle) pickups.elementAt(i);
            if ((code == 1 && t.isRunning()) || (code == 2 && t.isFinished()) || (code == 4 && t.isMarked())
                    || (code == 5 && t.isCleared()) || (code == 6 && t.isArmed() && t.isVisible())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Puts the sprite on the hero's spot so the next tick finds them on the same position.
     */
    private void onHero(Sprite sprite) {
        sprite.setPosition(hero().getX(), hero().getY());
    }

    private PatrolActor enemy() {
        // Always the first entry of the enemies list.
        return (PatrolActor) ((Vector) get("enemies")).elementAt(0);
    }

    private void hold5(boolean down) {
        // Key -5 stays down or up for every tick run between two calls.
        Emulator.hold(-5, down);
    }

    /** Takes every artefact, walks onto the exit and lets the banner slide in and out with FIRE. */
    private void finishLevel() {
        // unlockCounter is set to 3 and one tick runs before the hero is moved.
        Emulator.set(scene, "unlockCounter", new Integer(3));
        tick(1);
        int[][] grid = (int[][]) get("tileMap");
        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid[y].length; x++) {
                // Every tile holding 1 moves the hero there, so he ends on the last one in
                // row-major order; tile x, y is pixel x * 30, y * 30.
                if (grid[y][x] == 1) {
                    hero().setPosition(x * 30, y * 30);
                }
            }
        }
        tick(1);
        // The tick after the hero stands on the exit must set levelEnding.
        assertTrue(((Boolean) get("levelEnding")).booleanValue());
        tick(1);
        // The pauses let the timed banner moves pass between ticks, with FIRE held across two
        // ticks.
        Emulator.sleep(1500);
        hold5(true);
        tick(2);
        hold5(false);
        Emulator.sleep(1500);
        tick(1);
    }

    @Test
    public void everyLevelLoadsAndItsGoalsAreReachable() {
        level(1);
        // needsReload is set before each event, so levels 1 to 15 are all loaded within one
        // started game.
        for (int n = 1; n <= 15; n++) {
            Emulator.set(scene, "selectedLevel", new Integer(n - 1));
            Emulator.set(scene, "needsReload", Boolean.TRUE);
            Emulator.event("SETCURRENTLEVEL", Integer.toString(n));
            assertTrue(((Boolean) get("initialized")).booleanValue());
            int[][] grid = (int[][]) get("tileMap");
            int[] walls = (int[]) get("wallTiles");
            // Breadth-first search from tile 1, 1 over tiles that RandomUtil.notInList accepts;
            // seen has 16 rows and as many columns as the first map row, and open is a FIFO queue
            // of {x, y} pairs.
            boolean[][] seen = new boolean[16][grid[0].length];
            Vector open = new Vector();
            open.addElement(new int[] {1, 1});
            seen[1][1] = true;
            while (!open.isEmpty()) {
                int[] c = (int[]) open.elementAt(0);
                open.removeElementAt(0);
                int[][] next = {{c[0] + 1, c[1]}, {c[0] - 1, c[1]}, {c[0], c[1] + 1}, {c[0], c[1] - 1}};
                for (int i = 0; i < 4; i++) {
                    int x = next[i][0];
                    int y = next[i][1];
                    // seen is indexed [y][x] like the map itself.
                    if (!seen[y][x] && unnamed.RandomUtil.notInList(x, y, walls, grid)) {
                        seen[y][x] = true;
                        open.addElement(next[i]);
                    }
                }
            }
            // The three artefacts must be reachable on every level, and finishSprite too on level
            // 15; the null slot skips it elsewhere.
            Sprite[] goals = {(Sprite) get("artefact1"), (Sprite) get("artefact2"), (Sprite) get("artefact3"),
                    n == 15 ? (Sprite) get("finishSprite") : null};
            for (int i = 0; i < goals.length; i++) {
                if (goals[i] != null) {
                    // Pixel positions divided by 30 give the tile: a sprite at 90, 60 is looked up
                    // as seen[2][3].
                    assertTrue("level " + n, seen[goals[i].getY() / 30][goals[i].getX() / 30]);
                }
            }
            int exits = 0;
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < grid[y].length; x++) {
                    if (grid[y][x] == 1 && seen[y][x]) {
                        exits++;
                    }
                }
            }
            // Exactly one reachable exit tile is expected on levels 1 to 14 and none on 15, and
            // remainingItems must be at least 3.
            assertEquals("level " + n, n == 15 ? 0 : 1, exits);
            assertTrue("level " + n, number("remainingItems") >= 3);
        }
    }

    @Test
    public void levelSelectWrapsWithinUnlockedLevelsAndLockedLevelsDoNotStart() {
        Emulator.startGame();
        scene = (LevelScene) EMidlet.getInstance().getUserCanvas();
        ((MidletMivaRa) EMidlet.getInstance()).lastLevel = 5;
        // With lastLevel 5, key -1 from the first entry must wrap to index 4 and key -2 from there
        // back to 0.
        Emulator.press(-1);
        assertEquals(4, number("selectedLevel"));
        Emulator.press(-2);
        assertEquals(0, number("selectedLevel"));
        Emulator.press(-1);
        // After -1 and then -6 the stack index must still be 0, so no level screen became current.
        Emulator.press(-6);
        assertEquals(0, ScreenStack.getInstance().getCurrentIndex());
    }

    @Test
    public void levelSelectWithAllLevelsReachedKeepsEveryRowOnScreen() {
        Emulator.startGame();
        scene = (LevelScene) EMidlet.getInstance().getUserCanvas();
        ((MidletMivaRa) EMidlet.getInstance()).lastLevel = 15;
        // With 15 levels reached, -1 wraps to index 14, the last entry.
        Emulator.press(-1);
        assertEquals(14, number("selectedLevel"));
        Emulator.stopLoop();
        javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(128, 160).getGraphics();
        // Thirty paints into an offscreen 128x160 image must leave menuScrollY at 0.
        for (int i = 0; i < 30; i++) {
            scene.paint(g);
        }
        assertEquals(0, number("menuScrollY"));
    }

    @Test
    public void heroWalksTileByTileUntilAWallStopsHim() {
        level(1);
        // After key -1 and six ticks y must be 30, one tile; after key -4 and four ticks x must be
        // 60, and a hundred more ticks stop him at x 390, tile 13.
        Emulator.press(-1);
        tick(6);
        assertEquals(30, hero().getY());
        Emulator.press(-4);
        tick(4);
        assertEquals(60, hero().getX());
        tick(100);
        assertEquals(13 * 30, hero().getX());
    }

    @Test
    public void enemyReachingTheHeroCostsHundredEnergy() {
        level(1);
        // With the enemy spawned at pixel 30, 30 the test expects 898 energy after two ticks: 1000
        // less 2 for the ticks and 100 for the contact.
        enemy().setSpawn(30, 30);
        tick(2);
        assertEquals(1000 - 2 - 100, number("energy"));
    }

    @Test
    public void energyAndScarePickups() {
        level(2);
        Emulator.set(scene, "energy", new Integer(500));
        // Energy 500 must rise to 529 after a state-1 pickup, score must be 99 after a state-2
        // one, and the first enemy must be scared one tick later.
        onHero(pickup(1));
        tick(1);
        assertEquals(529, number("energy"));
        onHero(pickup(2));
        tick(1);
        assertEquals(99, number("score"));
        tick(1);
        assertTrue(((Boolean) Emulator.get(enemy(), "scared")).booleanValue());
    }

    @Test
    public void bombDroppedWithFireExplodesOnAnEnemy() {
        level(2);
        // A state-4 pickup deploys the bomb, FIRE over one tick activates it, and with the enemy
        // spawned on the hero the score after 30 ticks is expected at 333 minus 9.
        onHero(pickup(4));
        tick(1);
        assertTrue(((Boolean) get("bombDeployed")).booleanValue());
        hold5(true);
        tick(1);
        hold5(false);
        assertTrue(((Boolean) get("bombActive")).booleanValue());
        enemy().setSpawn(hero().getX(), hero().getY());
        tick(30);
        assertEquals(-9 + 333, number("score"));
    }

    @Test
    public void gasLeavesForGasAndDeactivatesAnEnemy() {
        level(4);
        onHero(pickup(5));
        tick(1);
        hold5(true);
        tick(1);
        hold5(false);
        PatrolActor enemy = enemy();
        // engaged and usingAlternate are forced on so that, spawned on the hero, the enemy must
        // end inactive within 100 ticks with a score of 422 minus 8.
        Emulator.set(enemy, "engaged", Boolean.TRUE);
        Emulator.set(enemy, "usingAlternate", Boolean.TRUE);
        enemy.setSpawn(hero().getX(), hero().getY());
        tick(100);
        assertFalse(enemy.isActive());
        assertEquals(-8 + 422, number("score"));
        // a second gas in the same level runs its course too
        Toggle gas = pickup(5);
        // The gas pickup found again is made visible and put on the hero; after FIRE and 30 ticks
        // with the second enemy on him, gasActive must be false.
        gas.setVisible(true);
        onHero(gas);
        tick(1);
        hold5(true);
        tick(1);
        hold5(false);
        ((PatrolActor) ((Vector) get("enemies")).elementAt(1)).setSpawn(hero().getX(), hero().getY());
        tick(30);
        assertFalse(((Boolean) get("gasActive")).booleanValue());
    }

    @Test
    public void itemsRevealArtefactsThatOpenTheExit() {
        level(1);
        int items = number("remainingItems");
        // milestone is a third of the items rounded down: with 9 items artefact1 shows from the
        // 3rd pickup and artefact2 from the 6th.
        int milestone = items / 3;
        for (int i = 1; i <= items; i++) {
            onHero(pickup(6));
            tick(1);
            assertEquals(i >= milestone, ((Sprite) get("artefact1")).isVisible());
            assertEquals(i >= 2 * milestone, ((Sprite) get("artefact2")).isVisible());
        }
        // Taking the three artefacts, one tick each, must open the exit.
        for (int i = 1; i <= 3; i++) {
            onHero((Sprite) get("artefact" + i));
            tick(1);
        }
        assertTrue(((Boolean) get("exitOpen")).booleanValue());
    }

    @Test
    public void exitSavesTheScoreAndBuildsTheNextLevel() {
        level(1);
        ((MidletMivaRa) EMidlet.getInstance()).lastLevel = 1;
        // Finishing level 1 with lastLevel 1 must raise it to 2, store "2" under lastlevel and a
        // positive scorelevel1, and leave stack index and levelNumber at 2.
        finishLevel();
        assertEquals(2, ScreenStack.getInstance().getCurrentIndex());
        assertEquals(2, number("levelNumber"));
        assertTrue(Integer.parseInt(EMidlet.getInstance().getSettings().getValue("scorelevel1")) > 0);
        assertEquals(2, ((MidletMivaRa) EMidlet.getInstance()).lastLevel);
        assertEquals("2", EMidlet.getInstance().getSettings().getValue("lastlevel"));
        Emulator.startGame();
        scene = (LevelScene) EMidlet.getInstance().getUserCanvas();
        // A new game with two levels reached wraps -1 from index 0 to 1.
        Emulator.press(-1);
        assertEquals(1, number("selectedLevel"));
    }

    @Test
    public void afterLevelThreeTheLockedGameOpensActivationAndLevelFourStaysStopped() {
        level(3);
        finishLevel();
        // After level 3 the current screen must be activationscreen; with the loop running again,
        // keys -7 and -5 and a 300 ms wait must leave the game paused with energy unchanged.
        assertEquals("activationscreen", Emulator.current());
        int energy = number("energy");
        Emulator.runLoop();
        Emulator.press(-7);
        Emulator.press(-5);
        Emulator.sleep(300);
        assertTrue(Emulator.isPaused());
        assertEquals(energy, number("energy"));
    }

    @Test
    public void gameOverThenFireOpensGameOverScreen() {
        level(1);
        // Energy 0 with one life must end the game on the next tick; FIRE held for 35 ticks must
        // reach gameoverscreen and leave needsReload set.
        Emulator.set(scene, "energy", new Integer(0));
        Emulator.set(scene, "lives", new Integer(1));
        tick(1);
        assertTrue(((Boolean) get("gameOver")).booleanValue());
        hold5(true);
        tick(35);
        hold5(false);
        assertEquals("gameoverscreen", Emulator.current());
        assertTrue(((Boolean) get("needsReload")).booleanValue());
    }

    @Test
    public void finishOfLevelFifteenSavesDoubleScoreAndOpensYouWin() {
        level(15);
        // On level 15 the hero goes to finishSprite rather than an exit tile, and scorelevel15
        // must hold twice levelScore.
        Emulator.set(scene, "unlockCounter", new Integer(3));
        tick(1);
        onHero((Sprite) get("finishSprite"));
        tick(1);
        assertEquals("youwinscreen", Emulator.current());
        assertEquals(number("levelScore") * 2,
                Integer.parseInt(EMidlet.getInstance().getSettings().getValue("scorelevel15")));
    }
}
