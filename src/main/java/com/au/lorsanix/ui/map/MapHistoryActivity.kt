/*
 * Shows the saved points as rows that either open the map at a point or delete it. setupViews
 * reads the stored points, wraps a copy in a new HistoryAdapter and, when there are none, shows an
 * empty-state layout whose title opens the map. Each bound row gets its own open and delete
 * handlers. The delete handler calls setupViews again afterwards, so the list is rebuilt from the
 * store.
 */
package com.au.lorsanix.ui.map

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventBus
import app.analytics.MapScreenViewEvent
import app.base.BaseActivity
import app.confirmmode.SpecifyPointStore
import app.ui.binding.HomeBinding
import app.ui.viewutil.ViewUtils
import com.au.aeonch.R
import com.au.lorsanix.model.MapInfo

class MapHistoryActivity : BaseActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }
    private lateinit var binding: HomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
        EventBus.getInstance().addEvent(MapScreenViewEvent())
    }

    /**
     * Runs from onCreate and again after each delete, so every call replaces the adapter and
     * reapplies the click actions.
     */
    fun setupViews() {
        bindNavigation(binding.naviBar, 5)
        ViewUtils.setClickAction(binding.imageView) {
            finish()
        }
        val key = SpecifyPointStore.tag
        val keyData = SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints()
        // The adapter gets its own copy of the loaded list, so removing rows changes the copy and
        // not the list the store returned.
        var adapter = HistoryAdapter(ArrayList(keyData))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // With no points, the empty-state content is shown and its title opens a fresh map screen
        // in a new task.
        if (keyData.size <= 0) {
            binding.contentLayout.visibility = View.VISIBLE
            ViewUtils.setClickAction(binding.titleText) {
                val intent = Intent(this, MapActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        }
    }

    inner class HistoryAdapter(items: ArrayList<MapInfo.SpecifyPoint>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items: MutableList<MapInfo.SpecifyPoint> = items

        inner class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.image)
            val nameView: TextView = view.findViewById(R.id.name)
            val locationView: TextView = view.findViewById(R.id.location)
            val bodyView: ViewGroup = view.findViewById(R.id.body)
            val deleteView: ImageView = view.findViewById(R.id.delete)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var binding = LayoutInflater.from(parent.context)
                .inflate(R.layout.sub_map_history, parent, false)
            return HistoryViewHolder(binding)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder creates every row as a HistoryViewHolder, so this cast holds.
            val holder = holder as HistoryViewHolder
            val item = items[position]
            val imageRes = if (item.is5g) R.drawable.ic_5g else R.drawable.ic_4g
            holder.imageView.setImageResource(imageRes)
            val name = item.placeName
            holder.nameView.text = name
            val location = ""
            holder.locationView.text = location

            val actions = this@MapHistoryActivity
            val handler1 = ItemOpenMapHandler(actions, item)
            ViewUtils.setClickAction(holder.bodyView, handler1)

            // The delete handler gets this adapter so it can remove the row and notify the change
            // by the same index.
            val handler2 = DeleteItemHandler(this, item, actions)
            ViewUtils.setClickAction(holder.deleteView, handler2)
        }
    }
}
