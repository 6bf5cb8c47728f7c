/*
 * Mutable favorites list in which each Content keeps a fixed contentsId, while its Long timestamps
 * and viewingCount can be updated.
 */
package com.au.lorsanix.model

class FavoriteContents(
    var favorite: MutableList<Content>
) {
    data class Content(
        val contentsId: Int,
        var registerDateTime: Long,
        var lastViewingDateTime: Long,
        var viewingCount: Int
    )
    }
