/*
 * Chooses track indices for the player's track-selection callbacks. The player passes in the
 * current video and audio selections through updateSelection, and the two determine methods read
 * those stored selections. The initial video choice is the highest-indexed track above a bitrate
 * threshold. The audio choice follows the height of the selected video through a
 * height-to-format-id table. Until updateSelection has supplied the selections a method needs,
 * that method returns -1.
 */
package app.player2

import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelection
import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelectionController

class HeightTrackSelectionController : KKSTrackSelectionController {

    companion object {
        /**
         * Lazily created shared instance, so every caller using it sees the same stored
         * selections.
         */
        val SINGLETON: HeightTrackSelectionController by lazy { HeightTrackSelectionController() }
    }

    private var videoSelection: KKSTrackSelection? = null

    private var audioSelection: KKSTrackSelection? = null

    // Audio format id to pick for each video height
    private val bitrateLabels = hashMapOf(
        Pair(240, "64k"),
        Pair(480, "128k"),
        Pair(720, "192k"),
        Pair(1080, "192k")
    )

    override fun determineInitialIndex(type: KKSTrackSelection.Type): Int {
        when (type) {
            KKSTrackSelection.Type.VIDEO -> {
                videoSelection?.apply {
                    // Walks from the last index down, so with bitrates [800000, 1500000, 3000000]
                    // it returns 2; if no track exceeds 1200000, control falls through to -1.
                    for (i in getLength() - 1 downTo 0) {
                        if (getFormatBitrateAt(i) > 1200000) {
                            return i
                        }
                    }
                }
            }
            KKSTrackSelection.Type.AUDIO -> {
            }
            KKSTrackSelection.Type.TEXT, KKSTrackSelection.Type.NONE -> {
            }
        }
        return -1
    }

    override fun determineSelectedIndex(type: KKSTrackSelection.Type): Int {
        when (type) {
            KKSTrackSelection.Type.AUDIO -> {
                portraitAudioPreferred(videoSelection, audioSelection)?.let {
                    return it
                }
            }
            KKSTrackSelection.Type.VIDEO -> {
            }
            KKSTrackSelection.Type.TEXT, KKSTrackSelection.Type.NONE -> {
            }
        }
        return -1
    }

    private fun portraitAudioPreferred(
        videoSelection: KKSTrackSelection?,
        audioSelection: KKSTrackSelection?
    ): Int? {
        if (videoSelection == null || audioSelection == null) {
            return null
        }
        // With a 480-pixel video this looks up "128k" and returns the first audio index whose
        // format id matches; a height missing from the map gives a null label.
        val preferredId = bitrateLabels[videoSelection.getSelectedFormatHeight()]
        for (i in 0 until audioSelection.getLength()) {
            if (preferredId == audioSelection.getFormatIdAt(i)) {
                return i
            }
        }
        return null
    }

    /**
     * Keeps only the latest selection for each type; TEXT and NONE selections are dropped.
     */
    override fun updateSelection(type: KKSTrackSelection.Type, selection: KKSTrackSelection) {
        when (type) {
            KKSTrackSelection.Type.VIDEO -> videoSelection = selection
            KKSTrackSelection.Type.AUDIO -> audioSelection = selection
            KKSTrackSelection.Type.TEXT, KKSTrackSelection.Type.NONE -> {
            }
        }
    }
}
