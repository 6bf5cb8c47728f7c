/*
 * Adapts a c2_2 manager to the u5 interface by forwarding every call to it. Methods a, b and d
 * return the manager's own results directly, while the void methods wrap their arguments, together
 * with the manager, in a new object and pass it to the manager's b. The value-returning getters do
 * the same with a fresh p0_2 passed into that object, then read the answer back from it through q1
 * or r1. Only zzb supplies a value of its own when that read yields null.
 */
package app.analytics2;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.measurement.c2_2;
import com.google.android.gms.internal.measurement.e1;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.h1_2;
import com.google.android.gms.internal.measurement.k1_2;
import com.google.android.gms.internal.measurement.l1_2;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.measurement.o1_2;
import com.google.android.gms.internal.measurement.p0_2;
import com.google.android.gms.internal.measurement.p1_2;
import com.google.android.gms.internal.measurement.u1_2;

import java.util.List;
import java.util.Map;
import java.util.Random;

import p5.u5;

public final class MeasurementServiceAdapter implements u5 {
    /**
     * Set once by the constructor and used by every method; the adapter keeps no other state of
     * its own.
     */
    public final c2_2 manager;

    public MeasurementServiceAdapter(c2_2 manager) {
        this.manager = manager;
    }

    @Override
    public final int a(String name) {
        return this.manager.c(name);
    }

    @Override
    public final List b(@Nullable String name, @Nullable String prefix) {
        return this.manager.e(name, prefix);
    }

    @Override
    public final void c(@Nullable Bundle bundle, String name, @Nullable String prefix) {
        c2_2 measurementManager = this.manager;
        // The arguments reach f1_2 in a different order from this method's parameters: name,
        // prefix, then bundle.
        measurementManager.b(new f1_2(measurementManager, name, prefix, bundle));
    }

    @Override
    public final Map d(@Nullable String name, @Nullable String prefix, boolean includeInternal) {
        return this.manager.f(name, prefix, includeInternal);
    }

    @Override
    public final void e(Bundle bundle) {
        c2_2 measurementManager = this.manager;
        // The same class e1 also serves zzk, where it is built with a p0_2 and 1 instead of a
        // bundle and 0.
        measurementManager.b(new e1(measurementManager, bundle, 0));
    }

    @Override
    public final void f(String value) {
        c2_2 measurementManager = this.manager;
        measurementManager.b(new k1_2(measurementManager, value));
    }

    @Override
    public final void g(String value) {
        c2_2 measurementManager = this.manager;
        measurementManager.b(new l1_2(measurementManager, value));
    }

    @Override
    public final void h(Bundle bundle, String origin, String name) {
        c2_2 measurementManager = this.manager;
        // origin comes before name here, the reverse of the parameter order, and a fixed true is
        // passed last.
        measurementManager.b(new u1_2(measurementManager, origin, name, bundle, true));
    }

    @Override
    public final long zzb() {
        c2_2 measurementManager = this.manager;
        p0_2 blockingResult = new p0_2();
        measurementManager.b(new o1_2(measurementManager, blockingResult, 0));
        // The value read from q1 goes through p0_2.s1 with Long.class before the cast; a null here
        // selects the local fallback.
        Long valueData = (Long) p0_2.s1(Long.class, blockingResult.q1(500L));
        long eventId;
        if (valueData == null) {
            // No value arrived in time: derive one locally from the clocks and a counter
            long nanoTime = System.nanoTime();
            long currentTimeMillis = nanoTime ^ System.currentTimeMillis();
            // The manager's counter f is incremented before it is added, so each fallback adds one
            // more than the last: with f at 4 the random value gets 5 added and f is left at 5.
            eventId = new Random(currentTimeMillis).nextLong() + ++measurementManager.f;
        } else {
            eventId = valueData;
        }
        return eventId;
    }

    @Override
    @Nullable
    public final String zzh() {
        c2_2 measurementManager = this.manager;
        p0_2 blockingResult = new p0_2();
        measurementManager.b(new n1_2(measurementManager, blockingResult));
        // zzh reads with 50L where the other String getters use 500L; a null from r1 is returned
        // to the caller as is.
        return blockingResult.r1(50L);
    }

    @Override
    @Nullable
    public final String zzi() {
        c2_2 measurementManager = this.manager;
        p0_2 blockingResult = new p0_2();
        measurementManager.b(new p1_2(measurementManager, blockingResult));
        return blockingResult.r1(500L);
    }

    @Override
    @Nullable
    public final String zzj() {
        c2_2 measurementManager = this.manager;
        p0_2 blockingResult = new p0_2();
        measurementManager.b(new h1_2(measurementManager, blockingResult, 1));
        return blockingResult.r1(500L);
    }

    @Override
    @Nullable
    public final String zzk() {
        c2_2 measurementManager = this.manager;
        p0_2 blockingResult = new p0_2();
        measurementManager.b(new e1(measurementManager, blockingResult, 1));
        return blockingResult.r1(500L);
    }
}
