/*
 * Holds the app's URLs as static constants, some fixed and some built at class initialisation by
 * appending paths to the web and API base URLs from GuideConstants.
 */
package app.config;

import app.base.GuideConstants;

/**
 * Все URL-адреса приложения.
 */
public final class UrlConstants {

    public static final String stationUrl = "https://www.carrier.example/mobile/area/5g/station/?bid=mb-mb-area-0211";
    public static final String downtownUrl = "https://www.carrier.example/mobile/area/5g/downtown/?bid=mb-mb-area-0212";
    public static final String versionUrl = GuideConstants.apiBaseUrl + "version/version.json";
    public static final String termsUrl = GuideConstants.webBaseUrl + "term_android/index.html";
    public static final String appPolicyUrl = "https://www.operator.example/app-policy/android/app-policy-abst-sample_android.html";
    public static final String helpUrl = GuideConstants.webBaseUrl + "help/android.html";
    /**
     * Adds a fragment to helpUrl, so it opens the same help page at the anchor named after the
     * hash sign.
     */
    public static final String playbackHelpUrl = helpUrl + "#playback-cclear";
    public static final String noticeUrl = GuideConstants.webBaseUrl + "notice/index.html";
    public static final String inquiryUrl = "https://www.carrier.example/support/inquiry/message/?utm_source=app&utm_medium=app&utm_campaign=inquiry&utm_content=cs162";
    public static final String networkErrorUrl = "file:///android_asset/html/network_error.html";
}
