package unnamed;

/**
 * Told by ImageCache when every image queued by loadAllAsync has been loaded.
 */
public interface ImageLoadedListener {
    /**
     * This is called once at the end of LoaderTask.run, even when some files were not found.
     */
    public void onImagesLoaded();
}
