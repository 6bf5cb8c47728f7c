/*
 * Caches view lookups for the Cast mini controller fragment: _$_findCachedViewById fills a lazily
 * created id-to-view map from findViewById on the root view, and onDestroyView clears that map so
 * views from a destroyed layout are not returned.
 */
package com.pritatia.android.caas.player;

import android.view.View;

import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;

import java.util.HashMap;

public final class CaaSMiniController extends MiniControllerFragment {
    public HashMap _$_findViewCache;

    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View rootView = getView();
            // Without a root view nothing is stored, so a call made after the view is created
            // looks the id up again.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(viewId);
            this._$_findViewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
