/*
 * Holds a response of optional attributes; every field is nullable and defaults to null.
 */
package com.au.lorsanix.api.model

class AttributeInfo {
    data class Response(
             val gender: Int? = null ,
            val birthday: String?=null,
            val  zip: String?=null,
             val address: String?=null,
            val isPaidPlan:Boolean? = null
    )
}
