package unnamed;

/**
 * Answer of a purchase: confirmed or cancelled.
 */
public interface ScreenListener {
    /**
     * Called when the purchase is confirmed; onCancel when it is cancelled.
     */
    public void onConfirm();

    public void onCancel();
}
