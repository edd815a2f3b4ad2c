/*
 * Wraps a subclass-supplied SQLiteDatabase with DDL helpers and JSON-backed CRUD. Inserts and
 * updates build their ContentValues through objectToContentValues, while queryList reads back only
 * the data column and parses it with Gson. Every data method checks getDB() first and returns an
 * empty list, -1 or 0 when it is null.
 */
package com.dw.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dw.core.utils.GsonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a table whose rows keep each object as JSON in a "data" column; subclasses give the
 * database and turn an object into its row.
 */
public abstract class BaseDao {

    public abstract SQLiteDatabase getDB();

    public abstract void objectToContentValues(Object obj, ContentValues args);

    protected void createTable(SQLiteDatabase db, String table, String columns) {
        // table and columns are concatenated straight into the SQL, so columns must be a full
        // parenthesized definition such as "(id INTEGER PRIMARY KEY, data TEXT)".
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " " + columns);
    }

    protected void dropTable(SQLiteDatabase db, String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /** Rows rebuilt from their "data" column; rows that don't parse are skipped. */
    protected <T> List<T> queryList(String table, String selection, String[] args, String groupBy, String orderBy, Class<T> cls) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = getDB();
        if (db == null) {
            return list;
        }
        Gson gson = GsonUtil.createGson();
        // Only the data column is selected and no having clause is passed. Try-with-resources
        // closes the cursor even if the query or a row throws.
        try (Cursor cursor = db.query(table, new String[]{"data"}, selection, args, groupBy, null, orderBy)) {
            while (cursor.moveToNext()) {
                // A row that fails to parse is logged and skipped, so one bad record doesn't lose
                // the rest of the list.
                try {
                    T obj = gson.fromJson(cursor.getString(0), cls);
                    if (obj != null) {
                        list.add(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The new row id, or -1. */
    protected int insertObj(String table, Object obj) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        objectToContentValues(obj, values);
        // SQLiteDatabase.insert returns a long row id, or -1 on failure; the int cast keeps -1 as
        // -1.
        return (int) db.insert(table, null, values);
    }

    /** The number of rows changed. */
    protected int update(String table, String where, String[] args, Object obj) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        objectToContentValues(obj, values);
        return db.update(table, values, where, args);
    }

    protected int delete(String table, String where, String[] args) {
        SQLiteDatabase db = getDB();
        return db == null ? 0 : db.delete(table, where, args);
    }

    protected int deleteAll(String table) {
        // A null where clause makes SQLite delete every row, and the deleted count is returned.
        return delete(table, null, null);
    }
}
