/*
 * Lets Retrofit read and write String and the eight primitive types, boxed or not. For a response
 * body it returns the converter matching the declared type. For a request body it returns the
 * shared plain-text converter. For any other type, both methods return null.
 */
package net.renladex.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class PrimitiveConverterFactory extends Converter.Factory {
    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Types are compared by identity, so a generic type such as List<String> never matches and
        // gets null.
        if(type == String.class) {
            return PrimitiveResponseConverter.STRING;
        }

        // Each nested level handles one boxed and primitive pair. Example: int.class fails the
        // Boolean, Byte, Character, Double and Float tests and returns INTEGER.
        if(type != Boolean.class && type != Boolean.TYPE) {
            if(type != Byte.class && type != Byte.TYPE) {
                if(type != Character.class && type != Character.TYPE) {
                    if(type != Double.class && type != Double.TYPE) {
                        if(type != Float.class && type != Float.TYPE) {
                            if(type != Integer.class && type != Integer.TYPE) {
                                // Returning null tells Retrofit that this factory does not handle
                                // the type, so Retrofit asks its next converter factory.
                                return type != Long.class && type != Long.TYPE ? (type != Short.class && type != Short.TYPE ? null : PrimitiveResponseConverter.SHORT) : PrimitiveResponseConverter.LONG;
                            }

                            return PrimitiveResponseConverter.INTEGER;
                        }

                        return PrimitiveResponseConverter.FLOAT;
                    }

                    return PrimitiveResponseConverter.DOUBLE;
                }

                return PrimitiveResponseConverter.CHARACTER;
            }

            return PrimitiveResponseConverter.BYTE;
        }

        return PrimitiveResponseConverter.BOOLEAN;
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // These are the same seventeen types accepted by responseBodyConverter, but here all of them share
        // PlainTextConverter, which writes the value as text.
        return type != String.class && type != Boolean.TYPE && type != Boolean.class && type != Byte.TYPE && type != Byte.class && type != Character.TYPE && type != Character.class && type != Double.TYPE && type != Double.class && type != Float.TYPE && type != Float.class && type != Integer.TYPE && type != Integer.class && type != Long.TYPE && type != Long.class && type != Short.TYPE && type != Short.class ? null : PlainTextConverter.instance;
    }
}
