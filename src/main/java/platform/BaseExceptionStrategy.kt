package platform

/**
 * Attaches an exception to its cause as a suppressed one where the runtime offers
 * Throwable.addSuppressed; elsewhere nothing is attached.
 */
open class BaseExceptionStrategy {
    open fun suppress(cause: Throwable, exception: Throwable) {
        addSuppressedMethod?.invoke(cause, exception)
    }

    private companion object {
        val addSuppressedMethod = Throwable::class.java.methods.find {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }
    }
}
