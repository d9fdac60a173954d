package unnamed;

/**
 * The menus' time in milliseconds, advanced by the view's loop.
 */
public final class Clock {
    private static final Clock INSTANCE = new Clock();
    /**
     * Time is in milliseconds and changes only through setTime; nothing here advances it.
     */
    private int time;

    public static Clock getInstance() {
        return INSTANCE;
    }

    public final int getTime() {
        return time;
    }

    public final void setTime(int time) {
        this.time = time;
    }
}
