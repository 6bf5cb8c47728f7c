package util.pool;

/** The pool state that FactoryPools.Poolable objects carry. */
public final class PoolStates {
    public static final class PoolState {
        /** Whether the object now sits in its pool: set on release, cleared on acquire. */
        public boolean inPool;
    }
}
