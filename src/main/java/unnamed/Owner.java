package unnamed;

/**
 * Told when a network request is refused by the platform's security.
 */
public interface Owner {
    /**
     * A request callback implements this to be told when the platform refuses the request.
     */
    public void onPermissionDenied();
}
