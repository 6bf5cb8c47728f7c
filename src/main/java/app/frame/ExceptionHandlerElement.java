package app.frame;

import app.concurrent.y_2;

public final class ExceptionHandlerElement extends mb.a_2 implements y_2 {

    private volatile Object _preHandler = this;

    public ExceptionHandlerElement() {
        super(y_2.a_2.a);

    }

    @Override
    public void u(mb.f_2 context, Throwable exception) {
        // Do nothing
    }
}
