/*
 * Makes a TextView scroll its own text, pairing the scrolling movement method with a
 * ScrollInsideTouchListener bound to that view.
 */
package app.confirmmode;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public final class TextViewUtils {
    public static final void enableScrolling(TextView textView) {
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setOnTouchListener(new ScrollInsideTouchListener(textView));
    }
}
