/*
 * Turns a dialog button click into a coroutine result: the click resumes the stored continuation
 * with a pair of the clicked dialog and the index of the pressed button, so the suspended caller
 * receives both.
 */
package app.confirmmode;

import android.content.DialogInterface;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

public final class DialogResultListener
implements DialogInterface.OnClickListener {
    public final Continuation<Pair<? extends DialogInterface, Integer>> continuation;

    public DialogResultListener(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Pair<DialogInterface, Integer> pair = new Pair<DialogInterface, Integer>(dialogInterface, which);
        this.continuation.resumeWith(pair);
    }
}
