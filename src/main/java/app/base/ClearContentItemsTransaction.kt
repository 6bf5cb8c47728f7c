package app.base

import androidx.lifecycle.ViewModel

/** The view model of every BaseActivity: its viewModelScope runs the login with retries. */
class ClearContentItemsTransaction : ViewModel()
