// Stand-in for ActiveAndroid (the library cannot be had here): a small working replacement that
// keeps @Table models in SQLite through Android's own SQLiteOpenHelper (database file "app.db").
// A model's table (an autoincrement "Id" column plus one column per @Column field; field types
// int, long and String) is created the first time the model class is used.
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

    /**
     * The file name is fixed here, whereas ActiveAndroid takes it from the AA_DB_NAME manifest
     * meta-data and defaults to Application.db.
     */
    private static final String DB_NAME = "app.db";

    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sCreatedTables = new HashSet<Class<?>>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database for this application; called by the Application at start. A second call
     * (a new Application) replaces the earlier helper.
     */
    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        sCreatedTables.clear();
        // The version is fixed at 1 and onUpgrade does nothing, whereas ActiveAndroid reads
        // AA_DB_VERSION and runs the SQL migration scripts found in assets on upgrade.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each model class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Rows of the model's table matching where (with "?" for each arg), in orderBy order, at most
     * limit rows; where, orderBy and limit may be null.
     */
    public static synchronized <T extends Model> List<T> query(Class<T> type, String where, String[] args,
                                                               String orderBy, String limit) {
        SQLiteDatabase db = database(type);
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.query(tableName(type), null, where, args, null, null, orderBy, limit);
        try {
            List<Field> fields = columnFields(type);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                model.id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field field : fields) {
                    readField(model, field, cursor);
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    static synchronized Long save(Model model) {
        SQLiteDatabase db = database(model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(model.getClass())) {
                Object value = field.get(model);
                String name = columnName(field);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = tableName(model.getClass());
        if (model.id == null) {
            model.id = db.insertOrThrow(table, null, values);
        } else {
            db.update(table, values, "Id = ?", new String[]{String.valueOf(model.id)});
        }
        return model.id;
    }

    private static SQLiteDatabase database(Class<? extends Model> type) {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (!sCreatedTables.contains(type)) {
            createTable(db, type);
            sCreatedTables.add(type);
        }
        return db;
    }

    private static void createTable(SQLiteDatabase db, Class<? extends Model> type) {
        String table = tableName(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        List<Field> fields = columnFields(type);
        for (Field field : fields) {
            Class<?> t = field.getType();
            // Only int and long fields, boxed or not, become INTEGER and every other field becomes
            // TEXT, whereas ActiveAndroid maps boolean, float, double, Date and Model references
            // through its type table and serializers.
            boolean integer = t == int.class || t == Integer.class || t == long.class || t == Long.class;
            sql.append(", ").append(columnName(field)).append(integer ? " INTEGER" : " TEXT");
        }
        db.execSQL(sql.append(")").toString());
        for (Field field : fields) {
            if (field.getAnnotation(Column.class).index()) {
                String column = columnName(field);
                db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_" + column
                        + " ON " + table + " (" + column + ")");
            }
        }
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    private static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.length() > 0 ? name : field.getName();
    }

    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void readField(Object model, Field field, Cursor cursor) throws IllegalAccessException {
        int index = cursor.getColumnIndexOrThrow(columnName(field));
        Class<?> t = field.getType();
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                field.set(model, null);
            }
        } else if (t == int.class || t == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            field.set(model, cursor.getLong(index));
        } else {
            // Any field type other than int or long is read back as a String here, whereas
            // ActiveAndroid converts it back to the field's own type.
            field.set(model, cursor.getString(index));
        }
    }
}
