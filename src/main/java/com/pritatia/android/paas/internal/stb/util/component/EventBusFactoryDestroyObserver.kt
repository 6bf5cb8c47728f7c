package com.pritatia.android.paas.internal.stb.util.component

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

internal class EventBusFactoryDestroyObserver : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun emitDestroy() {
        // No emitter is attached to this observer, so emitting the destroy event always fails.
        throw NullPointerException()
    }
}
