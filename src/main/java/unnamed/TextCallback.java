package unnamed;

/**
 * Receives a text loaded from the network.
 */
public interface TextCallback {
    /**
     * TextBox replaces its text with the loaded one.
     */
    public void setText(String text);
}
