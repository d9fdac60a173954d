package MivaRa;

import unnamed.RandomUtil;
import unnamed.Sprite;

/**
 * A grid walker that moves one tile per step cycle, chases a goal tile seen along its row or
 * column, and engages goal or alternate tiles it walks into.
 */
public final class PatrolActor extends Sprite {

    private boolean stuck;
    private boolean fast;
    private boolean sawTarget;
    private boolean choosing;
    private boolean turnReady;
    private boolean scared;
    private boolean atTarget;
    private boolean targetReached;
    private boolean usingGoal;
    private boolean usingAlternate;
    private boolean alternateEnabled;
    private boolean goalEnabled;
    private boolean active;
    private boolean engaged;
    private boolean movingLeft;
    private boolean movingRight;
    private boolean movingUp;
    private boolean movingDown;
    private boolean scareFrozen;
    private boolean wantLeft;
    private boolean wantRight;
    private boolean wantUp;
    private boolean wantDown;
    /**
     * Each frame repeats three times, so a three-frame walk cycle spans nine ticks.
     */
    private final int[] frames21to23 = {21, 21, 21, 22, 22, 22, 23, 23, 23};
    private final int[] frames18to20 = {18, 18, 18, 19, 19, 19, 20, 20, 20};
    private final int[] frames15to17 = {15, 15, 15, 16, 16, 16, 17, 17, 17};
    private final int[] frames12to14 = {12, 12, 12, 13, 13, 13, 14, 14, 14};
    private final int[] frames9to11 = {9, 9, 9, 10, 10, 10, 11, 11, 11};
    private final int[] frames6to8 = {6, 6, 6, 7, 7, 7, 8, 8, 8};
    private final int[] frames3to5 = {3, 3, 3, 4, 4, 4, 5, 5, 5};
    private final int[] frames0to2 = {0, 0, 0, 1, 1, 1, 2, 2, 2};
    /**
     * Five ticks on frame 0 then five on frame 1 while turning after a wall.
     */
    private final int[] turnFrames = {0, 0, 0, 0, 0, 1, 1, 1, 1, 1};
    private int[] position = new int[2];
    private int[] goal = new int[2];
    private int[] alternateGoal = new int[2];
    private int currentStep;
    /**
     * Pixels to cover per tile move, split into whole steps plus a remainder.
     */
    private int originalMoveLength;
    private int moveTicks;
    private int[] walls;
    private int[][] wallGrid;
    private int goalX;
    private int goalY;
    private int framesLeft;
    private int spawnX;
    private int spawnY;
    private int remainderPixels;
    private int normalStep;
    /**
     * Scared walkers move 1 pixel per tick, so a move takes originalMoveLength ticks.
     */
    private int scaredStep = 1;
    private int attackTimer;
    private int scareTimer;
    private int goalPixelX;
    private int goalPixelY;
    private int alternatePixelX;
    private int alternatePixelY;
    private int alternateDuration;
    private int goalDuration;
    private int tileSize;

    public PatrolActor(String texturePath, int moveLength, int tileSize, int[] walls, int[][] wallGrid, int defaultStep) {
        super(texturePath, tileSize, tileSize);


        originalMoveLength = moveLength;

        this.tileSize = tileSize;
        this.wallGrid = wallGrid;
        this.walls = walls;

        // we start unscared
        scared = false;

        // it has no where to go yet
        wantLeft = false;
        wantRight = false;
        wantUp = false;
        wantDown = false;
        movingDown = false;
        movingLeft = false;
        movingRight = false;
        movingUp = false;
        sawTarget = false;
        fast = false;
        stuck = false;
        atTarget = false;
        usingGoal = false;
        turnReady = true;

        // choosing means it needs to pick a direction, it will
        // change to false as soon as a direction is picked
        choosing = true;
        scareFrozen = false;
        targetReached = false;

        usingAlternate = false;
        goalEnabled = false;
        alternateEnabled = false;

        // this 'body' is capable of moving around
        active = true;

        // have we hit the attack target yet?
        engaged = false;

        // start with the default step size
        currentStep = defaultStep;
        normalStep = defaultStep;

        framesLeft = 0;
        remainderPixels = 0;
        // Counts down during engagement; set again from goalDuration or alternateDuration when one
        // starts.
        attackTimer = 65;
        // Scare lasts 150 ticks of advance(), then resets to 150 for the next scare.
        scareTimer = 150;
        goalPixelX = 0;
        goalPixelY = 0;
        alternatePixelX = 0;
        alternatePixelY = 0;
        alternateDuration = 80;
        goalDuration = 60;
    }

