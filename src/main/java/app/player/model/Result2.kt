package app.player.model

import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent

/**
 * Result of an operation: either its data or a PaaS error event.
 */
sealed class Result2 {

    /**
     * Success event.
     *
     * @param data result data.
     */
    data class Success<ResultType>(val data: ResultType) : Result2()

    /**
     * Failure event.
     *
     * @param errorEvent PaaS error event.
     */
    data class Failure(val errorEvent: PaaSErrorEvent) : Result2() {
        /**
         * Prints "Error" rather than the data class name "Failure".
         */
        override fun toString(): String {
            return "Error(errorEvent=$errorEvent)"
        }
    }

}
