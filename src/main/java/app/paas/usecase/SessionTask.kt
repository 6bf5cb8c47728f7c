package app.paas.usecase

import android.os.Bundle
import app.player3.PlayerEventHandler
import com.au.lorsanix.Lorsanix
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch

/**
 * Fields are shared by both kinds, so payload and extra hold different types per constructor and
 * are cast back in run.
 */
internal class SessionTask : Runnable {

    // 0: periodic heartbeat of a use case, 1: records an "_err" event
    private val kind: Int
    private val name: String
    private val tag: String
    private val payload: Any
    private val extra: Any

    constructor(handler: PlayerEventHandler, name: String, payload: Bundle) {
        kind = 1
        this.name = name
        tag = "_err"
        this.payload = payload
        extra = handler
    }

    constructor(useCase: PaaSBaseUseCase, name: String, tag: String, extra: String) {
        kind = 0
        this.name = name
        this.tag = tag
        payload = useCase
        this.extra = extra
    }

    override fun run() {
        when (kind) {
            0 -> {
                (payload as PaaSBaseUseCase).run {
                    scope.launch {
                        // The post runs in its own coroutine, so the next heartbeat is scheduled
                        // without waiting for it; a PaaSErrorEvent from it is dropped.
                        LaunchCatchingTask { postHeartbeat(this@SessionTask.name, this@SessionTask.tag, this@SessionTask.extra as String) }.run()
                    }
                    // schedules the next heartbeat
                    heartbeatRunnable?.let { handler.postDelayed(it, 10000L) }
                }
            }
            else -> {
                // Records the "_err" event with its bundle through the analytics API; name is the app
                // id the handler was asked to log for.
                FirebaseAnalytics.getInstance(Lorsanix.instance).logEvent(tag, payload as Bundle)
            }
        }
    }
}
