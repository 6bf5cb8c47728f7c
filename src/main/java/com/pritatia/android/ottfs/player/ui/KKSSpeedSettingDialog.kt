/*
 * Shows a dialog that lists fixed playback speeds as single-choice rows and reports the chosen
 * speed. newInstance stores the player's current speed in the arguments and keeps the listener in
 * a plain field. onViewCreated reads the speed back and builds one checked row per speed. Tapping
 * a row dismisses the dialog, then calls the callback. A recreated instance has no callback, so a
 * dialog restored from saved state dismisses itself.
 */
package com.pritatia.android.ottfs.player.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import com.au.aeonch.R
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.KKSPlayerImpl
import java.text.DecimalFormat

class KKSSpeedSettingDialog : DialogFragment() {

  /**
   * List order is display order; rows are matched to currentSpeed by exact float equality, so a
   * speed such as 1.1f checks no row.
   */
  private val speeds = listOf(
      0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.50f, 1.75f, 2f
  )

  private var callback: Callback? = null
  private var currentSpeed = 1f

  companion object {
    private const val KEY_SPEED = "key_speed"

    fun newInstance(player: KKSPlayer, listener: Callback): KKSSpeedSettingDialog {
      return KKSSpeedSettingDialog().apply {
        arguments = Bundle().apply {
          (player as? KKSPlayerImpl)?.player?.let {
            putFloat(KEY_SPEED, it.playbackParameters.speed)
          }
        }
        callback = listener
      }
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return AppCompatDialog(activity, R.style.SpeedSettingDialogThemeOverlay).apply { setTitle(R.string.dialog_speed_setting_title) }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = inflater.inflate(R.layout.dialog_speed_setting, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Falls back to the existing 1f when the key or the arguments are missing.
    currentSpeed = arguments?.getFloat(KEY_SPEED, currentSpeed) ?: currentSpeed

    this.view?.let { v ->
      val llSubtitleSettings = v.findViewById<LinearLayout>(R.id.kks_ll_speed_settings)
      llSubtitleSettings?.let {
        // Make settings items
        val inflater = LayoutInflater.from(requireContext())
        // Resolves the theme's selectableItemBackground to a resource id (0 if absent) and
        // recycles the TypedArray.
        val selectableItemResId = requireContext().theme
          .obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
          .run {
            getResourceId(0, 0).apply { recycle() }
          }

        // "#.##" drops trailing zeros: 0.25 shows as "0.25", 1.50 as "1.5", 1f as "1".
        val numberFormat = DecimalFormat("#.##")
        speeds.forEach { speed ->
          val item =
            inflater.inflate(android.R.layout.simple_list_item_single_choice, it, false).apply {
              this as CheckedTextView
              setBackgroundResource(selectableItemResId)
              text = resources.getString(R.string.dialog_speed_setting_item_title, numberFormat.format(speed))
              isChecked = currentSpeed == speed
              setOnClickListener {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing.
                dismiss()
                callback?.onSpeedItemClicked(speed)
              }
              // Lets requestFocus succeed in touch mode, so the current speed's row gets focus.
              isFocusableInTouchMode = true
              if (currentSpeed == speed) {
                requestFocus()
              }
            }
          it.addView(item)
        }
      }
    }
  }

  /**
   * savedInstanceState is non-null only when the fragment is recreated, when callback was not
   * restored.
   */
  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
    // Dismiss when restored from a saved state
    savedInstanceState?.let { dismiss() }
  }

  interface Callback {
    fun onSpeedItemClicked(speed: Float)
  }
}
