/*
 * Runs one deferred action chosen by an integer type code fixed at construction: each switch case
 * casts the stored target to the type that case expects and calls into it, so a type code paired
 * with the wrong target fails with ClassCastException when run. Codes 0 to 8 have their own
 * branches; any other code falls to the default branch, which resolves a method reflectively and
 * then releases a latch.
 */
package app.ads;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.p_2;
import com.google.android.gms.internal.cast.b3_2;
import com.google.android.gms.internal.cast.d6_2;
import com.google.android.gms.internal.cast.g2_2;
import com.google.android.gms.internal.cast.g9_2;
import com.google.android.gms.internal.cast.h2_2;
import com.google.android.gms.internal.cast.i2_2;
import com.google.android.gms.internal.cast.n2_2;
import com.google.android.gms.internal.cast.r9_2;
import com.google.android.gms.internal.cast.r_2;
import com.google.android.gms.internal.cast.s2_2;
import com.google.android.gms.internal.cast.x6_2;
import com.google.android.gms.internal.cast.z_2;
import com.google.android.gms.internal.pal.h7_2;
import com.google.android.gms.internal.pal.s4_2;
import com.google.android.gms.internal.pal.s5_2;
import com.google.android.gms.internal.pal.t5_2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import q4.d0_2;
import q4.g0_2;
import q4.s0_2;
import q4.t0_2;

/** Runs one of several deferred tasks on its target, chosen by the task type. */
public final class DispatchRunnable implements Runnable {
  public final int taskType;

  /**
   * Held as Object; each branch casts it, so the caller must pair it with a matching taskType.
   */
  public final Object target;

  /**
   * Arguments come target first, then type code.
   */
  public DispatchRunnable(Object obj, int i) {
    this.taskType = i;
    this.target = obj;
  }

