/*
 * Wraps an XML pull parser with helpers whose event checks turn parser exceptions into false.
 * create builds an instance over a string or reader, callers step with next or nextEvent, and they
 * test the current event with isStartTag or isEndTag. Attributes of the current start tag are read
 * through typed getters, most of them with defaults. One pull parser factory is kept in a static
 * field and made on first use, so instances created afterwards share it. The numeric getters still
 * throw NumberFormatException on malformed values.
 */
package com.pritatia.android.daas.internal.utils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {
    /**
     * Stays null when newInstance fails, and create then tries again on its next call.
     */
    public static XmlPullParserFactory factory;

    public final XmlPullParser parser;

    public XmlParser(XmlPullParser parser) {
        this.parser = parser;
    }

    public static XmlParser create(String xmlString) {
        return XmlParser.create(new StringReader(xmlString));
    }

    /**
     * Returns null rather than throwing when the factory cannot be made or the parser rejects the
     * input, so callers must check the result.
     */
    public static XmlParser create(Reader reader) {
        if (factory == null) {
            try {
                factory = XmlPullParserFactory.newInstance();
            }
            catch (XmlPullParserException e) {
                factory = null;
            }
        }

        XmlPullParser parser = null;

        try {
            if (factory != null) {
                parser = factory.newPullParser();
                parser.setInput(reader);
            }
        }
        catch (XmlPullParserException ignored) {
            parser = null;
        }

        if (parser != null) {
            return new XmlParser(parser);
        }

        return null;
    }
    
    public boolean isText() {
        boolean isText;

        try {
            isText = (parser.getEventType() == XmlPullParser.TEXT);
        }
        catch (XmlPullParserException ignored) {
            isText = false;
        }

        return isText;
    }

    public boolean isStartTag() {
        boolean isStartTag;

        try {
            isStartTag = (parser.getEventType() == XmlPullParser.START_TAG);
        }
        catch (XmlPullParserException ignored) {
            isStartTag = false;
        }

        return isStartTag;
    }

    /**
     * Tag names are compared case-sensitively, so "title" does not match "Title".
     */
    public boolean isStartTag(String tag) {
        boolean isStartTag;

        try {
            isStartTag = (parser.getEventType() == XmlPullParser.START_TAG)
                    && parser.getName().equals(tag);
        }
        catch (XmlPullParserException ignored) {
            isStartTag = false;
        }

        return isStartTag;
    }

    public boolean isEndTag(String tag) {
        boolean isEndTag;

        try {
            // The end of the document also counts, so loops over a truncated manifest stop.
            int eventType = parser.getEventType();
            isEndTag = eventType == XmlPullParser.END_DOCUMENT
                    || (eventType == XmlPullParser.END_TAG && parser.getName().equals(tag));
        }
        catch (XmlPullParserException ignored) {
            isEndTag = false;
        }

        return isEndTag;
    }

    /**
     * The pull parser throws when the current event is not a start tag, and that case reports
     * false.
     */
    public boolean isEmptyElementTag() {
        try {
            return parser.isEmptyElementTag();
        }
        catch (XmlPullParserException ignored) {
            return false;
        }
    }
    
    /**
     * Attributes are looked up with no namespace, and a missing one yields null.
     */
    public String getAttributeString(String name) {
        return parser.getAttributeValue(null, name);
    }
    
    public String getAttributeString(String name, String def) {
        String value = parser.getAttributeValue(null, name);

        if (value != null) {
            return value;
        }

        return def;
    }
    
    /**
     * A value that is present but not numeric, such as "abc", throws NumberFormatException; only a
     * missing attribute falls back to def.
     */
    public int getAttributeInt(String name, int def) {
        String value = parser.getAttributeValue(null, name);

        if (value != null) {
            return Integer.parseInt(value);
        }

        return def;
    }
    
    /**
     * Unlike the two-argument form, this throws on a missing attribute, because Long.parseLong
     * rejects null.
     */
    public long getAttributeLong(String name) {
        return Long.parseLong(parser.getAttributeValue(null, name));
    }

    public long getAttributeLong(String name, long def) {
        String value = parser.getAttributeValue(null, name);

        if (value != null) {
            return Long.parseLong(value);
        }

        return def;
    }

    public boolean getAttributeBoolean(String name) {
        return getAttributeBoolean(name, false);
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so a value like "1" or
     * "yes" gives false rather than def.
     */
    public boolean getAttributeBoolean(String name, boolean def) {
        String value = parser.getAttributeValue(null, name);

        if (value != null) {
            return Boolean.parseBoolean(value);
        }

        return def;
    }

    /**
     * A missing attribute throws, because Double.parseDouble does not accept null.
     */
    public double getAttributeDouble(String name) {
        return Double.parseDouble(parser.getAttributeValue(null, name));
    }

    public double getAttributeDouble(String name, double def) {
        String value = parser.getAttributeValue(null, name);

        if (value != null) {
            return Double.parseDouble(value);
        }

        return def;
    }

    public double getAttributeFraction(String name) {
        return getAttributeFraction(name, 0);
    }

    /**
     * Without a slash the value is parsed directly, so "25" gives 25.0; a missing attribute
     * returns def, which is 0 in the one-argument form.
     */
    public double getAttributeFraction(String name, double def) {
        String value = parser.getAttributeValue(null, name);
        
        if (value != null) {
            int index;

            // Values like "30000/1001" are read as a fraction.
            if ((index = value.indexOf("/")) >= 0) {
                return (Double.valueOf(value.substring(0, index))
                        / Double.valueOf(value.substring(index + 1)));
            }

            return Double.parseDouble(value);
        }
        
        return def;
    }
    
    public String getText() {
        return parser.getText();
    }
    
    /**
     * Returns the new event type, or -1 when reading fails; -1 is none of the pull parser's event
     * constants, so callers can tell a failure apart.
     */
    public int nextEvent() {
        int event;

        try {
            event = parser.next();
        }
        catch (IOException | XmlPullParserException e) {
            event = -1;
        }

        return event;
    }

    /**
     * Swallows read errors and returns this, so calls can be chained, as in
     * next().isStartTag(tag).
     */
    public XmlParser next() {
        try {
            parser.next();
        }
        catch (IOException | XmlPullParserException ignored) {
        }

        return this;
    }
}
