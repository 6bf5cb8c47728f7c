/*
 * Builds the player's view models with the shared PaaS model, parameters and lifecycle, which the
 * default no-argument factory cannot supply. create picks the VOD or live view model by class, and
 * any other requested class still gets a VodFragmentViewModel.
 */
package app.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pritatia.android.paas.internal.stb.viewModel.LiveFragmentViewModel
import com.pritatia.android.paas.internal.stb.viewModel.VodFragmentViewModel
import com.pritatia.android.paas.player.common.PaaSParameter
import player.PaaSModel

class PlayerViewModelFactory(
    private val service: PaaSModel,
    private val paramData: PaaSParameter,
    lifecycle: Lifecycle
) : ViewModelProvider.NewInstanceFactory() {

    private val lifecycle: Lifecycle = lifecycle

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom is true when modelClass is VodFragmentViewModel or one of its
            // supertypes, so a request for ViewModel itself returns the VOD model.
            modelClass.isAssignableFrom(VodFragmentViewModel::class.java) -> {
                VodFragmentViewModel(service, paramData, lifecycle) as T
            }
            modelClass.isAssignableFrom(LiveFragmentViewModel::class.java) -> {
                LiveFragmentViewModel(service, paramData, lifecycle) as T
            }
            else -> {
                VodFragmentViewModel(service, paramData, lifecycle) as T
            }
        }
    }

}
