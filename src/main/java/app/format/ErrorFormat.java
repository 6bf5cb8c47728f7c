package app.format;

import java.util.Locale;

/**
 * Error codes and texts of the sign-in: a code is category, code, two-digit status and detail joined
 * ("02" "00" 51 "03" gives "02005103"); a text is the message followed by its code in parentheses.
 */
public final class ErrorFormat {

    private ErrorFormat() {
    }

    public static String buildCode(String category, String code, int status, String detail) {
        return category + code + String.format(Locale.ROOT, "%02d", status) + detail;
    }

    public static String formatMessage(String message, String errorCode) {
        return String.format("%s(%s)", message, errorCode);
    }
}
