/*
 * Consumes every touch on its view without acting, so the view's own touch handling never runs.
 */
package app.map.handlers;

import android.view.MotionEvent;
import android.view.View;

/**
 * マップのタッチイベントリスナー
 */
public final class MapTouchListener implements View.OnTouchListener {

	/**
	 * タッチイベントを消費するだけで何もしない。
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
