/*
 * Login request body with a track id and two tokens, all nullable.
 */
package com.au.lorsanix.api.model

class Login {
    data class Request(
        val trackId: String? = null,
        val accessToken: String? = null,
        val openIdToken: String? = null,
    )
}
