package util.exception

import platform.BaseExceptionStrategy

/**
 * Attaches the exception to the cause as a suppressed exception, unless the
 * Android SDK level is known to be below 19.
 */
open class SuppressedExceptionStrategy : BaseExceptionStrategy() {

    /**
     * An unknown SDK level is treated as supporting addSuppressed; only a known level below 19
     * falls back to the base strategy.
     */
    final override fun suppress(cause: Throwable, exception: Throwable) {
        AndroidSdk.sdkInt.let { sdk ->
            if (sdk == null || sdk >= 19) cause.addSuppressed(exception)
            else super.suppress(cause, exception)
        }
    }

    // SDK_INT read by reflection; null when unavailable or not positive.
    private object AndroidSdk {

        /**
         * Computed once, on first use of AndroidSdk; a non-Int value or any reflection failure
         * gives null.
         */
        val sdkInt = (try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (ignored: Throwable) {
            null
        })?.takeIf { sdk -> sdk > 0 }

    }
}
