/*
 * Deferred horizontal scroll: when run, it scrolls the holder's nested RecyclerView by dx pixels
 * on x and 0 on y. The RecyclerView passed to the constructor is not kept.
 */
package app.home.list;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollRunnable implements Runnable {
    public final int dx;
    public final HomeSectionAdapter.ListViewHolder holder;

    public ScrollRunnable(RecyclerView view, HomeSectionAdapter.ListViewHolder listViewHolder, int dx) {
        this.holder = listViewHolder;
        this.dx = dx;
    }

    @Override
    public final void run() {
        HomeSectionAdapter.ListViewHolder holder = this.holder;
        holder.getBinding().recyclerView.scrollBy(this.dx, 0);
    }
}
