/*
 * Reads config.xml a second time and turns the root's children into events and screens. Each
 * element becomes a Hashtable of its known attributes plus either its text or, for a screen, the
 * list of its items. Events go into EventManager under their layer number; screens are built and
 * their definitions kept by name. restore uses a kept definition to rebuild a screen the
 * ScreenManager no longer has. item chooses the widget class from the tag, or from the kind
 * attribute for other tags, and then applies name, selectability, size and position.
 */
package com.rennolix.efw.manager;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.xmlpull.v1.XmlPullParser;

import unnamed.AnimationLayer;
import unnamed.ContainerScreen;
import unnamed.ImageLayer;
import unnamed.ParserException;
import unnamed.ScreenManager;
import unnamed.TagParser;
import unnamed.TextBox;
import unnamed.TitleLabel;
import unnamed.TooltipBubble;
import unnamed.UiScreen;

/**
 * Builds the screens of config.xml and fills the event layers: 1 start-up, 2 game start, 3 menu
 * opened over the game, 4 game resumed, 8 kept. A removed screen is built again from its
 * definition.
 */
final class ScreenLoader {
    private static final ScreenLoader INSTANCE = new ScreenLoader();
    /**
     * read copies only these attribute names; any other attribute in the file is ignored.
     */
    private static final String[] ATTRIBUTES = {"name", "x", "y", "w", "h", "src", "frames", "layer",
            "kind", "animation", "action", "param", "align", "color", "background"};
    /**
     * Collects the events added by load, grouped by their layer number.
     */
    final EventManager eventManager = new EventManager(this);
    /**
     * Screen definitions by name; a later screen with the same name replaces the earlier
     * definition.
     */
    private final Hashtable definitions = new Hashtable();

    static ScreenLoader getInstance() {
        return INSTANCE;
    }

    final void load() throws ParserException, IOException {
        TagParser parser = ConfigReader.open();
        // open() left the parser on the root element, so this loop ends at the root's end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            Hashtable element = read(parser);
            String tag = (String) element.get("tag");
            if (tag.equals("event")) {
                // An event with no layer attribute goes on layer 0.
                eventManager.addLayer(number(element, "layer"), new Event(this,
                        (String) element.get("action"), (String) element.get("param")));
            } else if (tag.equals("screen")) {
                definitions.put(element.get("name"), element);
                // The definition stays in definitions after this first build, so restore can build
                // the same screen again later.
                ScreenManager.getInstance().addScreen(build(element), false);
            }
        }
        parser.close();
    }

    /**
     * Reads the current element's attributes and text; a screen's items go under "items".
     */
    private static Hashtable read(TagParser parser) throws ParserException, IOException {
        Hashtable element = new Hashtable();
        element.put("tag", parser.getName());
        // Absent attributes are skipped rather than stored, because Hashtable rejects null values.
        for (int i = 0; i < ATTRIBUTES.length; i++) {
            if (parser.getAttribute(ATTRIBUTES[i]) != null) {
                element.put(ATTRIBUTES[i], parser.getAttribute(ATTRIBUTES[i]));
            }
        }
        // A screen's children are read recursively until the screen's end tag; any other element
        // stores its text instead of items.
        if (parser.getName().equals("screen")) {
            Vector items = new Vector();
            while (parser.next() != XmlPullParser.END_TAG) {
                items.addElement(read(parser));
            }
            element.put("items", items);
        } else {
            element.put("text", parser.readText());
        }
        return element;
    }

    private static int number(Hashtable element, String key) {
        String value = (String) element.get(key);
        // A missing attribute reads as 0; a present one must be a decimal number.
        return value == null ? 0 : Integer.parseInt(value);
    }

    final void restore(String name) {
        // Rebuilds only when the screen is gone and a definition exists; in every other case
        // nothing happens.
        if (ScreenManager.getInstance().getScreen(name) == null && definitions.get(name) != null) {
            ScreenManager.getInstance().addScreen(build((Hashtable) definitions.get(name)), false);
        }
    }

    private ContainerScreen build(Hashtable definition) {
        ContainerScreen screen = new ContainerScreen((String) definition.get("name"));
        if (definition.get("background") != null) {
            // Parsed as hex, so "000080" gives 128; without the attribute the screen keeps -1 and
            // paints no fill.
            screen.background = Integer.parseInt((String) definition.get("background"), 16);
        }
        Vector items = (Vector) definition.get("items");
        for (int i = 0; i < items.size(); i++) {
            // Items are added in file order, which is also their paint order and the order the
            // selection moves through.
            screen.add(item((Hashtable) items.elementAt(i)));
        }
        return screen;
    }

    private UiScreen item(Hashtable def) {
        String tag = (String) def.get("tag");
        String name = (String) def.get("name");
        String text = (String) def.get("text");
        String src = (String) def.get("src");
        String animation = (String) def.get("animation");
        int layer = number(def, "layer");
        // A missing x or y gives 0; the same array is passed to the animated items and used for
        // setPosition at the end.
        int[] anchor = {number(def, "x"), number(def, "y")};
        UiScreen item;
        if (tag.equals("title")) {
            TitleLabel title = new TitleLabel(text);
            title.setAlignment(number(def, "align"));
            item = title;
        } else if (tag.equals("text")) {
            item = new TextBox(text);
        } else if (tag.equals("tooltip")) {
            item = new TooltipBubble(text);
        } else if (tag.equals("button")) {
            // Built once per button and captured by the subclass, so each activation runs this
            // same event.
            final Event event = new Event(this, (String) def.get("action"), (String) def.get("param"));
            item = new TextBox(text) {
                public void onActivate() {
                    event.execute();
                }
            };
        } else if (tag.equals("image")) {
            item = new ImageLayer(name, src);
        } else if (tag.equals("animation")) {
            item = new AnimationLayer(name, AnimationLayer.createSprite(src, number(def, "frames")), layer, anchor);
        } else if ("image".equals(def.get("kind"))) {
            item = new AnimationToggleImage(this, name, new ImageLayer(name, src), layer, anchor, animation);
        } else if ("sprite".equals(def.get("kind"))) {
            item = new AnimationToggleSprite(this, name, AnimationLayer.createSprite(src, number(def, "frames")),
                    layer, anchor, animation);
        } else {
            // With neither tag nor kind matched, a w by h mutable image supplies a Graphics set to
            // the hex color, so "ff0000" gives 16711680, and that Graphics goes to the toggle
            // layer.
            Graphics g = Image.createImage(number(def, "w"), number(def, "h")).getGraphics();
            g.setColor(Integer.parseInt((String) def.get("color"), 16));
            item = new AnimationToggleLayer(this, name, g, layer, anchor, animation);
        }
        item.setName(name);
        // Only button, tooltip and toggle tags can take the selection; title, text, image and
        // animation items cannot.
        item.selectable = tag.equals("button") || tag.equals("tooltip") || tag.equals("toggle");
        if (item instanceof TextBox) {
            // Only TextBox instances, including the anonymous button subclass, take w and h from
            // the definition; other items keep the size their constructor set.
            item.setSize(number(def, "w"), number(def, "h"));
        }
        item.setPosition(anchor[0], anchor[1]);
        return item;
    }
}
