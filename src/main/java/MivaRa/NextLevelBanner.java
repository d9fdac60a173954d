/*
 * Slides a banner image from above the screen to its centre and back again. The constructor places
 * the sprite at y -150 and adds it to the layer manager. It then starts a timer that calls tick
 * every 30 ms from the timer's thread. startSlide picks the direction, and tick moves the sprite 6
 * px per call until it parks at the centre or returns to the hidden spot, which sets the finished
 * flag. stop cancels the timer.
 */
package MivaRa;

import java.util.Timer;

import javax.microedition.lcdui.game.LayerManager;

import unnamed.ImageCache;
import unnamed.Sprite;

public class NextLevelBanner {

    private Sprite banner;
    private int centerX;
    private int hiddenY;
    private int centerY;
    /**
     * Volatile because the timer thread reads and writes these while the game thread calls
     * startSlide and isFinished.
     */
    private volatile int speed;
    private Timer timer;
    private volatile boolean moving;
    private volatile boolean done;


    public NextLevelBanner(LayerManager layers, int width, int height) {
        ImageCache imgCache = ImageCache.getInstance();
        banner = new Sprite("/img/nextLev.png", imgCache.getImage("/img/nextLev.png").getWidth(), imgCache.getImage("/img/nextLev.png").getHeight());

        centerX = (width >> 1) - (banner.getWidth() >> 1);
        hiddenY = -150;
        centerY = (height >> 1) - (banner.getHeight() >> 1);
        banner.setPosition(centerX, hiddenY);
        layers.append(banner);

        moving = false;
        done = false;

        timer = new Timer();
        timer.schedule(new BannerTask(this), 0, 30);
    }

    public final void startSlide() {

        if (!moving) {

            if (banner.getY() < 0) {

                speed = 6;

            } else {

                speed = -6;
            }

            moving = true;

        }
    }

    public final boolean isFinished() {

        return done;
    }

    public static int blend(int color1, int color2, int ratio, int radix) {

        // Mixes each 8-bit channel by the weight ratio/radix. For example, blend(0xFF0000,
        // 0x0000FF, 1, 2) gives red 255/2=127 and blue 127, so 0x7F007F.
        return (((((color1 >> 16) & 0xFF) * (ratio)) + (((color2 >> 16) & 0xFF) * (radix - ratio))) / radix) << 16 | (((((color1 >> 8) & 0xFF) * (ratio)) + (((color2 >> 8) & 0xFF) * (radix - ratio))) / radix) << 8 | ((((color1) & 0xFF) * (ratio)) + (((color2) & 0xFF) * (radix - ratio))) / radix;
    }

    public final void stop() {
        timer.cancel();
    }


    static void tick(NextLevelBanner b) {

        if (b.moving) {
            b.banner.move(0, b.speed);

            // Snaps to the exact centre, since 6 px steps can overshoot it.
            if (b.banner.getY() >= b.centerY) {

                b.banner.setPosition(b.centerX, b.centerY);
                b.moving = false;

            } else if (b.banner.getY() <= b.hiddenY) {

                b.moving = false;
                b.done = true;
            }
        }
    }

    private NextLevelBanner() {
    }
}
