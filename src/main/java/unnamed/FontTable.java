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
            InputStream fis = getClass().getResourceAsStream(this.resourcePath);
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
        // A newline is appended so the last line is processed by the same loop.
        info = new StringBuffer(String.valueOf(strBuff.toString().trim())).append("\n").toString();
        // each line: char|x|y|width|height|
        while (info.indexOf(10) != -1) {
            line = info.substring(0, info.indexOf(10));
            info = info.substring(info.indexOf(10) + 1);
            // Each line needs five '|' separators; a shorter or non-numeric line throws and stops
            // loading. Stored as {x, y, advance, height}.
            index = line.substring(0, line.indexOf(124));
            rest = line.substring(line.indexOf(124) + 1);
            x = Integer.parseInt(rest.substring(0, rest.indexOf(124)));
            rest = rest.substring(rest.indexOf(124) + 1);
            y = Integer.parseInt(rest.substring(0, rest.indexOf(124)));
            rest = rest.substring(rest.indexOf(124) + 1);
            width = Integer.parseInt(rest.substring(0, rest.indexOf(124)));
            rest = rest.substring(rest.indexOf(124) + 1);
            height = Integer.parseInt(rest.substring(0, rest.indexOf(124)));
            this.glyphs.put(index.length() > 1 ? unescape(index) : index, new int[]{x, y, width, height});
        }
    }

    public final Hashtable getGlyphs() {
        return this.glyphs;
    }

    /**
     * The second constructor argument is used as the glyph image path.
     */
    public final String getImagePath() {
        return this.imagePath;
    }

    public final String getName() {
        return this.fontName;
    }

    private static String unescape(String _s) {
        char c;
        int length = _s.length();
        StringBuffer buffer = new StringBuffer(length);
        int k = 0;
        while (k < length) {
            c = _s.charAt(k++);
            if (c == '\\') {
                char c2 = _s.charAt(k++);
                if (c2 == 'u') {
                    int chartCode = 0;
                    int i = 0;
                    while (i < 4) {
                        c2 = _s.charAt(k++);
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
                                chartCode = (chartCode << 4) + c2 - 48;
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                chartCode = (((chartCode << 4) + 10) + c2) - 65;
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                chartCode = (((chartCode << 4) + 10) + c2) - 97;
                                break;
                            default:
                                return "?";
                        }
                        i++;
                    }
                    buffer.append((char) chartCode);
                } else {
                    if (c2 == 't') {
                        c2 = 9;
                    } else if (c2 == 'r') {
                        c2 = 13;
                    } else if (c2 == 'n') {
                        c2 = 10;
                    } else if (c2 == 'f') {
                        c2 = 12;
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
