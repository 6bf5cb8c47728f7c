package measurement

/** The running measurement component and its log. */
class MeasurementRuntime(val logger: Logger) {

    companion object {
        /** Throws when the logger has not been created. */
        @JvmStatic
        fun ensureInitialized(logger: Logger?) {
            if (logger == null) {
                throw IllegalStateException("Component not created")
            }
        }
    }
}
