package app.bottombar;

import app.state.AbstractState;

public final class BottomAppBarCradleState extends AbstractState
        implements Cloneable {
    /**
     * Each of the four edges stays 0f until it is assigned.
     */
    public float cradleLeft;
    public float cradleTop;
    public float cradleRight;
    public float cradleBottom;
}
