/*
 * Checks framework pieces in the running emulator: GameEngine key mapping, Camera clamping,
 * FixedPointMath with 1<<16 as one, FontTable parsing with FontRenderer measuring, TooltipBubble
 * placement, and ResourceCallback's async image loading from the AdServer stub.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.rennolix.efw.manager.Emulator;
import com.sun.net.httpserver.HttpServer;

import server.AdServer;

public class FrameworkTest {

    @Test
    public void mapKeyGivesTheFrameworkCodes() {
        Emulator.start();
        GameEngine engine = GameEngine.getInstance();
        // Digit characters map to 200 plus the digit, -6 and -7 map to -203 and -202, -1 to -5 map
        // to 221 to 225, and an unmapped code such as -50 comes back unchanged.
        assertEquals(202, engine.mapKey('2'));
        assertEquals(205, engine.mapKey('5'));
        assertEquals(-203, engine.mapKey(-6));
        assertEquals(-202, engine.mapKey(-7));
        assertEquals(221, engine.mapKey(-1));
        assertEquals(222, engine.mapKey(-2));
        assertEquals(223, engine.mapKey(-3));
        assertEquals(224, engine.mapKey(-4));
        assertEquals(225, engine.mapKey(-5));
        assertEquals(-50, engine.mapKey(-50));
    }

    @Test
    public void cameraKeepsTheTargetCentredButClampsAtTheEdges() {
        Camera camera = new Camera(240, 240, 1000, 1000);
        // Each pair is a target and its expected offset on both axes, for a 240 view over a 1000
        // world. 500 gives 500-120=380; 100 would give -20 and clamps to 0; 950 would give 830 and
        // clamps to 1000-240=760.
        int[][] cases = {{100, 0}, {500, 380}, {950, 760}};
        for (int i = 0; i < cases.length; i++) {
            camera.setTarget(cases[i][0], cases[i][0]);
            assertEquals(cases[i][1], camera.computeOffsetX());
            assertEquals(cases[i][1], camera.computeOffsetY());
        }
    }

    @Test
    public void fixedPointMathOnKnownAngles() {
        // mul(6, one half) gives 3 and div(1, 2) gives one half; the sine and cosine results are
        // checked within 200 units, or 300 for 45 degrees.
        assertEquals(3 << 16, FixedPointMath.mul(FixedPointMath.toFixed(6), 1 << 15));
        assertEquals(1 << 15, FixedPointMath.div(1 << 16, 2 << 16));
        assertEquals(65536, FixedPointMath.sin(102943), 200);
        assertEquals(0, FixedPointMath.sin(205887), 200);
        assertEquals(-65536, FixedPointMath.sin(308830), 200);
        assertEquals(65536, FixedPointMath.cos(0), 200);
        assertEquals(-65536, FixedPointMath.cos(205887), 200);
        assertEquals(46341, FixedPointMath.sin(FixedPointMath.toRadians(FixedPointMath.toFixed(45))), 300);
    }

    @Test
    public void fontTableReadsEscapesAndMeasuresWithTheQuestionMarkFallback() throws Exception {
        Emulator.start();
        FontTable table = new FontTable("normal", "/font/font.png", "/font/font.txt");
        assertNotNull(table.getGlyphs().get("|"));
        assertNotNull(table.getGlyphs().get("\\"));
        assertNotNull(table.getGlyphs().get(" "));
        FontRenderer fonts = FontRenderer.getInstance();
        // "ab" measures 12 wide and 10 high, and é measures the same as the fallback ?.
        assertEquals(12, fonts.stringWidth("ab"));
        assertEquals(fonts.stringWidth("a?"), fonts.stringWidth("a\u00e9"));
        assertEquals(10, fonts.stringHeight("ab"));
        // the same table from a resource that comes in reads of at most 100 bytes
        ClassLoader shortReads = new URLClassLoader(
                new URL[] {FontTable.class.getProtectionDomain().getCodeSource().getLocation()}, null) {
            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(super.getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        return super.read(b, off, Math.min(len, 100));
                    }
                };
            }
        };
        // A loader with no parent loads a second FontTable that reads its resources in chunks of
        // at most 100 bytes. It is a distinct class from the test's own FontTable, so it is
        // reached through reflection, and it must parse as many glyphs.
        Object chunked = shortReads.loadClass("unnamed.FontTable").getConstructor(
                new Class[] {String.class, String.class, String.class})
                .newInstance(new Object[] {"normal", "/font/font.png", "/font/font.txt"});
        assertEquals(table.getGlyphs().size(),
                ((Hashtable) chunked.getClass().getMethod("getGlyphs", new Class[0]).invoke(chunked, new Object[0])).size());
    }

    @Test
    public void tooltipBubbleFacesTheScreenCentre() {
        Emulator.start();
        TooltipBubble tip = new TooltipBubble("Hint");
        tip.setSize(40, 14);
        tip.setPosition(4, 10);
        assertEquals(0, ((Integer) Emulator.get(tip, "bubbleX")).intValue());
        // At 4,10 the bubble sits at x 0 and 8 pixels under the 14-high item; at 80,120 it is
        // shifted left by the text width plus 10 and placed above.
        assertEquals(14 + 8, ((Integer) Emulator.get(tip, "bubbleY")).intValue());
        tip.setPosition(80, 120);
        assertEquals(40 - (fontsWidth("Hint") + 10), ((Integer) Emulator.get(tip, "bubbleX")).intValue());
        assertTrue(((Boolean) Emulator.get(tip, "above")).booleanValue());
    }

    private static int fontsWidth(String text) {
        return FontRenderer.getInstance().stringWidth(text);
    }

    static final class ImageBox extends ResourceCallback {
        boolean answered;
        Image image;

        /**
         * Text answers are ignored; only the image answer counts here.
         */
        public void onResponse(String str) {
        }

        public void onImage(Image image) {
            this.image = image;
            // answered is set even for a null image, so load also returns when a fetch fails.
            answered = true;
        }
    }

    private static ImageBox load(String url) {
        final ImageBox box = new ImageBox();
        box.loadImageAsync(url);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return box.answered;
            }
        });
        return box;
    }

    @Test
    public void loadImageAsyncHandsOnTheImageOrNull() throws Exception {
        Emulator.start();
        HttpServer server = AdServer.start(new String[] {"8766"});
        try {
            assertEquals(30, load("http://localhost:8766/banner.png").image.getWidth());
            // Nothing is expected to answer on port 1, so the callback gets a null image.
            assertNull(load("http://localhost:1/banner.png").image);
        } finally {
            server.stop(0);
        }
    }
}
