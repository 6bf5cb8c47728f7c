/*
 * Builds the download feature's collaborators by hand, each provide method constructing a new
 * object from its arguments. provideUseCase wires a DownloadManager2 through RestfulDownloadSource
 * and BehaviorCallback into a DownloadUseCase. The object also picks the network monitor by SDK
 * level. It reads the device's Widevine security level once and keeps it for the life of the
 * process.
 */
package com.pritatia.android.daas.internal.utils

import android.content.Context
import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.exoplayer2.C
import com.pritatia.android.daas.internal.dash.ResponseConverter
import com.pritatia.android.daas.internal.downloader.controller.ItemDownloadController
import com.pritatia.android.daas.internal.downloader.controller.RenewController
import com.pritatia.android.daas.internal.downloader.executor.DownloadExecutor
import com.pritatia.android.daas.internal.downloader.executor.RenewExecutor
import com.pritatia.android.daas.internal.network.NetworkChangeHandlerV26
import download.DownloadRepository
import app.download.DownloadManager2
import network.BroadcastNetworkMonitor
import network.NetworkMonitor
import download2.BehaviorCallback
import download2.RestfulDownloadSource
import app.downloader.usecase.DBManager
import app.downloader.usecase.DownloadUseCase
import java.util.concurrent.TimeUnit

internal object InjectorUtil {

    /**
     * Computed on first access only; null when the device does not support the Widevine scheme.
     */
    val widevineSecurityLevel: String? by lazy {
        readWidevineSecurityLevel()
    }

    private fun readWidevineSecurityLevel(): String? {
        return try {
            val mediaDrm = MediaDrm(C.WIDEVINE_UUID)
            // The DRM object is opened only to read this property and is closed right after.
            val securityLevel = mediaDrm.getPropertyString("securityLevel")

            mediaDrm.close()

            return securityLevel
        } catch (e: UnsupportedSchemeException) {
            null
        }
    }

    /**
     * Current Unix time in whole seconds, with the remainder dropped; for example, 1500 ms gives
     * 1.
     */
    fun provideCurrentTime(): Int {
        return TimeUnit.MILLISECONDS.toSeconds( System.currentTimeMillis() ).toInt()
    }

    fun provideDownloadExecutor(context: Context, maxParallel: Int,
                                downloadExecutorCallback: DownloadExecutor.Callback
    ): DownloadExecutor {
        return DownloadExecutor(context, maxParallel, downloadExecutorCallback)
    }

    fun provideDownloadQueue(dbManager: DBManager): DownloadRepository {
        return DownloadRepository(dbManager)
    }

    /**
     * Only an empty string falls back to defaultPath; a string of spaces is returned as given.
     */
    fun provideFolderPathOrDefault(filePath: String, defaultPath: String): String {
        return if (filePath.isNotEmpty()) {
            filePath
        } else {
            defaultPath
        }
    }


    fun provideItemDownloadController(context: Context, maxParallel: Int, downloadUseCase: DownloadUseCase,
                                      downloadQueues: DownloadRepository, networkChangeHandler: NetworkMonitor,
                                      itemDownloadControllerCallback: ItemDownloadController.Callback
    ): ItemDownloadController {
        return ItemDownloadController(
                context, maxParallel, downloadUseCase, downloadQueues, networkChangeHandler,
                itemDownloadControllerCallback
        )
    }

    /**
     * From API 26, NetworkChangeHandlerV26 is used and observes the process lifecycle, so it
     * refreshes when the app comes to the foreground; older versions get BroadcastNetworkMonitor.
     * Example: sdkVersion 26 picks the first, 25 the second.
     */
    fun provideNetworkChangeHandler(sdkVersion: Int, context: Context, wifiOnly: Boolean): NetworkMonitor {
        val networkHandler: NetworkMonitor
        if (sdkVersion >= Build.VERSION_CODES.O) {
            networkHandler = NetworkChangeHandlerV26(
                    context, wifiOnly, ProcessLifecycleOwner.get().lifecycle
            )
        } else {
            networkHandler = BroadcastNetworkMonitor(context, wifiOnly)
        }
        return networkHandler
    }

    fun provideRenewController(context: Context, downloadQueues: DownloadRepository,
                               downloadUseCase: DownloadUseCase, callback: RenewController.Callback
    ): RenewController {
        return RenewController(context, downloadQueues, downloadUseCase, callback)
    }

    fun provideRenewExecutor(context: Context, renewExecutorCallback: RenewExecutor.Callback): RenewExecutor {
        return RenewExecutor(context, renewExecutorCallback)
    }

    fun provideResponseConverter() = ResponseConverter()

    fun provideUseCase(): DownloadUseCase {
        val dataSource = DownloadManager2(0).run {
            RestfulDownloadSource(this)
        }

        // The behavior callback wraps the REST data source, and the use case in turn wraps the
        // callback.
        val behaviorCallback = BehaviorCallback(dataSource)

        // Build.MODEL passes the device model name to the use case, along with a new
        // ResponseConverter.
        return DownloadUseCase(behaviorCallback, Build.MODEL, provideResponseConverter())
    }
}
