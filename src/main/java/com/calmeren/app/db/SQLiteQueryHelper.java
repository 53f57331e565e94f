/*
 * Maps plain Java classes to SQLite tables by reflection. The constructor records the classes, and
 * init or the open helper's onCreate creates their tables. Every read or write goes through
 * database, which reopens the connection if needed and creates the class's table on first use.
 * columns decides which public fields become columns for table creation, reading and writing, so
 * all three use the same field set. The created set keeps CREATE TABLE from running again for a
 * class while the same database stays open.
 */
package com.calmeren.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores plain classes, one table per class named after it and one column per public field (int,
 * long, String, boolean). An int or long field named "id" is the row's key: insert fills it in
 * and update writes the row with that id; a class without one is updated on every row.
 */
public class SQLiteQueryHelper extends SQLiteOpenHelper {
    /**
     * Column name that makes an int or long field the autoincrement key.
     */
    private static final String ID = "id";
    /**
     * init and onCreate create these classes' tables and onUpgrade drops them; any other class
     * gets a table on first use.
     */
    private final Class<?>[] tables;
    // Tables known to exist in the open database.
    private final Set<Class<?>> created = new HashSet<>();
    /**
     * Kept open between calls; closeDb clears it and database reopens it.
     */
    private SQLiteDatabase db;

    public SQLiteQueryHelper(Context context, String name, int version, Class<?>... tables) {
        super(context, name, null, version);
        this.tables = tables;
    }

    /**
     * Opens the database, creating the tables of the classes given to the constructor.
     */
    public void init() {
        // getWritableDatabase first runs onCreate or onUpgrade when the file is new or of another
        // version.
        db = getWritableDatabase();
        for (Class<?> table : tables) {
            createTable(db, table);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called from getWritableDatabase for a new file; the classes created here are recorded,
        // so init's loop then skips them.
        for (Class<?> table : tables) {
            createTable(db, table);
        }
    }

    /**
     * A new version starts the given tables empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> table : tables) {
            // Only the constructor's classes are dropped; tables made on first use for other
            // classes keep their rows.
            db.execSQL("DROP TABLE IF EXISTS " + tableName(table));
        }
        // Cleared so onCreate really issues CREATE TABLE for the dropped tables instead of
        // skipping them as already known.
        created.clear();
        onCreate(db);
    }

    /**
     * Every row of the class's table, or only those matching where (with ? for the args).
     */
    public <T> List<T> get(Class<T> cls, String where, String... whereArgs) {
        SQLiteDatabase database = database(cls);
        List<T> list = new ArrayList<>();
        // A null where reads every row; null for the columns selects all of them.
        Cursor cursor = database.query(tableName(cls), null, where, whereArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Needs a no-argument constructor; any reflection failure is rethrown as
                // IllegalStateException once the finally block has closed the cursor.
                T row = cls.getDeclaredConstructor().newInstance();
                for (Field field : columns(cls)) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A missing or NULL column leaves the field as the constructor set it.
                    if (index == -1 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(row, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(row, cursor.getLong(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        // Booleans are stored as 1 or 0, and any nonzero integer reads back as
                        // true.
                        field.set(row, cursor.getInt(index) != 0);
                    } else {
                        // Only String reaches this branch, because columns admits no other type.
                        field.set(row, cursor.getString(index));
                    }
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the new row id, also set into the object's id field when it has one.
     */
    public long insert(Object row) {
        SQLiteDatabase database = database(row.getClass());
        // SQLite returns -1 when the insert fails, and the id field is then left unchanged.
        long rowId = database.insert(tableName(row.getClass()), null, values(row));
        Field id = idField(row.getClass());
        if (id != null && rowId != -1) {
            try {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    // Narrowed for an int or Integer field, because Field.set will not convert a
                    // Long to int.
                    id.set(row, (int) rowId);
                } else {
                    id.set(row, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return rowId;
    }

    /**
     * Returns the number of rows written.
     */
    public int update(Object row) {
        SQLiteDatabase database = database(row.getClass());
        Field id = idField(row.getClass());
        if (id == null) {
            // Without an id column, every row of the table takes these values.
            return database.update(tableName(row.getClass()), values(row), null, null);
        }
        try {
            // Matches the row whose id equals the object's id; when no such row exists nothing is
            // written and 0 is returned.
            return database.update(tableName(row.getClass()), values(row), ID + " = ?",
                    new String[]{String.valueOf(id.get(row))});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public int delete(Class<?> cls, String where, String[] whereArgs) {
        return database(cls).delete(tableName(cls), where, whereArgs);
    }

    public void closeDb() {
        // created is cleared because the next database call opens a new connection and checks each
        // table again.
        close();
        db = null;
        created.clear();
    }

    /**
     * The open database, with the class's table created if it is not there yet.
     */
    private synchronized SQLiteDatabase database(Class<?> cls) {
        // Also covers a database closed elsewhere, after which the known tables are checked again.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
            created.clear();
        }
        createTable(db, cls);
        return db;
    }

    private synchronized void createTable(SQLiteDatabase db, Class<?> cls) {
        // Each class's CREATE TABLE runs once per open database.
        if (created.contains(cls)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(cls)).append(" (");
        boolean first = true;
        for (Field field : columns(cls)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(field.getName()).append(' ');
            // SQLite assigns this column's values, so values never writes it.
            if (isId(field)) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (field.getType() == String.class) {
                sql.append("TEXT");
            } else {
                // int, long and boolean all map to INTEGER; a class Note with public long id,
                // String text and boolean done gives CREATE TABLE IF NOT EXISTS Note (id INTEGER
                // PRIMARY KEY AUTOINCREMENT, text TEXT, done INTEGER), with the columns in
                // getFields order.
                sql.append("INTEGER");
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
        created.add(cls);
    }

    /**
     * The row's columns, without the id (SQLite assigns it).
     */
    private ContentValues values(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(row.getClass())) {
                if (isId(field)) {
                    continue;
                }
                Object value = field.get(row);
                String name = field.getName();
                if (value == null) {
                    // A null Integer, Long, Boolean or String is written as NULL.
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static String tableName(Class<?> cls) {
        // A class named Note is stored in a table named Note.
        return cls.getSimpleName();
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        // getFields gives only public fields, inherited ones included; static and transient fields
        // are skipped.
        for (Field field : cls.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == boolean.class || type == Boolean.class || type == String.class) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isId(Field field) {
        Class<?> type = field.getType();
        // A String field named id is an ordinary TEXT column, not the key.
        return ID.equals(field.getName())
                && (type == int.class || type == Integer.class || type == long.class || type == Long.class);
    }

    private static Field idField(Class<?> cls) {
        // Returns null when the class has no int or long field named id.
        for (Field field : columns(cls)) {
            if (isId(field)) {
                return field;
            }
        }
        return null;
    }
}
