/*
 * Delivers each value set through setValue at most once to each observer. Observers are wrapped,
 * and a wrapper forwards a change only while it is pending. setValue raises pending on every
 * wrapper before dispatch, and delivery clears it. As a result, the last value that LiveData
 * redelivers when an owner becomes active again is not repeated, and an observer added after a
 * value gets nothing until the next one. Each raw observer is wrapped only once; repeated
 * registrations are ignored.
 */
package app.broadcast

import androidx.annotation.MainThread
import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class SingleEventLiveData<T> : MediatorLiveData<T>() {

    private val observers = ArraySet<SingleEventObserver<T>>()

    /** Returns true when [candidate] is not wrapped yet. */
    fun hasObserver(candidate: Observer<in T>): Boolean {
        return observers.find { it.observer == candidate } == null
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (!hasObserver(observer))
            return
        val wrapper = SingleEventObserver(observer)
        observers.add(wrapper)
        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        if (!hasObserver(observer))
            return
        val wrapper = SingleEventObserver(observer)
        observers.add(wrapper)
        super.observeForever(wrapper)
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        // Accepts either the caller's observer or its wrapper, and removes nothing when neither is
        // registered.
        val wrapped: Any = if (observer is SingleEventObserver<*>)
            observer.observer
        else
            observer

        observers.find { it.observer == wrapped }?.let {
            observers.remove(it)
            super.removeObserver(it)
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        observers.forEach { it.pending = true }
        super.setValue(value)
    }

    class SingleEventObserver<T>(val observer: Observer<in T>) : Observer<T> {

        var pending = false

        override fun onChanged(t: T?) {
            if (pending) {
                pending = false
                observer.onChanged(t)
            }
        }
    }
}