  @Override
  public final void run() {
    switch (taskType) {
      case 0:
        ((MediaTailorAdSolutionManager) target).playNextAdsItem(true);
        return;
      case 1:
        ((d0_2) target).f();
        return;
      case 2: {
        s0_2 callbacks = ((t0_2) target).i;
        // Builds a ConnectionResult with status code 4 and hands it to the callbacks held by the
        // target.
        ConnectionResult result = new ConnectionResult(4);
        ((g0_2) callbacks).b(result);
        return;
      }
      case 3:
        ((r_2) target).b();
        return;
      case 4: {
        z_2 client = (z_2) target;
        m4.b_2 logger = z_2.i;
        x3.g_2 task = new x3.g_2(client);
        h4.h_2 handler = client.f;
        p_2.h(handler);
        handler.a(task);
        return;
      }
      case 5: {
        g2_2 analytics = (g2_2) target;
        h2_2 pending = analytics.g;
        // Only a non-null pending value produces an event logged with code 223; analytics.f() runs
        // either way.
        if (pending != null) {
          b3_2 event = (b3_2) analytics.b.c(pending).e();
          analytics.a.a(event, 223);
        }
        analytics.f();
        return;
      }
      case 6: {
        d6_2 usageTracker = (d6_2) target;
        // An empty current feature set skips reporting entirely and leaves the last report time
        // unchanged.
        if (!usageTracker.f.isEmpty()) {
          HashSet lastReported = usageTracker.g;
          HashSet current = usageTracker.f;
          // Report daily while the feature set changes, otherwise every two days.
          long interval = !lastReported.equals(current) ? 86400000L : 172800000L;
          long now = System.currentTimeMillis();
          long lastReportTime = usageTracker.h;
          // A last report time of 0 means none is recorded, so the first report goes out at once.
          // Example: with equal sets, 100,000,000 ms since the last report is below 172,800,000,
          // so nothing is sent.
          if (lastReportTime == 0L || now - lastReportTime >= interval) {
            d6_2.i.a("Upload the feature usage report.", new Object[0]);
            x6_2 clientInfoBuilder = s2_2.m();
            String reporterName = d6_2.j;
            clientInfoBuilder.h();
            s2_2.p((s2_2) clientInfoBuilder.b, reporterName);
            String instanceId = usageTracker.c;
            clientInfoBuilder.h();
            s2_2.o((s2_2) clientInfoBuilder.b, instanceId);
            s2_2 clientInfo = (s2_2) clientInfoBuilder.e();
            // The report carries a copy of the current set, taken before lastReported is updated
            // below.
            ArrayList list = new ArrayList<>();
            list.addAll(current);
            x6_2 usageBuilder = n2_2.m();
            usageBuilder.h();
            n2_2.p((n2_2) usageBuilder.b, list);
            usageBuilder.h();
            n2_2.o((n2_2) usageBuilder.b, clientInfo);
            n2_2 usage = (n2_2) usageBuilder.e();
            x6_2 eventBuilder = b3_2.n();
            eventBuilder.h();
            b3_2.t((b3_2) eventBuilder.b, usage);
            b3_2 event = (b3_2) eventBuilder.e();
            usageTracker.a.a(event, 243);
            SharedPreferences preferences = usageTracker.b;
            SharedPreferences.Editor editor = preferences.edit();
            // After this copy lastReported equals current, so later runs use the two-day interval
            // until the current set changes again.
            if (!lastReported.equals(current)) {
              lastReported.clear();
              lastReported.addAll(current);
              // Move each feature's detected timestamp over to its reported key.
              for (i2_2 feature : (HashSet<i2_2>) lastReported) {
                String featureId = Integer.toString(feature.a);
                String fromKey = String.format("%s%s", "feature_usage_timestamp_reported_feature_", featureId);
                // If a reported timestamp already exists, fromKey equals toKey and the entry is
                // left alone; otherwise the detected timestamp is moved to the reported key, and a
                // zero value is only removed.
                if (!usageTracker.b.contains(fromKey)) {
                  fromKey = String.format("%s%s", "feature_usage_timestamp_detected_feature_", featureId);
                }
                String toKey = String.format("%s%s", "feature_usage_timestamp_reported_feature_", featureId);
                if (!TextUtils.equals(fromKey, toKey)) {
                  long timestamp = preferences.getLong(fromKey, 0L);
                  editor.remove(fromKey);
                  if (timestamp != 0L) {
                    editor.putLong(toKey, timestamp);
                  }
                }
              }
            }
            usageTracker.h = now;
            // The in-memory time and the persisted key are set together, and this single apply
            // also commits the removals and puts made above.
            editor.putLong("feature_usage_last_report_time", now).apply();
          }
        }
        return;
      }
      case 7: {
        r9_2 controller = (r9_2) target;
        controller.e(2);
        for (g9_2 listener : (CopyOnWriteArrayList<g9_2>) controller.b) {}
        return;
      }
      case 8:
        ((s4_2) target).c();
        return;
      default: {
        h7_2 methodLookup = (h7_2) target;
        try {
          ClassLoader classLoader = methodLookup.a.c;
          // Class and method names come from bytes returned by t5_2.b and are read as UTF-8; any
          // of the caught failures leaves d unchanged.
          byte[] classNameBytes = t5_2.b(methodLookup.a.e, methodLookup.b);
          Class<?> loadedClass = classLoader.loadClass(new String(classNameBytes, "UTF-8"));
          if (loadedClass != null) {
            methodLookup.d = loadedClass.getMethod(new String(t5_2.b(methodLookup.a.e, methodLookup.c), "UTF-8"), methodLookup.e);
          }
        } catch (s5_2 | UnsupportedEncodingException | ClassNotFoundException | NoSuchMethodException | NullPointerException ignored) {
        } finally {
          // Counted down in finally, so a thread waiting on this latch is released whether or not
          // the lookup succeeded.
          methodLookup.f.countDown();
        }
        return;
      }
    }
  }
}
