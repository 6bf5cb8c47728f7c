package animation

import androidx.lifecycle.MutableLiveData
import app.speedsetting.ViewMode

/**
 * The view mode shared by the TV player screens: a TV dialog switches it to compact while it is
 * started and back to expanded when it stops.
 */
object ViewModeState {
    @JvmField
    val viewMode = MutableLiveData<ViewMode>()
}
