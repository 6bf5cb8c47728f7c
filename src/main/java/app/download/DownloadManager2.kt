/*
 * Serves several unrelated listener roles, each of which reads the single store field as a
 * different type: a per-id map of running download requests, a KEM context for key encapsulation,
 * a seek-progress task for thumbnails, or a holder of cast image views. What store holds decides
 * which role an instance can play, and calling a method whose cast does not match fails with a
 * cast exception. enqueue fills the request map, and DownloadDeletionAdapter drains it as each
 * request completes or fails.
 */
package app.download

import android.graphics.Bitmap
import android.os.Parcel
import android.view.View
import app.cast.BitmapCallback
import app.codes.SeekProgressTask
import app.download.api.BaseDownloadRequest
import castui.CastImageHost
import com.google.android.gms.internal.cast.d0_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.internal.pal.he
import com.google.android.gms.internal.pal.je
import com.google.android.gms.internal.pal.vd
import com.google.crypto.tink.subtle.X25519
import com.pritatia.android.daas.downloader.data.ApiResponse
import crypto.EncapsulatedKey
import hpke.KemContext
import remote.DownloadRequestSink
import remote.ParcelHelper
import remote.ServiceClient
import remote.ServiceProxy
import remote.TaskResultBinder
import requests.ServiceRequest
import thumbnail.ThumbnailListener
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashMap
import javax.crypto.Mac

internal class DownloadManager2(
    @JvmField var store: Any?
) : BitmapCallback, DownloadRequestSink, ThumbnailListener, he {
    // Type 5 starts without a request store.
    constructor(type: Int) : this(
        if (type != 5) LinkedHashMap<String, MutableList<BaseDownloadRequest<*>>>() else null
    )

    // HPKE encapsulation: ephemeral key pair, shared secret derived by labeled extract/expand.
    @Throws(GeneralSecurityException::class)
    override fun a(recipientPublicKey: ByteArray): EncapsulatedKey {
        // A new X25519 key pair is made on every call; its public half is returned in the result
        // so the recipient can derive the same shared secret.
        val privateKey = X25519.generatePrivateKey()
        val sharedSecret = X25519.computeSharedSecret(privateKey, recipientPublicKey)
        val publicKey = X25519.publicFromPrivate(privateKey)
        val context = vd.e(publicKey, recipientPublicKey)
        val kemId = je.b
        val suiteId = vd.e(je.m, kemId)
        val kdf = store as KemContext
        // The derived secret is as long as one output of the MAC named by kdf.payload, for example
        // 32 bytes if that name were HmacSHA256.
        val macLength = Mac.getInstance(kdf.payload as String).macLength
        // extract runs on the labeled shared secret with a null salt, and its output is the key
        // that expand stretches to macLength bytes.
        val encapsulatedSecret = kdf.expand(
            macLength,
            kdf.extract(vd.e(je.o, suiteId, "eae_prk".toByteArray(StandardCharsets.UTF_8), sharedSecret), null),
            je.c("shared_secret", context, suiteId, macLength)
        )
        return EncapsulatedKey(6, encapsulatedSecret, publicKey)
    }

    /**
     * Sends one request over the binder: the parcel carries the interface token, an int 1, the
     * request and a binder that wraps taskSource.
     */
    override fun accept(client: Any?, completion: Any?) {
        val gmsClient = client as ServiceClient
        val taskSource = completion as TaskCompletionSource<Any?>
        val service = gmsClient.service as ServiceProxy
        val request = ServiceRequest(null, null)
        val resultBinder = TaskResultBinder(taskSource)
        val data = Parcel.obtain()
        data.writeInterfaceToken(service.descriptor)
        ParcelHelper.flag
        data.writeInt(1)
        request.writeToParcel(data, 0)
        data.writeStrongBinder(resultBinder)
        val reply = Parcel.obtain()
        try {
            // Flags 0 make this a blocking two-way call, so the reply is filled before
            // readException rethrows any exception the remote side wrote; the finally recycles
            // both parcels even then.
            service.remote.transact(1, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    /**
     * index is ignored, and every bitmap, null included, goes to the task's view.
     */
    override fun onThumbnailReady(bitmap: Bitmap?, index: Int) {
        (store as SeekProgressTask).view.updateThumbnailFrame(bitmap)
    }

    /** The requests still running, by id: the map store of the request queue (cancelled by RestfulDownloadSource). */
    @Suppress("UNCHECKED_CAST")
    val pendingCalls: MutableMap<String, MutableList<BaseDownloadRequest<*>>>
        get() = store as MutableMap<String, MutableList<BaseDownloadRequest<*>>>

    @Suppress("UNCHECKED_CAST")
    fun enqueue(id: String, request: BaseDownloadRequest<*>, callback: (ApiResponse<*>) -> Unit) {
        val requestsById = store as MutableMap<String, MutableList<BaseDownloadRequest<*>>>
        val requests = requestsById[id] ?: ArrayList()
        requests.add(request)
        // Writing the list back matters only when it was just created; for an existing list it
        // stores the same object again.
        requestsById[id] = requests
        (request as BaseDownloadRequest<Any?>).addListener(DownloadDeletionAdapter(this, callback, id, request))
        request.start()
    }

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        // A null bitmap changes nothing.
        if (bitmap != null) {
            (store as d0_2).e?.visibility = View.INVISIBLE
            (store as d0_2).b.visibility = View.VISIBLE
            (store as d0_2).b.setImageBitmap(bitmap)
            val holder = (store as d0_2).g
            // The host is notified only after the image is set, and only when a holder exists.
            if (holder != null) {
                val host = holder.payload as CastImageHost
                CastImageHost.state
                host.onImageLoaded()
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    override fun zzb(): ByteArray {
        // Any context whose kdfId differs from the expected bytes is rejected; otherwise the
        // method returns the same constant that a() uses as kemId.
        if (!Arrays.equals((store as KemContext).kdfId(), je.f)) {
            throw GeneralSecurityException("Could not determine HPKE KEM ID")
        }
        return je.b
    }
}
