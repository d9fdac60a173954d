/*
 * Runs as a Runnable over one cache and one file list, in two passes that each take ImageCache's
 * lock once per file. The first pass only counts; the second creates the images. The cache's
 * listener is called at the end even when some files failed to load.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Counts the files not yet cached, then loads them one by one, so size() / getCount() shows the
 * progress; then tells the cache's listener.
 */
final class LoaderTask implements Runnable {
    private final ImageCache cache;
    private final String[] files;

    LoaderTask(ImageCache cache, String[] files) {
        this.cache = cache;
        this.files = files;
    }

    public final void run() {
        Hashtable images = ImageCache.cacheOf(cache);
        for (int i = 0; i < files.length; i++) {
            synchronized (ImageCache.lockObject()) {
                if (!images.containsKey(files[i])) {
                    ImageCache.incrementCount(cache);
                }
            }
        }
        for (int i = 0; i < files.length; i++) {
            try {
                // The check and the put happen under one lock, so two tasks sharing it cannot both
                // insert the same path.
                synchronized (ImageCache.lockObject()) {
                    if (!images.containsKey(files[i])) {
                        images.put(files[i], Image.createImage(files[i]));
                    }
                }
            } catch (IOException e) {
                // A missing file is only printed; it stays out of the cache and the loop goes on
                // to the next path.
                System.out.println("File not found: " + files[i]);
            }
        }
        // The listener is read only at the end, so one set after the task started is still called.
        if (cache.getListener() != null) {
            cache.getListener().onImagesLoaded();
        }
    }
}
