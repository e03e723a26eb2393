// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A WHERE clause of "column op ?" terms joined by AND; the values stay apart as bound arguments.
 * A null value gives IS NULL (or IS NOT NULL for != and <>).
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(columnName).append('"');
        if (value == null) {
            sql.append("!=".equals(op) || "<>".equals(op) ? " IS NOT NULL" : " IS NULL");
        } else {
            // Every op binds exactly one value; xUtils 2 expands IN and BETWEEN with a list into
            // several values, which here become one string.
            sql.append(' ').append(op).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    WhereBuilder and(WhereBuilder group) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('(').append(group.sql).append(')');
        args.addAll(group.args);
        return this;
    }

    /**
     * The clause without "WHERE", with a ? for each argument.
     */
    public String getWhereSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return String.valueOf(value);
    }
}
