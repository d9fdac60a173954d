package MivaRa;

import unnamed.RandomUtil;
import unnamed.Sprite;

/**
 * Moves one tile per walk: a direction starts only when moveState is 0 and the neighbouring tile
 * passes the wall check, then runs stepsLeft updates of moveSpeed pixels plus a final
 * stepRemainder.
 */
public final class Hero extends Sprite {
	/**
	 * Each key handler only raises a flag that update() reads. The flag stays set until a walk in
	 * that direction starts, so a blocked press is retried on every later update.
	 */
	public final void onDownPressed(boolean unused) {
		downKey = true;
	}

	public final void onUpPressed(boolean unused) {
		upKey = true;
	}

	public final void onRightPressed(boolean unused) {
		rightKey = true;
	}

	public final void onLeftPressed(boolean unused) {
		leftKey = true;
	}

	// Advances the hero's movement by one step
	public final void update() {
		// Get the hero tile position
		int x = getX();
		int y = getY();
		// Pixel position is converted to tile coordinates by integer division, e.g. x 30 with
		// tileSize 16 gives tile 1.
		int yc = y / tileSize;
		int xc = x / tileSize;
		tilePos = new int[] { xc, yc };
		// The step count is recomputed only while idle, so a walk in progress keeps counting down
		// its own stepsLeft.
		if (moveState == 0) {
			// Splits moveLength pixels into whole steps plus a remainder. With moveLength 32 and
			// moveSpeed 7 this gives 4 steps of 7 (28) and a remainder of 4.
			stepsLeft = moveLength / moveSpeed;
			stepRemainder = moveLength - (stepsLeft * moveSpeed);
		}
		// Check if a keyboard key was pressed
		if (downKey) {
			// Check if there is no tile in this direction
			if (RandomUtil.notInList(tilePos[0], tilePos[1] + 1, walls,
					wallGrid)) {
				// Flags the down movement to be enabled
				queuedDown = true;
				queuedLeft = false;
				queuedRight = false;
				queuedUp = false;
			}
		}
		// Keys are checked in the order down, up, left, right, and each one clears the other
		// queued flags. When several open directions are pressed, the last one checked wins.
		if (upKey) {
			// Check if there is no tile in this direction
			if (RandomUtil.notInList(tilePos[0], tilePos[1] - 1, walls,
					wallGrid)) {
				// Flags the up movement to be enabled
				queuedUp = true;
				queuedLeft = false;
				queuedRight = false;
				queuedDown = false;
			}
		}
		if (leftKey) {
			// Check if there is no tile in this direction
			if (RandomUtil.notInList(tilePos[0] - 1, tilePos[1], walls,
					wallGrid)) {
				// Flags the left movement to be enabled
				queuedLeft = true;
				queuedRight = false;
				queuedUp = false;
				queuedDown = false;
			}
		}
		if (rightKey) {
			// Check if there is no tile in this direction
			if (RandomUtil.notInList(tilePos[0] + 1, tilePos[1], walls,
					wallGrid)) {
				// Flags the right movement to be enabled
				queuedRight = true;
				queuedLeft = false;
				queuedUp = false;
				queuedDown = false;
			}
		}
		// Walls are tested only here, when a walk starts; the neighbour is not tested again during
		// the step countdown.
		if (moveState == 0) {
			if (queuedLeft) {
				if (RandomUtil.notInList(tilePos[0] - 1, tilePos[1], walls,
						wallGrid)) {
					setFrameSequence(leftFrames);
					// Makes the movement possible
					moveState = stepsLeft;
					// Disable all other movements
					queuedRight = false;
					queuedUp = false;
					queuedDown = false;
					leftKey = false;
					walkingLeft = true;
					walkingDown = false;
					walkingUp = false;
					walkingRight = false;
				} else {
					// Drop the queued direction when the way is blocked
					if (!RandomUtil.notInList(tilePos[0] - 1, tilePos[1],
							walls, wallGrid)) {
						queuedLeft = false;
					}
				}
			}
			if (queuedRight) {
				if (RandomUtil.notInList(tilePos[0] + 1, tilePos[1], walls,
						wallGrid)) {
					setFrameSequence(rightFrames);
					moveState = stepsLeft;
					queuedLeft = false;
					queuedUp = false;
					queuedDown = false;
					rightKey = false;
					walkingRight = true;
					walkingDown = false;
					walkingUp = false;
					walkingLeft = false;
				} else {
					// Drop the queued direction when the way is blocked
					if (!RandomUtil.notInList(tilePos[0] + 1, tilePos[1],
							walls, wallGrid)) {
						queuedRight = false;
					}
				}
			}
			if (queuedUp) {
				if (RandomUtil.notInList(tilePos[0], tilePos[1] - 1, walls,
						wallGrid)) {
					setFrameSequence(upFrames);
					moveState = stepsLeft;
					queuedLeft = false;
					queuedRight = false;
					queuedDown = false;
					upKey = false;
					walkingUp = true;
					walkingDown = false;
					walkingRight = false;
					walkingLeft = false;
				} else {
					// Drop the queued direction when the way is blocked
					if (!RandomUtil.notInList(tilePos[0], tilePos[1] - 1,
							walls, wallGrid)) {
						queuedUp = false;
					}
				}
			}
			if (queuedDown) {
				if (RandomUtil.notInList(tilePos[0], tilePos[1] + 1, walls,
						wallGrid)) {
					setFrameSequence(downFrames);
					moveState = stepsLeft;
					queuedLeft = false;
					queuedRight = false;
					queuedUp = false;
					downKey = false;
					walkingDown = true;
					walkingUp = false;
					walkingRight = false;
					walkingLeft = false;
				} else {
					// Drop the queued direction when the way is blocked
					if (!RandomUtil.notInList(tilePos[0], tilePos[1] + 1,
							walls, wallGrid)) {
						queuedDown = false;
					}
				}
			}
		}
		// The animation advances every update; the idle sequence is set only when no walk is
		// active.
		nextFrame();
		if (!(walkingDown || walkingUp || walkingLeft || walkingRight)) {
			setFrameSequence(idleFrames);
		}
		// When stepsLeft reaches 0, the remainder completes the distance to moveLength and moveState
		// returns to 0, so the next update may start a new walk.
		if (walkingDown) {
			move(0, moveSpeed);
			stepsLeft--;
			if (stepsLeft == 0) {
				move(0, stepRemainder);
				moveState = 0;
				walkingDown = false;
			}
		}
		if (walkingLeft) {
			move(-moveSpeed, 0);
			stepsLeft--;
			if (stepsLeft == 0) {
				move(-stepRemainder, 0);
				moveState = 0;
				walkingLeft = false;
			}
		}
		if (walkingRight) {
			move(moveSpeed, 0);
			stepsLeft--;
			if (stepsLeft == 0) {
				move(stepRemainder, 0);
				moveState = 0;
				walkingRight = false;
			}
		}
		if (walkingUp) {
			move(0, -moveSpeed);
			stepsLeft--;
			if (stepsLeft == 0) {
				move(0, -stepRemainder);
				moveState = 0;
				walkingUp = false;
			}
		}
	}

