package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** String checks of the sign-in, and reading its settings from the manifest's meta-data. */
public final class StringChecks {

    private StringChecks() {
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** A key is valid when it is neither null nor empty. */
    public static boolean isValid(String s) {
        return isNotEmpty(s);
    }

    /** The application meta-data string under name, or null when it is absent. */
    public static String readMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) {
                return null;
            }
            Object value = meta.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Trimmed text; null becomes "". */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }
}
