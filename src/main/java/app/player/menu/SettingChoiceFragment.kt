/*
 * Shows one settings choice panel: a title and a vertical list of MenuItem rows, both read from
 * the fragment arguments under "key_title" and "key_setting_item". The adapter is created with the
 * fragment, not with its view, so the host can set onItemClick before the view exists. If the view
 * is recreated, the same adapter and its items are attached again. The back arrow is wired through
 * FragmentActionListener with code 0.
 */
package app.player.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.au.aeonch.R

class SettingChoiceFragment : Fragment() {

    val adapter = SettingChoiceAdapter()
    /**
     * Does nothing by default until the host assigns it.
     */
    var emptyAction: () -> Unit = {}

    //region LIFE CYCLE

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_setting_choice, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
        // A missing arguments bundle and a missing key both end as an empty title.
        val title = arguments?.getString("key_title", "") ?: ""
        tvTitle.text = title

        requireView().findViewById<ImageView>(R.id.iv_back).setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_back
            )
        )
        // Back runs emptyAction, which the host sets to pop this panel.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(FragmentActionListener(this, 0))
        arguments?.let {
            val items = it.getParcelableArrayList<MenuItem>("key_setting_item")
            // Without the list argument, the adapter keeps whatever items it already held.
            items?.let {
                this.adapter.items = items
                adapter.notifyDataSetChanged()
            }
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_setting_choices)
        recyclerView.adapter = adapter
        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
    }
}
