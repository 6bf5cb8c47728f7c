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

    /**
     * True when the name, both mail fields and the question are filled and the two mail fields
     * match. Otherwise the first problem is posted as a Message and the result is false.
     */
    fun validateFormAndRetriveInput(name: String, mail: String, mail2: String, question: String): Boolean {
        val problem = when {
            name.isBlank() -> "お名前を入力してください"
            mail.isBlank() -> "メールアドレスを入力してください"
            mail != mail2 -> "メールアドレスが一致しません"
            question.isBlank() -> "お問い合わせ内容を入力してください"
            else -> return true
        }
        state.value = UiState.Message(problem)
        return false
    }

    /**
     * Sends the inquiry through SendFormCoroutine: the default category, the message and the reply
     * address. SendFormCoroutine takes no name, so the name is not sent.
     */
    suspend fun sendFormCoroutine(name: String, email: String, message: String) {
        SendFormCoroutine(this, "-", message, email).send()
    }
}
