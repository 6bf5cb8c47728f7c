package lifecycle

import androidx.lifecycle.LifecycleObserver

/**
 * One way of binding playback to the host's lifecycle (general, background play, view pager); the
 * presenter adds exactly one of them to the host lifecycle at a time.
 */
interface LifecycleHook : LifecycleObserver
