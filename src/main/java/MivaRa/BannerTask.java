/*
 * Timer task whose every run advances the given banner's slide through NextLevelBanner.tick.
 */
package MivaRa;

import java.util.TimerTask;

final class BannerTask extends TimerTask {

    private final NextLevelBanner banner;

    BannerTask(NextLevelBanner banner) {
        this.banner = banner;
    }

    // advances the banner slide
    public final void run() {
        NextLevelBanner.tick(banner);
    }
}
