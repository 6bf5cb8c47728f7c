/*
 * Acts as one adapter behind several unrelated interfaces, with each method reading the single
 * target field as the type it expects: an EventService, a ButtonEvent, a Content, a Provider of a
 * Clock, an ArtworkController, a map of atomic references or an AppSetIdClient. The constructor or
 * setContent decides what target holds, so callers must only invoke methods matching it; any other
 * type fails with ClassCastException at the cast. The content queries derive neighbouring videos
 * of a held Video, get builds scheduler settings, and then picks a fallback for failed app set ID
 * tasks.
 */
package app.player3

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.cast.BitmapCallback
import app.factory.Producer
import app.inject.Provider
import app.paas.usecase.SessionTask
import appset.AppSetIdClient
import appset.LocalAppSetIdTask
import castmedia.ButtonEvent
import castservice.CastClientImpl
import castui.ArtworkController
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.internal.cast.e0_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.Content.Video
import com.pritatia.android.paas.player.common.data.Image
import com.pritatia.android.paas.player.common.data.response.VideoInfoOtherVideo
import measurement.EventLogger
import measurement.EventService
import measurement.MeasurementRuntime
import remote.DownloadRequestSink
import scheduling.ConfigValueImpl
import scheduling.SchedulerConfig
import scheduling.SchedulerConfigImpl
import time.Clock
import transport.Priority
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicReference

class PlayerEventHandler : ContentPlayer, Producer, BitmapCallback, DownloadRequestSink, Continuation<Any?, Task<*>>, EventLogger {
    var target: Any? = null

    /** The measurement service that logEvent posts to; SessionTask records the event on it. */
    val service: Any?
        get() = target

    constructor(target: Any?) {
        this.target = target
    }

    constructor(context: Context) {
        target = context.applicationContext
    }

    /**
     * Only a capacity of 6 creates the reference map that getOrCreateReference needs; any other
     * value leaves target null.
     */
    constructor(initialCapacity: Int){
        when(initialCapacity){
            6 -> this.target = HashMap<String, AtomicReference<Any?>>()
        }
    }

    override fun logEvent(bundle: Bundle?, str: String?) {
        // TextUtils.isEmpty is also true for null, so str is non-null past this check. An empty
        // name is reported as an error on the runtime logger, if one exists, and nothing is
        // posted.
        if (TextUtils.isEmpty(str)) {
            val core = (target as EventService).runtime
            if (core != null) {
                val logger = core.logger
                MeasurementRuntime.ensureInitialized(logger)
                logger.error.log("_err", "AppId not known when logging event")
            }
            return
        }
        (target as EventService).scheduler().post(SessionTask(this, str!!, bundle ?: Bundle()))
    }

    override fun isPrepared() = getCurrentContent() != null
    override fun accept(client: Any?, source: Any?) {
        val buttonEvent= (target as ButtonEvent)
        // client must be a CastClientImpl and source a TaskCompletionSource, or these casts throw.
        val connection = clientAsOperationContext(client)
        val destination = sourceAsOperationContext(source)

        val service = connection.getService()
        val payload = buttonEvent.payload
        val myCallingPackage = service.obtainData()
        e0_2.e(myCallingPackage, payload)
        // Two one-way transactions go out in order, the first carrying the button payload and the
        // second only newly obtained data; the source is then completed with null so anything
        // waiting on its task continues.
        service.transactOneway(18, myCallingPackage)
        val service1 = connection.getService()
        service1.transactOneway(17, service1.obtainData())
        destination.setResult(null as Nothing?)
    }

    private fun clientAsOperationContext(
        toServiceConnection: Any?
    ): CastClientImpl = toServiceConnection as CastClientImpl

    private fun sourceAsOperationContext(
        context: Any?
    ): TaskCompletionSource<Nothing?> = context as TaskCompletionSource<Nothing?>

    /**
     * Maps the held Video's nextVideo; non-Video content or a missing neighbour gives null, which
     * also makes isPrepared and isPaused false.
     */
    override fun getCurrentContent() = (target as Content?)?.let {
        it as? Video
    }?.nextVideo?.toContent()

    override fun setMuted(muteStatus: Boolean) {
    }

    override fun isMuted() = false

    /**
     * Returns the previousVideo neighbour, the same one isLive tests for.
     */
    override fun getNextContent()=(target as Content?)?.let {
        it as? Video
    }?.previousVideo?.toContent()

    override fun isPaused() = getCurrentContent() != null

    override fun getPreviousContent() = getCurrentContent()

    override fun isLive()  = (target as Content?)?.let {
        it as? Video
    }?.previousVideo  != null

