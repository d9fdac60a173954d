/*
 * Reads the root element of /res/config.xml in two passes. readConfig takes the game's id, name,
 * version, size, background colour and level count from the root's attributes, registers each font
 * and collects each image path, skipping over the contents of screens. loadContent then hands the
 * stored background to the view and lets ScreenLoader reopen the file for screens and events.
 * finishLoading comes last: it restores full mode from the saved record, fires layer 1 events and
 * clears the loading flag.
 */
package com.rennolix.efw.manager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

import unnamed.FontRenderer;
import unnamed.FontTable;
import unnamed.ParserException;
import unnamed.SaveStore;
import unnamed.ScreenInfo;
import unnamed.TagParser;

/**
 * Reads /res/config.xml: the game's attributes, fonts and images, then its screens and events.
 */
final class ConfigReader {
    /**
     * Number of levels, and the images loaded when a game starts.
     */
    static int levels;
    static String[] images = new String[0];
    private int background;

    private static int number(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * The first next() leaves the parser on the root element, so callers read the root's
     * attributes and then loop over its children until its end tag.
     */
    static TagParser open() throws ParserException, IOException {
        TagParser parser = new TagParser();
        parser.setInput(new InputStreamReader(ConfigReader.class.getResourceAsStream("/res/config.xml")));
        parser.next();
        return parser;
    }

    final void readConfig(EMidlet midlet) throws ParserException, IOException {
        TagParser parser = open();
        midlet.settings = new Settings();
        midlet.gameId = number(parser.getAttribute("id"));
        midlet.gameName = parser.getAttribute("name");
        midlet.gameVersion = parser.getAttribute("version");
        ScreenInfo.getInstance().setGameSize(number(parser.getAttribute("width")),
                number(parser.getAttribute("height")));
        // Parsed as hexadecimal, so "ff0000" gives 16711680; the value is kept in this instance
        // until loadContent passes it to the view.
        background = Integer.parseInt(parser.getAttribute("background"), 16);
        levels = number(parser.getAttribute("levels"));
        Vector list = new Vector();
        while (parser.next() != XmlPullParser.END_TAG) {
            String tag = parser.getName();
            if (tag.equals("font")) {
                FontRenderer.getInstance().addFont(new FontTable(parser.getAttribute("name"),
                        parser.getAttribute("image"), parser.getAttribute("table")));
            } else if (tag.equals("image")) {
                list.addElement(parser.getAttribute("src"));
            }
            // A screen's children are stepped over unread so the outer loop stays on the root's
            // direct children; ScreenLoader reads screens in its own pass.
            if (tag.equals("screen")) {
                while (parser.next() != XmlPullParser.END_TAG) {
                    parser.readText();
                }
            } else {
                parser.readText();
            }
        }
        parser.close();
        // images is replaced only after the whole file has been read, so a parse failure leaves
        // the previous array in place.
        images = new String[list.size()];
        list.copyInto(images);
    }

    final void loadContent() throws ParserException, IOException {
        EMidlet.getInstance().gameView.backgroundColor = background;
        ScreenLoader.getInstance().load();
    }

    /**
     * Restores a bought full version, runs the start-up events and ends loading.
     */
    final void finishLoading() {
        EMidlet midlet = EMidlet.getInstance();
        if ("f".equals(SaveStore.getInstance().read(midlet.getGameRecName(), "Mode"))) {
            GameSettings.getInstance().mode = 1;
            ModeSettings.setFullMode(true);
        }
        ScreenLoader.getInstance().eventManager.updateLayers1();
        midlet.gameView.loading = false;
    }
}
