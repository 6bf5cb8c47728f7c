/*
 * Bundles the DRM data, content, manifest, optional media source type names and thumbnail seeking
 * URL needed to play one content item. Only licenseId is a var, so it can be reassigned after the
 * bundle is built.
 */
package app.player.model

import com.pritatia.android.paas.internal.common.api.data.Drm
import com.pritatia.android.paas.internal.common.api.data.Manifest
import com.pritatia.android.paas.player.common.data.Content

/**
 * The DRM, content and related data of a content to play.
 */
data class ContentBundle(val drm: Drm,
                         val content: Content,
                         var licenseId: String?,
                         val manifest: Manifest,
                         val mediaSourceTypes: List<String>?,
                         val thumbnailSeekingUrl: String?) {

    override fun toString(): String {
        // Labels the media source types mediaSourceTypeList rather than by the property name.
        return "ContentBundle(drm=$drm, content=$content, " +
                "licenseId=$licenseId, manifest=$manifest, " +
                "mediaSourceTypeList=$mediaSourceTypes, " +
                "thumbnailSeekingUrl=$thumbnailSeekingUrl" +
                ")"
    }

}
