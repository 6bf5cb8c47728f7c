package app.network.json;

import com.google.gson.Gson;

import fc.c0_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import ads.mediatailor.BundleCallback;

import uc.b0_2;
import uc.f_2;

/**
 * Builds converters from one shared Gson. a serves request bodies and b serves responses, each
 * with the adapter gson.d returns for the given type.
 */
public final class GsonConverterFactory extends f_2.a_2 {
    public final Gson gson;

    @Override 
    public final f_2 a(Type type) {
        Gson gson2 = this.gson;
        return new GsonRequestBodyConverter<>(gson2, gson2.d(new t9.a_2<>(type)));
    }

    @Override 
    public final f_2<c0_2, ?> b(Type type, Annotation[] annotationArr, b0_2 retrofit) {
        Gson gson2 = this.gson;
        return new BundleCallback(8, gson2, gson2.d(new t9.a_2<>(type)));
    }

    public GsonConverterFactory(Gson gson2) {
        this.gson = gson2;
    }
}
