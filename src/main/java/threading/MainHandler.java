/*
 * Plain Handler subclass adding nothing; MainThreadPoster posts through it.
 */
package threading;

import android.os.Handler;

public final class MainHandler extends Handler {
}
