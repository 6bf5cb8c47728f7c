/*
 * Builds a settings panel whose rows are visible only for keys present in the fragment's
 * arguments, with each row's value text filled from the matching argument. The host can replace
 * two public callbacks, onItemSelected and onDismiss. Both default to no-op singleton objects, so
 * the fragment has callable values even if the host never assigns them. Row clicks go to separate
 * listener classes that receive this fragment. Arguments are read once in onViewCreated, so a row
 * changes only when the view is recreated.
 */
package app.player.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.player4.showOrGone
import com.au.aeonch.R

class SettingFragment : Fragment() {
    /**
     * The default object ignores every item it is given, and assigning a new function replaces it.
     */
    var onItemSelected : (SettingItem) -> Unit = ItemSelectListener
    var onDismiss : () -> Unit = EmptyAction

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting_item, container, false)
    }

    /**
     * No view references are held in fields, so there is nothing to release here beyond the
     * superclass work.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_title).text = this.resources.getString(R.string.settings)
        // The back icon is swapped for a close drawable, and its click is handled by a listener
        // that holds this fragment.
        view.findViewById<ImageView>(R.id.iv_back).setImageDrawable(ContextCompat.getDrawable(requireContext(),
            R.drawable.ic_dialog_close_dark))
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener(CallbackClickListener(this))

        // Each setting row is only shown when its key was passed in the arguments
        val showAutoPlaySetting = this.arguments?.containsKey("key_auto_play") ?: false
        view.findViewById<ConstraintLayout>(R.id.cl_setting_container).showOrGone(showAutoPlaySetting)
        view.findViewById<ImageView>(R.id.iv_auto_play_divider).showOrGone(showAutoPlaySetting)
        // Bundle.getBoolean yields false for a missing key, and the elvis covers null arguments:
        // key_auto_play=true gives a visible, checked switch, and no key gives a hidden, unchecked
        // one.
        view.findViewById<SwitchCompat>(R.id.sc_auto_play).isChecked = this.arguments?.getBoolean("key_auto_play") ?: false
        view.findViewById<SwitchCompat>(R.id.sc_auto_play).setOnClickListener(AutoPlayClickListener(this, 0))

        val showVersionSetting = this.arguments?.containsKey("key_media_source") ?: false
        // getString returns null for a missing key, so the text becomes empty, while the row is
        // already hidden by the check above.
        view.findViewById<TextView>(R.id.tv_version_value).text = this.arguments?.getString("key_media_source") ?: ""
        view.findViewById<LinearLayout>(R.id.ll_version_container).showOrGone(showVersionSetting)
        view.findViewById<ImageView>(R.id.iv_version_divider).showOrGone(showVersionSetting)
        // The listener is attached even when the row is gone, and a gone view receives no clicks.
        view.findViewById<LinearLayout>(R.id.ll_version_container).setOnClickListener(VersionClickListener(this))

        val showQualitySetting = this.arguments?.containsKey("key_quality") ?: false
        // For example, key_quality="720p" shows the quality row with 720p as its value.
        view.findViewById<TextView>(R.id.tv_quality_value).text = this.arguments?.getString("key_quality") ?: ""
        view.findViewById<LinearLayout>(R.id.ll_quality_container).showOrGone(showQualitySetting)
        view.findViewById<ImageView>(R.id.iv_quality_divider).showOrGone(showQualitySetting)
        view.findViewById<LinearLayout>(R.id.ll_quality_container).setOnClickListener(QualityClickListener(this))

        val showSpeedSetting = this.arguments?.containsKey("key_speed") ?: false
        view.findViewById<TextView>(R.id.tv_speed_value).text = this.arguments?.getString("key_speed") ?: ""
        // Speed, audio track and subtitle rows toggle only their containers; they have no divider
        // views, unlike the first three rows.
        view.findViewById<LinearLayout>(R.id.ll_speed_container).showOrGone(showSpeedSetting)
        view.findViewById<LinearLayout>(R.id.ll_speed_container).setOnClickListener(SpeedClickListener(this))

        val showAudioTrackSetting = this.arguments?.containsKey("key_audio_track") ?: false
        view.findViewById<TextView>(R.id.tv_audio_track_value).text = this.arguments?.getString("key_audio_track") ?: ""
        view.findViewById<LinearLayout>(R.id.ll_audio_track_container).showOrGone(showAudioTrackSetting)
        view.findViewById<LinearLayout>(R.id.ll_audio_track_container).setOnClickListener(AudioTrackClickListener(this))

        val showSubtitleTrackSetting = this.arguments?.containsKey("key_subtitle_track") ?: false
        view.findViewById<TextView>(R.id.tv_subtitle_track_value).text = this.arguments?.getString("key_subtitle_track") ?: ""
        view.findViewById<LinearLayout>(R.id.ll_subtitle_track_container).showOrGone(showSubtitleTrackSetting)
        view.findViewById<LinearLayout>(R.id.ll_subtitle_track_container).setOnClickListener(FragmentActionListener(this, 1))
    }

    /**
     * Kotlin object that implements a function type, so one shared instance serves as the default
     * for onDismiss.
     */
    object EmptyAction : () -> Unit {
        override fun invoke() {
        }
    }

    object ItemSelectListener : (SettingItem) -> Unit {
        override fun invoke(p1: SettingItem) {
        }
    }

    /**
     * Each entry names one settings row, and values of this type are what onItemSelected receives.
     */
    enum class SettingItem {
        AUTO_PLAY,
        MEDIA_SOURCE,
        QUALITY,
        SPEED,
        AUDIO_TRACK,
        SUBTITLE_TRACK,
    }

}
