package parsing;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;

/**
 * Wraps the pull parser that walks a DASH manifest. Tag checks and next() turn the parser's checked
 * exceptions into false or no move; the attribute getters read names without a namespace and only
 * work while the parser is on a start tag.
 */
public class DashParser {
    /**
     * Shared by all manifests and made on first use by the caller.
     */
    public static XmlPullParserFactory factory;

    /**
     * pullParser and xmlParser are the same parser under the two names the manifest classes use.
     */
    public final XmlPullParser pullParser;
    public final XmlPullParser xmlParser;

    public DashParser(XmlPullParser pullParser) {
        this.pullParser = pullParser;
        this.xmlParser = pullParser;
    }

    public boolean isStartTag(String tag) {
        try {
            return pullParser.getEventType() == XmlPullParser.START_TAG && tag.equals(pullParser.getName());
        } catch (XmlPullParserException ignored) {
            return false;
        }
    }

    /**
     * Also true at the end of the document, so a loop waiting for the end tag of a truncated
     * manifest stops there instead of spinning.
     */
    public boolean isEndTag(String tag) {
        try {
            int eventType = pullParser.getEventType();
            return eventType == XmlPullParser.END_DOCUMENT
                    || (eventType == XmlPullParser.END_TAG && tag.equals(pullParser.getName()));
        } catch (XmlPullParserException ignored) {
            return false;
        }
    }

    /**
     * Errors are swallowed; callers check the event they land on.
     */
    public DashParser next() {
        try {
            pullParser.next();
        } catch (IOException | XmlPullParserException ignored) {
        }
        return this;
    }

    public String getAttributeString(String name) {
        return pullParser.getAttributeValue(null, name);
    }

    public String getAttributeString(String name, String def) {
        String value = pullParser.getAttributeValue(null, name);
        return value != null ? value : def;
    }

    public String getAttribute(String name) {
        return getAttributeString(name);
    }

    public String getAttribute(String name, String def) {
        return getAttributeString(name, def);
    }

    /**
     * A missing attribute gives -1; one that is not an integer throws NumberFormatException.
     */
    public int getAttributeInt(String name) {
        String value = pullParser.getAttributeValue(null, name);
        return value != null ? Integer.parseInt(value) : -1;
    }

    public int getIntAttribute(String name) {
        return getAttributeInt(name);
    }

    /**
     * The default comes first. A missing attribute gives def; one that is not a number throws
     * NumberFormatException.
     */
    public long getLongAttribute(long def, String name) {
        String value = pullParser.getAttributeValue(null, name);
        return value != null ? Long.parseLong(value) : def;
    }
}
