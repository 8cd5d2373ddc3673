package com.branoro.map.sdk.bean;

/**
 * Called once the widget list request has ended, whether it succeeded or not.
 */
public interface AfterGetWidgets {
    /**
     * Runs on either outcome, so it can't assume new categories arrived.
     */
    void doAfter();
}
