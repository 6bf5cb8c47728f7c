package app.cast;

/**
 * Abstract; subclasses must supply loadBitmap.
 */
public abstract class BitmapTaskStub extends d5.a_2 implements BitmapTaskInterface {

    public static final int TRANSACTION_NONE = 0;

    protected BitmapTaskStub() { super(null, TRANSACTION_NONE); }

}
