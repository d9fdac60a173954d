/*
 * Holds one ad's display type, lifetime, text, link and image source, each set through a
 * package-private setter; the fields are also read directly.
 */
package com.rennolix.efw.manager;

/**
 * One ad: type 0 text, 1 image.
 */
final class AdInfo {
    int type;
    int aliveTime;
    String text;
    String link;
    String imageSource;

    final void setType(int type) {
        this.type = type;
    }

    final void setAliveTime(int aliveTime) {
        this.aliveTime = aliveTime;
    }

    final void setText(String text) {
        this.text = text;
    }

    final void setLink(String link) {
        this.link = link;
    }

    final void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }
}
