package com.au.lorsanix.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.search.SearchFragment
import app.ui.detail.ContentsListFragment
import app.ui.detail.CourseDetailFragment
import calvabex.OttListFragment
import com.au.aeonch.R
import com.au.lorsanix.ui.channel.SingleChannelFragment
import databinding.ActivityCirculationBinding

/**
 * Host of the screens reached from a list: the extra INIT_SCREEN picks the first one (SEARCH, OTT,
 * CONTENTS_LIST, LESSON_DETAIL, SINGLE_CHANNEL), which gets every extra of the intent as its
 * arguments. Screens opened from there stack on top of it; going back pops them, then finishes.
 */
class CirculationActivity : BaseActivity() {

    lateinit var binding: ActivityCirculationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCirculationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // 5 keeps the tab that was selected when this screen opened.
        bindNavigation(binding.navi, 5)
        if (savedInstanceState != null) return
        val fragment: Fragment = when (intent.getStringExtra(INIT_SCREEN)) {
            "SEARCH" -> SearchFragment()
            "OTT" -> OttListFragment()
            "CONTENTS_LIST" -> ContentsListFragment()
            "LESSON_DETAIL" -> CourseDetailFragment()
            "SINGLE_CHANNEL" -> SingleChannelFragment()
            else -> {
                finish()
                return
            }
        }
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    private fun push(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** Searches for [text] on a new search screen. */
    fun openSearchResult(text: String) {
        push(SearchFragment().apply { arguments = bundleOf("SEARCH_TEXT" to text) })
    }

    /** Plays the single-channel list saved before this call, starting at [position]. */
    fun openSingleChannel(position: Int, title: String?) {
        push(SingleChannelFragment().apply {
            arguments = bundleOf("SINGLE_CHANNEL_TITLE" to title, "INIT_POSITION" to position)
        })
    }

    /** Plays the channel of an OTT list from [position], titled by its tag. */
    fun openChannel(position: Int, tag: String?) {
        openSingleChannel(position, tag)
    }

    /** Back from the screen on top: pops it, or finishes when it is the first one. */
    fun navigateBack() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    fun handleBack() = navigateBack()

    fun closeSearch() = navigateBack()

    fun goBack() = navigateBack()

    /** Leaves every screen of this host at once. */
    fun finishCirculation() {
        finish()
    }

    companion object {
        const val INIT_SCREEN = "INIT_SCREEN"
    }
}
