/*
 * Serializable description of one file type: its numeric type plus the extensions and upload
 * content types for the file and its thumbnail. All fields are null until set.
 */
package com.dw.beautyfit.dto.file;

import java.io.Serializable;

/**
 * 文件类型配置
 */
public class FileType implements Serializable {
	
	/** 序列化值 */
	private static final long serialVersionUID = -4816963123998767749L;
	/** 文件类型 */
	private Integer fileType;
	/** 文件扩展名 */
	private String ext;
	/** 缩略文件扩展名 */
	private String thumbExt;
	/** 文件上传类型 */
	private String fileContentType;
	/** 缩略文件上传类型 */
	private String thumbContentType;
	
	/**
	 * The boxed Integer is null when unset, and unboxing that null into an int throws
	 * NullPointerException.
	 */
	public Integer getFileType() {
		return fileType;
	}
	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public String getThumbExt() {
		return thumbExt;
	}
	public void setThumbExt(String thumbExt) {
		this.thumbExt = thumbExt;
	}
	public String getFileContentType() {
		return fileContentType;
	}
	/**
	 * Content types are stored as given, with no check against the extensions.
	 */
	public void setFileContentType(String fileContentType) {
		this.fileContentType = fileContentType;
	}
	public String getThumbContentType() {
		return thumbContentType;
	}
	public void setThumbContentType(String thumbContentType) {
		this.thumbContentType = thumbContentType;
	}
	
}
