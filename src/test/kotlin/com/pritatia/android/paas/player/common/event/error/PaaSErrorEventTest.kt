/*
 * Checks how PaaSErrorEvent builds its user-facing message: the error type's string resource
 * followed by its numeric code in parentheses. Server response types without a string of their
 * own, and undefined errors, fall back to the default server text.
 */
package com.pritatia.android.paas.player.common.event.error

import android.app.Application
import com.au.aeonch.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaaSErrorEventTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun messageIsTheTypesTextFollowedByItsCode() {
        val event = PaaSErrorEvent.PlayerError(PlayerErrorType.DRM_SESSION)
        // DRM_SESSION resolves to resource player_error_809 and the suffix (809).
        assertEquals(context.getString(R.string.player_error_809) + "(809)", event.getErrorMessage(context))
        assertEquals(R.string.player_error_809, event.getErrorMessageResourceId())
    }

    @Test
    fun serverTypesWithoutOwnTextAndUndefinedErrorsUseTheDefaultText() {
        val default = context.getString(R.string.server_response_error_default)
        assertEquals(
            "$default(405)",
            PaaSErrorEvent.ServerResponseError(ServerResponseErrorType.METHOD_NOT_ALLOWED).getErrorMessage(context)
        )
        // An UndefinedError keeps the code it was built with, 42 here, in the suffix.
        assertEquals("$default(42)", PaaSErrorEvent.UndefinedError(42).getErrorMessage(context))
    }
}
