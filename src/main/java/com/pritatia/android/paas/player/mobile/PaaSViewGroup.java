package com.pritatia.android.paas.player.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pritatia.android.paas.player.common.PaaSContract;

/**
 * The FrameLayout side of PaaSView. PaaSContract.View declares {@code val context}, which only the
 * final View.getContext() can supply; a Kotlin class cannot take a Java getter as that property,
 * so this Java base joins the two and PaaSView implements the rest.
 */
public abstract class PaaSViewGroup extends FrameLayout implements PaaSContract.View {

    public PaaSViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
