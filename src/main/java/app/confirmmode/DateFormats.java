/*
 * Holds shared constants: two default limits of 30 and a Japan-locale timestamp format with
 * millisecond precision, built once when the class loads.
 */
package app.confirmmode;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {
    public static final int DEFAULT_MAX_ITEMS = 30;
    public static final int DEFAULT_MAX_LINES = 30;
    public static final SimpleDateFormat dateTimeFormat;

    static {
        new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.JAPAN);
    }
}
