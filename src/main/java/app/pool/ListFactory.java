/*
 * Creates a fresh empty ArrayList whenever the list pool has none to reuse.
 */
package app.pool;

import java.util.ArrayList;
import java.util.List;

public class ListFactory<T> implements FactoryPools.Factory<List<T>> {

    @Override
    public List<T> create() {
        return new ArrayList<>();
    }

}