    /**
     * Assembles a scheduler config from the provider's clock and three priority entries: DEFAULT
     * with delta 30000, HIGHEST with 1000, and VERY_LOW with 86400000 plus the DEVICE_IDLE flag,
     * all with maxAllowedDelay 86400000.
     */
    override fun get(): Any {
        val clock = (target as Provider<*>).get() as Clock?
        val hashMap: MutableMap<Priority, SchedulerConfig.ConfigValue> = HashMap()
        val defaultBuilder = ConfigValueImpl.Builder()
        val defaultFlags: Set<SchedulerConfig.Flag>? = Collections.emptySet()
        if (defaultFlags == null) {
            throw NullPointerException("Null flags")
        }
        defaultBuilder.flags = defaultFlags
        defaultBuilder.delta = 30000L
        defaultBuilder.maxAllowedDelay = 86400000L
        hashMap[Priority.DEFAULT] = defaultBuilder.build()

        val highestBuilder = ConfigValueImpl.Builder()
        val highestFlags: Set<SchedulerConfig.Flag>? = Collections.emptySet()
        if (highestFlags == null) {
            throw NullPointerException("Null flags")
        }
        highestBuilder.flags = highestFlags
        highestBuilder.delta = 1000L
        highestBuilder.maxAllowedDelay = 86400000L
        hashMap[Priority.HIGHEST] = highestBuilder.build()

        val veryLowBuilder = ConfigValueImpl.Builder()
        val veryLowFlags: Set<SchedulerConfig.Flag>? = Collections.emptySet()
        if (veryLowFlags == null) {
            throw NullPointerException("Null flags")
        }
        veryLowBuilder.flags = veryLowFlags
        veryLowBuilder.delta = 86400000L
        veryLowBuilder.maxAllowedDelay = 86400000L
        val deviceIdleFlags: Set<SchedulerConfig.Flag>? = Collections.unmodifiableSet(
            HashSet(Arrays.asList(*arrayOf<SchedulerConfig.Flag>(SchedulerConfig.Flag.DEVICE_IDLE)))
        )
        if (deviceIdleFlags == null) {
            throw NullPointerException("Null flags")
        }
        // This replaces the empty set given to the same builder above, so VERY_LOW alone carries a
        // flag.
        veryLowBuilder.flags = deviceIdleFlags
        hashMap[Priority.VERY_LOW] = veryLowBuilder.build()

        // A provider yielding null throws NullPointerException here, after the entries are already
        // built.
        if (clock == null) {
            throw NullPointerException("missing required property: clock")
        }
        // Only three priorities are filled in, so if Priority has more values this throws
        // IllegalStateException.
        if (hashMap.keys.size < Priority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        HashMap<Any, Any>()
        return SchedulerConfigImpl(clock, hashMap)
    }

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        // A null bitmap leaves both views unchanged.
        if (bitmap != null) {
            (target as ArtworkController).placeholderView?.visibility = View.GONE
            (target as ArtworkController).artworkView?.let {
                it.visibility = View.VISIBLE
                it.setImageBitmap(bitmap)
            }
        }
    }

    /** A neighbouring video as Content: its id, title and image, with no saved times. */
    private fun VideoInfoOtherVideo.toContent(): Content =
        Video(id, title, listOfNotNull(image_url).map { Image(it) }, Video.Time())

    override fun setContent(content: Content?) {
        target = content
    }

    /**
     * Needs target to be the mutable map from the capacity-6 constructor. Both blocks lock this
     * object, so concurrent callers with the same key get one shared AtomicReference, created on
     * first use.
     */
    fun getOrCreateReference(key: String): AtomicReference<Any?>? {
        (target as MutableMap<String, AtomicReference<Any?>>).run {
            synchronized(this@PlayerEventHandler) {
                if (!containsKey(key)) {
                    put(key, AtomicReference<Any?>())
                }
            }
        }
        return synchronized(this) { (target as MutableMap<String, AtomicReference<Any?>>)[key] }
    }

    override fun then(task: Task<Any?>):Task<*>{
        val client = (target as AppSetIdClient)
        // Successful and cancelled tasks pass through unchanged.
        return if (task.isSuccessful() || task.isCanceled()) {
            task
        } else {
            ((task.getException() as? ApiException)?.also {
                // Only ApiException failures are remapped. For example, status 15 becomes a failed
                // task with the timeout message, while any unlisted status or other exception type
                // falls through to the let and returns the original task.
                return when (it.statusCode) {
                    43001, 43002, 43003, 17 -> {
                        // Fall back to the local provider when the remote service cannot answer.
                        client.fallback.run {
                            val taskCompletionSource = TaskCompletionSource<Any?>()
                            executor.execute(
                                LocalAppSetIdTask(this, taskCompletionSource)
                            )
                            taskCompletionSource.task
                        }
                    }
                    43000 -> Tasks.forException<Any?>(
                        Exception("Failed to get app set ID due to an internal error. Please try again later.")
                    )
                    15 -> Tasks.forException<Any?>(
                        Exception("The operation to get app set ID timed out. Please try again later.")
                    )
                    else -> return@also
                }
            }).let { task }
        }
    }
}
