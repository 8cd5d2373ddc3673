package com.branoro.event;

/**
 * Members (UserIdentifierInfo list as JSON) and name chosen for a new group.
 */
public class ConstantsCreateGroupEvent {
    /**
     * JSON text as given; it is not parsed or checked here.
     */
    private final String json;
    private final String groupName;

    public ConstantsCreateGroupEvent(String json, String groupName) {
        this.json = json;
        this.groupName = groupName;
    }

    public String getJson() {
        return json;
    }

    public String getGroupName() {
        return groupName;
    }
}
