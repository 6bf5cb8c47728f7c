package confirmmode

import app.base.GuideConstants

/** Settings of the player test screen (KKSTestActivity). */
object KKSPlayerHelper {
    /** The DRM licence server, on this machine like every other host (GuideConstants). */
    val portalUrl: String = "${GuideConstants.host}/drm/license"
}
