/*
 * Turns dialog events from the player into Android dialogs on the given activity. onShowDialog
 * picks one show method for each event subtype. Every show method is open, so a subclass can
 * replace any single dialog and keep the routing. Error and common dialogs offer only OK, which
 * leaves the screen by back press. Quality dialogs either ask the view to play the default quality
 * or leave the screen. The settings dialog passes item clicks back to the view. The activity and
 * view are fixed at construction and handed to each method as arguments.
 */
package com.pritatia.android.paas.player.mobile

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import app.player4.alert
import app.errors.ErrorMessage
import app.player.model.SettingDialogData

import com.au.aeonch.R
import com.pritatia.android.paas.player.common.callback.DialogEventListener
import com.pritatia.android.paas.player.common.event.PaaSDialogEvent
import com.pritatia.android.paas.player.common.event.PaaSHandleDialogEvent
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent

open class DefaultDialogEventListener(
    private val activity: FragmentActivity,
    private val paasView: PaaSView
) : DialogEventListener {

    companion object {
        const val TAG = "DialogEventListener"
    }

    /**
     * The three quality events share one method and differ only by message resource, so a new
     * quality case needs just another branch and string.
     */
    override fun onShowDialog(event: PaaSDialogEvent) {
        when (event) {
            is PaaSDialogEvent.SettingDialogEvent -> {
                showSettingDialog(event.data, paasView, activity)
            }
            is PaaSDialogEvent.ErrorDialogEvent -> {
                showErrorDialog(event.data, activity)
            }
            is PaaSDialogEvent.CommonDialogEvent -> {
                showCommonDialog(event.data, activity)
            }
            is PaaSDialogEvent.NoSelectedQualityEvent -> {
                showSelectedQualityErrorDialog(activity, paasView, R.string.no_selected_quality_dialog_message)
            }
            is PaaSDialogEvent.SelectedQualityTooHighEvent -> {
                showSelectedQualityErrorDialog(activity, paasView, R.string.selected_quality_too_high_dialog_message)
            }
            is PaaSDialogEvent.SelectedQualityTooLowEvent -> {
                showSelectedQualityErrorDialog(activity, paasView, R.string.selected_quality_too_low_dialog_message)
            }
        }
    }

    /**
     * The message is formatted with the dialog's context; OK calls onBackPressed and then
     * dismisses.
     */
    open fun showCommonDialog(data: ErrorMessage, activity: FragmentActivity) {
        activity.alert {
            setMessage(data.format(context))

            setPositiveButton(context.getString(R.string.ok)) { dialog, _ ->
                activity.onBackPressed()
                dialog.dismiss()
            }

            // Not cancelable, so the dialog closes only through its button, which always also
            // leaves the screen.
            setCancelable(false)
        }
    }

    open fun showErrorDialog(data: PaaSErrorEvent, activity: FragmentActivity) {
        activity.alert {
            setMessage(data.getErrorMessage(context))

            setPositiveButton(context.getString(R.string.ok)) { dialog, _ ->
                activity.onBackPressed()
                dialog.dismiss()
            }

            setCancelable(false)
        }
    }

    /**
     * All three quality messages share the no-selected-quality title. Yes hands PlayDefaultQuality
     * to the view, and No leaves the screen.
     */
    open fun showSelectedQualityErrorDialog(
        activity: FragmentActivity,
        paasView: PaaSView,
        @StringRes messageResId: Int
    ) {
        val resources = activity.resources
        activity.alert {
            setTitle(resources.getString(R.string.no_selected_quality_dialog_title))
            setMessage(resources.getString(messageResId))

            setPositiveButton(resources.getString(R.string.yes)) { dialog, _ ->
                paasView.handleDialogEvent(PaaSHandleDialogEvent.PlayDefaultQuality)
                dialog.dismiss()
            }

            setNegativeButton(resources.getString(R.string.no)) { dialog, _ ->
                activity.onBackPressed()
                dialog.dismiss()
            }

            setCancelable(false)
        }
    }

    open fun showSettingDialog(data: SettingDialogData, paasView: PaaSView, activity: FragmentActivity) {
        // The click callback is set before show, so every setting item click goes straight to the
        // view's handleDialogEvent. The tag names the fragment in the activity's manager.
        val dialog = DefaultSettingDialogFragment.newInstance(data).apply {
            onSettingItemClicked = paasView::handleDialogEvent
        }
        dialog.show(activity.supportFragmentManager, "SettingDialogFragment")
    }
}
