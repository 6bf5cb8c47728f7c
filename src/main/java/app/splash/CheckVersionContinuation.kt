/*
 * Suspends until the view model's version check completes and returns its result.
 */
package app.splash

import com.au.lorsanix.ui.splash.SplashViewModel

suspend fun checkVersion( vm: SplashViewModel ) = vm.checkVersion()
