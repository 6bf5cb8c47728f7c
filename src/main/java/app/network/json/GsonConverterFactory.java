package app.network.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds converters from one shared Gson. requestBodyConverter serves request bodies and
 * responseBodyConverter serves responses, each with the adapter gson.getAdapter returns for the given type.
 */
public final class GsonConverterFactory extends Converter.Factory {
    public final Gson gson;

    @Override 
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        Gson gson2 = this.gson;
        return new GsonRequestBodyConverter<>(gson2, gson2.getAdapter(TypeToken.get(type)));
    }

    @Override 
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        Gson gson2 = this.gson;
        return new GsonResponseBodyConverter<>(gson2, gson2.getAdapter(TypeToken.get(type)));
    }

    public GsonConverterFactory(Gson gson2) {
        this.gson = gson2;
    }
}
