/*
 * Exercises the network code against the local AdServer stub on port 8765. It covers ad XML
 * parsing into AdManager, ads loaded at start-up, news and top-list text for the extras screen,
 * and the error and next-address paths of TextResponseHandler. The server is started once for the
 * class and stopped afterwards. Answers arrive on other threads, so tests poll with
 * Emulator.waitFor or sleep before they assert.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import server.AdServer;
import unnamed.ContainerScreen;
import unnamed.ScreenManager;
import unnamed.TextBox;
import unnamed.TextCallback;

public class NetTest {
    private static HttpServer server;
    /**
     * The text a callback receives when an answer is missing or holds no list.
     */
    private static final String ERROR = "An Error Occured. \n Please check your connection";

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start(new String[] {"8765"});
        Emulator.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Records the text a request hands back; answer polls it until it is set, for at most
     * Emulator.waitFor's ten seconds.
     */
    static final class Box implements TextCallback {
        String text;

        public void setText(String text) {
            this.text = text;
        }
    }

    private static String answer(final Box box) {
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return box.text != null;
            }
        });
        return box.text;
    }

    @Test
    public void adLoaderParsesTextAndImageAds() {
        // Ads are appended to the shared AdManager list, so the indexes count from its size before
        // loading.
        int before = AdManager.getInstance().ads.size();
        AdLoader.getInstance().load("<ads><text_ad><alive_time>30</alive_time><text_ad_text>Hi</text_ad_text>"
                + "<text_ad_link>example.org</text_ad_link></text_ad><image_ad><alive_time>5</alive_time>"
                + "<image_ad_src>/a.png</image_ad_src><image_ad_link>http://b.org</image_ad_link></image_ad></ads>");
        AdInfo text = (AdInfo) AdManager.getInstance().ads.elementAt(before);
        AdInfo image = (AdInfo) AdManager.getInstance().ads.elementAt(before + 1);
        assertEquals(0, text.type);
        assertEquals(30, text.aliveTime);
        assertEquals("Hi", text.text);
        assertEquals("http://example.org", text.link);
        assertEquals(1, image.type);
        assertEquals("/a.png", image.imageSource);
        assertEquals("http://b.org", image.link);
    }

    @Test
    public void nonNumericAliveTimeKeepsEarlierAdsAndLastUpdate() {
        AdLoader loader = AdLoader.getInstance();
        loader.lastUpdate = 7;
        int before = AdManager.getInstance().ads.size();
        loader.load("<ads><text_ad><text_ad_text>A</text_ad_text></text_ad>"
                + "<text_ad><alive_time>soon</alive_time></text_ad></ads>");
        // Only the first ad, which has no alive_time, is added; the one with alive time "soon" is
        // not, and lastUpdate keeps 7.
        assertEquals(before + 1, AdManager.getInstance().ads.size());
        assertEquals(7, loader.lastUpdate);
    }

    @Test
    public void startUpLoadsTheServersAds() {
        final int before = AdManager.getInstance().ads.size();
        Emulator.startGame();
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                // The test passes once start-up has brought at least two more ads from the server.
                return AdManager.getInstance().ads.size() >= before + 2;
            }
        });
    }

    @Test
    public void newsAndTopListFillTheTextBoxOfTheExtrasScreen() {
        Emulator.view().screenState = GameView.STATE_DIALOG;
        Emulator.event("CHANGESCREENTO", "intro");
        Emulator.press(-2);
        Emulator.press(-5);
        assertEquals("extras", Emulator.current());
        Emulator.press(-5);
        // The answer comes on another thread, and the pause gives it time to fill the news box.
        Emulator.sleep(500);
        TextBox news = (TextBox) ((ContainerScreen) ScreenManager.getInstance().getScreen("extras")).getItem("news");
        assertEquals("MivaRa news: fifteen levels to explore.", Emulator.get(news, "text"));
        Emulator.press(-2);
        Emulator.press(-5);
        Emulator.sleep(500);
        // The top-list request fills the same text box and replaces the news text.
        assertEquals("1.Ana 5120 \n 2.Boris 4800 \n 3.Vera 3920 \n 4.Ivan 2710 \n 5.Olga 1500",
                Emulator.get(news, "text"));
    }

    @Test
    public void emptyOrListlessAnswersShowTheErrorText() {
        Box text = new Box();
        // AdServer answers 404 for a file its folder does not hold.
        Event.sendRequest(null, new String[] {"http://localhost:8765/missing"}, 0, text, 13);
        assertEquals(ERROR, answer(text));
        Box list = new Box();
        // text.txt exists, yet a kind 14 request for it still yields the error text.
        Event.sendRequest(null, new String[] {"http://localhost:8765/text.txt"}, 0, list, 14);
        assertEquals(ERROR, answer(list));
        // with no text box to fill, both are dropped
        new TextResponseHandler(null, new String[] {"x"}, 0, null, 13).onResponse("");
        new TextResponseHandler(null, new String[] {"x"}, 0, null, 14).onResponse("no list");
    }

    @Test
    public void noAnswerMovesOnToTheNextAddress() {
        Box box = new Box();
        String[] urls = {"http://localhost:1/none", "http://localhost:8765/text.txt"};
        // A null answer at index 0 makes the handler try urls[1], whose text then reaches the box.
        new TextResponseHandler(null, urls, 0, box, 13).onResponse(null);
        assertTrue(answer(box).startsWith("MivaRa news"));
    }
}
