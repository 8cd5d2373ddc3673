package com.branoro.events;

/**
 * Progress of the offline organization sync: a percentage and what is being done.
 */
public class SyncOrganizationEvent {

    /**
     * Percentage of the sync done; description names the current step.
     */
    private final int progress;
    private final String description;

    public SyncOrganizationEvent(int progress, String description) {
        this.progress = progress;
        this.description = description;
    }

    public int getProgress() {
        return progress;
    }

    public String getDescription() {
        return description;
    }
}
