package app.api;

import fc.b0_2;
import fc.s_2;
import fc.w_2;

import kc.f_2;

public final class HeaderInterceptor implements s_2 {

    /**
     * Assumes the chain is an f_2; any other chain type throws ClassCastException.
     */
    @Override
    public final b0_2 intercept(s_2.a_2 chain) {
        w_2 request = ((f_2) chain).e;
        // Rebuilds the request with its own method and body before passing it on.
        w_2.a_2 requestBuilder = new w_2.a_2(request);
        requestBuilder.c(request.b, request.d);

        // The response from the chain is returned unchanged.
        return ((f_2) chain).b(requestBuilder.a());
    }

}
