package app.mypage.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FormViewModel : ViewModel() {

    sealed class UiState {
        object Idle : UiState()
        data class Progress(val show: Boolean) : UiState()
        data class Message(val message: String) : UiState()
        /**
         * Callers can omit msg and get this fixed text.
         */
        data class Error(val msg: String = "お問い合わせの送信に失敗しました") : UiState()
    }

    val state = MutableLiveData<UiState>()
}
