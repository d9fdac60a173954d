/*
 * Keeps every ad passed to add, in arrival order, in one shared Vector reached through
 * getInstance.
 */
package com.rennolix.efw.manager;

import java.util.Vector;

/**
 * The ads loaded so far.
 */
final class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    final Vector ads = new Vector();

    static AdManager getInstance() {
        return INSTANCE;
    }

    final void add(AdInfo ad) {
        ads.addElement(ad);
    }
}
