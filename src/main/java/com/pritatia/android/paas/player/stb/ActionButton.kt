/*
 * Builds a focusable TV icon button and a separate hint label, both made in code from resources
 * when a subclass is constructed. Subclasses supply the ids, the icon, the hint text and the click
 * action. The base class attaches the click listener at construction. After setup receives an
 * event bus, each time the icon gains focus it posts a focus event and shows the refreshed hint.
 * Neither view is added to a parent here.
 */
package com.pritatia.android.paas.player.stb

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.panel.event.PlayerUiEvent
import app.player4.showOrInvisible
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel

/**
 * ```
 * ▢  h e l l o
 * └──────────┘
 * ```
 */
abstract class ActionButton internal constructor(context: Context) {

    /**
     * Runs from the base constructor before the subclass's own property initializers, so overrides
     * of this, getHintId and getDrawable must not read subclass state.
     */
    @IdRes
    abstract fun getActionId(): Int

    @IdRes
    abstract fun getHintId(): Int

    abstract fun getHint(context: Context): String

    abstract fun getDrawable(context: Context): Drawable?

    abstract fun onClicked(view: View)

    // A hint for action clicked to inform user what will be happened
    internal val hintView: TextView = createHintView(context)

    internal val actionView: ImageView = createActionView(context)

    init {
        setupActionViewBackground(context)
        // The listener is attached during construction, so clicks reach onClicked even before
        // setup has been called.
        actionView.setOnClickListener(this::onClicked)
    }

    internal var bus: EventBusFactory? = null
        private set

    fun setActionViewEnable(isEnable: Boolean) {
        actionView.apply {
            // Disabled buttons drop to 30% opacity and cannot take focus, so D-pad navigation
            // passes over them.
            alpha = if (isEnable) 1.0f else 0.3f
            isFocusable = isEnable
            isFocusableInTouchMode = isEnable
        }
    }

    /**
     * Overrides must call super; without it the bus is never stored, so focus neither posts events
     * nor shows the hint.
     */
    @CallSuper
    internal open fun setup(context: Context, eventBusFactory: EventBusFactory) {
        this.bus = eventBusFactory

        actionView.setOnFocusChangeListener { _, isGetFocus: Boolean ->
            if (isGetFocus) {
                bus?.postEvent(
                    PlayerUiEvent::class.java, PlayerUiEvent.OnFocusChange(BaseViewModel.FocusArea.Normal)
                )

                // The text is fetched again on every focus gain, so getHint may return text that
                // changes over time.
                hintView.text = getHint(context)
            }

            hintView.showOrInvisible(isGetFocus)
        }
    }

    private fun createActionView(context: Context): ImageView {
        return ImageView(context).apply {
            id = getActionId()
            layoutParams = ViewGroup.LayoutParams(
                context.resources.getDimensionPixelOffset(R.dimen.size_tv_action_button),
                context.resources.getDimensionPixelOffset(R.dimen.size_tv_action_button),
            )
            isFocusable = true
            scaleType = ImageView.ScaleType.CENTER
            setImageDrawable(getDrawable(context))
            // Pressing up from any action button moves focus to the view with id
            // iv_play_pause_btn.
            nextFocusUpId = R.id.iv_play_pause_btn
        }
    }

    private fun createHintView(context: Context): TextView {
        return TextView(context).apply {
            id = getHintId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            isFocusable = false
            // getDimension already returns pixels, so the size is applied in PX units to avoid
            // scaling it a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.size_tv_action_button_text),
            )
            setTextColor(ContextCompat.getColor(context, R.color.tv_white))
        }
    }

    internal fun setupActionViewBackground(context: Context) {
        val resources = context.resources
        val theme = context.theme

        actionView.background = ResourcesCompat.getDrawable(resources, R.drawable.tv_bg_item_focus_or_transparent, theme)
    }

    companion object
}
