package com.branoro.course.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A course as the web page sends it (courseID, name and its files in list) and as it is stored for
 * offline use, its files then coming from the courseEntityInfos collection.
 */
@DatabaseTable(tableName = "course")
public class CourseInfo implements Serializable {

    @DatabaseField(id = true)
    private String courseID;
    @DatabaseField
    private String name;
    /**
     * Transient, so a course passed through an intent carries only list; the eager collection is
     * filled when the row is read from the database.
     */
    @ForeignCollectionField(eager = true)
    private transient ForeignCollection<CourseEntityInfo> courseEntityInfos;
    private List<CourseEntityInfo> list;

    public String getCourseID() {
        return courseID;
    }

    public String getName() {
        return name;
    }

    public List<CourseEntityInfo> getList() {
        // Built once from the stored collection on the first call and then kept, so later changes
        // to that collection don't show here.
        if (list == null && courseEntityInfos != null) {
            list = new ArrayList<>(courseEntityInfos);
        }
        return list;
    }

    public void setCourseEntityInfos(ForeignCollection<CourseEntityInfo> courseEntityInfos) {
        this.courseEntityInfos = courseEntityInfos;
    }
}
