package unnamed;

/**
 * A markup file that cannot be parsed.
 */
public class ParserException extends Exception {
    /**
     * Only a message is kept, no cause.
     */
    public ParserException(String message) {
        super(message);
    }
}
