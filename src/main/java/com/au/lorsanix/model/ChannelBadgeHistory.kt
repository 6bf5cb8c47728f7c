/*
 * Keeps a Boolean badged flag for each integer key in a mutable map.
 */
package com.au.lorsanix.model

class ChannelBadgeHistory(
    var badged: MutableMap<Int, Boolean>
)
