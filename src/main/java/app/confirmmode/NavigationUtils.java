/*
 * Helpers for a navigation bar. One posts a tab-tap analytics event whose label is chosen from a
 * menu ordinal. One disables every tab icon at once. One starts another activity, either as a
 * fresh task or by replacing the current one.
 */
package app.confirmmode;

import android.app.Activity;
import android.content.Intent;

import app.analytics.EventBus;
import app.analytics.TabbarTapEvent;
import app.ui.binding.NaviBarBinding;

import kotlin.NoWhenBranchMatchedException;

public final class NavigationUtils {
    /**
     * menu is a 1-based ordinal, and subtracting one maps it onto cases 0 to 6; for example, menu
     * 2 lands in case 1 and takes the second label. Zero is rejected first by throw null, which
     * raises a NullPointerException, and any value above 7 reaches the default branch and throws
     * NoWhenBranchMatchedException.
     */
    public static final void postMenuSelected(int menu) {
        String label;
        if (menu == 0) {
            throw null;
        }
        switch (menu - 1) {
            default: {
                throw new NoWhenBranchMatchedException();
            }
            case 0: {
                label = "\u30db\u30fc\u30e0";
                break;
            }
            case 1: {
                label = "5G\u30de\u30c3\u30d7";
                break;
            }
            case 2: {
                label = "\u30c1\u30e3\u30f3\u30cd\u30eb";
                break;
            }
            case 3: {
                label = "\u30de\u30a4\u30da\u30fc\u30b8";
                break;
            }
            case 4: {
                label = "";
                break;
            }
            case 5: {
                label = "\u3042\u3068\u3067\u307f\u308b";
                break;
            }
            case 6: {
                label = "AI\u30c9\u30ea\u30eb";
            }
        }
        // The chosen label is wrapped in a TabbarTapEvent and posted on the shared EventBus
        // instance.
        EventBus.Companion.getInstance().post(new TabbarTapEvent(label));
    }

    /**
     * Disables all six icons of the bar; nothing here enables them again.
     */
    public static final void disableControls(NaviBarBinding naviBinding) {
        naviBinding.mypageIcon.setEnabled(false);
        naviBinding.favoriteIcon.setEnabled(false);
        naviBinding.mapIcon.setEnabled(false);
        naviBinding.aiDrillIcon.setEnabled(false);
        naviBinding.channelIcon.setEnabled(false);
        naviBinding.homeIcon.setEnabled(false);
    }

    // Generic helper for launching activities
    public static final void launchActivity(final Activity activity, final Class<?> targetClass, final int id) {
        // When id is 5, the target starts in a new task that clears the existing one, and the
        // caller is not finished explicitly. Any other id starts the target normally and then
        // finishes the caller, so Back does not return to it.
        if (id == 5) {
            final Intent intent = new Intent(activity, targetClass);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(268468224);
            activity.startActivity(intent);
        }
        else {
            activity.startActivity(new Intent(activity, targetClass));
            activity.finish();
        }
    }
}
