/*
 * Choices for the player's menu bar; NO_ITEMS is an empty list.
 */
package com.pritatia.blendvisionloom.player.configuration

enum class MenuBarItem {

    SETTING,

    CAST;

    companion object {

        val NO_ITEMS: List<MenuBarItem> = emptyList()
    }
}
