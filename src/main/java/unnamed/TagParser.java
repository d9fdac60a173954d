package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads markup tag by tag over kXML: next() returns the next start (2) or end (3) tag and skips
 * the text between tags.
 */
public final class TagParser {
    private final KXmlParser parser = new KXmlParser();
    private Reader reader;

    public final void setInput(Reader reader) throws ParserException {
        this.reader = reader;
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            // kXML errors are rewrapped, so callers see only ParserException and IOException.
            throw new ParserException(e.getMessage());
        }
    }

    public final int next() throws IOException, ParserException {
        try {
            int type;
            do {
                // Text, comments and any other events are skipped until a tag or the end of the
                // document.
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_TAG
                    && type != XmlPullParser.END_DOCUMENT);
            // Every call must yield a tag, so reaching the document end is an error, not a return
            // value.
            if (type == XmlPullParser.END_DOCUMENT) {
                throw new ParserException("Unexpected end of document");
            }
            return type;
        } catch (XmlPullParserException e) {
            throw new ParserException(e.getMessage());
        }
    }

    public final String getName() {
        return parser.getName();
    }

    public final String getAttribute(String name) {
        // A null namespace matches attributes that have none. Returns null when the attribute is
        // absent.
        return parser.getAttributeValue(null, name);
    }

    /**
     * The text of the current element; the parser is then on its end tag.
     */
    public final String readText() throws IOException, ParserException {
        try {
            return parser.nextText();
        } catch (XmlPullParserException e) {
            throw new ParserException(e.getMessage());
        }
    }

    /**
     * Closes the reader given to setInput; throws NullPointerException if setInput was never
     * called.
     */
    public final void close() throws IOException {
        reader.close();
    }
}
