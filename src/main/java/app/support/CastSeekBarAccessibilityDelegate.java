/*
 * Presents a CastSeekBar to accessibility services as a standard SeekBar, reporting its position
 * and item count and letting scroll-forward and scroll-backward actions move it.
 */
package app.support;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

import seekbar.SeekBarListener;

public final class CastSeekBarAccessibilityDelegate extends View.AccessibilityDelegate {
    public final CastSeekBar seekBar;

    public CastSeekBarAccessibilityDelegate(CastSeekBar seekBar) {
        super();
        this.seekBar = seekBar;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setClassName(SeekBar.class.getName());
        CastSeekBar seekBar = this.seekBar;
        // The item count is read from seekBar.a.b, the same value the scroll step is divided from,
        // and the current index is the bar's progress.
        accessibilityEvent.setItemCount(seekBar.a.b);
        accessibilityEvent.setCurrentItemIndex(seekBar.getProgress());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName(SeekBar.class.getName());
        if(view.isEnabled()) {
            // Scroll forward and scroll backward are offered only while the view is enabled,
            // matching the check in performAccessibilityAction.
            accessibilityNodeInfo.addAction(4096);
            accessibilityNodeInfo.addAction(8192);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int argument, Bundle bundle) {
        boolean handled = false;
        if(!view.isEnabled()) {
            return handled;
        }

        // An action the base delegate handles is reported as handled and is not treated as a seek.
        if(super.performAccessibilityAction(view, argument, bundle)) {
            return true;
        }

        if(argument != 4096) {
            if(argument != 8192) {
                return handled;
            }
        }

        int ignored = CastSeekBar.I;
        CastSeekBar seekBar = this.seekBar;
        seekBar.e();
        // Scrolling moves the position by a twentieth of the range.
        int step = seekBar.a.b / 20;
        // Backward scrolling negates the step. With seekBar.a.b at 1000 the step is 50, so
        // scrolling backward from progress 300 requests 250; a value under 20 gives a step of 0.
        if(argument == 8192) {
            step = -step;
        }

        seekBar.d(seekBar.getProgress() + step);
        seekBar.b = false;
        SeekBarListener listener = seekBar.f;
        if(listener != null) {
            // The listener is told the seek finished, but true is returned whether or not a
            // listener is set.
            listener.onSeekFinished(seekBar);
            return true;
        }

        return true;
    }
}
