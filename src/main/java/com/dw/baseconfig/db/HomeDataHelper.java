/*
 * Process-wide in-memory store of RecordDataObj entries keyed by recordTime. It is filled from a
 * list and kept in step by PeriodDataDao's insert, update and delete calls.
 */
package com.dw.baseconfig.db;

import android.util.LongSparseArray;

import java.util.List;

public class HomeDataHelper {
	private static HomeDataHelper instance;
	/**
	 * Creates the single instance lazily under a class lock.
	 */
	public static HomeDataHelper Instance(){
		if(instance==null){
			synchronized (HomeDataHelper.class) {
				if(instance==null){
					instance=new HomeDataHelper();
				}
			}
		}
		return instance;
	}
	private LongSparseArray<RecordDataObj> recordDataArray=new LongSparseArray<RecordDataObj>();
	public LongSparseArray<RecordDataObj> getRecordDataArray() {
		return recordDataArray;
	}
	
	public RecordDataObj getRecordData(long recordTime){
		return recordDataArray.get(recordTime);
	}
	/**
	 * Clears first, so the array holds only the given list. A later record with the same
	 * recordTime replaces an earlier one.
	 */
	public void setRecordDataArray(List<RecordDataObj> recordList) {
		recordDataArray.clear();
		for (RecordDataObj recordObj : recordList) {
			recordDataArray.put(recordObj.getRecordTime(), recordObj);
		}
	}
	
	/**
	 * When the recordTime key exists, the stored object is replaced with the given one and true is
	 * returned. An absent key leaves the array unchanged and returns false.
	 */
	public  boolean isExistRecord(RecordDataObj recordDataObj){
		if(recordDataArray.indexOfKey(recordDataObj.getRecordTime())>-1){
			recordDataArray.put(recordDataObj.getRecordTime(),recordDataObj);
			return true;
		}
		return false;
	}
}
