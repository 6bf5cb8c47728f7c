package com.au.lorsanix.ui.channel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import app.ui.binding.FragmentChannelDetailBinding
import app.channel.callbacks.RetryRefreshAction
import com.au.aeonch.R
import app.ui.viewutil.ViewUtils

class ChannelDetailFragment : Fragment(){

    /**
     * Assigned only in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding : FragmentChannelDetailBinding

    /**
     * activityViewModels scopes the view model to the host activity, so every fragment of that
     * activity using this delegate gets the same ChannelViewModel instance.
     */
    private val viewModel : ChannelViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing the container still lets the XML layout params apply.
        val view = inflater.inflate(R.layout.fragment_channel_detail, container, false)

        // Every view the layout must contain is checked in order; the first missing one is reported.
        val close = ViewBindings.findChildViewById<ImageView>(view, R.id.close)
            ?: throw missingView(view, R.id.close)
        val collapseDescription = ViewBindings.findChildViewById<TextView>(view, R.id.collapseDescription)
            ?: throw missingView(view, R.id.collapseDescription)
        // Lookups whose result is discarded only check that the view is present.
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.collapseView)
            ?: throw missingView(view, R.id.collapseView)
        val copyRight = ViewBindings.findChildViewById<TextView>(view, R.id.copyRight)
            ?: throw missingView(view, R.id.copyRight)
        ViewBindings.findChildViewById<View>(view, R.id.descriptionLine)
            ?: throw missingView(view, R.id.descriptionLine)
        val expandDescription = ViewBindings.findChildViewById<TextView>(view, R.id.expandDescription)
            ?: throw missingView(view, R.id.expandDescription)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.expandView)
            ?: throw missingView(view, R.id.expandView)
        ViewBindings.findChildViewById<View>(view, R.id.externalLine)
            ?: throw missingView(view, R.id.externalLine)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.externalLink)
            ?: throw missingView(view, R.id.externalLink)
        ViewBindings.findChildViewById<TextView>(view, R.id.externalText)
            ?: throw missingView(view, R.id.externalText)
        ViewBindings.findChildViewById<View>(view, R.id.introductionLine)
            ?: throw missingView(view, R.id.introductionLine)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.introductionLink)
            ?: throw missingView(view, R.id.introductionLink)
        ViewBindings.findChildViewById<TextView>(view, R.id.introductionText)
            ?: throw missingView(view, R.id.introductionText)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.keywordList)
            ?: throw missingView(view, R.id.keywordList)
        ViewBindings.findChildViewById<TextView>(view, R.id.more)
            ?: throw missingView(view, R.id.more)
        val provider = ViewBindings.findChildViewById<TextView>(view, R.id.provider)
            ?: throw missingView(view, R.id.provider)
        val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
            ?: throw missingView(view, R.id.title)

        // The layout root must be a FrameLayout, or this cast throws ClassCastException. Only the
        // close view is kept in the binding.
        binding = FragmentChannelDetailBinding(view as FrameLayout, close)

        // The panel shows the content that the feed shows.
        viewModel.content?.item?.let { item ->
            title.text = item.name
            // This block runs only when both content and item are non-null; otherwise the texts
            // keep whatever the layout defines, and nothing throws.
            provider.text = item.provider
            copyRight.text = item.copyright
            // The same description goes into both the collapsed and the expanded view.
            collapseDescription.text = item.description
            expandDescription.text = item.description
        }

        // The action object wraps this fragment and is attached to the close view.
        ViewUtils.setClickAction(close, RetryRefreshAction(this))
        // binding.root is the FrameLayout inflated above.
        return binding.root
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw after the elvis
     * operator. For example, a missing R.id.title yields a message naming it as package:id/title.
     */
    private fun missingView(view: View, id: Int): NullPointerException {
        val resourceName = view.resources.getResourceName(id)
        return NullPointerException("Missing required view with ID: $resourceName")
    }
}
