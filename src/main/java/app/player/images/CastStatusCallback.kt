/*
 * On each receiver status update, reports the player state, then the start or stop of casting,
 * then meta data built from CaaS's custom data and content id. casting and metaData keep the last
 * reported state, so the listener hears only changes. A missing remote client, custom data,
 * itemType or content id ends the update early and leaves the stored meta data as it was.
 */
package app.player.images

import android.util.Log
import com.google.gson.Gson
import com.pritatia.android.caas.player.CaaS
import com.pritatia.android.caas.player.data.CastMetaData
import com.pritatia.android.caas.player.data.Image
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import app.player.images.ImageList
import com.pritatia.android.caas.player.listener.CastEventListener
import app.player4.getStringOrNull
import org.json.JSONObject

/**
 * Listens to receiver status changes and reports the casting state and the
 * meta data of the item being cast.
 */
class CastStatusCallback(
    private val listener: CastEventListener?,
) : RemoteMediaClient.Callback() {

    private val gson = Gson()

    /**
     * True while the remote client had a current item at the last update.
     */
    private var casting = false
    private var metaData: CastMetaData? = null

    override fun onStatusUpdated() {
        val caaS = CaaS
        val client = caaS.getCurrentRemoteClient() ?: return
        listener?.onRemoteClientPlayerStatusUpdated(client.playerState)
        // Start and stop are reported only when the current item changes between null and non-null, so
        // repeated status updates don't repeat them.
        if (client.currentItem != null && !casting) {
            casting = true
            listener?.onStartCasting(client.currentItem)
        } else if (client.currentItem == null && casting) {
            casting = false
            listener?.onStopCasting()
        }
        val customData: JSONObject = caaS.getCustomData() ?: return
        // Level check only; no debug output is written.
        Log.isLoggable(TAG, Log.DEBUG)
        val itemType = customData.getStringOrNull("itemType") ?: return
        val contentId = caaS.getContentId() ?: return
        val licenseId = customData.getStringOrNull("licenseId")
        val title = customData.optString("title")
        val subtitle = customData.optString("subtitle")
        // A start or end time that is present but not an integer string throws
        // NumberFormatException out of this callback.
        val startTime = customData.getStringOrNull("startTime")?.toInt()
        val endTime = customData.getStringOrNull("endTime")?.toInt()
        val images = customData.getStringOrNull("images")
        val type = ImageList().type
        // Missing images give an empty list, since Gson returns null for a null string.
        val imageList = gson.fromJson<List<Image>>(images, type) ?: listOf()
        val seekable = customData.optBoolean("seekable")
        val sectionId = customData.getStringOrNull("sectionId")
        val metaData = CastMetaData(
            id = contentId,
            type = itemType,
            licenseId = licenseId,
            title = title,
            subtitle = subtitle,
            startTime = startTime,
            endTime = endTime,
            images = imageList,
            sectionId = sectionId,
            seekable = seekable,
        )
        // Compared by equals, so an update whose fields all match the last meta data is not
        // reported again.
        if (this.metaData != metaData) {
            this.metaData = metaData
            listener?.onMetaDataChanged(metaData)
        }
    }

    companion object {
        private const val TAG = "PartyBoy"
    }
}
