/*
 * Opens the bt_period.db SQLite database at schema version 1 and passes table creation and
 * upgrades to PeriodDataDao.
 */
package com.dw.baseconfig.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	public DataBaseHelper(Context context) {
		super(context, "bt_period.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		PeriodDataDao.Instance().onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		PeriodDataDao.Instance().onUpgrade(db, oldVersion, newVersion);
	}
}
