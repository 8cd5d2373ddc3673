/*
 * Event carrying a session plus an onlyMain flag. The flag starts false and is changed only
 * through setOnlyMain after construction. Both fields stay mutable, so readers see the last values
 * set.
 */
package com.branoro.events;

import com.branoro.im.sdk.model.IMSession;

/**
 * <p>
 * 会话列表变动事件
 */
public class SessionChangeEvent {

    private boolean onlyMain;

    private IMSession session;


    public SessionChangeEvent(IMSession session) {
        this.session = session;
    }

    public boolean isOnlyMain() {
        return onlyMain;
    }

    public void setOnlyMain(boolean onlyMain) {
        this.onlyMain = onlyMain;
    }

    public IMSession getSession() {
        return session;
    }

    public void setSession(IMSession session) {
        this.session = session;
    }
}
