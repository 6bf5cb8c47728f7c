package com.au.lorsanix.ui.channel

import android.os.Bundle
import app.base.BaseActivity
import app.ui.binding.NaviBarBinding
import com.au.aeonch.R
import databinding.ActivityMainBinding

/**
 * Host of the channel browser: MainFragment reads the deep-link extras (cmd, channel and contents
 * ids, tag) of this activity's intent itself.
 */
class MainActivity : BaseActivity() {

    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindNavigation(NaviBarBinding.bind(binding.navi.navigationLayout), 3)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.mainFragment, MainFragment()).commit()
        }
    }

    fun getMainFragment(): MainFragment =
        supportFragmentManager.findFragmentById(R.id.mainFragment) as MainFragment

    /** The single-channel screen shown on top of the browser. */
    fun singleChannelFragment(): SingleChannelFragment =
        supportFragmentManager.fragments.filterIsInstance<SingleChannelFragment>().first()
}
