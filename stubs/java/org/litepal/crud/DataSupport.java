// Stand-in for LitePal's DataSupport: a small ORM over android.database.sqlite, one table per class mapped in assets/litepal.xml.
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each mapped class is a table named after the class in lower case, with an autoincrement "id"
 * column and one column per non-static, non-transient field of a supported type.
 */
public class DataSupport {

    private static final String TAG = "DataSupport";

    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;
    private static final Set<Class<?>> sTables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

    /** Row id once saved or read back, 0 before. */
    transient long baseObjId;
    /** Field names that updateAll writes with their default value. */
    private transient Set<String> fieldsToSetToDefault;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(null).where(conditions);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery(columns);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery(null).find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        return db.delete(tableName(modelClass), conditions.length > 0 ? conditions[0] : null, args(conditions));
    }

    public static Cursor findBySQL(String... sql) {
        return database(null).rawQuery(sql[0], args(sql));
    }

    /** Inserts this object, or updates its row by id when it was saved or read before. */
    public boolean save() {
        try {
            Class<?> cls = getClass();
            SQLiteDatabase db = database(cls);
            List<Field> fields = fields(cls);
            List<Object> values = new ArrayList<>();
            StringBuilder sql = new StringBuilder();
            for (Field f : fields) {
                values.add(f.get(this));
            }
            if (baseObjId > 0) {
                if (fields.isEmpty()) {
                    return true;
                }
                sql.append("update ").append(tableName(cls)).append(" set ");
                for (int i = 0; i < fields.size(); i++) {
                    sql.append(i > 0 ? "," : "").append('"').append(fields.get(i).getName()).append("\"=?");
                }
                sql.append(" where id=?");
                values.add(baseObjId);
                execute(db, sql.toString(), values, null).executeUpdateDelete();
            } else {
                sql.append("insert into ").append(tableName(cls));
                if (fields.isEmpty()) {
                    sql.append(" default values");
                } else {
                    StringBuilder marks = new StringBuilder();
                    sql.append(" (");
                    for (int i = 0; i < fields.size(); i++) {
                        sql.append(i > 0 ? "," : "").append('"').append(fields.get(i).getName()).append('"');
                        marks.append(i > 0 ? ",?" : "?");
                    }
                    sql.append(") values (").append(marks).append(')');
                }
                long id = execute(db, sql.toString(), values, null).executeInsert();
                if (id <= 0) {
                    return false;
                }
                setBaseObjId(this, id);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "save " + getClass().getSimpleName(), e);
            return false;
        }
    }

    /**
     * Updates the rows matching the conditions with the fields whose value differs from a new
     * instance's, plus the fields named in setToDefault (written with that default value).
     */
    public int updateAll(String... conditions) {
        Class<?> cls = getClass();
        SQLiteDatabase db = database(cls);
        Object blank = newInstance(cls);
        StringBuilder sql = new StringBuilder("update ").append(tableName(cls)).append(" set ");
        List<Object> values = new ArrayList<>();
        try {
            for (Field f : fields(cls)) {
                Object value = f.get(this);
                Object def = f.get(blank);
                if (fieldsToSetToDefault != null && fieldsToSetToDefault.contains(f.getName().toLowerCase())) {
                    value = def;
                } else if (value == null ? def == null : value.equals(def)) {
                    continue;
                }
                sql.append(values.isEmpty() ? "" : ",").append('"').append(f.getName()).append("\"=?");
                values.add(value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (values.isEmpty()) {
            return 0;
        }
        if (conditions.length > 0) {
            sql.append(" where ").append(conditions[0]);
        }
        return execute(db, sql.toString(), values, args(conditions)).executeUpdateDelete();
    }

    /** Marks a field so that updateAll writes its default value, which it would otherwise skip. */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new HashSet<>();
        }
        fieldsToSetToDefault.add(fieldName.toLowerCase());
    }

    /** The query built by where/select, run by find, count or sum. */
    public static class ClusterQuery {
        private final String[] columns;
        private String[] conditions = new String[0];
        private String order;

        ClusterQuery(String[] columns) {
            this.columns = columns;
        }

        public ClusterQuery where(String... conditions) {
            this.conditions = conditions;
            return this;
        }

        public ClusterQuery order(String column) {
            this.order = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String cols = "*";
            if (columns != null) {
                StringBuilder b = new StringBuilder("id");
                for (String c : columns) {
                    b.append(',').append(c);
                }
                cols = b.toString();
            }
            Cursor c = run(modelClass, cols);
            List<T> list = new ArrayList<>();
            Map<String, Field> byName = new HashMap<>();
            for (Field f : fields(modelClass)) {
                byName.put(f.getName().toLowerCase(), f);
            }
            try {
                while (c.moveToNext()) {
                    T row = newInstance(modelClass);
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        String name = c.getColumnName(i).toLowerCase();
                        if (name.equals("id")) {
                            setBaseObjId(row, c.getLong(i));
                            continue;
                        }
                        Field f = byName.get(name);
                        if (f != null && !c.isNull(i)) {
                            f.set(row, read(c, i, f.getType()));
                        }
                    }
                    list.add(row);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } finally {
                c.close();
            }
            return list;
        }

        public int count(Class<?> modelClass) {
            Cursor c = run(modelClass, "count(1)");
            try {
                return c.moveToFirst() ? c.getInt(0) : 0;
            } finally {
                c.close();
            }
        }

        @SuppressWarnings("unchecked")
        public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
            Cursor c = run(modelClass, "sum(" + columnName + ")");
            try {
                boolean has = c.moveToFirst();
                if (columnType == int.class || columnType == Integer.class) {
                    return (T) Integer.valueOf(has ? c.getInt(0) : 0);
                } else if (columnType == long.class || columnType == Long.class) {
                    return (T) Long.valueOf(has ? c.getLong(0) : 0);
                } else if (columnType == float.class || columnType == Float.class) {
                    return (T) Float.valueOf(has ? c.getFloat(0) : 0);
                }
                return (T) Double.valueOf(has ? c.getDouble(0) : 0);
            } finally {
                c.close();
            }
        }

        private Cursor run(Class<?> modelClass, String cols) {
            SQLiteDatabase db = database(modelClass);
            StringBuilder sql = new StringBuilder("select ").append(cols).append(" from ").append(tableName(modelClass));
            if (conditions.length > 0) {
                sql.append(" where ").append(conditions[0]);
            }
            if (order != null) {
                sql.append(" order by ").append(order);
            }
            return db.rawQuery(sql.toString(), args(conditions));
        }
    }

    // ---- mapping ----

    static String tableName(Class<?> cls) {
        return cls.getSimpleName().toLowerCase();
    }

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /**
     * Only these types become columns here, while LitePal also maps char and byte fields. Fields
     * of those types get no column and are never saved or read.
     */
    private static String columnType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "integer";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        } else if (t == String.class) {
            return "text";
        }
        return null;
    }

    /** Mapped fields of the class and its superclasses below DataSupport; a field named id is the id column. */
    static synchronized List<Field> fields(Class<?> cls) {
        List<Field> list = sFields.get(cls);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> k = cls; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Fields that hold other model classes or lists of them get no column, so
                    // associations are never stored, while LitePal keeps them through foreign key
                    // columns or join tables.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || columnType(f.getType()) == null || f.getName().equalsIgnoreCase("id")) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            sFields.put(cls, list);
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == Date.class) return new Date(c.getLong(i));
        return c.getString(i);
    }

    private static SQLiteStatement execute(SQLiteDatabase db, String sql, List<Object> values, String[] whereArgs) {
        SQLiteStatement st = db.compileStatement(sql);
        int i = 1;
        for (Object v : values) {
            if (v == null) st.bindNull(i);
            else if (v instanceof Boolean) st.bindLong(i, (Boolean) v ? 1 : 0);
            else if (v instanceof Date) st.bindLong(i, ((Date) v).getTime());
            else if (v instanceof Float || v instanceof Double) st.bindDouble(i, ((Number) v).doubleValue());
            else if (v instanceof Number) st.bindLong(i, ((Number) v).longValue());
            else st.bindString(i, v.toString());
            i++;
        }
        if (whereArgs != null) {
            for (String a : whereArgs) {
                st.bindString(i++, a);
            }
        }
        return st;
    }

    private static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<T> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + cls.getName(), e);
        }
    }

    private static void setBaseObjId(Object row, long id) {
        ((DataSupport) row).baseObjId = id;
        for (Class<?> k = row.getClass(); k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        Class<?> t = f.getType();
                        if (t == int.class || t == Integer.class) f.set(row, (int) id);
                        else if (t == long.class || t == Long.class) f.set(row, id);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }

    // ---- database ----

    /** The database named in assets/litepal.xml, with the table of modelClass (if any) in place. */
    static synchronized SQLiteDatabase database(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sHelperContext != context) {
            sHelperContext = context;
            sTables.clear();
            String name = "litepal";
            int version = 1;
            final List<String> mapped = new ArrayList<>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                try {
                    XmlPullParser p = Xml.newPullParser();
                    p.setInput(in, "UTF-8");
                    for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                        if (e != XmlPullParser.START_TAG) continue;
                        if ("dbname".equals(p.getName())) name = p.getAttributeValue(null, "value");
                        else if ("version".equals(p.getName())) version = Integer.parseInt(p.getAttributeValue(null, "value"));
                        else if ("mapping".equals(p.getName())) mapped.add(p.getAttributeValue(null, "class"));
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new RuntimeException("cannot read assets/litepal.xml", e);
            }
            sHelper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    for (String c : mapped) {
                        try {
                            createTable(db, Class.forName(c));
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException("litepal.xml maps a missing class " + c, e);
                        }
                    }
                }
            };
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        // Every class gets a table on its first use, whether or not litepal.xml maps it, while
        // LitePal only creates tables for the classes listed there.
        if (modelClass != null && !sTables.contains(modelClass)) {
            createTable(db, modelClass);
        }
        return db;
    }

    /** Creates the table, or adds the columns of fields it lacks (a newer version of the class). */
    private static void createTable(SQLiteDatabase db, Class<?> cls) {
        String table = tableName(cls);
        db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
        Set<String> have = new HashSet<>();
        Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                have.add(c.getString(1).toLowerCase());
            }
        } finally {
            c.close();
        }
        for (Field f : fields(cls)) {
            if (!have.contains(f.getName().toLowerCase())) {
                // Columns are only ever added. A field removed from the class keeps its column
                // with its old data, while LitePal drops that column when the version in
                // litepal.xml goes up.
                db.execSQL("alter table " + table + " add column \"" + f.getName() + "\" " + columnType(f.getType()));
            }
        }
        sTables.add(cls);
    }
}
