/*
 * Unit tests of the movement and state rules of Hero, PatrolActor and Toggle on small hand-built
 * maps, and of the LevelScene score rules. Each test first starts the emulator or the game;
 * private fields are read and set through Emulator, private methods are called by reflection. Maps
 * use 30-pixel tiles indexed [row][column], with 7 as the only wall value.
 */
package MivaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Emulator;

public class RulesTest {
    /**
     * The wall values handed to every actor; 6 is floor.
     */
    private static final int[] WALLS = {7};

    /** A 5x5 room of floor (6) inside walls (7). */
    private static int[][] room() {
        int[][] grid = new int[7][7];
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                // Rows and columns 0 and 6 are wall, leaving tiles 1 to 5 each way as floor.
                grid[y][x] = (x == 0 || y == 0 || x == 6 || y == 6) ? 7 : 6;
            }
        }
        return grid;
    }

    private static void advance(PatrolActor actor, int ticks) {
        for (int i = 0; i < ticks; i++) {
            actor.advance();
        }
    }

    /** A walker at tile 1,3 that has chosen, with its goal at tile 5,3 on its row. */
    private static PatrolActor chaser(int[][] grid) {
        // Pixel 30, 90 is column 1, row 3; choosing is switched off, marking the actor as having
        // chosen already.
        PatrolActor actor = new PatrolActor("/enemy/enemy1.png", 30, 30, WALLS, grid, 2);
        actor.setSpawn(30, 90);
        Emulator.set(actor, "choosing", Boolean.FALSE);
        actor.setGoalTile(5, 3);
        return actor;
    }

    @Test
    public void heroRetriesABlockedPressAndTheLastOpenDirectionWins() {
        Emulator.start();
        int[][] grid = room();
        // The tile right of the hero at 1, 1 is walled, so the right press leaves x at 30; once
        // reopened, the next update without a new press moves him 7 pixels to 37.
        grid[1][2] = 7;
        Hero hero = new Hero(30, WALLS, 30, grid);
        hero.onRightPressed(true);
        hero.update();
        assertEquals(30, hero.getX());
        grid[1][2] = 6;
        hero.update();
        assertEquals(37, hero.getX());
        Hero other = new Hero(30, WALLS, 30, room());
        // Down and then right pressed together: the later press, right, moves him 7 pixels while y
        // stays 30.
        other.onDownPressed(true);
        other.onRightPressed(true);
        other.update();
        assertEquals(37, other.getX());
        assertEquals(30, other.getY());
    }

    @Test
    public void patrolActorChasesAlongItsRowFaster() {
        Emulator.start();
        PatrolActor actor = chaser(room());
        // Fifteen ticks cover the 30 pixels to tile 2 at 2 pixels each; the next tick steps 4, to
        // x 64, with y still 90.
        advance(actor, 15);
        assertEquals(60, actor.getX());
        actor.advance();
        assertEquals(64, actor.getX());
        assertEquals(90, actor.getY());
    }

    @Test
    public void patrolActorBlockedTowardItsGoalWalksAnotherWay() {
        Emulator.start();
        int[][] grid = room();
        // Tile 2, 3 walls the straight row to the goal; within 100 ticks the actor must still
        // leave its spawn some other way.
        grid[3][2] = 7;
        PatrolActor actor = chaser(grid);
        boolean moved = false;
        for (int i = 0; i < 100 && !moved; i++) {
            actor.advance();
            moved = actor.getX() != 30 || actor.getY() != 90;
        }
        assertTrue(moved);
    }

    @Test
    public void patrolActorEngagesAGoalAheadThenLeapsBackToSpawn() {
        Emulator.start();
        PatrolActor actor = chaser(room());
        // A goal one tile ahead engages the actor on the first tick; nine more ticks bring it to x
        // 50, and 50 ticks after the leap it is no longer engaged.
        actor.setGoalPixel(60, 90);
        actor.advance();
        assertTrue(((Boolean) Emulator.get(actor, "engaged")).booleanValue());
        advance(actor, 9);
        assertEquals(50, actor.getX());
        actor.advance();
        // back at the spawn, plus this tick's step of the move under way
        assertEquals(32, actor.getX());
        advance(actor, 50);
        assertFalse(((Boolean) Emulator.get(actor, "engaged")).booleanValue());
    }

    @Test
    public void scaredActorStopsChoosingForHundredFiftyTicks() {
        Emulator.start();
        PatrolActor actor = new PatrolActor("/enemy/enemy1.png", 30, 30, WALLS, room(), 2);
        actor.setSpawn(90, 90);
        // After scare the actor must stay at 90, 90 for 149 ticks with scareFrozen set, and the
        // 150th tick clears it.
        actor.scare();
        advance(actor, 149);
        assertEquals(90, actor.getX());
        assertEquals(90, actor.getY());
        assertTrue(((Boolean) Emulator.get(actor, "scareFrozen")).booleanValue());
        actor.advance();
        assertFalse(((Boolean) Emulator.get(actor, "scareFrozen")).booleanValue());
    }

    @Test
    public void scaredActorIsHitOnTheTileItsMoveEndedOn() {
        Emulator.start();
        PatrolActor actor = chaser(room());
        actor.advance();
        // Scared one tick into its walk, the actor must stop at x 60 within 20 ticks; goal tile 2,
        // 3 is that pixel 60, 90, so the next tick reports the target reached.
        actor.scare();
        advance(actor, 20);
        assertEquals(60, actor.getX());
        actor.setGoalTile(2, 3);
        actor.advance();
        assertTrue(actor.isTargetReached());
    }

    @Test
    public void actorDeactivatedByTheAlternateGoalStopsForGood() {
        Emulator.start();
        PatrolActor actor = chaser(room());
        // With the alternate goal one tile ahead, 90 ticks must deactivate the actor, and 100 more
        // must leave its position unchanged.
        actor.setAlternatePixel(60, 90);
        advance(actor, 90);
        assertFalse(actor.isActive());
        int x = actor.getX();
        int y = actor.getY();
        advance(actor, 100);
        assertEquals(x, actor.getX());
        assertEquals(y, actor.getY());
    }

    @Test
    public void toggleRunningAndFinishedExcludeEachOther() {
        Emulator.start();
        Toggle toggle = new Toggle("/img/obj.png", 30, 30, 2);
        // A new Toggle shows frame 1; begin after finish must clear finished and set running
        // again.
        assertEquals(1, toggle.getFrame());
        toggle.begin();
        toggle.finish();
        assertFalse(toggle.isRunning());
        assertTrue(toggle.isFinished());
        toggle.begin();
        assertTrue(toggle.isRunning());
        assertFalse(toggle.isFinished());
    }

    @Test
    public void scoreFollowsItsFormulaAndOnlyAHigherOneIsSaved() throws Exception {
        Emulator.startGame();
        LevelScene scene = (LevelScene) EMidlet.getInstance().getUserCanvas();
        // With levelNumber 1, energy 500, milestone 3 and keyMoves 10, computeScore must give
        // 3680.
        Emulator.set(scene, "levelNumber", new Integer(1));
        Emulator.set(scene, "energy", new Integer(500));
        Emulator.set(scene, "milestone", new Integer(3));
        Emulator.set(scene, "keyMoves", new Integer(10));
        Method compute = LevelScene.class.getDeclaredMethod("computeScore", new Class[0]);
        compute.setAccessible(true);
        compute.invoke(scene, new Object[0]);
        assertEquals(new Integer(3680), Emulator.get(scene, "levelScore"));
        Method save = LevelScene.class.getDeclaredMethod("saveLevelScore", new Class[] {int.class, int.class});
        save.setAccessible(true);
        // saveLevelScore is static, hence the null target; for level 9, 500 is kept against 300
        // and replaced by 700.
        save.invoke(null, new Object[] {new Integer(9), new Integer(500)});
        save.invoke(null, new Object[] {new Integer(9), new Integer(300)});
        assertEquals("500", EMidlet.getInstance().getSettings().getValue("scorelevel9"));
        save.invoke(null, new Object[] {new Integer(9), new Integer(700)});
        assertEquals("700", EMidlet.getInstance().getSettings().getValue("scorelevel9"));
    }
}
