/*
 * Immutable data holder for one notice; every field is nullable and defaults to null, so any
 * subset can be supplied.
 */
package com.au.lorsanix.api.model

/**
 * Start and end datetimes stay as unparsed strings, so any time comparison needs parsing first.
 */
data class Notice (
    val notice_id  :Int? = null ,
    val provider_id :Int? = null,
    val title : String? = null,
    val channel : Boolean? = null,
    val home: Boolean? = null,
    val badge: Boolean? = null,
    val external_show : Int? = null ,
    val external_url : String? = null,
    val mypage_url : String? = null,
    val start_datetime : String? = null,
    val end_datetime : String?  = null,
)
