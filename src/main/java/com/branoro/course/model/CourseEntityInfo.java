package com.branoro.course.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One file of a course: its zip for offline use, its online url and type, and in extra the
 * download's size, length written, state and day as JSON.
 */
@DatabaseTable(tableName = "course_entity")
public class CourseEntityInfo implements Serializable {

    /**
     * Primary key; createOrUpdate and queryForId match on it.
     */
    @DatabaseField(id = true)
    private String fileID;
    @DatabaseField
    private String filename;
    @DatabaseField
    private String url;
    @DatabaseField
    private String zipurl;
    @DatabaseField
    private String type;
    @DatabaseField
    private String extra;
    /**
     * Only the courseID column is stored. A loaded courseInfo holds just that id unless it is
     * refreshed.
     */
    @DatabaseField(foreign = true, columnName = "courseID")
    private CourseInfo courseInfo;

    public String getFileID() {
        return fileID;
    }

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }

    public String getZipurl() {
        return zipurl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    /**
     * Audio counts as video: both play in the media player.
     */
    public boolean isVideoType() {
        // A null type is never video. The match is a case-insensitive substring, so "video/mp4"
        // and "Audio" both count.
        return type != null && (type.toLowerCase().contains("video") || type.toLowerCase().contains("audio"));
    }
}
