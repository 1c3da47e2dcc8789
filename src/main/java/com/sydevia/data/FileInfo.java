package com.sydevia.data;

/**
 * An entry of the file browser: type 0 folder, 1 file, 2 the "up" entry.
 */
public class FileInfo {
    private String fileName;
    /** name of the folder it is listed in */
    private String pfileName;
    private String path;
    private int level;
    private int type;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPfileName(String pfileName) {
        this.pfileName = pfileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
