/*
 * Checks EventBusFactory's tie between a lifecycle owner and its bus. The same owner gets the same
 * bus back, and events posted under their class reach an observer in posting order. Once the owner
 * reaches DESTROYED, the observer has completed and a new request for that owner yields a
 * different bus.
 */
package com.pritatia.android.paas.internal.stb.util.component

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import event.BusEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventBusFactoryTest {
    private class Ping(val n: Int) : BusEvent()

    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun eventsPostedForAnOwnerReachItsObserversUntilTheOwnerIsDestroyed() {
        // The owner is driven through its LifecycleRegistry by hand and starts RESUMED, so the bus
        // is created for a live owner.
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val bus = EventBusFactory.getInstance(owner)
        assertSame(bus, EventBusFactory.getInstance(owner))

        val observer = bus.observeEvent(Ping::class.java).test()
        bus.postEvent(Ping::class.java, Ping(1))
        bus.postEvent(Ping::class.java, Ping(2))
        assertEquals(listOf(1, 2), observer.values().map { it.n })

        // Jumping straight to DESTROYED is what the completion and the fresh instance checked next
        // rely on.
        owner.registry.currentState = Lifecycle.State.DESTROYED
        observer.assertComplete()
        assertNotSame(bus, EventBusFactory.getInstance(owner))
    }
}
