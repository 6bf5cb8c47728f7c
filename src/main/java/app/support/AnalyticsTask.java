/*
 * Runs one of several deferred actions, chosen by the kind passed to the constructor, and casts
 * the stored target to the type that action needs. The actions are a content-tag controller
 * update, a call on an ads object, campaign-referrer reporting, clearing a task holder's pending
 * task, clearing a service client's connection, and, for any other kind, logging that the app went
 * to the background. A target whose type does not match its kind fails with a ClassCastException
 * when run. The campaign and background branches read measurement state (preferences, event
 * logger, logger) through the MeasurementService and pass each component to a require check before
 * touching it.
 */
package app.support;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.internal.pal.h6_2;

import java.util.Iterator;

import measurement.BackgroundTransition;
import measurement.CampaignTracker;
import measurement.EngagementTracker;
import measurement.EventLogger;
import measurement.Logger;
import measurement.MeasurementService;
import measurement.Preferences;
import measurement.Scheduler;
import measurement.ServiceCallback;
import measurement.SessionController;
import measurement.SessionListener;
import measurement.StringPreference;
import measurement.TaskHolder;

public final class AnalyticsTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 4 have their own cases, and every other value,
     * including negatives, takes the default background-transition branch.
     */
    public final int kind;
    /**
     * Typed only as Object, so its real type must match kind, because run casts it without
     * checking.
     */
    public final Object target;

    public AnalyticsTask(Object client, int type) {
        super();
        kind = type;
        target = client;
    }

    @Override
    public final void run() {
        int kind = this.kind;

        switch (kind) {
            case 0: {
                ReplaceContentTagNamesTransaction redirect = (ReplaceContentTagNamesTransaction) target;
                // Reads the transaction's value when the task runs, not when it was created, and
                // hands it to the transaction's controller.
                redirect.controller.update(((ReplaceContentTagNamesTransaction) target).value);
                break;
            }
            case 1: {
                h6_2 ads = (h6_2) target;
                Handler handler = h6_2.m;
                ads.d();
                break;
            }
            case 2: {
                EventLogger ServiceConnection = (EventLogger) target;
                CampaignTracker helper = ServiceConnection.campaignTracker;

                MeasurementService client = helper.service;
                Scheduler tracker = client.scheduler;
                // Campaign state is read only after these scheduler checks pass on the current
                // thread.
                MeasurementService.requireActive(tracker);
                tracker.checkOnWorkerThread();

                // When the tracker says not to report, nothing is logged or reset, and the stored
                // referrer and campaign time stay as they are.
                if (helper.shouldReport()) {
                    boolean channel = helper.isCacheExpired();
                    EventLogger event = client.eventLogger;
                    Preferences utilities = client.preferences;

                    // An expired cache clears the stored referrer first and then logs a
                    // placeholder campaign event, with source and medium set to "(not set)",
                    // instead of using the referrer.
                    if (channel) {
                        MeasurementService.requireCreated(utilities);
                        utilities.campaignReferrer.set(null);
                        String container = "(not set)";
                        Bundle bundle = new Bundle();
                        bundle.putString("source", container);
                        bundle.putString("medium", container);
                        bundle.putString("_cis", "intent");
                        bundle.putLong("_cc", 1L);
                        MeasurementService.requireInitialized(event);
                        event.logEvent(bundle, "auto", "_cmpx");
                    } else {
                        MeasurementService.requireCreated(utilities);
                        StringPreference referrer = utilities.campaignReferrer;
                        String dao = referrer.get();
                        // A valid cache with an empty or null referrer only logs a warning, but
                        // the referrer is still cleared and the campaign time still reset below.
                        if (TextUtils.isEmpty(dao)) {
                            Logger logger = client.logger;
                            MeasurementService.requireActive(logger);
                            logger.warn.log("Cache still valid but referrer not found");
                        } else {
                            // Campaign time is cut down to whole hours, and _cc below is one hour
                            // less than that, back in milliseconds; for example, a stored
                            // 9,000,000 ms gives 2 hours and _cc 3,600,000.
                            long realm = utilities.campaignTime.get() / 3600000L;
                            Uri view = Uri.parse(dao);
                            Bundle bundle = new Bundle();
                            Pair pair = new Pair(view.getPath(), bundle);
                            // Every query parameter of the referrer becomes a string entry in the
                            // event bundle under its own name.
                            Iterator iterator = view.getQueryParameterNames().iterator();

                            while (iterator.hasNext()) {
                                String next = (String) iterator.next();
                                Object value = view.getQueryParameter(next);
                                bundle.putString(next, (String) value);
                            }

                            Bundle element = (Bundle) pair.second;
                            element.putLong("_cc", (realm + -1L) * 3600000L);
                            String key = (String) pair.first;
                            String item;
                            // The referrer's path becomes the event origin, and a URI with no path
                            // falls back to "app".
                            if (key == null) {
                                item = "app";
                            } else {
                                item = key;
                            }

                            MeasurementService.requireInitialized(event);
                            bundle = (Bundle) pair.second;
                            event.logEvent(bundle, item, "_cmp");
                        }
                        referrer.set((String) null);
                    }

                    // Both branches reach this point, so campaign time is zeroed after any report,
                    // whether a placeholder or a real referrer was logged.
                    MeasurementService.requireCreated(utilities);
                    utilities.campaignTime.set(0L);
                    break;
                }
                break;
            }
            case 3: {
                ((TaskHolder) target).pending = null;
                break;
            }
            case 4: {
                ServiceCallback connection = (ServiceCallback) target;
                // The client's service reference is cleared before the callback runs, so
                // onServiceCleared already sees no service.
                connection.client.service = null;
                connection.client.onServiceCleared();
                break;
            }
            default: {
                BackgroundTransition events = (BackgroundTransition) target;
                SessionListener listener = events.listener;
                // The background event is logged at the timestamp captured in the transition, not
                // at the time this task runs.
                long activity = events.timestamp;

                SessionController helper = listener.session;
                helper.checkOnWorkerThread();

                MeasurementService controller = (MeasurementService) helper.service;
                Logger logger = controller.logger;
                MeasurementService.requireActive(logger);
                logger.verbose.log("Application going to the background");
                Preferences utilities = controller.preferences;
                MeasurementService.requireCreated(utilities);
                utilities.wentToBackground.set(true);

                Bundle bundle = new Bundle();

                // Unless config defers engagement, the engagement timer is cancelled and the
                // transition's elapsed time is recorded before the background event is logged.
                if (!controller.config.isEngagementDeferred()) {
                    EngagementTracker activities = helper.engagement;
                    activities.timer.cancel();
                    activities.record(events.elapsed, false, false);
                }

                MeasurementService.requireInitialized(controller.eventLogger);
                // Logs "_ab" with an empty bundle under the "auto" origin.
                controller.eventLogger.logEventAt(activity, "auto", "_ab", bundle);
            }
        }
    }
}
