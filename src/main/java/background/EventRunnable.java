/*
 * One Runnable type runs one of several unrelated deferred actions, picked by kind, and casts
 * target and argument to whatever that case needs. Kinds 0 to 5 each have their own case. Every
 * other kind goes to the messaging token deletion in the default case. Only case 3 reads and
 * writes shared fields under a lock, and only cases 4 and 5 and the default change the state of
 * other objects beyond making a call on them.
 */
package background;

import android.database.SQLException;
import android.util.Log;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.content.dao.ContentDao;

import components.GetSettingCallable;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.mediacodec.l_2;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.messaging.FirebaseMessaging;

import iid.InstanceIdInternal;

import java.util.concurrent.CountDownLatch;

import metadata.MessagingMetadata;

import queue.AllItemsContinuation;

import report.ItemFragmentBinding;

import runtime.EventContext;
import runtime.TransportRuntime;
import runtime.UpdateContentItemCallable;

import transport.ChannelItemFragment;
import transport.ItemsByTagContinuation;

public final class EventRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;

    public EventRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind){
            // Passes the worker and the future to ConstraintTrackingWorker.a.
            case 0: {
                final ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
                final ListenableFuture future = (ListenableFuture) argument;
                ConstraintTrackingWorker.a(worker, future);
                break;
            }
            // Reports the exception to the listener read from the dispatcher's field b.
            // Util.castNonNull only narrows the type and does no null check.
            case 1:{
                Exception exception = (Exception) argument;
                AudioRendererEventListener eventListener =
                        Util.castNonNull(((AudioRendererEventListener.EventDispatcher) target).b);
                eventListener.onAudioSinkError(exception);
                break;
            }
            // Tells the DRM listener that keys were removed, using the window index and media
            // period id stored on the dispatcher.
            case 2:{
                ((DrmSessionEventListener) argument)
                        .onDrmKeysRemoved(((DrmSessionEventListener.EventDispatcher) target).windowIndex,
                                ((DrmSessionEventListener.EventDispatcher) target).mediaPeriodId);
                break;
            }
            // All reads and writes of l, k and m happen while holding target.a. The nested
            // synchronized blocks take the same lock again, which Java allows.
            case 3:{
                l_2 target = ((l_2) this.target);
                Runnable runnable = (Runnable) this.argument;
                synchronized (target.a) {
                    if (!target.l) {
                        long t = --target.k;
                        // Trace: k=2 becomes 1 and nothing runs. k=1 becomes 0, so target.a() is
                        // called and then the runnable runs. k=0 becomes -1, which stores a fresh
                        // IllegalStateException in m. When l is set, k is left as it is.
                        if (t <= 0L) {
                            IllegalStateException illegalStateException;
                            if (t < 0L) {
                                illegalStateException = new IllegalStateException();
                                synchronized (target.a) {
                                    target.m = illegalStateException;
                                }
                            } else {
                                target.a();
                                try {
                                    runnable.run();
                                    return;
                                }catch (IllegalStateException e) {
                                    illegalStateException = e;
                                    synchronized (target.a) {
                                        target.m = illegalStateException;
                                    }
                                } catch (Exception exception) {
                                    illegalStateException = new IllegalStateException(exception);
                                    synchronized (target.a) {
                                        target.m = illegalStateException;
                                    }
                                }
                            }
                        }
                    }
                    // This return ends case 3 on every path that ends normally, so it never falls
                    // through into case 4.
                    return;
                }
            }
            case 4:{
                GetSettingCallable target = (GetSettingCallable) this.target;
                Provider registry = (Provider) argument;
                // A second call, or any call after provided is no longer UNSET, throws before any
                // state changes.
                if (target.provided != GetSettingCallable.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Deferred.DeferredHandler registryCallback;
                // The pending handler is taken and cleared, and the provider recorded, in one
                // locked step. The handler is then called outside the lock.
                synchronized (target) {
                    registryCallback = target.registration;
                    target.registration = null;
                    target.provided = registry;
                }
                registryCallback.handle(registry);
                break;
            }
            case 5:{
                AllItemsContinuation target = (AllItemsContinuation) this.target;
                CountDownLatch countDownLatch = (CountDownLatch) this.argument;
                // getClass() throws NullPointerException on a null target before the try starts.
                target.getClass();
                try {
                    ChannelItemFragment<ItemFragmentBinding> channelItemFragment = target.transport;
                    ItemsByTagContinuation insert = ItemsByTagContinuation.HIGHEST;
                    if (channelItemFragment instanceof UpdateContentItemCallable) {
                        EventContext context = ((UpdateContentItemCallable) channelItemFragment).context.withPriority(insert);
                        // Passes the transport's event context, re-prioritised to HIGHEST, and 1
                        // to the runtime's uploader.
                        TransportRuntime.getInstance().uploader.upload(context, 1);
                    } else {
                        String str = ContentDao.tag("ForcedSender");
                        // Level 5 is Log.WARN, which matches the Log.w call that follows.
                        if (Log.isLoggable(str, 5)) {
                            Log.w(str, String.format("Expected instance of `TransportImpl`, got `%s`.", channelItemFragment));
                        }
                    }
                } catch (SQLException e) {}

                // The latch counts down after an upload, after the warning, or after a swallowed
                // SQLException. Any other exception skips the countdown.
                countDownLatch.countDown();
                break;
            }
            // Deletes the token through the instance id read from messaging.b. The task finishes
            // with a null result on success, or with the exception on failure.
            default:{
                final FirebaseMessaging messaging = (FirebaseMessaging) target;
                final TaskCompletionSource taskSource = (TaskCompletionSource) argument;
                String scope = FirebaseMessaging.INSTANCE_ID_SCOPE;
                messaging.getClass();
                try {
                    InstanceIdInternal instanceId = messaging.b;
                    MessagingMetadata.getDefaultSenderId(messaging.a);
                    instanceId.deleteToken();
                    taskSource.setResult(null);
                } catch (Exception e) {
                    taskSource.setException(e);
                }
                break;
            }
        }
    }
}
