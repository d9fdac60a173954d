/*
 * Loads a bitmap font's glyph map from a text resource in which each line names a character and
 * the x, y, width and height of its cell in the font image. load runs once from the constructor
 * and fills a table from the character, as a one-character string, to an int array of those four
 * values, which TextRenderer reads through getGlyphs.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

public final class FontTable {
    private String fontName;
    private String imagePath;
    private String resourcePath;
    private Hashtable glyphs = new Hashtable();

    public FontTable(String name, String imagePath, String path) {
        this.fontName = name;
        this.imagePath = imagePath;
        this.resourcePath = path;
        load();
    }

    private void load() {
        String info;
        String line;
        String index;
        String rest;
        int x;
        int y;
        int width;
        int height;
        StringBuffer strBuff = new StringBuffer();
        try {
            // A read failure is only printed, and parsing then runs on whatever text was read so
            // far.
            InputStream fis = getClass().getResourceAsStream(this.resourcePath);
            // The resource is read in chunks of up to 50000 bytes, each turned into text with the
            // platform default encoding.
            byte[] data = new byte[50000];
            int read;
            // Each read appends only the bytes it read.
            while ((read = fis.read(data)) != -1) {
                strBuff.append(new String(data, 0, read));
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Trimming removes blank lines at both ends, and the appended newline ensures the last
        // line also ends in '\n', so the loop below parses it too.
        info = new StringBuffer(String.valueOf(strBuff.toString().trim())).append("\n").toString();
        // each line: char|x|y|width|height|
        while (info.indexOf('\n') != -1) {
            // Only the text up to the fifth '|' is used, so anything after it, such as a '\r' from
            // a CRLF line end, is ignored. Example: "A|10|0|6|8|" stores "A" with {10, 0, 6, 8}.
            line = info.substring(0, info.indexOf('\n'));
            info = info.substring(info.indexOf('\n') + 1);
            index = line.substring(0, line.indexOf('|'));
            rest = line.substring(line.indexOf('|') + 1);
            x = Integer.parseInt(rest.substring(0, rest.indexOf('|')));
            rest = rest.substring(rest.indexOf('|') + 1);
            y = Integer.parseInt(rest.substring(0, rest.indexOf('|')));
            rest = rest.substring(rest.indexOf('|') + 1);
            width = Integer.parseInt(rest.substring(0, rest.indexOf('|')));
            rest = rest.substring(rest.indexOf('|') + 1);
            height = Integer.parseInt(rest.substring(0, rest.indexOf('|')));
            this.glyphs.put(index.length() > 1 ? unescape(index) : index, new int[]{x, y, width, height});
        }
    }

    /**
     * Returns the table itself, so a caller's changes are seen by every user of this font.
     */
    public final Hashtable getGlyphs() {
        return this.glyphs;
    }

    public final String getImagePath() {
        return this.imagePath;
    }

    public final String getName() {
        return this.fontName;
    }

    private static String unescape(String text) {
        char c;
        int length = text.length();
        StringBuffer buffer = new StringBuffer(length);
        int k = 0;
        while (k < length) {
            c = text.charAt(k++);
            if (c == '\\') {
                char c2 = text.charAt(k++);
                if (c2 == 'u') {
                    int charCode = 0;
                    int i = 0;
                    while (i < 4) {
                        c2 = text.charAt(k++);
                        // Each hex digit shifts the code left by four bits and adds its value; for
                        // "00e9" the code goes 0, 0, 14, then 14 * 16 + 9 = 233.
                        switch (c2) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                charCode = (charCode << 4) + c2 - '0';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                charCode = (((charCode << 4) + 10) + c2) - 'A';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                charCode = (((charCode << 4) + 10) + c2) - 'a';
                                break;
                            default:
                                // A character that is not a hex digit makes the whole key "?"
                                // instead of a partial result.
                                return "?";
                        }
                        i++;
                    }
                    buffer.append((char) charCode);
                } else {
                    if (c2 == 't') {
                        c2 = '\t';
                    } else if (c2 == 'r') {
                        c2 = '\r';
                    } else if (c2 == 'n') {
                        c2 = '\n';
                    } else if (c2 == 'f') {
                        c2 = '\f';
                    }
                    buffer.append(c2);
                }
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
