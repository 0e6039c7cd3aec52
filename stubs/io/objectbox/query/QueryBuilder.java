/*
 * Stand-in for ObjectBox's QueryBuilder (io.objectbox.query): conditions joined with AND.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<QueryCondition<T>> conditions = new ArrayList<>();

    public QueryBuilder(Box<T> box, QueryCondition<T> condition) {
        this.box = box;
        if (condition != null) {
            conditions.add(condition);
        }
    }

    public QueryBuilder<T> equal(Property<T> property, Object value) {
        conditions.add(property.equal(value));
        return this;
    }

    /**
     * Stays usable after build here; ObjectBox's build closes the builder.
     */
    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions));
    }
}
