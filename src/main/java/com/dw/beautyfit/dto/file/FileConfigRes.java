/*
 * Response that carries a file-type list and a FarmData list on top of CommonRes; each list is
 * null until it is set.
 */
package com.dw.beautyfit.dto.file;

import com.dw.beautyfit.dto.commons.CommonRes;

import java.util.ArrayList;

public class FileConfigRes extends CommonRes {
	
	/** 序列化 */
	private static final long serialVersionUID = 8563617550191760206L;
	
	/** 文件类型配置 */
	private ArrayList<FileType> fileTypeList;
	
	private ArrayList<FarmData> farmDataList;

	public ArrayList<FileType> getFileTypeList() {
		return fileTypeList;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through the
	 * getter.
	 */
	public void setFileTypeList(ArrayList<FileType> fileTypeList) {
		this.fileTypeList = fileTypeList;
	}

	public ArrayList<FarmData> getFarmDataList() {
		return farmDataList;
	}

	public void setFarmDataList(ArrayList<FarmData> farmDataList) {
		this.farmDataList = farmDataList;
	}
	
}
