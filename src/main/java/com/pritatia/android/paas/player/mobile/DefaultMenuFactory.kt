/*
 * Builds the cast and setting buttons for the player view. Each is inflated with the view as
 * parent for layout params but is not attached, so the caller must add it.
 */
package com.pritatia.android.paas.player.mobile

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import androidx.mediarouter.app.MediaRouteButton

import com.au.aeonch.R
import com.pritatia.android.caas.player.CaaS

class DefaultMenuFactory(private val paaSView: PaaSView) {

    fun createCastMenuItem(): View {
        val castButton = LayoutInflater.from(paaSView.context).inflate(R.layout.button_cast, paaSView, false) as MediaRouteButton
        CaaS.setup(paaSView.context, castButton)
        return castButton
    }

    fun createSettingMenuItem(): View {
        val settingButton = LayoutInflater.from(paaSView.context).inflate(R.layout.button_setting, paaSView, false)

        // Resolves the theme's borderless selectable background. If the attribute is missing,
        // resourceId stays 0 and the background is cleared.
        TypedValue().also { value ->
            paaSView.context.theme.resolveAttribute(R.attr.selectableItemBackgroundBorderless, value, true)
            settingButton.setBackgroundResource(value.resourceId)
        }

        settingButton.setOnClickListener { v ->
            paaSView.showSetting()
        }
        return settingButton
    }
}
