/*
 * Folder states (empty or full) and file kinds by format.
 */
package com.branoro.archive.bean;

public enum  FileType {
    folderEmpty, folderFull,
    filearchive, fileunknown, filerar, filezip, filetxt, file7z, filepdf, fileppt, fileimg, fileexcel, fileword
}
