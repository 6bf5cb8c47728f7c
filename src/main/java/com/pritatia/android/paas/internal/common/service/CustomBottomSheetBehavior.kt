/*
 * Lets a CoordinatorLayout child pass touch events to a bottom sheet's behavior without ever
 * taking them. Each intercept check is forwarded to the BottomSheetBehavior held by the sheet
 * callback, and the result of that call is dropped. Nothing is forwarded until sheet is assigned.
 */
package com.pritatia.android.paas.internal.common.service

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import download2.BehaviorCallback

class CustomBottomSheetBehavior<V : View> : CoordinatorLayout.Behavior<V> {
    var sheet: BehaviorCallback? = null
        set

    constructor() : super()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    // Forwards the touch to the sheet's behavior but never intercepts it here.
    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent,
    ): Boolean {
        val callback = sheet
        if (callback != null) {
            // The cast is unchecked because V is erased at runtime, so only the
            // BottomSheetBehavior type itself is checked.
            @Suppress("UNCHECKED_CAST")
            (callback.behavior as BottomSheetBehavior<V>).onInterceptTouchEvent(
                parent,
                child,
                event
            )
        }
        return false
    }
}
