/*
 * Combines three callback interfaces in one class with two untyped slots, first and second, that
 * each method casts to the types it needs. None of accept, c or then reads kind, so a caller must
 * fill the slots to match the method it will call. accept passes the Bundle in second to a service
 * client and completes a task source through an s8_2 wrapper. c decodes an HTTP body as JSON with
 * the Gson in first and the TypeAdapter in second. then sends the Bundle request again through the
 * client in first when a task's result carries a messenger key.
 */
package ads.mediatailor;

import android.os.Bundle;

import com.google.android.gms.internal.pal.o8_2;
import com.google.android.gms.internal.pal.pk;
import com.google.android.gms.internal.pal.s8_2;
import com.google.android.gms.internal.pal.u8_2;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.pritatia.android.daas.downloader.Downloader;

import e5.v_2;

import fc.c0_2;
import fc.t_2;

import java.nio.charset.Charset;
import java.util.ArrayList;

import q4.n_2;

import app.player.ui.b_2;

import t5.Task;
import t5.i_2;

public final class BundleCallback implements t5.a_2, n_2, uc.f_2 {
    public Object first;
    public final Object second;
    // Selects which of the merged callbacks this instance stands for.
    public final int kind;

    public BundleCallback() {
        this.kind = 0;
        this.first = new ArrayList();
        this.second = new ArrayList();
    }

    public BundleCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public BundleCallback(q.b_2 requestExecutor, Downloader downloader) {
        this.kind = 1;
        this.first = requestExecutor;
        this.second = downloader;
    }

    /**
     * Leaves first null, so this form only fits paths that read second alone, such as accept.
     */
    public BundleCallback(b_2.b source) {
        this.kind = 2;
        this.second = source;
    }

    public BundleCallback(g.f_2 target) {
        this.kind = 4;
        this.second = target;
        v_2 defaultValue = v_2.c;
        this.first = defaultValue;
    }

    public BundleCallback(byte[] firstBytes, byte[] secondBytes) {
        this.kind = 7;
        this.first = pk.a(firstBytes);
        this.second = pk.a(secondBytes);
    }

    @Override
    public final void accept(Object client, Object completion) {
        Bundle bundle = (Bundle)this.second;
        u8_2 serviceClient = (u8_2)client;
        i_2 completionSource = (i_2)completion;
        s8_2 callback = new s8_2(completionSource);
        ((o8_2)serviceClient.getService()).y(bundle, callback);
    }

    @Override
    public final Object c(Object body) {
        c0_2 responseBody = (c0_2)body;
        c0_2.a_2 reader = responseBody.a;
        // The reader is built once and cached on the body, so a later call reuses it. Its charset
        // comes from the content type and falls back to ac.a_2.b when the type is absent or names
        // no charset.
        if(reader == null) {
            Charset charset = ac.a_2.b;
            t_2 contentType = responseBody.g();
            if(contentType != null) {
                charset = contentType.a(ac.a_2.b);
                if(charset == null) {
                    charset = ac.a_2.b;
                }
            }
            reader = new c0_2.a_2(responseBody.j(), charset);
            responseBody.a = reader;
        }
        Gson gson = (Gson)this.first;
        u9.a_2 jsonReader = new u9.a_2(reader);
        jsonReader.b = gson.k;
        try {
            Object value = ((TypeAdapter)this.second).b(jsonReader);
            // Once the adapter returns, any token other than 10 means input is left over, and the
            // call throws rather than return a partly read value.
            int token = jsonReader.b0();
            if(token != 10) {
                throw new com.google.gson.i_2("JSON document was not fully consumed.");
            }
            return value;
        }
        finally {
            // Closes the body on success and on any parse failure.
            responseBody.close();
        }
    }

    @Override
    public final Object then(Task task) {
        o4.c_2 client = (o4.c_2)this.first;
        Bundle request = (Bundle)this.second;
        if(task.r()) {
            Bundle result = (Bundle)task.n();
            // Only a task for which r() holds, and whose result Bundle has the messenger key, is
            // replaced by a new request through client; every other task is returned unchanged.
            if(result != null && result.containsKey("google.messenger")) {
                task = client.a(request).s(Runnable::run, a1.a_2.p);
            }
        }
        return task;
    }
}
