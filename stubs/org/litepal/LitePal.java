// Stand-in for LitePal (org.litepal, not served): a small object store over the real SQLite that
// Robolectric provides. One table per model class (its simple name), one column per plain field
// (String, numbers, boolean), plus "id"; values always go in as parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<>();

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        synchronized (LitePal.class) {
            if (database != null) {
                database.close();
            }
            database = null;
            createdTables.clear();
        }
    }

    /** conditions[0] is the where clause with ? placeholders, the rest are its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        if (database == null || !database.isOpen()) {
            // The database name is fixed here; LitePal takes the name, version and mapped classes
            // from litepal.xml.
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            createdTables.clear();
        }
        return database;
    }

    protected static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    protected static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                Column column = field.getAnnotation(Column.class);
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || (column != null && column.ignore())
                        || sqlType(field.getType()) == null || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    protected static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "text";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class || type == Short.class) {
            return "integer";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        // Types with no column here, such as java.util.Date, are skipped by columns(), though
        // LitePal stores Date fields.
        return null;
    }

    protected static synchronized SQLiteDatabase tableFor(Class<?> modelClass) {
        SQLiteDatabase db = getDatabase();
        String table = tableName(modelClass);
        // Tables are built from the fields on first use and never altered, so a field added later
        // gets no column; LitePal upgrades the schema when the version in litepal.xml goes up.
        if (createdTables.add(table)) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                    .append(" (id integer primary key autoincrement");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    protected static ContentValues toValues(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass())) {
            Object value = field.get(model);
            String name = field.getName().toLowerCase();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number && !(value instanceof Float) && !(value instanceof Double)) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    protected static <T> T fromCursor(Cursor cursor, Class<T> modelClass) throws Exception {
        T model = modelClass.getDeclaredConstructor().newInstance();
        for (Field field : columns(modelClass)) {
            int index = cursor.getColumnIndex(field.getName().toLowerCase());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(model, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(model, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(model, cursor.getShort(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(model, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(model, cursor.getFloat(index));
            } else {
                field.set(model, cursor.getDouble(index));
            }
        }
        if (model instanceof LitePalSupport) {
            ((LitePalSupport) model).assignBaseObjId(cursor.getLong(cursor.getColumnIndex("id")));
        }
        return model;
    }
}
