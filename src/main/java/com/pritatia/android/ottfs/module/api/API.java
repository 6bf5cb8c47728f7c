/*
 * Cancellable request contract: start runs it, cancel stops it, and listeners receive onComplete
 * with the result or onError.
 */
package com.pritatia.android.ottfs.module.api;

public interface API<ResultType> {

    void addListener(Listener<ResultType> listener);

    void removeListener(Listener<ResultType> listener);

    void start();

    void cancel();

    interface Listener<ResultType> {

        void onComplete(ResultType result);

        void onError(APIError error);
    }
    
}
