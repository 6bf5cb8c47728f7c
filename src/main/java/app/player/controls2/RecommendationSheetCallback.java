/*
 * Keeps the control panel in step with the recommendation bottom sheet. Each state change becomes
 * the panel's display mode. Dragging or expanding the sheet hides the control widgets, and
 * collapsing it shows them again. The click mask is gone when the sheet is expanded and shown when
 * it is collapsed. After that, the presenter and any recommendation listener get the new state.
 * Slide progress is ignored.
 */
package app.player.controls2;

import android.view.View;
import android.widget.FrameLayout;

import app.player4.PlayerUtilsKt;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pritatia.android.paas.player.common.PaaSContract;
import com.pritatia.android.paas.player.common.callback.RecommendationEventListener;

public final class RecommendationSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BaseControlPanel panel;

    public RecommendationSheetCallback(BaseControlPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        // With an empty sheet container, neither the display mode, the presenter nor the listener
        // hears about the change.
        if (((FrameLayout) bottomSheet).getChildCount() == 0) {
            return;
        }
        panel.setDisplayMode(newState);
        // bottom sheet states: 1 dragging, 3 expanded, 4 collapsed
        if (newState != 1) {
            if (newState != 3) {
                // Other states, such as settling or hidden, change no visibility here but still go
                // to the presenter and listener below.
                if (newState == 4) {
                    panel.setControlWidgetVisibility(true);
                    View maskView = panel.getViewByType(PaaSContract.View.ViewType.RECOMMENDATION_CLICK_MASK);
                    if (maskView != null) {
                        PlayerUtilsKt.showOrGone(maskView, true);
                    }
                }
            } else {
                panel.setControlWidgetVisibility(false);
                View maskView = panel.getViewByType(PaaSContract.View.ViewType.RECOMMENDATION_CLICK_MASK);
                if (maskView != null) {
                    PlayerUtilsKt.showOrGone(maskView, false);
                }
            }
        } else {
            // While dragging, only the widgets are hidden, and the mask keeps its current
            // visibility.
            panel.setControlWidgetVisibility(false);
        }

        panel.getPresenter().updateRecommendationPanelState(newState);
        RecommendationEventListener listener = panel.getRecommendationListener();
        if (listener != null) {
            listener.onRecommendationPanelStateChanged(newState);
        }
    }
}
