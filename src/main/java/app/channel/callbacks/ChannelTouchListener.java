package app.channel.callbacks;

import android.view.MotionEvent;
import android.view.View;

public final class ChannelTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The view's own onTouchEvent performs the click once per tap, when the finger is lifted.
        return view.onTouchEvent(event);
    }
}
