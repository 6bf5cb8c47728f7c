/*
 * Switches an activity between sticky immersive fullscreen and normal system UI, and pins or
 * releases its orientation. It also reads the screen width and height in pixels through the
 * deprecated display metrics calls.
 */
package com.pritatia.blendvisionloom.player.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

object ScreenUtil {
    @Suppress("DEPRECATION")
    fun isFullscreen(activity: Activity): Boolean =
        activity.window.decorView.systemUiVisibility == FULLSCREEN_SCREEN_MODE

    @Suppress("DEPRECATION")
    fun hideSystemUi(activity: Activity) {
        activity.window.decorView.systemUiVisibility = FULLSCREEN_SCREEN_MODE
    }

    @Suppress("DEPRECATION")
    fun showSystemUI(activity: Activity) {
        activity.window.decorView.systemUiVisibility = DEFAULT_SCREEN_MODE
    }

    @Suppress("DEPRECATION")
    fun lockOrientation(activity: Activity) {
        activity.windowManager.defaultDisplay.rotation
        // Keeps the current side, landscape or portrait, while still letting the sensor flip it by
        // 180 degrees; any value other than landscape, including undefined, locks to portrait.
        activity.requestedOrientation = when (activity.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    fun unlockOrientation(activity: Activity) {
        // Returns orientation control to the system and the manifest setting.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    fun getScreenWidth(context: Context?): Int {
        // A null context reaches the non-null cast and throws instead of returning a size.
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun getScreenHeight(context: Context?): Int {
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    private const val DEFAULT_SCREEN_MODE = View.SYSTEM_UI_FLAG_VISIBLE
    /**
     * In sticky immersive mode the status and navigation bars are hidden, reappear briefly after a
     * swipe from the edge, then hide again.
     */
    private const val FULLSCREEN_SCREEN_MODE = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
}
