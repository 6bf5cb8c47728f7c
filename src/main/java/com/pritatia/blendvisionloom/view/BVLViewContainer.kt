/*
 * A FrameLayout that serves as its own LifecycleOwner and ViewModelStoreOwner, so child views can
 * observe a lifecycle and keep ViewModels scoped to the time the container is attached to a
 * window. Attaching drives the lifecycle to RESUMED. Detaching drives it to DESTROYED and clears
 * the ViewModelStore, so each attach–detach cycle acts as one screen lifetime.
 */
package com.pritatia.blendvisionloom.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class BVLViewContainer : FrameLayout, LifecycleOwner, ViewModelStoreOwner {

    private var mLifecycleRegistry: LifecycleRegistry? = LifecycleRegistry(this)

    private var mStore: ViewModelStore? = ViewModelStore()

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry!!
    }

    override fun getViewModelStore(): ViewModelStore {
        return mStore!!
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A registry that has reached DESTROYED cannot move back up, so a reattach after a detach
        // gets a fresh registry. Observers added to the old registry are not carried over.
        if (mLifecycleRegistry?.currentState == Lifecycle.State.DESTROYED) {
            mLifecycleRegistry = LifecycleRegistry(this)
        }
        mLifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        mLifecycleRegistry?.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mLifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        mLifecycleRegistry?.currentState = Lifecycle.State.DESTROYED
        // Clearing the store ends the stored ViewModels, but the same store object is kept, so a
        // later reattach starts with an empty store.
        mStore?.clear()
    }
}