    // sets the tile the enemy is trying to get to
    public final void setGoalTile(int x, int y) {
        goalX = x;
        goalY = y;
    }

    // sets the spawn point and moves the enemy there
    public final void setSpawn(int x, int y) {
        spawnX = x;
        spawnY = y;
        setPosition(spawnX, spawnY);
    }

    /**
     * sets the goal by its pixel position and enables checking of it.
     */
    public final void setGoalPixel(int pixelX, int pixelY) {
        goalEnabled = true;
        goalPixelX = pixelX;
        goalPixelY = pixelY;
        // Goal tile comes from pixel position by integer division, so any pixel inside a tile maps
        // to it.
        goal = toTile(goalPixelX, goalPixelY, tileSize);
    }

    /**
     * sets the alternate goal by its pixel position and enables checking of it.
     */
    public final void setAlternatePixel(int pixelX, int pixelY) {
        alternateEnabled = true;
        alternatePixelX = pixelX;
        alternatePixelY = pixelY;
        alternateGoal = toTile(alternatePixelX, alternatePixelY, tileSize);
    }

    // returns true if the enemy is active
    public final boolean isActive() {
        return active;
    }

    // enables or disables checking of the goal
    public final void setGoalEnabled(boolean enabled) {
        goalEnabled = enabled;
    }

    // enables or disables checking of the alternate goal
    public final void setAlternateEnabled(boolean enabled) {
        alternateEnabled = enabled;
    }

    // deems enemy as scared
    public final void scare() {
        scared = true;
    }

    public final boolean isTargetReached() {
        return targetReached;
    }

    /**
     * The argument is ignored; this always clears the flag.
     */
    public final void resetTargetReached(boolean unused) {
        targetReached = false;
    }

    /**
     * Translate based on the WantLeft, WantRight, etc variables
     * This lets the Body consider wanting to turn while moving
     */
    private void applyWantedTurn() {
        if (wantDown) {
            if (RandomUtil.notInList(position[0], position[1] + 1, walls, wallGrid)) {
                // moveTicks only needs to be non-zero so no new direction is picked mid-move; it
                // is zeroed when framesLeft reaches 0.
                moveTicks = framesLeft;
                movingDown = true;
                turnReady = true;
                stuck = false;

                // animate
                setFrameSequence(frames12to14);
            } else if (!RandomUtil.notInList(position[0], position[1] + 1, walls, wallGrid)) {
                // immediate turn again
                // and we don't want to go there anymore
                choosing = true;
                wantDown = false;
                sawTarget = false; // try to avoid wall
                stuck = true;

            }

        }



        if (wantUp) {
            if (RandomUtil.notInList(position[0], position[1] - 1, walls, wallGrid)) {
                moveTicks = framesLeft;
                movingUp = true;
                turnReady = true;
                stuck = false;

                // animate
                setFrameSequence(frames15to17);
            } else if (!RandomUtil.notInList(position[0], position[1] - 1, walls, wallGrid)) {
                // immediate turn again
                // and we don't want to go there anymore
                choosing = true;
                wantUp = false;
                sawTarget = false; // try to avoid wall
                stuck = true;

            }
        }



        if (wantLeft) {
            if (RandomUtil.notInList(position[0] - 1, position[1], walls, wallGrid)) {
                moveTicks = framesLeft;
                movingLeft = true;
                turnReady = true;
                stuck = false;

                // animate
                setFrameSequence(frames18to20);
            } else if (!RandomUtil.notInList(position[0] - 1, position[1], walls, wallGrid)) {
                // immediate turn again
                // and we don't want to go there anymore
                choosing = true;
                wantLeft = false;
                sawTarget = false; // try to avoid wall
                stuck = true;

            }
        }



        if (wantRight) {
            if (RandomUtil.notInList(position[0] + 1, position[1], walls, wallGrid)) {
                moveTicks = framesLeft;
                movingRight = true;
                turnReady = true;
                stuck = false;

                // animate
                setFrameSequence(frames21to23);
            } else if (!RandomUtil.notInList(position[0] + 1, position[1], walls, wallGrid)) {
                // immediate turn again
                // and we don't want to go there anymore
                choosing = true;
                wantRight = false;
                sawTarget = false; // try to avoid wall
                stuck = true;
            }
        }
    }

