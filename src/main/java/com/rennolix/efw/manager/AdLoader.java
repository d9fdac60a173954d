/*
 * Parses an ad feed string of XML into AdInfo objects and hands each one to AdManager. load()
 * walks the children of the root element, sending "text_ad" elements to parseTextAd and every
 * other element to parseImageAd. Each of those reads name/text pairs until its own end tag and
 * then adds the finished ad. The single shared instance records when a load last ran to
 * completion.
 */
package com.rennolix.efw.manager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

import unnamed.ParserException;
import unnamed.TagParser;

final class AdLoader {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AdLoader instance = new AdLoader();

    /**
     * time of the last load, in milliseconds
     */
    public long lastUpdate;

    /**
     * Builds a type 0 ad. The ad is added only after its end tag is reached, so a failure partway
     * through drops this ad while ads added earlier stay in AdManager.
     */
    private static void parseTextAd(TagParser parser)
            throws IOException, ParserException {
        AdInfo ad = new AdInfo();
        ad.setType(0);
        // Children are read as name/text pairs until next() returns END_TAG; unknown names are
        // ignored.
        while (parser.next() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            String value = parser.readText();

            // Integer.parseInt throws NumberFormatException on non-numeric text, and that
            // exception ends the whole load in load's catch.
            if (name.equals("alive_time")) {
                ad.setAliveTime(Integer.parseInt(value));
            } else if (name.equals("text_ad_text")) {
                ad.setText(value);
            } else if (name.equals("text_ad_link")) {
                if (value.indexOf("http://") == -1) {
                    value = "http://" + value;
                }
                ad.setLink(value);
            }
        }
        AdManager.getInstance().add(ad);
    }

    /**
     * Same loop as parseTextAd, but builds a type 1 ad whose source comes from "image_ad_src".
     */
    private static void parseImageAd(TagParser parser)
            throws IOException, ParserException {
        AdInfo ad = new AdInfo();
        ad.setType(1);
        while (parser.next() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            String value = parser.readText();

            if (name.equals("alive_time")) {
                ad.setAliveTime(Integer.parseInt(value));
            } else if (name.equals("image_ad_src")) {
                ad.setImageSource(value);
            } else if (name.equals("image_ad_link")) {
                if (value.indexOf("http://") == -1) {
                    value = "http://" + value;
                }
                ad.setLink(value);
            }
        }
        AdManager.getInstance().add(ad);
    }

    /**
     * return the singleton instance of AdLoader class
     * 
     * @return AdLoader a singleton instance of AdLoader class
     */
    public static AdLoader getInstance() {
        return instance;
    }

    /**
     * load the ads from the adstring
     * 
     * @param adString
     *            the ad data string which should be parsed
     */
    public final void load(String adString) {
        try {
            TagParser parser = new TagParser();
            // getBytes and InputStreamReader both use the platform default encoding, so the text
            // decodes back the way it was encoded.
            ByteArrayInputStream stream = new ByteArrayInputStream(
                    adString.getBytes());
            parser.setInput(new InputStreamReader(stream));
            // This first next() lands on the root start tag, so the loop below sees its children
            // and stops at the root's END_TAG.
            parser.next();

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getName().equals("text_ad")) {
                    parseTextAd(parser);
                } else {
                    parseImageAd(parser);
                }
            }
            // Reached only when the whole string parsed; after an exception lastUpdate keeps its
            // previous value.
            lastUpdate = System.currentTimeMillis();
            parser.close();
        } catch (Exception e) {
            // Any exception, including a NullPointerException from a null adString, is printed and
            // swallowed; ads added before the failure remain.
            e.printStackTrace();
        }
    }
}
