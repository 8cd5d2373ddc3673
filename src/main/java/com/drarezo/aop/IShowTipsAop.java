package com.drarezo.aop;

/**
 * A home tab that can show its first-use tips.
 */
public interface IShowTipsAop {
    /**
     * The flag says whether the tips are to be shown or hidden.
     */
    void showTips(boolean show);
}
