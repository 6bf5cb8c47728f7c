/*
 * Response holding an optional track id and origin track id.
 */
package com.au.lorsanix.api.model

class Track {
    data class Response(
        val trackId: String? = null,
        val originTrackId: String? = null,
    )
}
