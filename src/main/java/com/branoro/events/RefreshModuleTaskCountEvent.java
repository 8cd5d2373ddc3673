package com.branoro.events;

/**
 * Asks the apps tab to fetch the to-do count of one module again (from its taskCountUrl).
 */
public class RefreshModuleTaskCountEvent {
    /**
     * Identifies the module whose to-do count is fetched again.
     */
    private final String identifier;

    public RefreshModuleTaskCountEvent(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
