/*
 * Stand-in for ObjectBox's Box (io.objectbox): its native library does not load on every JVM
 * this app runs on, so this keeps the objects of one entity class in memory, keyed by their
 * long "id" field, with the members the app calls.
 */
package io.objectbox;

import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Box<T> {
    private final Class<T> entityClass;
    private final Map<Long, T> objects = new TreeMap<>();
    private long lastId;

    public Box(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    private Field idField() throws NoSuchFieldException {
        Field field = entityClass.getField("id");
        field.setAccessible(true);
        return field;
    }

    /** Assigns a new id to an object whose id is 0, as ObjectBox does, and returns the id. */
    public synchronized long put(T object) {
        try {
            Field field = idField();
            long id = ((Number) field.get(object)).longValue();
            if (id == 0) {
                id = ++lastId;
                if (field.getType() == Long.class) {
                    field.set(object, id);
                } else {
                    field.setLong(object, id);
                }
            }
            lastId = Math.max(lastId, id);
            objects.put(id, object);
            return id;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(entityClass + " has no long id field", e);
        }
    }

    public synchronized void put(Collection<T> list) {
        for (T t : list) {
            put(t);
        }
    }

    public synchronized T get(long id) {
        return objects.get(id);
    }

    public synchronized List<T> getAll() {
        return new ArrayList<>(objects.values());
    }

    public synchronized long count() {
        return objects.size();
    }

    public synchronized boolean remove(long id) {
        return objects.remove(id) != null;
    }

    public synchronized void remove(T object) {
        objects.values().remove(object);
    }

    public synchronized void removeAll() {
        objects.clear();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this, null);
    }

    public QueryBuilder<T> query(QueryCondition<T> condition) {
        return new QueryBuilder<>(this, condition);
    }
}
