package app.channel.callbacks;

import android.view.MotionEvent;
import android.view.View;

public final class ChannelTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // performClick runs for every touch event: down, move and up alike.
        view.performClick();
        return view.onTouchEvent(event);
    }
}
