/*
 * Base for objects that receive downloaded text or images: loadStringAsync and loadImageAsync each
 * start a new thread that later calls onResponse or onImage from that thread, and the optional
 * owner is told when network permission is refused.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class ResourceCallback {
    private Owner owner;

    public abstract void onResponse(String str);

    public abstract void onImage(Image image);

    public final void setOwner(Owner owner) {
        this.owner = owner;
    }

    public final void loadStringAsync(String url) {
        new Thread(new HttpStringLoader(this, url)).start();
    }

    public final void loadImageAsync(String url) {
        new Thread(new HttpImageLoader(this, url)).start();
    }

    static Owner ownerOf(ResourceCallback callback) {
        return callback.owner;
    }
}
