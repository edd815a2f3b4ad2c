/*
 * Stores one row per day in the DayDataDb table, with recordTime as its own column for matching
 * and the whole RecordDataObj as Gson JSON text. DataBaseHelper creates and upgrades the table,
 * and writes go through BTEngine's helper database. Every insert, update and delete also changes
 * HomeDataHelper's in-memory array, so the cache and the table change together. Reads go through
 * BaseDao's queryList with the RecordDataObj class.
 */
package com.dw.baseconfig.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.core.utils.GsonUtil;
import com.dw.database.BaseDao;
import com.google.gson.Gson;

import java.util.List;

/**
 * 每天生理数据Dao
 */
public class PeriodDataDao extends BaseDao {
    private static PeriodDataDao instance;

    /**
     * Created on first call.
     */
    public static PeriodDataDao Instance() {
        if (instance == null) {
            instance = new PeriodDataDao();
        }
        return instance;
    }

    public void onCreate(SQLiteDatabase db) {
        String tableData = "(id INTEGER primary key autoincrement,recordTime INTEGER, data TEXT)";
        createTable(db, "DayDataDb", tableData);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops DayDataDb and recreates it, so stored rows are lost.
        dropTable(db, "DayDataDb");
        onCreate(db);
    }

    @Override
    public SQLiteDatabase getDB() {
        // Returns null instead of throwing when the engine or its helper cannot provide a writable
        // database.
        try {
            return BTEngine.singleton().getDataBaseHelper().getWritableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void objectToContentValues(Object obj, ContentValues args) {
        // Other object types leave args untouched. The JSON holds the full object, recordTime
        // included, next to the separate recordTime column.
        if (obj instanceof RecordDataObj) {
            RecordDataObj recordDataObj = (RecordDataObj) obj;
            args.put("recordTime", recordDataObj.getRecordTime());
            Gson gson = GsonUtil.createGson();
            String data = gson.toJson(obj);
            args.put("data", data);
        }
    }

    public List<RecordDataObj> queryPeriodData() {
        return queryList("DayDataDb", null, null, null, null, RecordDataObj.class);
    }

    /**
     * The cache is keyed by the object's own recordTime, while the SQL row is matched on the
     * recordTime argument. The where clause is built by concatenating that long value.
     */
    public synchronized int updatePeriodData(long recordTime, RecordDataObj recordDataObj) {
        HomeDataHelper.Instance().getRecordDataArray().put(recordDataObj.getRecordTime(), recordDataObj);
        return update("DayDataDb", "recordTime=" + recordTime, null, recordDataObj);
    }

    /**
     * The cache is updated before the insert, whatever the insert returns.
     */
    public synchronized int insertPeriodData(RecordDataObj recordDataObj) {
        HomeDataHelper.Instance().getRecordDataArray().put(recordDataObj.getRecordTime(), recordDataObj);
        return insertObj("DayDataDb", recordDataObj);
    }

    /**
     * Removes the entry from the cache and deletes every row whose recordTime matches.
     */
    public synchronized int deletePeriodData(RecordDataObj recordDataObj) {
        HomeDataHelper.Instance().getRecordDataArray().remove(recordDataObj.getRecordTime());
        return delete("DayDataDb", "recordTime=" + recordDataObj.getRecordTime(), null);
    }

    /**
     * Clears only the table. HomeDataHelper's array keeps its entries.
     */
    public synchronized int deleteAll() {
        return deleteAll("DayDataDb");
    }
}
