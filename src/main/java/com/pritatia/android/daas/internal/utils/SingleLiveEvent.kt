/*
 * Wraps every observer so that it forwards only values set after it subscribed, each at most once.
 * setValue flags all wrappers pending before LiveData dispatches, and a wrapper forwards only
 * while its flag is set, then clears it. As a result, the current value a new observer would
 * normally get on attach is dropped. observerWrappers links each caller's observer to its wrapper,
 * so duplicate registrations are ignored.
 */
package com.pritatia.android.daas.internal.utils

import androidx.annotation.MainThread
import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class SingleLiveEvent<T> : MediatorLiveData<T>() {

  companion object

  private val observerWrappers = ArraySet<ObserverWrapper<T>>()

  // Returns true when the observer is not wrapped yet.
  fun hasObserver(observer: Observer<in T>): Boolean =
    observerWrappers.find { it.observer == observer } == null

  fun getObserversSize() = observerWrappers.size

  @MainThread
  override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    if (hasObserver(observer).not()) {
      return
    }

    val wrapper = ObserverWrapper(observer)
    observerWrappers.add(wrapper)
    super.observe(owner, wrapper)
  }

  override fun observeForever(observer: Observer<in T>) {
    if (hasObserver(observer).not()) {
      return
    }
    val wrapper = ObserverWrapper(observer)
    observerWrappers.add(wrapper)
    super.observeForever(wrapper)
  }

  @MainThread
  override fun removeObserver(observer: Observer<in T>) {
    // LiveData removes observers by passing the wrapper, for example when the owner is destroyed,
    // while callers pass the original observer. Both forms are handled here, and an observer not
    // in the set is ignored.
    val realObserver = (observer as? ObserverWrapper<T>)?.observer ?: observer
    val iterator = observerWrappers.iterator()
    var found: ObserverWrapper<T>? = null
    while (iterator.hasNext()) {
      val wrapper = iterator.next()
      if (wrapper.observer == realObserver) {
        found = wrapper
        break
      }
    }
    if (found != null) {
      observerWrappers.remove(found)
      super.removeObserver(found)
    }
  }

  @MainThread
  override fun setValue(value: T?) {
    // The flags are set before super.setValue so that the dispatch it triggers sees them.
    val iterator = observerWrappers.iterator()
    while (iterator.hasNext()) {
      iterator.next().newValue()
    }
    super.setValue(value)
  }

  class ObserverWrapper<T>(val observer: Observer<in T>) : Observer<T> {

    private var pending = false

    fun newValue() {
      pending = true
    }

    override fun onChanged(t: T) {
      if (pending) {
        pending = false
        observer.onChanged(t)
      }
    }

  }
}
