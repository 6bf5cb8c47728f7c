/*
 * Keeps one event bus per LifecycleOwner in a shared map, creating it on the first getInstance
 * call, which also registers the destroy observer. Each bus maps an event class to a serialized
 * PublishSubject, made lazily by whichever of observeEvent or postEvent runs first for that class.
 * On ON_DESTROY every subject completes and the bus leaves the map, so a later getInstance for
 * that owner builds a new one.
 */
package com.pritatia.android.paas.internal.stb.util.component

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import event.BusEvent
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.HashMap
import java.util.LinkedHashMap

class EventBusFactory(val owner: LifecycleOwner) {
    private val subjects = HashMap<Class<*>, Subject<*>>()
    private val observer = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            subjects.forEach { (_, subject) ->
                subject.onComplete()
            }
            instances.remove(owner)
        }
    }

    companion object {
        private val instances: MutableMap<LifecycleOwner, EventBusFactory> = LinkedHashMap()

        fun getInstance(lifecycleOwner: LifecycleOwner) =
            instances[lifecycleOwner]
                ?: EventBusFactory(lifecycleOwner).apply {
                    instances[lifecycleOwner] = this
                    lifecycleOwner.lifecycle.addObserver(observer)
                }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : BusEvent> observeEvent(c: Class<T>) =
        subjects.getOrPut(c) {
            // toSerialized lets several threads call postEvent without breaking the Observable
            // contract.
            PublishSubject.create<T>().toSerialized()
        } as Observable<T>

    /**
     * An event posted before anyone subscribes is lost, since a PublishSubject replays nothing to
     * later subscribers.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BusEvent> postEvent(c: Class<T>, event: T) {
        (subjects.getOrPut(c) {
            PublishSubject.create<T>().toSerialized()
        } as Subject<T>).onNext(event)
    }
}
