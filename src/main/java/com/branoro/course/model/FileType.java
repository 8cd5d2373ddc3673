/*
 * Kinds of downloaded course file that FileTypeUtil can tell by content.
 */
package com.branoro.course.model;

public enum FileType {
    ZIP, MP4, MP3
}
