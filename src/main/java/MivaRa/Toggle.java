package MivaRa;

import unnamed.Sprite;

// a toggle is a 'switch', but we don't call our switches 'switch' 
// because of the implications with the Java keyword 'switch'
public final class Toggle extends Sprite {

    /**
     * Five ticks on frame 1 then five on frame 2, so each frame of the turning-off animation holds
     * for five ticks.
     */
    private int[] pattern = {1, 1, 1, 1, 1, 2, 2, 2, 2, 2};
    private boolean running; // switch is turning off
    private boolean marked; // switch has been marked
    private boolean cleared; // switch has been cleared
    private boolean finished; // switch is finished turning off
    private boolean armed; // the switch is live


    /**
     * The sprite constructor takes width before height, so cellW and cellH are passed in the
     * reverse order of this signature.
     */
    public Toggle(String texturePath, int cellH, int cellW, int offset) {
        super(texturePath, cellW, cellH);

        // show the starting frame
        setFrame(offset - 1);

        // set it's other attributes to their defaults
        running = false;
        finished = false;
        armed = false;
    }

    // causes the switch turning off animation to run
    public final void begin() {
        // Clears finished so a switch restarted after finishing reads as running, not done.
        running = true;
        finished = false;
    }

    // marks the switch as finished turning off and plays its animation
    public final void finish() {
        // running and finished are never both true after begin() or finish().
        running = false;
        finished = true;
        setFrameSequence(pattern);
    }

    // makes the switch live
    public final void arm() {
        armed = true;
    }

    public final boolean isArmed() {
        return armed;
    }

    // marks that we have checked the switch
    public final void mark() {
        marked = true;
    }

    // marks the switch as cleared
    public final void clear() {
        // Nothing here resets marked or cleared; once set they stay set for the life of the
        // switch.
        cleared = true;
    }

    // has the switch been marked?
    public final boolean isMarked() {
        return marked;
    }

    public final boolean isCleared() {
        return cleared;
    }

    // is the switch animation running?
    public final boolean isRunning() {
        return running;
    }

    // is the switch animation finished?
    public final boolean isFinished() {
        return finished;
    }
}
