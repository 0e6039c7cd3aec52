/*
 * Stand-in for ObjectBox's Property (io.objectbox): names one field of an entity, for queries.
 */
package io.objectbox;

import io.objectbox.query.QueryCondition;

import java.util.Objects;

public class Property<ENTITY> {
    public final Class<ENTITY> entityClass;
    public final String name;

    public Property(Class<ENTITY> entityClass, String name) {
        this.entityClass = entityClass;
        this.name = name;
    }

    Object valueOf(ENTITY entity) {
        try {
            // Only a public field is found here; ObjectBox also reads package-private entity
            // fields.
            return entityClass.getField(name).get(entity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(entityClass + " has no field " + name, e);
        }
    }

    public QueryCondition<ENTITY> equal(Object value) {
        return entity -> {
            Object own = valueOf(entity);
            if (own instanceof Number && value instanceof Number) {
                return ((Number) own).longValue() == ((Number) value).longValue();
            }
            return Objects.equals(own, value);
        };
    }
}
