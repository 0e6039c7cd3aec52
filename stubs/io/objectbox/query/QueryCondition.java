/*
 * Stand-in for ObjectBox's QueryCondition (io.objectbox.query): a test on one object.
 */
package io.objectbox.query;

public interface QueryCondition<T> {
    boolean matches(T entity);
}
