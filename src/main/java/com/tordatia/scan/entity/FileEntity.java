/*
 * Snapshot of one file, taken at construction: name, absolute path, extension, modification time
 * and that time already formatted. Later changes to the file are not seen by this object.
 */
package com.tordatia.scan.entity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件列表的一项：名称、路径、扩展名(不带点)、修改时间
 */
public class FileEntity {
    private String fileName;
    private String filePath;
    private String ext;
    private String fmtDate;
    private long modifyTime;

    public FileEntity(File file) {
        fileName = file.getName();
        filePath = file.getAbsolutePath();
        int dot = fileName.lastIndexOf('.');
        // Takes the text after the last dot: "a.tar.gz" gives "gz", ".nomedia" gives "nomedia",
        // and "README" gives an empty string.
        ext = dot < 0 ? "" : fileName.substring(dot + 1);
        modifyTime = file.lastModified();
        fmtDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(modifyTime));
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getExt() {
        return ext;
    }

    public String getFmtDate() {
        return fmtDate;
    }

    public long getModifyTime() {
        return modifyTime;
    }
}
