/*
 * Plain RecyclerView holder for an item row, with no extra state.
 */
package app.player.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder
extends RecyclerView.ViewHolder {
    public ItemViewHolder(View view) {
        super(view);
    }
}
