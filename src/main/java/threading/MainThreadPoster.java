/*
 * Posts Kotlin function tasks to a Handler and keeps each pending Runnable in pendingTasks until
 * it has run.
 */
package threading;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class MainThreadPoster {
    public final MainHandler handler;
    public final ArrayList pendingTasks;

    public MainThreadPoster() {
        // Handler's no-argument constructor binds to the current thread's Looper, so the poster
        // must be created on a thread that has one.
        MainHandler mainHandler = new MainHandler();
        this.pendingTasks = new ArrayList();
        this.handler = mainHandler;
    }

    public final void post(final Function0<Unit> task) {
        final Object[] runnableHolder = new Object[1];
        runnableHolder[0] = new Runnable() {
            @Override
            public final void run() {
                task.invoke();
                // Removal follows invoke, so a task that throws stays in the list.
                MainThreadPoster.this.pendingTasks.remove(this);
            }
        };
        this.pendingTasks.add(runnableHolder[0]);
        this.handler.post((Runnable) runnableHolder[0]);
    }
}
