/*
 * A ConstraintLayout container that inflates a generated binding holding a PaaSView player and a
 * text error view, and switches each between VISIBLE and GONE on request. The player and error
 * view are toggled independently, so callers decide whether both can show at once.
 */
package com.pritatia.blendvisionloom.player.ui.veiw

import databinding.ContentDao
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritatia.android.paas.player.mobile.PaaSView

class BVLView : ConstraintLayout {

    /**
     * Initialized before any constructor body runs, so all three constructors get the same
     * children, inflated with this layout as parent.
     */
    private val binding = ContentDao.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun getPlayerView(): PaaSView = binding.paasView

    fun hideErrorView() {
        // Clears the old message as well as hiding it; GONE also frees the view's layout space.
        binding.errorView.text = ""
        binding.errorView.visibility = View.GONE
    }

    fun hidePlayerView() {
        binding.paasView.visibility = View.GONE
    }

    /**
     * Shows the message as given and leaves the player's visibility unchanged.
     */
    fun showDefaultErrorMessageView(errorMessage: String) {
        binding.errorView.text = errorMessage
        binding.errorView.visibility = View.VISIBLE
    }

    fun showPlayerView() {
        binding.paasView.visibility = View.VISIBLE
    }
}
