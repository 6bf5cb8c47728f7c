/*
 * Login request that carries a Log; the default Log is built anew for each Request, so it captures
 * state at that moment.
 */
package com.au.lorsanix.api.model

class LoginFix {
    data class Request(
        val trackId: String? = null,
        val accessToken: String? = null,
        val log: Logging.Log = Logging.Log(),
    )
}
