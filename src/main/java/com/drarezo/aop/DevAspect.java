package com.drarezo.aop;

import com.branoro.common.sdk.log.MLog;

import org.aspectj.lang.JoinPoint;

/**
 * The developers' aspect, already woven into its join points (ChatPhotoFragment): it logs the
 * methods they follow as they finish.
 */
public class DevAspect {

    private static final DevAspect INSTANCE = new DevAspect();

    /**
     * Woven call sites fetch the aspect through aspectOf, so one instance serves every join point.
     */
    public static DevAspect aspectOf() {
        return INSTANCE;
    }

    public void afterAfterViews(JoinPoint point) {
        MLog.d("done: %s", point.toShortString());
    }

    public void afterClearSelected(JoinPoint point) {
        MLog.d("done: %s", point.toShortString());
    }
}
