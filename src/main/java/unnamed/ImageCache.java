/*
 * Holds the application's images in one shared table keyed by file name, with a counter of stored
 * entries kept beside it. Images enter one by one through loadImage or in bulk through
 * loadAllAsync on a new thread, and the static package accessors expose the table, lock and
 * counter to other classes of the package; a listener can be stored for load notices.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();
    private static final Object lock = new Object();
    private Hashtable cache = new Hashtable();
    /**
     * Kept by hand and changed only when a key is added or removed, so repeated loads of one name
     * count once.
     */
    private int count = 0;
    private ImageLoadedListener listener;

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    private ImageCache() {
    }

    public final ImageLoadedListener getListener() {
        return this.listener;
    }

    public final void setListener(ImageLoadedListener listener) {
        this.listener = listener;
    }

    public final void loadAllAsync(String[] variableset) {
        new Thread(new LoaderTask(this, variableset)).start();
    }

    /**
     * The check and the insert share the lock, so two threads loading one name create the image
     * once; a missing file prints a message and stores nothing.
     */
    public final void loadImage(String filename) {
        try {
            synchronized (lock) {
                if (!this.cache.containsKey(filename)) {
                    this.cache.put(filename, Image.createImage(filename));
                    this.count++;
                }
            }
        } catch (IOException e) {
            System.out.println("File not found: " + filename);
        }
    }

    public final void clear() {
        this.cache.clear();
        this.count = 0;
    }

    public final void removeImage(String filename) {
        if (!this.cache.containsKey(filename)) {
            return;
        }
        this.cache.remove(filename);
        this.count--;
    }

    final void putImage(String key, Image img) {
        if (!this.cache.containsKey(key)) {
            this.count++;
        }
        this.cache.put(key, img);
    }

    public final Image getImage(String filename) {
        return (Image) this.cache.get(filename);
    }

    public final int size() {
        int size;
        synchronized (lock) {
            size = this.cache.size();
        }
        return size;
    }

    public final int getCount() {
        return this.count;
    }

    static Object lockObject() {
        return lock;
    }

    static Hashtable cacheOf(ImageCache imageCache) {
        return imageCache.cache;
    }

    /**
     * Returns the count before incrementing: with count 3 it returns 3 and leaves 4.
     */
    static int incrementCount(ImageCache imageCache) {
        return imageCache.count++;
    }
}
