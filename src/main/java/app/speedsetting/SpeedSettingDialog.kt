/*
 * A TV dialog that lists MenuItem choices in a vertical RecyclerView, slides the list in on start
 * and slides it out before dismissing. Callers set items, itemSelectedHandler and dismissHandler
 * before the view is created, because items are copied into the adapter only in onViewCreated. A
 * selection or a Back key release goes through the slide-out path, and the resulting dismissal
 * reaches dismissHandler through onDismiss.
 */
package app.speedsetting

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player.menu.MenuItem
import app.version2.VersionAdapter
import com.au.aeonch.R
import com.pritatia.android.paas.player.stb.PaaSTVDialogFragment

class SpeedSettingDialog : PaaSTVDialogFragment() {
    val adapter = VersionAdapter()
    /**
     * Read once in onViewCreated; later assignments do not reach the adapter.
     */
    var items: List<MenuItem> = listOf()
    var itemSelectedHandler: (MenuItem) -> Unit = {
    }
    var dismissHandler: (DialogFragment) -> Unit = {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_NoActionBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Handles only ACTION_UP of Back and returns true so the default cancel does not run; the
        // down event returns false.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                slideOutAndDismiss(this)

                true
            } else {
                false
            }
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_speed_setting_tv, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs for every dismissal, including the dismiss() called from onViewStateRestored.
        dismissHandler(this)
    }

    override fun onStart() {
        super.onStart()

        // Started on each onStart, so the list slides in again whenever the dialog returns to the
        // started state.
        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_slide_in_from_end)
        requireView().findViewById<RecyclerView>(R.id.rv_content).startAnimation(animation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.rv_content).let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(requireContext()).also { linearLayoutManager ->
                linearLayoutManager.orientation = RecyclerView.VERTICAL
            }
        }

        adapter.apply {
            items = this@SpeedSettingDialog.items
            notifyDataSetChanged()

            onItemClick = { item ->
                this@SpeedSettingDialog.apply {
                    itemSelectedHandler(item)

                    slideOutAndDismiss(this)
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // A non-null bundle means the dialog is being recreated, for example after a configuration
        // change, so it is closed instead of shown again.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    private fun slideOutAndDismiss(dialog: SpeedSettingDialog) {
        // A Back press or tap that arrives while a slide-in or slide-out is still running is
        // dropped rather than restarting the animation.
        val animation = dialog.requireView().findViewById<RecyclerView>(R.id.rv_content).animation

        if (animation == null || animation.hasEnded()) {
            val slideOutAnimation = AnimationUtils.loadAnimation(dialog.requireContext(), R.anim.anim_slide_out_from_end).also {
                it.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // Dismissal is posted to the main looper instead of being called directly
                        // inside the animation callback.
                        Handler(Looper.getMainLooper()).post {
                            dialog.dismiss()
                        }
                    }
                })
            }

            dialog.requireView().findViewById<RecyclerView>(R.id.rv_content).startAnimation(slideOutAnimation)
        }
    }
}