    // translates screen X and Y into tile X and Y
    private static int[] toTile(int pixelX, int pixelY, int tileSize) {
        int y = pixelY / tileSize;
        int x = pixelX / tileSize;
        return new int[]{x, y};
    }

    public final void advance() {

        // A walker deactivated by an alternate engagement does nothing more.
        if (!active) {
            return;
        }

        // make sure we are on the correct
        // tile position, engaged and frozen walkers too
        if (moveTicks == 0) {
            position = toTile(getX(), getY(), tileSize);
        }

        // Engaged or frozen walkers skip all decisions but still animate and finish any move in
        // progress below.
        if (!engaged && !scareFrozen) {

            // if we're not still moving towards another tile
            // restart the moveTicks timer and choose a new
            // direction

            if (moveTicks == 0) {

                // if scared, move slowly! Otherwise, 
                // if we're approaching the target
                // move VERY fast!
                if (!scared) {

                    if (!fast) {

                        currentStep = normalStep;

                    } else {

                        // Chasing adds 2 pixels per tick to the normal step.
                        currentStep = normalStep + 2;
                    }

                } else {

                    currentStep = scaredStep;
                }

                // both the x and y offsets for each animation frame
                // are the same, so ideally, offset is in multiples of the 
                // frame count. Since they aren't always going to be even
                // and we need to hit the target, store the remainder
                framesLeft = originalMoveLength / currentStep;
                remainderPixels = originalMoveLength - (framesLeft * currentStep);



                // Only checked once a direction has been chosen, and not while stuck, so the pick
                // made after a chase into a wall gets its move; the row test wins when the walker
                // shares both row and column with the goal.
                if (!choosing && !stuck && position[1] == goalY) {		// Exactly same height

                    // flag it so we don't decide to turn again until
                    // we hit the goal
                    sawTarget = true;

                    if (position[0] > goalX) {			// To the left

                        // move much faster
                        fast = true;

                        // set its direction
                        wantLeft = true;
                        wantRight = false;
                        wantDown = false;
                        wantUp = false;

                        applyWantedTurn();
                    }
                    if (position[0] < goalX) {			// To the right

                        // move much faster
                        fast = true;

                        // set its direction
                        wantRight = true;
                        wantLeft = false;
                        wantDown = false;
                        wantUp = false;

                        applyWantedTurn();
                    }
                } else if (!choosing && !stuck && position[0] == goalX) {	// Exactly same horizontal

                    // flag it so we don't change direction
                    // until we hit the goal
                    sawTarget = true;

                    if (position[1] > goalY) {			// Below them

                        // move much faster
                        fast = true;

                        // set its direction
                        wantUp = true;
                        wantRight = false;
                        wantLeft = false;
                        wantDown = false;

                        applyWantedTurn();
                    }
                    if (position[1] < goalY) {			// Above them

                        // move much faster
                        fast = true;

                        // set its direction
                        wantDown = true;
                        wantRight = false;
                        wantLeft = false;
                        wantUp = false;

                        applyWantedTurn();
                    }
                } else if (!choosing && position[1] != goalY && position[0] != goalX) {

                    // if we're not scared, and not directly
                    // facing the player
                    sawTarget = false;
                }


                // if we didn't see the target we should
                // be in normal speed
                if (!sawTarget) {

                    fast = false;
                    if (choosing) {

                        // Picks one of four directions; the move starts on a later cycle when
                        // moveTicks is still 0.
                        switch (RandomUtil.nextInt(0, 4)) {
                            case 0:
                                wantDown = true;
                                choosing = false;
                                break;
                            case 1:
                                wantUp = true;
                                choosing = false;
                                break;
                            case 2:
                                wantLeft = true;
                                choosing = false;
                                break;
                            case 3:
                                wantRight = true;
                                choosing = false;
                                break;
                        }

                    } else if (moveTicks == 0) {

                        // choosing isn't true, and we've finished moving,
                        // so we keep our current direction. However, we
                        // change direction if we keep hitting walls
                        if (wantDown) {
                            if (RandomUtil.notInList(position[0], position[1] + 1, walls, wallGrid)) {						// If we CAN move down
                                moveTicks = framesLeft;
                                movingDown = true;
                                turnReady = true;
                                stuck = false;

                                // animate
                                setFrameSequence(frames0to2);
                            } else if (!RandomUtil.notInList(position[0], position[1] + 1, walls, wallGrid)) {				// If we can't move down
                                // immediate turn again
                                // and we don't want to go there anymore
                                choosing = true;
                                wantDown = false;
                                stuck = true;
                            }

                        }

                        if (wantUp) {
                            if (RandomUtil.notInList(position[0], position[1] - 1, walls, wallGrid)) {						// If we CAN move up
                                moveTicks = framesLeft;
                                movingUp = true;
                                turnReady = true;
                                stuck = false;

                                // animate
                                setFrameSequence(frames3to5);
                            } else if (!RandomUtil.notInList(position[0], position[1] - 1, walls, wallGrid)) {				// If we can't move up
                                // immediate turn again
                                // and we don't want to go there anymore
                                choosing = true;
                                wantUp = false;
                                stuck = true;
                            }
                        }

                        if (wantLeft) {
                            if (RandomUtil.notInList(position[0] - 1, position[1], walls, wallGrid)) {						// If we CAN move left
                                moveTicks = framesLeft;
                                movingLeft = true;
                                turnReady = true;
                                stuck = false;

                                // animate
                                setFrameSequence(frames6to8);
                            } else if (!RandomUtil.notInList(position[0] - 1, position[1], walls, wallGrid)) {				// If we can't move left
                                // immediate turn again
                                // and we don't want to go there anymore
                                choosing = true;
                                wantLeft = false;
                                stuck = true;
                            }
                        }

                        if (wantRight) {
                            if (RandomUtil.notInList(position[0] + 1, position[1], walls, wallGrid)) {						// If we CAN move right
                                moveTicks = framesLeft;
                                movingRight = true;
                                turnReady = true;
                                stuck = false;

                                // animate
                                setFrameSequence(frames9to11);
                            } else if (!RandomUtil.notInList(position[0] + 1, position[1], walls, wallGrid)) {				// If we can't move right
                                // immediate turn again
                                // and we don't want to go there anymore
                                choosing = true;
                                wantRight = false;
                                stuck = true;
                            }
                        }
                    }
                }
            }



            // If the Body is stuck
            if (stuck && turnReady) {

                // turn
                setFrameSequence(turnFrames);
                stuck = false;
                turnReady = false;

            }

        }

        if (!atTarget) {

            // targetReached latches until resetTargetReached; atTarget tracks the current tile and
            // clears on leaving it.
            if (position[1] == goalY && position[0] == goalX) {

                atTarget = true;
                targetReached = true;
            }
        } else if (atTarget) {

            if (position[1] != goalY || position[0] != goalX) {

                atTarget = false;
            }
        }


        // if we've engaged the player for attack and that attack
        // has a duration associated with it, decrement it's
        // attack counter
        if (engaged && usingGoal) {

            attackTimer--;

            // leap back to the spawn point
            if (attackTimer == 50) {
                setPosition(spawnX, spawnY);
                position = toTile(getX(), getY(), tileSize);
                // Parks the goal at tile 0,0 so it cannot re-engage at the old spot until
                // setGoalPixel is called again.
                goal[0] = 0;
                goal[1] = 0;
            }

            // when the attack counter reaches zero, kill
            // the engaged and usingGoal flags
            if (attackTimer <= 0) {
                engaged = false;
                usingGoal = false;
                setPosition(spawnX, spawnY);
            }
        }

        // An alternate engagement ends by deactivating the walker for good: advance does nothing
        // after it.
        if (engaged && usingAlternate) {

            attackTimer--;
            if (attackTimer <= 0) {

                engaged = false;
                usingAlternate = false;
                active = false;
                alternateGoal[0] = 0;
                alternateGoal[1] = 0;

            }
        }



        // see if the tile ahead of us corresponds to
        // the location of either the goal or the alternate goal. If
        // it does, do the appropriate thing

        if (!usingGoal && goalEnabled) {

            if (movingDown && RandomUtil.samePoint(position[0], position[1] + 1, goal[0], goal[1])) {

                engaged = true;
                usingGoal = true;
                attackTimer = goalDuration;
            }

            if (movingUp && RandomUtil.samePoint(position[0], position[1] - 1, goal[0], goal[1])) {

                engaged = true;
                usingGoal = true;
                attackTimer = goalDuration;
            }

            if (movingLeft && RandomUtil.samePoint(position[0] - 1, position[1], goal[0], goal[1])) {

                engaged = true;
                usingGoal = true;
                attackTimer = goalDuration;
            }

            if (movingRight && RandomUtil.samePoint(position[0] + 1, position[1], goal[0], goal[1])) {

                engaged = true;
                usingGoal = true;
                attackTimer = goalDuration;
            }
        }

        if (!usingAlternate && alternateEnabled) {

            if (movingDown && RandomUtil.samePoint(position[0], position[1] + 1, alternateGoal[0], alternateGoal[1])) {

                engaged = true;
                usingAlternate = true;
                attackTimer = alternateDuration;
            }

            if (movingUp && RandomUtil.samePoint(position[0], position[1] - 1, alternateGoal[0], alternateGoal[1])) {

                engaged = true;
                usingAlternate = true;
                attackTimer = alternateDuration;
            }

            if (movingLeft && RandomUtil.samePoint(position[0] - 1, position[1], alternateGoal[0], alternateGoal[1])) {

                engaged = true;
                usingAlternate = true;
                attackTimer = alternateDuration;
            }

            if (movingRight && RandomUtil.samePoint(position[0] + 1, position[1], alternateGoal[0], alternateGoal[1])) {

                engaged = true;
                usingAlternate = true;
                attackTimer = alternateDuration;
            }
        }



        // While scared the walker stops choosing moves for 150 ticks, though a move already
        // underway still finishes below.
        if (scared) {

            // causes the sprite to stop moving until
            // scare over
            scareFrozen = true;
            scareTimer--;
            if (scareTimer <= 0) {

                scared = false;
                scareTimer = 150;
                scareFrozen = false;

            }
        }


        // do animation!
        nextFrame();

        // Move
        if (movingDown) {
            move(0, currentStep);
            framesLeft--;
            // Adds the leftover pixels on the last step so the total equals originalMoveLength.
            if (framesLeft == 0) {
                move(0, remainderPixels);
                moveTicks = 0;
                movingDown = false;
            }
        }

        if (movingLeft) {
            move(-currentStep, 0);
            framesLeft--;
            if (framesLeft == 0) {
                move(-remainderPixels, 0);
                moveTicks = 0;
                movingLeft = false;
            }
        }

        if (movingRight) {
            move(currentStep, 0);
            framesLeft--;
            if (framesLeft == 0) {
                move(remainderPixels, 0);
                moveTicks = 0;
                movingRight = false;
            }
        }

        if (movingUp) {
            move(0, -currentStep);
            framesLeft--;
            if (framesLeft == 0) {
                move(0, -remainderPixels);
                moveTicks = 0;
                movingUp = false;
            }
        }

    }
}
