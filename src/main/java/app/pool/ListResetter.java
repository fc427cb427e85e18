/*
 * Empties a list as it goes back to the pool, so each reuse starts empty.
 */
package app.pool;

import java.util.List;

public class ListResetter<T> implements FactoryPools.Resetter<List<T>> {

    @Override
    public void reset(List<T> object) {
        object.clear();
    }

}
