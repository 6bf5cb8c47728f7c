/*
 * Request payload carrying an optional track id and an access token.
 */
package com.au.lorsanix.api.model

class GetOriginTrackId {
    data class Request(
        val trackId: String? = null
    ) {
        val accessToken: String = ""
    }
}
