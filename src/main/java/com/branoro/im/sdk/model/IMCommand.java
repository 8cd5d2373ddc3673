/*
 * Carries connection state as two int codes: login, which defaults to success, and heartbeat,
 * which defaults to closed.
 */
package com.branoro.im.sdk.model;

import java.io.Serializable;

public class IMCommand implements Serializable {

    private static final long serialVersionUID = 8286113487252334079L;
    /**
     * 登录成功
     */
    public static final int LOGIN_CODE_SUCCESS = 0X0001;
    /**
     * 登录失败
     */
    public static final int LOGIN_CODE_FAILED = 0X0002;
    /**
     * 开启心跳
     */
    public static final int HEARTBEAT_CODE_OPEN = 0X0003;
    /**
     * 关闭心跳
     */
    public static final int HEARTBEAT_CODE_CLOSE = 0X0004;
    /**
     * 登录状态
     */
    public int loginCode = LOGIN_CODE_SUCCESS;
    /**
     * 心跳状态
     */
    public int heartBeatCode = HEARTBEAT_CODE_CLOSE;

    /**
     * Only the exact success constant counts; any other code, not just LOGIN_CODE_FAILED, gives
     * false.
     */
    public boolean isLoginCodeSuccess() {
        return loginCode == LOGIN_CODE_SUCCESS;
    }

    /**
     * Only HEARTBEAT_CODE_OPEN gives true, so the default closed value and any unknown code both
     * read as off.
     */
    public boolean isHeartBeatOpen() {
        return heartBeatCode == HEARTBEAT_CODE_OPEN;
    }

}
