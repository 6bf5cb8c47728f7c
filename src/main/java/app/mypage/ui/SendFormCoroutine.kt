/*
 * Sends an inquiry form and reports through the view model's state: Progress(true), then Idle on
 * an OK result or Error otherwise, then Progress(false). Each write sets value directly, so send
 * must run on the main thread.
 */
package app.mypage.ui

import com.au.lorsanix.api.model.Form
import app.api.ApiManager
import app.api.ErrorMessages
import app.repository.SettingRepository

class SendFormCoroutine(private val viewModel: FormViewModel, private val inquiryType: String, private val inquiryBody: String, private val contact: String) {
    suspend fun send() {
        viewModel.state.value = FormViewModel.UiState.Progress(true)
        // trackId comes from settings; the other fields come from the constructor arguments.
        val request = Form.Request(
            trackId = SettingRepository().getTrackId(),
            category = inquiryType,
            content = inquiryBody,
            mailaddress = contact
        )

        when (val res = ApiManager().form(request)) {
            is ErrorMessages.Result2.Success -> {
                val resultCode = res.data
                val response= resultCode
                // A null body or any result other than "OK" is treated as a failure.
                if (response?.result== "OK") {
                    viewModel.state.value = FormViewModel.UiState.Idle
                } else {
                    viewModel.state.value = FormViewModel.UiState.Error()
                }
            }
            is ErrorMessages.Result2.Error -> {
                val message = res.message
                viewModel.state.value = FormViewModel.UiState.Error()
            }
        }

        // Runs after both branches, so the progress indicator is cleared on success and on error.
        viewModel.state.value = FormViewModel.UiState.Progress(false)
    }
}
