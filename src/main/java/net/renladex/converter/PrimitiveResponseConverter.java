/*
 * Each instance fixes its target class when built, and convert() picks its parser from that class,
 * so a converter only yields values of its own type. The private constructor keeps the nine
 * constants as the only instances.
 */
package net.renladex.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads a whole response body as text and parses it as String or one of the eight primitive
 * wrappers, one shared instance per type, as PrimitiveConverterFactory hands them out.
 */
public final class PrimitiveResponseConverter<T> implements Converter<ResponseBody, T> {
    public static final PrimitiveResponseConverter<String> STRING = new PrimitiveResponseConverter<>(String.class);
    public static final PrimitiveResponseConverter<Boolean> BOOLEAN = new PrimitiveResponseConverter<>(Boolean.class);
    public static final PrimitiveResponseConverter<Byte> BYTE = new PrimitiveResponseConverter<>(Byte.class);
    public static final PrimitiveResponseConverter<Character> CHARACTER = new PrimitiveResponseConverter<>(Character.class);
    public static final PrimitiveResponseConverter<Double> DOUBLE = new PrimitiveResponseConverter<>(Double.class);
    public static final PrimitiveResponseConverter<Float> FLOAT = new PrimitiveResponseConverter<>(Float.class);
    public static final PrimitiveResponseConverter<Integer> INTEGER = new PrimitiveResponseConverter<>(Integer.class);
    public static final PrimitiveResponseConverter<Long> LONG = new PrimitiveResponseConverter<>(Long.class);
    public static final PrimitiveResponseConverter<Short> SHORT = new PrimitiveResponseConverter<>(Short.class);

    private final Class<T> type;

    private PrimitiveResponseConverter(Class<T> type) {
        this.type = type;
    }

    @Override
    public final T convert(ResponseBody value) throws IOException {
        // ResponseBody.string() reads the entire body into memory and closes it, so the body
        // cannot be read again afterwards.
        String text = value.string();
        Object result;
        if (type == String.class) {
            result = text;
        } else if (type == Boolean.class) {
            // Boolean.valueOf never throws: only "true", in any letter case, gives true, so "yes"
            // or "1" give false.
            result = Boolean.valueOf(text);
        } else if (type == Byte.class) {
            // Byte.valueOf throws NumberFormatException for text out of range or not a number,
            // e.g. "200"; it is not an IOException and leaves convert() as it is.
            result = Byte.valueOf(text);
        } else if (type == Character.class) {
            // A Character body must be exactly one char: "a" gives 'a', while "" or "ab" throws
            // IOException with the actual length.
            if (text.length() != 1) {
                throw new IOException("Expected body of length 1 for Character conversion but was " + text.length());
            }
            result = text.charAt(0);
        } else if (type == Double.class) {
            // Double.valueOf trims surrounding whitespace, so " 1.5" parses, whereas
            // Integer.valueOf(" 5") throws NumberFormatException.
            result = Double.valueOf(text);
        } else if (type == Float.class) {
            result = Float.valueOf(text);
        } else if (type == Integer.class) {
            result = Integer.valueOf(text);
        } else if (type == Long.class) {
            result = Long.valueOf(text);
        } else {
            // With the nine constants as the only instances, Short is the one class left for this
            // branch.
            result = Short.valueOf(text);
        }
        // The cast only checks that the result's class matches type, which the chosen branch
        // ensures, and returns it as T without an unchecked warning.
        return type.cast(result);
    }
}
