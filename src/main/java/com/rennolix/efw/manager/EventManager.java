/*
 * Keeps events in numbered groups and runs a group on demand. Callers register an event with
 * addLayer under group 1, 2, 3, 4 or 8, and later call the matching updateLayers method to execute
 * every event of that group in the order added. The pause and resume hooks of Listener do nothing
 * here.
 */
package com.rennolix.efw.manager;

import java.util.Vector;

final class EventManager implements Listener {
    private Vector layers1 = new Vector();
    private Vector layers2 = new Vector();
    private Vector layers3 = new Vector();
    private Vector layers4 = new Vector();
    private Vector layers8 = new Vector();

    EventManager(ScreenLoader owner) {
    }

    /**
     * The size is read again on every pass, so an event appended to this group while the loop runs
     * is still executed in the same pass; the other update methods behave the same way.
     */
    public final void updateLayers1() {
        if (this.layers1 != null) {
            for (int i = 0; i < this.layers1.size(); i++) {
                ((Event) this.layers1.elementAt(i)).execute();
            }
        }
    }

    public final void updateLayers2() {
        if (this.layers2 != null) {
            for (int i = 0; i < this.layers2.size(); i++) {
                ((Event) this.layers2.elementAt(i)).execute();
            }
        }
    }

    public final void updateLayers3() {
        if (this.layers3 != null) {
            for (int i = 0; i < this.layers3.size(); i++) {
                ((Event) this.layers3.elementAt(i)).execute();
            }
        }
    }

    public final void updateLayers4() {
        if (this.layers4 != null) {
            for (int i = 0; i < this.layers4.size(); i++) {
                ((Event) this.layers4.elementAt(i)).execute();
            }
        }
    }

    /**
     * Any other group number drops the event without notice, and adding the same event twice makes
     * it run twice.
     */
    public final void addLayer(int layer, Event event) {
        if (layer == 1) {
            this.layers1.addElement(event);
        } else if (layer == 2) {
            this.layers2.addElement(event);
        } else if (layer == 3) {
            this.layers3.addElement(event);
        } else if (layer == 4) {
            this.layers4.addElement(event);
        } else if (layer == 8) {
            this.layers8.addElement(event);
        }
    }

    public final void onPause() {
    }

    public final void onResume() {
    }
}
