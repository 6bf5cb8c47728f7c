/*
 * Plain RecyclerView holder for a header row, with no extra fields or binding.
 */
package app.player.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder
extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View view) {
        super(view);
    }
}
