package com.dw.btime.module.qbb_fun.farm;

import com.dw.beautyfit.dto.file.FarmData;
import com.dw.beautyfit.dto.file.FileConfigRes;
import com.dw.beautyfit.dto.file.FileData;
import com.dw.beautyfit.dto.file.FileType;

import java.util.ArrayList;
import java.util.List;

/**
 * The file config of the server (file types, farms), as the file-config request delivers it.
 */
public class FarmMgr {
    private static FarmMgr instance;
    private List<FileType> fileTypes = new ArrayList<>();
    private List<FarmData> farms = new ArrayList<>();

    public static synchronized FarmMgr getInstance() {
        if (instance == null) {
            instance = new FarmMgr();
        }
        return instance;
    }

    public synchronized void setFileConfig(FileConfigRes res) {
        if (res == null) {
            return;
        }
        if (res.getFileTypeList() != null) {
            fileTypes = new ArrayList<>(res.getFileTypeList());
        }
        if (res.getFarmDataList() != null) {
            farms = new ArrayList<>(res.getFarmDataList());
        }
    }

    /**
     * The id of the file type with this extension (".jpg", any case), or null.
     */
    public synchronized Integer getFileTypeByExt(String ext) {
        if (ext == null) {
            return null;
        }
        for (FileType type : fileTypes) {
            if (ext.equalsIgnoreCase(type.getExt())) {
                return type.getFileType();
            }
        }
        return null;
    }

    public synchronized FileType getFileType(Integer fileTypeId) {
        if (fileTypeId == null) {
            return null;
        }
        for (FileType type : fileTypes) {
            if (fileTypeId.equals(type.getFileType())) {
                return type;
            }
        }
        return null;
    }

    /**
     * The farm serving the file; a FileData names no farm, so that is the config's first farm.
     */
    public synchronized FarmData getFarm(FileData fileData) {
        if (fileData == null || farms.isEmpty()) {
            return null;
        }
        return farms.get(0);
    }

    public synchronized void deleteAll() {
        fileTypes = new ArrayList<>();
        farms = new ArrayList<>();
    }
}
