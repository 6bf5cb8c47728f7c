/*
 * Wraps an AndroidX pool so that an empty pool falls back to a factory instead of yielding null.
 * Release runs a resetter before storing the instance. Poolable objects carry a pool-state flag:
 * acquire clears it and release sets it, so each object records whether it currently sits in the
 * pool. create builds a synchronized pool of the given capacity with the no-op resetter.
 */
package util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

public final class FactoryPools {
    // Leaves released instances untouched.
    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>(){

        @Override
        public void reset(@NonNull Object object) {
        }
    };

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T extends Poolable> FactoryPool<T> create(int size, @NonNull Factory<T> factory) {
        // The raw cast lets the one Object-typed resetter serve every T, which holds because its
        // reset does nothing with the object.
        return new FactoryPool<T>(new Pools.SynchronizedPool<T>(size), factory, (Resetter) FactoryPools.NO_OP_RESETTER);
    }

    public static final class FactoryPool<T>
    implements Pools.Pool<T> {
        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(@NonNull Pools.SynchronizedPool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The pool returns null when it is empty, and that is the signal to build a new
            // instance from the factory.
            T instance = this.pool.acquire();
            if (instance == null) {
                instance = this.factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    instance.getClass().toString();
                }
            }
            // The flag is cleared for reused and freshly created instances alike.
            if (instance instanceof Poolable) {
                ((Poolable)instance).getPoolState().inPool = false;
            }
            return instance;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The flag is set and the resetter runs before the instance goes back to the pool. The
            // pool's boolean result is returned, and it is false when the pool is full and the
            // instance is not kept.
            if (instance instanceof Poolable) {
                ((Poolable)instance).getPoolState().inPool = true;
            }
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }

    public static interface Factory<T> {
        public T create();
    }

    public static interface Poolable {
        @NonNull
        public PoolStates.PoolState getPoolState();
    }

    public static interface Resetter<T> {
        public void reset(@NonNull T object);
    }
}
