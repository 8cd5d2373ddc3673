package com.branoro.events;

/**
 * Asks the screen in front to show or hide its loading dialog.
 */
public class ShowLoadingDialogEvent {
    private final boolean show;
    private final boolean cancelable;

    /**
     * Private, so events come only from the two factories below.
     */
    private ShowLoadingDialogEvent(boolean show, boolean cancelable) {
        this.show = show;
        this.cancelable = cancelable;
    }

    /** A loading dialog the user can't dismiss. */
    public static ShowLoadingDialogEvent showUncancelLoading() {
        return new ShowLoadingDialogEvent(true, false);
    }

    public static ShowLoadingDialogEvent hideLoading() {
        return new ShowLoadingDialogEvent(false, false);
    }

    public boolean isShow() {
        return show;
    }

    /**
     * Always false for events made by these factories.
     */
    public boolean isCancelable() {
        return cancelable;
    }
}