	// Frame sequences for each direction
	private int[] rightFrames;
	private int[] leftFrames;
	private int[] upFrames;
	private int[] downFrames;
	private int[] idleFrames;
	private int[] tilePos;
	// Wall tile ids passed to the walkability check
	private int[] walls;
	// Wall grid passed to the walkability check
	private int[][] wallGrid;
	// The player's movement flags
	private boolean walkingLeft;
	private boolean walkingRight;
	private boolean walkingUp;
	private boolean walkingDown;
	private boolean queuedLeft;
	private boolean queuedRight;
	private boolean queuedUp;
	private boolean queuedDown;
	// Keyboard keys flags
	private boolean downKey;
	private boolean rightKey;
	private boolean leftKey;
	private boolean upKey;
	// moveState is the number of steps of the current movement, while
	// moveSpeed is the number of pixels of each step
	private int moveState;
	private int tileSize;
	private int moveSpeed;
	private int stepsLeft;
	private int stepRemainder;
	private int moveLength;

	/**
	 * tileSize sets both the sprite frame size and the tile size used for the tile lookups;
	 * moveLength is the pixel distance of one walk.
	 */
	public Hero(int moveLength, int[] walls, int tileSize, int[][] wallGrid) {
		super("/img/hero.png", tileSize, tileSize);
		// Each frame index is repeated three times, so every animation frame is shown for three
		// updates.
		rightFrames = new int[] { 9, 9, 9, 10, 10, 10, 11, 11, 11 };
		leftFrames = new int[] { 6, 6, 6, 7, 7, 7, 8, 8, 8 };
		upFrames = new int[] { 3, 3, 3, 4, 4, 4, 5, 5, 5 };
		downFrames = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2 };
		idleFrames = new int[] { 1, 1 };
		tilePos = new int[2];
		setPosition(30, 30);
		this.walls = walls;
		moveSpeed = 7;
		stepsLeft = 0;
		stepRemainder = 0;
		queuedLeft = (queuedRight = (queuedUp = queuedDown = false));
		walkingDown = (walkingLeft = (walkingRight = walkingUp = false));
		downKey = (upKey = (leftKey = rightKey = false));
		this.tileSize = tileSize;
		this.moveLength = moveLength;
		moveState = 0;
		this.wallGrid = wallGrid;
	}
}
