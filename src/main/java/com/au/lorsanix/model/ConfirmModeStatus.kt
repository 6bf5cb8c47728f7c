/*
 * Mutable record whose confirmMode flag defaults to false and whose string fields all default to
 * null.
 */
package com.au.lorsanix.model

data class ConfirmModeStatus(
    var confirmMode: Boolean = false,
    var versionJson: String? = null,
    var cpName: String? = null,
    var did: String? = null,
    var expireDate: String? = null,
    var organizationPattern : String? = null
)
