package com.lanretix.android.lola.client.oidc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.browser.customtabs.CustomTabsClient;

import java.util.Collections;

/** Whether the login can use Chrome: OidcCustomTabsActivity pins Chrome for the Custom Tab. */
public final class CustomTabsSupport {

    static final String CHROME = "com.android.chrome";

    private CustomTabsSupport() {
    }

    /** False only when Chrome is installed but disabled (the CHROME_DISABLED error). */
    public static boolean isSupported(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(CHROME, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** True when Chrome offers the Custom Tabs service; otherwise the login runs in a WebView. */
    public static boolean isCustomTabsAvailable(Context context) {
        return CustomTabsClient.getPackageName(context, Collections.singletonList(CHROME), true) != null;
    }
}
