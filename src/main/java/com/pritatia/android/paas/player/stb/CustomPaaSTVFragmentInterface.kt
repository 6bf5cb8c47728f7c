package com.pritatia.android.paas.player.stb

import android.view.KeyEvent
import androidx.annotation.StyleRes
import com.pritatia.android.paas.player.common.callback.ControlStateEventListener
import com.pritatia.android.paas.player.common.callback.RecommendationEventListener

interface CustomPaaSTVFragmentInterface {
    /**
     * Supply your recommendation view id.
     */
    fun setRecommendViewId(id: Int)

    /**
     * Supply the id of your custom container view.
     */
    fun setCustomViewId(id: Int)

    /**
     * Set the listener for recommendation events.
     */
    fun setRecommendationListener(listener: RecommendationEventListener?)

    /**
     * Set the listener for control state events.
     */
    fun setControlStateEventListener(listener: ControlStateEventListener?)
    /**
     * A default step of 10 * 1000 = 10000, ten seconds if counted in milliseconds. Overrides
     * inherit this default and cannot declare their own.
     */
    fun handleSeekBarOnLeftKeyDown(fastForwardInterval: Int = 10 * 1000): Boolean

    fun handleSeekBarOnRightKeyDown(fastForwardInterval: Int = 10 * 1000): Boolean

    fun clearRecommendView()

    fun setupActionButtons(actionButtons: List<ActionButton>)

    fun setPaasThemeColorStyle(@StyleRes paasThemeColorStyle: Int)

    fun enterSeekMode(): Boolean

    /**
     * Handle the [KeyEvent] together with the extra values in [bundle].
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent, bundle: KeyEventBundle): Boolean
    /**
     * Receives the same bundle as onKeyDown, so extras such as the fast-forward interval are
     * available on release too.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent, bundle: KeyEventBundle): Boolean
}
