package net.renladex.converter;

import fc.a0_2;
import fc.t_2;

import java.util.regex.Pattern;

import uc.f_2;

public final class PlainTextConverter<T> implements f_2 {
    public static final PlainTextConverter<Object> instance;

    public static final t_2 mediaType;

    static {
        instance = new PlainTextConverter<Object>();
        Pattern pattern = t_2.d;
        mediaType = t_2.a_2.a("text/plain; charset=UTF-8");
    }

    public PlainTextConverter() {
        super();
    }

    @Override
    public final Object c(Object o0) {
        // Any value is sent as its String.valueOf text, so null becomes the four characters
        // "null".
        return a0_2.a_2.a(String.valueOf(o0), PlainTextConverter.mediaType);
    }
}
