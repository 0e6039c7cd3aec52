/*
 * Stand-in for ObjectBox's Query (io.objectbox.query): runs its conditions over the Box.
 */
package io.objectbox.query;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class Query<T> {
    private final Box<T> box;
    private final List<QueryCondition<T>> conditions;

    Query(Box<T> box, List<QueryCondition<T>> conditions) {
        this.box = box;
        this.conditions = conditions;
    }

    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (T t : box.getAll()) {
            boolean ok = true;
            for (QueryCondition<T> c : conditions) {
                ok &= c.matches(t);
            }
            if (ok) {
                found.add(t);
            }
        }
        return found;
    }

    public long count() {
        return find().size();
    }

    public T findFirst() {
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public long remove() {
        List<T> found = find();
        for (T t : found) {
            box.remove(t);
        }
        return found.size();
    }

    /** The stand-in holds nothing native: closing frees nothing. */
    public void close() {
    }
}
