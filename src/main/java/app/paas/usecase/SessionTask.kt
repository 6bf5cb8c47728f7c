package app.paas.usecase

import android.os.Bundle
import app.player3.PlayerEventHandler
import kotlinx.coroutines.launch
import p5.m7_2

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
                (extra as PlayerEventHandler).run {
                    // run throws if service is not an m7_2 or if o0 returns null.
                    val target = (service as m7_2)
                    target.zzax()
                    ((target.O()).o0(this@SessionTask.tag, (this@SessionTask.payload as Bundle), "auto", System.currentTimeMillis(), false))!!
                        .let { event -> target.i(event, this@SessionTask.name) }
                }
            }
        }
    }
}
