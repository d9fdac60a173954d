package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

/**
 * A LayerManager under the framework's names.
 */
public class LayerList extends LayerManager {

    public final void add(Layer layer) {
        append(layer);
    }

    public final void add(Layer layer, int index) {
        insert(layer, index);
    }

    public final void draw(Graphics g, int x, int y) {
        paint(g, x, y);
    }
}
