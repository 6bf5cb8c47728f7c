package app.player.images

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritatia.android.caas.player.CaaS
import com.pritatia.android.caas.player.data.CastMetaData
import app.player.images.ImageList
import com.pritatia.android.caas.player.listener.CastEventListener
import castmedia.h_2
import json.getStringOrNull
import org.json.JSONObject

/**
 * Listens to receiver status changes and reports the casting state and the
 * meta data of the item being cast.
 */
class CastStatusCallback(
    private val listener: CastEventListener?,
) : h_2.a_2() {

    private val gson = Gson()

    private var casting = false
    private var metaData: CastMetaData? = null

    override fun e() {
        val caaS = CaaS
        val client = caaS.getCurrentRemoteClient() ?: return
        listener?.onRemoteClientPlayerStatusUpdated(client.i())
        // Start and stop are reported only when client.e() changes between null and non-null, so
        // repeated status updates don't repeat them.
        if (client.e() != null && !casting) {
            casting = true
            listener?.onStartCasting(client.e())
        } else if (client.e() == null && casting) {
            casting = false
            listener?.onStopCasting()
        }
        // Without custom data, an item type or a content ID, no meta data is built or reported.
        val customData: JSONObject = caaS.getCustomData() ?: return
        // Level check only; no debug output is written.
        Log.isLoggable(TAG, Log.DEBUG)
        val itemType = customData.getStringOrNull("itemType") ?: return
        val contentId = caaS.getContentId() ?: return
        val licenseId = customData.getStringOrNull("licenseId")
        val title = customData.optString("title")
        val subtitle = customData.optString("subtitle")
        // toInt throws NumberFormatException on a non-numeric startTime or endTime.
        val startTime = customData.getStringOrNull("startTime")?.toInt()
        val endTime = customData.getStringOrNull("endTime")?.toInt()
        val images = customData.getStringOrNull("images")
        val type = object : TypeToken<List<ImageList>>() {}.type
        // A missing images string makes fromJson return null, which becomes an empty list.
        val imageList = gson.fromJson<List<ImageList>>(images, type) ?: listOf()
        val seekable = customData.optBoolean("seekable")
        val sectionId = customData.getStringOrNull("sectionId")
        val metaData = CastMetaData(
            contentId = contentId,
            itemType = itemType,
            licenseId = licenseId,
            title = title,
            subtitle = subtitle,
            startTime = startTime,
            endTime = endTime,
            images = imageList,
            sectionId = sectionId,
            seekable = seekable,
        )
        // Compared by equals, so the listener hears only meta data that differs from the last
        // reported one.
        if (this.metaData != metaData) {
            this.metaData = metaData
            listener?.onMetaDataChanged(metaData)
        }
    }

    companion object {
        private const val TAG = "PartyBoy"
    }
}
