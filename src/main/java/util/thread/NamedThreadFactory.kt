/*
 * Creates threads that all carry the same fixed name and the daemon flag given at construction.
 */
package util.thread

import java.util.concurrent.ThreadFactory

class NamedThreadFactory: ThreadFactory{
    private val name: String
    private val daemon: Boolean

    constructor(name: String, daemon: Boolean){
        this.name = name
        this.daemon = daemon
    }
    override fun newThread(r: Runnable?): Thread {
        val t = Thread(r, name)
        // Daemon threads do not keep the JVM running.
        t.isDaemon = daemon
        return t
    }

}
