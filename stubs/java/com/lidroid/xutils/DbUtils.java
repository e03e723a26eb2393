// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores beans in an SQLite database, one table per bean class, named after the class with its
 * dots turned into underscores (com_example_Bean). Each non-static field that is not @Transient
 * and has a simple type (numbers, boolean, String, char, enum, Date, byte[]) is a column of the
 * field's name. The key is the @Id field, else an int or long field named id or _id; an int or
 * long key is filled by the database. Tables are made when a class is first used.
 */
public class DbUtils {
    private static final Map<String, DbUtils> DATABASES = new HashMap<>();
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> createdTables = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The database "xUtils.db" of the app.
     */
    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    /**
     * One DbUtils per database file, shared by every caller that names it.
     */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils dbUtils = DATABASES.get(path);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            DATABASES.put(path, dbUtils);
        }
        return dbUtils;
    }

    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        try {
            ensureTable(entityType);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Inserts the bean, or replaces the row with its key when the key is set (an int or long
     * key counts as set above 0). A new row's generated key is written back into the bean.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            Table table = ensureTable(entity.getClass());
            Map<String, Object> values = table.values(entity, null);
            Object id = table.id == null ? null : table.id.get(entity);
            boolean replace = id != null && (!table.autoId || ((Number) id).longValue() > 0);
            if (replace) {
                values.put(table.id.getName(), toDb(id));
            }
            String columns = values.isEmpty() ? " DEFAULT VALUES" : " (" + joinQuoted(values.keySet(), "")
                    + ") VALUES (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
            String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + quote(table.name) + columns;
            long rowId = execute(sql, values.values().toArray(), true);
            if (!replace && table.autoId) {
                Class<?> type = table.id.getType();
                table.id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Writes the named columns (all but the key when none are named) of the bean into the rows
     * that match whereBuilder.
     */
    public synchronized void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames)
            throws DbException {
        try {
            Table table = ensureTable(entity.getClass());
            Map<String, Object> values = table.values(entity, updateColumnNames);
            if (!values.isEmpty()) {
                List<Object> args = new ArrayList<>(values.values());
                if (whereSql(whereBuilder) != null) {
                    args.addAll(Arrays.asList(whereBuilder.getArgs()));
                }
                execute("UPDATE " + quote(table.name) + " SET " + joinQuoted(values.keySet(), "=?")
                        + where(whereBuilder), args.toArray(), false);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            String sql = "DELETE FROM " + quote(ensureTable(entityType).name) + where(whereBuilder);
            execute(sql, whereSql(whereBuilder) == null ? new Object[0] : whereBuilder.getArgs(), false);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            execute("DELETE FROM " + quote(ensureTable(entityType).name), new Object[0], false);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * The first matching bean, or null.
     */
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> found = query(selector, true);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Every matching bean, in row order; empty when none match.
     */
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        // When the table does not exist yet, it is created here and the result is an empty list;
        // xUtils 2 returns null in that case.
        return query(selector, false);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, boolean firstOnly) throws DbException {
        List<T> found = new ArrayList<>();
        try {
            Table table = ensureTable(selector.getEntityType());
            WhereBuilder where = selector.getWhereBuilder();
            String sql = "SELECT * FROM " + quote(table.name) + where(where) + (firstOnly ? " LIMIT 1" : "");
            try (Cursor cursor = db.rawQuery(sql, whereSql(where) == null ? null : where.getArgs())) {
                Constructor<?> constructor = selector.getEntityType().getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    Object entity = constructor.newInstance();
                    for (Field field : table.fields()) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    found.add((T) entity);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        return found;
    }

    /**
     * Runs one statement with its values bound; gives the new row id of an insert.
     */
    private long execute(String sql, Object[] args, boolean insert) {
        try (SQLiteStatement statement = db.compileStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg == null) {
                    statement.bindNull(i + 1);
                } else if (arg instanceof Long) {
                    statement.bindLong(i + 1, (Long) arg);
                } else if (arg instanceof Double) {
                    statement.bindDouble(i + 1, (Double) arg);
                } else if (arg instanceof byte[]) {
                    statement.bindBlob(i + 1, (byte[]) arg);
                } else {
                    statement.bindString(i + 1, arg.toString());
                }
            }
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        }
    }

    private Table ensureTable(Class<?> entityType) {
        Table table = TABLES.computeIfAbsent(entityType, Table::new);
        if (createdTables.add(entityType)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            List<String> definitions = new ArrayList<>();
            if (table.id != null) {
                definitions.add(quote(table.id.getName()) + " "
                        + (table.autoId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(table.id.getType()) + " PRIMARY KEY"));
            }
            for (Field column : table.columns) {
                definitions.add(quote(column.getName()) + " " + sqlType(column.getType()));
            }
            sql.append(String.join(", ", definitions)).append(')');
            try {
                db.execSQL(sql.toString());
            } catch (RuntimeException e) {
                createdTables.remove(entityType);
                throw e;
            }
        }
        return table;
    }

    private static String whereSql(WhereBuilder whereBuilder) {
        return whereBuilder == null || whereBuilder.getWhereSql().isEmpty() ? null : whereBuilder.getWhereSql();
    }

    private static String where(WhereBuilder whereBuilder) {
        return whereSql(whereBuilder) == null ? "" : " WHERE " + whereSql(whereBuilder);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String joinQuoted(Iterable<String> names, String suffix) {
        List<String> parts = new ArrayList<>();
        for (String name : names) {
            parts.add(quote(name) + suffix);
        }
        return String.join(",", parts);
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /**
     * The value as SQLite stores it: booleans as 1/0, dates as milliseconds, enums by name.
     */
    private static Object toDb(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        } else if (value instanceof Float) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? '\0' : text.charAt(0);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class) type, cursor.getString(index));
        }
        return cursor.getString(index);
    }

    /**
     * How a bean class maps to its table.
     */
    private static final class Table {
        final String name;
        final List<Field> columns = new ArrayList<>();
        Field id;
        boolean autoId;

        Table(Class<?> type) {
            name = type.getName().replace('.', '_');
            Set<String> names = new HashSet<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null
                            || !names.add(field.getName().toLowerCase())) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.isAnnotationPresent(Id.class)) {
                        id = field;
                    } else {
                        columns.add(field);
                    }
                }
            }
            if (id == null) {
                for (Field field : columns) {
                    if (("id".equals(field.getName()) || "_id".equals(field.getName())) && isWhole(field.getType())) {
                        id = field;
                    }
                }
                columns.remove(id);
            }
            autoId = id != null && isWhole(id.getType());
        }

        private static boolean isWhole(Class<?> type) {
            return type == int.class || type == Integer.class || type == long.class || type == Long.class;
        }

        List<Field> fields() {
            List<Field> fields = new ArrayList<>(columns);
            if (id != null) {
                fields.add(id);
            }
            return fields;
        }

        /**
         * The bean's column values, only those named when names are given (any letter case).
         */
        Map<String, Object> values(Object entity, String[] names) throws IllegalAccessException {
            Map<String, Object> values = new LinkedHashMap<>();
            for (Field column : columns) {
                if (names != null && names.length > 0 && !named(column.getName(), names)) {
                    continue;
                }
                values.put(column.getName(), toDb(column.get(entity)));
            }
            return values;
        }

        private static boolean named(String field, String[] names) {
            for (String name : names) {
                if (field.equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        }
    }
}
