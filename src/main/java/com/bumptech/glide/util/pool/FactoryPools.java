/*
 * Wraps Android support-library object pools so that acquire falls back to a factory when the pool
 * is empty and release runs a reset step before the object goes back. The public builders pick an
 * unsynchronized or synchronized backing pool and pass it, with a factory and a resetter, to
 * createPool, which wraps them in a FactoryPool. For Poolable objects the wrapper sets the state
 * verifier to not recycled on acquire and to recycled on release, so the flag tracks whether the
 * object is out of the pool.
 */
package com.bumptech.glide.util.pool;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools.Pool;
import android.support.v4.util.Pools.SimplePool;
import android.support.v4.util.Pools.SynchronizedPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * A single stateless resetter shared by every element type through getNoOpResetter; it never
     * touches its argument.
     */
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        public void reset(@NonNull Object object) {
        }
    };

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(@NonNull T t);
    }

    public interface Poolable {
        @NonNull
        StateVerifier getVerifier();
    }

    /**
     * Decorator over a backing pool: the backing pool keeps released instances, and the factory is
     * used only when the backing pool has none to give.
     */
    private static final class FactoryPool<T> implements Pool<T> {
        private final Factory<T> factory;
        private final Pool<T> pool;
        private final Resetter<T> resetter;

        FactoryPool(@NonNull Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        public T acquire() {
            // The backing pool returns null when it holds nothing, and only then is a new instance
            // built, so the factory runs once per miss rather than once per acquire.
            T result = this.pool.acquire();
            if (result == null) {
                result = this.factory.create();
                // This message only appears when verbose logging is enabled for the "FactoryPools"
                // tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Marks the instance as in use whether it came from the backing pool or from the
            // factory.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false);
            }
            return result;
        }

        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true);
            }
            // The verifier flag and the reset both happen before the instance enters the backing
            // pool, so no later acquire can receive an instance that has not been reset.
            this.resetter.reset(instance);
            // The result is the backing pool's answer; for these support pools it is false when
            // the pool is already full, and the instance is then simply not kept.
            return this.pool.release(instance);
        }
    }

    /**
     * Unsynchronized, so the caller must keep all use on one thread; size caps how many released
     * instances are kept, not how many can be created.
     */
    @NonNull
    public static <T extends Poolable> Pool<T> simple(int size, @NonNull Factory<T> factory) {
        return createPool(new SimplePool<T>(size), factory);
    }

    @NonNull
    public static <T extends Poolable> Pool<T> threadSafe(int size, @NonNull Factory<T> factory) {
        return createPool(new SynchronizedPool(size), factory);
    }

    @NonNull
    public static <T> Pool<List<T>> threadSafeList() {
        // Keeps at most 20 released lists.
        return threadSafeList(20);
    }

    @NonNull
    public static <T> Pool<List<T>> threadSafeList(int size) {
        // Lists are created empty and cleared on every release, so an acquired list starts empty.
        return createPool(new SynchronizedPool(size), new Factory<List<T>>() {
            @NonNull
            public List<T> create() {
                return new ArrayList();
            }
        }, new Resetter<List<T>>() {
            public void reset(@NonNull List<T> object) {
                object.clear();
            }
        });
    }

    @NonNull
    private static <T extends Poolable> Pool<T> createPool(@NonNull Pool<T> pool, @NonNull Factory<T> factory) {
        // Poolable types get no reset beyond the verifier flag, so the no-op resetter is passed.
        return createPool(pool, factory, getNoOpResetter());
    }

    @NonNull
    private static <T> Pool<T> createPool(@NonNull Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool(pool, factory, resetter);
    }

    @NonNull
    private static <T> Resetter<T> getNoOpResetter() {
        // The unchecked cast cannot fail at runtime, because generics are erased and reset ignores
        // its argument.
        return (Resetter<T>) EMPTY_RESETTER;
    }
}
