package base;

import app.base.GuideConstants;

/**
 * Build settings of the 5G area map (Gradle writes this class in a real build). The map host is the
 * host of GuideConstants (this machine), without its scheme.
 */
public final class BuildConfig {
  /** Host (and port) of the map web page, https://{mapFQDN}/v2/. */
  public static final String mapFQDN = GuideConstants.host.replaceFirst("^[a-z]+://", "");
  /** Folder of the map's event data, passed as the page's events parameter. */
  public static final String MAP_EVENT_DIR = "events";
  /** Basic authentication of the map host. */
  public static final String BASIC_AUTH_USER = "map";
  public static final String BASIC_AUTH_PASS = "map";

  private BuildConfig() {}
}
