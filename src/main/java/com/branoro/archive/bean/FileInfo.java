/*
 * A plain data holder with a getter and a setter for each field and no checks. Whoever fills it
 * decides which fields are set, and unset ones stay null, false or 0.
 */
package com.branoro.archive.bean;

/**
 * One entry of an extracted folder, or an archive to extract: archivePath is the folder its
 * content goes to.
 */
public class FileInfo {

    private String fileName;
    private String filePath;
    private String absolutePath;
    private String archivePath;
    /**
     * ArchiveManager picks the extractor from this: filezip goes to the zip extractor, and any
     * other value, null included, to the rar and 7z one.
     */
    private FileType fileType;
    private boolean folder;
    /**
     * Set only by whoever fills this object; nothing here ties it to folder.
     */
    private int subCount;
    private long fileLength;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getArchivePath() {
        return archivePath;
    }

    public void setArchivePath(String archivePath) {
        this.archivePath = archivePath;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
