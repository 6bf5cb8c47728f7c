package viewmodel

import androidx.lifecycle.ViewModel

/** The view model of the debug screen (DebugActivity); it holds no state of its own. */
class DebugViewModel : ViewModel()
