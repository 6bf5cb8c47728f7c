/*
 * Holds the title text of a heading row, looked up once at creation.
 */
package app.version2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.au.aeonch.R

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleText: TextView = itemView.findViewById(R.id.tv_version_title)
}
