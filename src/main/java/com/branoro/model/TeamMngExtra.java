package com.branoro.model;

import java.util.HashMap;

/**
 * What the team work module (a web module) is opened on: the group's team work id, the page (the
 * team, a share or a task) and the item shown.
 */
public class TeamMngExtra extends HashMap<String, String> {

    /**
     * Every page needs the team work id, so it is put first; the calls below chain on the same
     * map.
     */
    public TeamMngExtra(String taskmngId) {
        put("taskmngId", taskmngId);
    }

    public TeamMngExtra team() {
        // Each page method overwrites "page", so only the last one called counts.
        put("page", "team");
        return this;
    }

    public TeamMngExtra share() {
        put("page", "share");
        return this;
    }

    public TeamMngExtra task() {
        put("page", "task");
        return this;
    }

    /** A new task is to be written. */
    public TeamMngExtra newTask() {
        put("page", "newTask");
        return this;
    }

    /** A new share is to be written. */
    public TeamMngExtra newShare() {
        put("page", "newShare");
        return this;
    }

    public TeamMngExtra typeId(String typeId) {
        put("typeId", typeId);
        return this;
    }
}
