package app.base

import androidx.lifecycle.ViewModel

/** The view model of every BaseActivity. The login runs in the activity's lifecycleScope, so it ends with the activity. */
class ClearContentItemsTransaction : ViewModel()
