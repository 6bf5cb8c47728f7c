package app.player.controls2;

import android.view.View;
import android.widget.FrameLayout;

import app.player4.PlayerUtilsKt;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pritatia.android.paas.player.common.PaaSContract;
import com.pritatia.android.paas.player.common.callback.RecommendationEventListener;

public final class RecommendationSheetCallback extends BottomSheetBehavior.c_2 {
    public final BaseControlPanel panel;

    public RecommendationSheetCallback(BaseControlPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void a(View bottomSheet) {
    }

    @Override
    public final void b(int newState, View bottomSheet) {
        // An empty sheet is ignored entirely, so displayMode keeps its previous value and nobody
        // is notified.
        if (((FrameLayout) bottomSheet).getChildCount() == 0) {
            return;
        }
        // Stored before the branches because ControlPanelGestureListener reads it; a value of 1
        // blocks taps.
        panel.displayMode = newState;
        // bottom sheet states: 1 dragging, 3 expanded, 4 collapsed
        if (newState != 1) {
            if (newState != 3) {
                if (newState == 4) {
                    BaseControlPanel.applyControlWidgetVisibility(panel, true);
                    View maskView = panel.getViewByType(PaaSContract.View.ViewType.RECOMMENDATION_CLICK_MASK);
                    if (maskView != null) {
                        PlayerUtilsKt.showOrGone(maskView, true);
                    }
                }
            } else {
                BaseControlPanel.applyControlWidgetVisibility(panel, false);
                View maskView = panel.getViewByType(PaaSContract.View.ViewType.RECOMMENDATION_CLICK_MASK);
                if (maskView != null) {
                    PlayerUtilsKt.showOrGone(maskView, false);
                }
            }
        } else {
            // While dragging, controls are hidden, but the click mask is left as it was.
            BaseControlPanel.applyControlWidgetVisibility(panel, false);
        }

        // The presenter and listener hear about every state, including states that change no
        // visibility.
        panel.getPresenter$kks_paas_release().updateRecommendationPanelState(newState);
        RecommendationEventListener listener = panel.recommendationListener;
        if (listener != null) {
            listener.onRecommendationPanelStateChanged(newState);
        }
    }
}
