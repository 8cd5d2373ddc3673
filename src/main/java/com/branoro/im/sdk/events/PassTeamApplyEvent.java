/*
 * Result of approving a join request, fixed at construction and readable only through
 * getResultType.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.type.ResultType;

/**
 * 同意入群申请的结果。
 */
public class PassTeamApplyEvent {

    private ResultType resultType;

    public PassTeamApplyEvent(ResultType resultType) {
        this.resultType = resultType;
    }

    public ResultType getResultType() {
        return resultType;
    }
}
