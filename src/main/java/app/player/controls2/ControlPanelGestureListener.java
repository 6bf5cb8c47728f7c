/*
 * Turns a single tap into a control-panel button click. When the panel's CONTROL_PANEL view exists
 * and is visible, and the display mode is not 1, the presenter gets onButtonClick with
 * KKS_CONTROL_PANEL. RecommendationSheetCallback sets that display mode from the bottom sheet
 * state.
 */
package app.player.controls2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pritatia.android.paas.player.common.PaaSContract;

public final class ControlPanelGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final BaseControlPanel panel;

    public ControlPanelGestureListener(BaseControlPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        PaaSContract.View.ViewType type = PaaSContract.View.ViewType.CONTROL_PANEL;
        View controlPanel = panel.getViewByType(type);
        // A missing control panel view, or one that is invisible or gone, gets no click.
        if (controlPanel != null && controlPanel.getVisibility() == View.VISIBLE) {
            // no click while the recommendation sheet is being dragged
            if (panel.getDisplayMode() == 1) {
                return super.onSingleTapUp(e);
            }
            panel.getPresenter().onButtonClick(PaaSContract.View.ViewType.KKS_CONTROL_PANEL);
        }
        // Both paths return the superclass result, so a handled tap is not reported as consumed
        // here.
        return super.onSingleTapUp(e);
    }
}
