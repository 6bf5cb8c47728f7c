package net.renladex.converter;

import b9.g_2;

import app.concurrent.i0;
import app.concurrent.k1_2;

import com.google.android.gms.internal.cast.a2_2;
import com.google.android.gms.internal.cast.h1_2;

import e5.s_2;

import fc.c0_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import uc.b0_2;
import uc.f_2;

public final class PrimitiveConverterFactory extends f_2.a_2 {
    @Override
    public final f_2<c0_2, ?> b(Type type, Annotation[] annotations, b0_2 retrofit) {
        // Class objects are unique per class, so == is exact here. A parameterized or wildcard
        // Type never matches and gets null.
        if(type == String.class) {
            return s_2.b;
        }

        // Each primitive and its wrapper share one converter. Any type outside String and the
        // eight primitives returns null, declining it.
        if(type != Boolean.class && type != Boolean.TYPE) {
            if(type != Byte.class && type != Byte.TYPE) {
                if(type != Character.class && type != Character.TYPE) {
                    if(type != Double.class && type != Double.TYPE) {
                        if(type != Float.class && type != Float.TYPE) {
                            if(type != Integer.class && type != Integer.TYPE) {
                                return type != Long.class && type != Long.TYPE ? (type != Short.class && type != Short.TYPE ? null : a1.a_2.q) : k1_2.x;
                            }

                            return i0.p;
                        }

                        return g_2.x;
                    }

                    return a2_2.n0;
                }

                return com.bumptech.glide.manager.g_2.o;
            }

            return h1_2.L;
        }

        return s7.b_2.P;
    }

    @Override
    public final f_2 a(Type type) {
        // These are the same seventeen types accepted by b, but here all of them share
        // PlainTextConverter, which writes the value as text.
        return type != String.class && type != Boolean.TYPE && type != Boolean.class && type != Byte.TYPE && type != Byte.class && type != Character.TYPE && type != Character.class && type != Double.TYPE && type != Double.class && type != Float.TYPE && type != Float.class && type != Integer.TYPE && type != Integer.class && type != Long.TYPE && type != Long.class && type != Short.TYPE && type != Short.class ? null : PlainTextConverter.instance;
    }
}
