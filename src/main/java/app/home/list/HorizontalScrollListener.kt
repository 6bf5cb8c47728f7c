/*
 * Reports the RecyclerView's total horizontal offset after each scroll, not the per-event dx.
 */
package app.home.list

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener

class HorizontalScrollListener(val onScrollOffset: (Int) -> (Unit)) : OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        onScrollOffset(recyclerView.computeHorizontalScrollOffset())
    }
}
