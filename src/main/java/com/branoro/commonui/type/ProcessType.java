package com.branoro.commonui.type;

/**
 * The app's processes: the main one (named as the package), ":tools", and any other.
 */
public enum ProcessType {
    MAIN, TOOLS, OTHER;

    private String processName;

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}
