/*
 * Edge treatment subtype, marked Cloneable, that carries four public float bounds of a cradle.
 */
package app.bottombar;

import com.google.android.material.shape.EdgeTreatment;

public final class BottomAppBarCradleState extends EdgeTreatment
        implements Cloneable {
    public float cradleLeft;
    public float cradleTop;
    public float cradleRight;
    public float cradleBottom;
}
