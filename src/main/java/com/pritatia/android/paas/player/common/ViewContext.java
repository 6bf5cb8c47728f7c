package com.pritatia.android.paas.player.common;

import android.content.Context;

/**
 * The context of a player view. Declared in Java so that an Android View implements it with its
 * own final getContext(), while Kotlin callers still read it as view.context.
 */
public interface ViewContext {
    Context getContext();
}
