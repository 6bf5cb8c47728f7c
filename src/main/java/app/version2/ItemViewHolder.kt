/*
 * Holds the version text and check icon of one selectable row, looked up once at creation.
 */
package app.version2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.au.aeonch.R

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val versionText: TextView = itemView.findViewById(R.id.tv_version)
    val checkIcon: ImageView = itemView.findViewById(R.id.iv_check)
}
