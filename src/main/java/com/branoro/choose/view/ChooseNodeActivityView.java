package com.branoro.choose.view;

/**
 * The screen hosting the department picker, told when the chosen departments change.
 */
public interface ChooseNodeActivityView {

    /**
     * Called when the chosen set changes, so the count and the button can be updated.
     */
    void refreshChoose();
}
