// Stand-in for an image-view controller inside the Cast framework (a renamed internal class the served 21.2.0 jar does not expose under this name).
package com.google.android.gms.internal.cast;

import android.view.View;
import android.widget.ImageView;

public class d0_2 {
    /** The view that shows the image. */
    public ImageView b;
    /** The placeholder shown until the image is loaded; may be null. */
    public View e;
    /** Who is told when the image is in place; may be null. */
    public Listener g;

    public static class Listener {
        public Object payload;
    }
}
