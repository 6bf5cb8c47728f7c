/*
 * Builds each lifecycle binding from the same view, model and presenter, so repeated reads of one
 * property return a single shared object; lifecycle and paramData are only held for callers.
 */
package lifecyclehelper

import androidx.lifecycle.Lifecycle
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import com.pritatia.android.paas.internal.mobile.service.lifecycle.BackgroundPlayLifecycle
import com.pritatia.android.paas.internal.mobile.service.lifecycle.GeneralLifecycle
import com.pritatia.android.paas.internal.mobile.service.lifecycle.ViewPagerLifecycle
import com.pritatia.android.paas.player.common.PaaSBaseParameter
import com.pritatia.android.paas.player.common.PaaSContract
import lifecycle.LifecycleHook
import player.PaaSModel

/**
 * Holds the presenter's lifecycle bindings: one per lifecycle mode, each made on first use, and the
 * one chosen at start (initLifecycle).
 */
class LifecycleHelper internal constructor(
    private val view: PaaSContract.View,
    val lifecycle: Lifecycle?,
    private val model: PaaSModel,
    private val presenter: PaaSPresenterImpl,
    val paramData: PaaSBaseParameter,
) {
    /**
     * By lazy uses synchronized initialization by default, so the first read builds the binding
     * and every later read returns that same object; only the background-play binding also takes
     * the view.
     */
    val backgroundPlayLifecycle: LifecycleHook by lazy { BackgroundPlayLifecycle(model, presenter, view) }
    val viewPagerLifecycle: LifecycleHook by lazy { ViewPagerLifecycle(model, presenter) }
    val defaultLifecycle: LifecycleHook by lazy { GeneralLifecycle(model, presenter) }
    /**
     * Reading this before the presenter assigns one of the bindings throws
     * UninitializedPropertyAccessException.
     */
    lateinit var initLifecycle: LifecycleHook
}
