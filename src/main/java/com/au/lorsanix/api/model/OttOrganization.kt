/*
 * Extends ArrayList so the class itself is a list of Item records, whose fields are all nullable
 * with null defaults.
 */
package com.au.lorsanix.api.model

class OttOrganization : ArrayList<OttOrganization.Item>(){
    data class Item(
        val ott_id : Int? = null,
        val ott_name : String? = null,
        val logo : String? = null,
        val title_image : String? = null,
        val tag: String? = null,
        val pick_up :Int? = null,
    )
}
