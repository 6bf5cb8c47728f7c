/*
 * Shows the terms page full screen in a WebView inside a dialog. It posts a screen-view event when
 * the view is created and dismisses itself when the back control is clicked.
 */
package termsdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.analytics.EventBus
import app.analytics.TermsScreenView
import app.config.UrlConstants
import databinding.DialogTermBinding
import app.ui.viewutil.setClickAction
import com.au.aeonch.R
import com.au.lorsanix.ui.web.WebActivity

class TermsDialogFragment: DialogFragment() {

    private lateinit var binding: DialogTermBinding
    override fun getTheme() = R.style.FullScreenDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the activity's inflater and no parent, so the container argument is not
        // used.
        binding = DialogTermBinding.inflate(requireActivity().layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = UrlConstants.termsUrl
        binding.wv.loadUrl(url)
        activity?.let {
            // Assigned after loadUrl is called; if the fragment has no activity, the WebView keeps
            // its default client.
            binding.wv.webViewClient = WebActivity.DomainWebViewClient(it, url)
        }
        EventBus.getInstance().post(TermsScreenView())
        binding.back.setClickAction { dismiss() }
    }
}
