/*
 * Base dialog fragment that keeps views looked up by id in a lazily created map and sets a shared
 * view-mode value to compact while the dialog is started and back to expanded when it stops. The
 * map is filled on demand by _$_findCachedViewById and emptied in onDestroyView, so a newly
 * created view is looked up again instead of served from stale entries.
 */
package com.pritatia.android.paas.player.stb;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import animation.ViewModeState;
import app.speedsetting.ViewMode;

public abstract class PaaSTVDialogFragment extends DialogFragment {
    public HashMap cachedViews;

    public void _$_clearFindViewByIdCache() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }

    }

    public View _$_findCachedViewById(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View)this.cachedViews.get(id);
        if (view == null) {
            View root = this.getView();
            // Before the view exists nothing is stored, so a later call tries the lookup again.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.cachedViews.put(id, view);
        }

        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    // The shared view mode switches while this dialog is visible
    public void onStart() {
        super.onStart();
        ViewModeState.viewMode.setValue(ViewMode.Compact.instance);
    }

    public void onStop() {
        // Set before super.onStop, the reverse of onStart, which sets compact after super.onStart.
        ViewModeState.viewMode.setValue(ViewMode.Expanded.instance);
        super.onStop();
    }
}
