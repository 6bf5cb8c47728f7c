/*
 * Stores the auto-play preference in private SharedPreferences and converts it to and from
 * SettingItem lists. toSettingItems reads the stored flag into items, and update writes items
 * back, so both go through the same file and key.
 */
package com.pritatia.android.paas.player.common

import android.content.Context
import app.player.model.SettingItem

object PaaSConfig {

    const val UPFRONT_API_KEY = "YOUR_UPFRONT_API_KEY"

    fun getAutoPlay(context: Context): Boolean {
        // Returns true until the preference has been written once.
        return context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .getBoolean("key_auto_play", true)
    }

    fun setAutoPlay(context: Context, enabled: Boolean) {
        context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .putBoolean("key_auto_play", enabled)
            .apply()
    }

    internal fun toSettingItems(context: Context, contentType: ContentType): List<SettingItem> {
        val settings = mutableListOf<SettingItem>()

        // Only Videos and VideosPremium get an auto-play item; every other content type yields an
        // empty list.
        when (contentType) {
            ContentType.Videos, ContentType.VideosPremium -> {
                settings.add(SettingItem(SettingItem.SettingType.AUTO_PLAY, getAutoPlay(context)))
            }
            else -> {
                // Do nothing
            }
        }

        return settings
    }

    internal fun update(context: Context, settingItems: List<SettingItem>) {
        settingItems.forEach {
            when (it.type) {
                // An AUTO_PLAY item with enabled = false stores false, and the next toSettingItems
                // call reports it.
                SettingItem.SettingType.AUTO_PLAY -> setAutoPlay(context, it.enabled)
            }
        }
    }

    const val KEY_SHARED_PREFERENCES = "paas_config"
}
