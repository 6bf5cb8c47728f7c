package api

import com.google.gson.Gson
import com.pritatia.android.ottfs.module.api.restful.APIBase
import com.pritatia.android.paas.internal.common.api.data.TrackEventResult

/**
 * Calls one ad tracking beacon URL and reads its result.
 */
class TrackEventApi(beaconUrl: String) : APIBase<TrackEventResult>(beaconUrl) {
    override fun parse(response: String): TrackEventResult = Gson().fromJson(response, TrackEventResult::class.java)
}
