package com.branoro.schedule.rest.result;

/**
 * One row of the person list: the uid whose head image is shown, the name and the position.
 */
public class PersonResult {
    /**
     * icon holds a uid, not an image address; the head image is looked up from it.
     */
    private String icon;
    private String name;
    private String positionName;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}
