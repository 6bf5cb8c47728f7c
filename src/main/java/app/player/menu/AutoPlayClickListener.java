/*
 * One listener serves two roles, chosen by type. Type 0 treats the target as a SettingFragment and
 * reports the auto-play item through onItemSelected. Any other type casts the target to an
 * AnimatorSet and starts it.
 */
package app.player.menu;

import android.animation.AnimatorSet;
import android.view.View;


public final class AutoPlayClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public AutoPlayClickListener(Object object, int type) {
        this.type = type;
        this.target = object;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object object = this.target;
        switch (type) {
            case 0: {
                ((SettingFragment)object).getOnItemSelected().invoke(SettingFragment.SettingItem.AUTO_PLAY);
                break;
            }
            default: {
                AnimatorSet animatorSet = (AnimatorSet)object;
                animatorSet.start();
            }
        }
    }
}
