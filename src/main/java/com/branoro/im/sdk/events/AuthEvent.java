/*
 * Describes one connection or login state change. The state is fixed by the only constructor and
 * has no setter. The failure and kick details are optional strings that stay null unless a setter
 * fills them.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.type.AuthType;

/**
 * 连接与登录状态；失败时带错误码和信息，被踢时带来源和原因。
 */
public class AuthEvent {

    private AuthType authType;
    /**
     * Kept as a String rather than a number, so the code is passed on exactly as it was set.
     */
    private String failedCode;
    private String failedMsg;
    private String kickedFrom;
    private String kickedReason;

    public AuthEvent(AuthType authType) {
        this.authType = authType;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public String getFailedCode() {
        return failedCode;
    }

    public void setFailedCode(String failedCode) {
        this.failedCode = failedCode;
    }

    public String getFailedMsg() {
        return failedMsg;
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }

    public String getKickedFrom() {
        return kickedFrom;
    }

    public void setKickedFrom(String kickedFrom) {
        this.kickedFrom = kickedFrom;
    }

    public String getKickedReason() {
        return kickedReason;
    }

    public void setKickedReason(String kickedReason) {
        this.kickedReason = kickedReason;
    }
}
