package ads.mediatailor

import com.pritatia.android.paas.internal.common.api.data.AdsItem
import com.pritatia.android.paas.internal.common.api.data.TrackingEvent

/**
 * The ad pod being played: its ads still to play, and the tracking events of the current ad not
 * yet sent.
 */
class AdPodState {
    val adsItems = ArrayList<AdsItem>()
    val events = ArrayList<TrackingEvent>()
}
