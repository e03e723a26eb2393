// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils.db.sqlite;

/**
 * A query of one bean class's table, with an optional WHERE clause.
 */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    /**
     * Adds the builder's terms, in parentheses, with AND.
     */
    public Selector and(WhereBuilder group) {
        if (whereBuilder == null) {
            whereBuilder = new WhereBuilder();
        }
        whereBuilder.and(group);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
