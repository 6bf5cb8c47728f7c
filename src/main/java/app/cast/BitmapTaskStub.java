/*
 * Abstract base for bitmap tasks served locally; it hands RemoteStub a null descriptor and 0.
 */
package app.cast;

import stub.RemoteStub;

public abstract class BitmapTaskStub extends RemoteStub implements BitmapTaskInterface {

    public static final int TRANSACTION_NONE = 0;

    protected BitmapTaskStub() { super(null, TRANSACTION_NONE); }

}
