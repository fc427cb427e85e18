package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.List;

public final class FactoryPools {

    /**
     * One shared instance that leaves returned objects untouched.
     */
    public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    public interface Resetter<T> {
        /**
         * Resets the given object when it is given back to the pool.
         *
         * @param object The object to reset.
         */
        void reset(T object);
    }

    public interface Factory<T> {
        /**
         * Returns a new instance of an object of type T.
         */
        T create();
    }



    public interface Poolable {
        /**
         * Returns the {@link Releasable} that tracks whether this object has been released.
         */
        Releasable getReleaser();
    }

    /**
     * Returns a new pool of type {@code T} that constructs new objects of the
     * specified type when the pool is empty and does nothing to clear objects being returned to
     * the pool.
     *
     * @param size The maximum size of the pool.
     * @param factory The factory to use to create objects when there is nothing in the pool to
     *     reuse.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Poolable> Pools.Pool<T> newPool(int size, Factory<T> factory) {
        // The unchecked cast holds because noOpResetter ignores its argument, so it serves any T.
        return new ReleasingPool<>(new Pools.SynchronizedPool<T>(size), factory, (Resetter<T>) (Resetter<?>) noOpResetter);
    }


    /**
     * Wraps a pool so empty acquires fall back to the factory and every object passed back is
     * reset first.
     */
    public static final class ReleasingPool<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> wrapped;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public ReleasingPool(Pools.Pool<T> wrapped, Factory<T> factory, Resetter<T> resetter) {
            this.wrapped = wrapped;
            this.factory = factory;
            this.resetter = resetter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            // A null here means the wrapped pool has nothing to reuse.
            T result = wrapped.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Only Poolable objects carry a release flag; this cast needs getReleaser() to return
            // a Releasable.ReleaseFlag.
            if (result instanceof Poolable) {
                ((Releasable.ReleaseFlag) ((Poolable) result).getReleaser()).isReleased = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // Marking the object released before handing it back lets a later release() call on it
            // throw.
            if (instance instanceof Poolable) {
                ((Releasable.ReleaseFlag) ((Poolable) instance).getReleaser()).isReleased = true;
            }
            // The reset runs before the object is offered back, even if the wrapped pool then
            // refuses it.
            resetter.reset(instance);
            // Returns whatever the wrapped pool reports on accepting the instance.
            return wrapped.release(instance);
        }
    }

    public static <T> Pools.Pool<List<T>> newListPool() {
        // Lists from this pool come back cleared, up to the size of 20 passed to the wrapped pool.
        return new ReleasingPool<>(new Pools.SynchronizedPool<List<T>>(20), new ListFactory<T>(), new ListResetter<T>());
    }

}
