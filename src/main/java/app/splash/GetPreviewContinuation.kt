/*
 * Suspends on the view model's preview fetch, passing null, and returns its result.
 */
package app.splash

import com.au.lorsanix.ui.splash.SplashViewModel

suspend fun getPreview( vm: SplashViewModel ) = vm.getPreview(null)
