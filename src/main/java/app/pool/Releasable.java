package app.pool;

/**
 * Tracks whether a pooled object has been released back to its pool.
 */
public abstract class Releasable {

    /**
     * The private constructor limits subclasses to nested classes such as ReleaseFlag.
     */
    private Releasable() {}

    /**
     * Throws an {@link IllegalStateException} if this instance has already been released.
     */
    public abstract void release();

    public static class ReleaseFlag extends Releasable {

        /**
         * Volatile, so a flag set on one thread is seen by release() on another.
         */
        public volatile boolean isReleased;

        public ReleaseFlag() {
            super();
        }

        @Override
        public void release() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }

    }

}
