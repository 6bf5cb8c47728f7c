/*
 * Dismisses a speed setting dialog when an animation finishes, so the dialog stays visible while
 * the animation plays. Start and repeat events are ignored.
 */
package app.speedsetting;

import android.view.animation.Animation;

public final class DismissOnAnimationEnd implements Animation.AnimationListener {
    public final SpeedSettingDialog dialog;

    public DismissOnAnimationEnd(SpeedSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        dialog.dismiss();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
