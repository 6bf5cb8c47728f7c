/*
 * Turns any value into a plain-text UTF-8 request body by writing its String.valueOf form.
 */
package net.renladex.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public final class PlainTextConverter<T> implements Converter<T, RequestBody> {
    public static final PlainTextConverter<Object> instance;

    public static final MediaType mediaType;

    static {
        instance = new PlainTextConverter<Object>();
        mediaType = MediaType.get("text/plain; charset=UTF-8");
    }

    public PlainTextConverter() {
        super();
    }

    @Override
    public final RequestBody convert(T o0) {
        // Example: 42 becomes the body text 42, and a null value becomes the text null.
        return RequestBody.create(String.valueOf(o0), PlainTextConverter.mediaType);
    }
}
