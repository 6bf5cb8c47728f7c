package com.au.lorsanix.ui.drill

import android.content.Intent
import android.os.Bundle
import app.base.BaseActivity
import app.repository.SettingRepository
import com.au.lorsanix.model.GuideSetting
import com.au.lorsanix.ui.tutorial.TutorialActivity
import databinding.ActivityDrillBinding

/**
 * The AI drill tab (navigation status 7). On the first visit its guide (TutorialActivity, type
 * Drill) opens over it, as the map's does.
 */
class DrillActivity : BaseActivity() {

    lateinit var binding: ActivityDrillBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDrillBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindNavigation(binding.navi, 7)
        if (!SettingRepository().isGuideSet(GuideSetting.Type.Drill)) {
            startActivity(Intent(this, TutorialActivity::class.java).apply {
                putExtra("TYPE", GuideSetting.Type.Drill)
            })
        }
    }
}
