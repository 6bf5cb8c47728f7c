package channelflow;

import kotlin.coroutines.Continuation;

public abstract class ProducerSpec<F> {
    /**
     * Implementations decide, per owner, whether this spec applies.
     */
    public abstract boolean accepts(F owner);

    /**
     * Returns the continuations that are to be resumed for the given owner.
     */
    public abstract Continuation[] createContinuations(F owner);
}
