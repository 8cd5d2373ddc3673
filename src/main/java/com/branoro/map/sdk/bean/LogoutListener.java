package com.branoro.map.sdk.bean;

import com.drarezo.http.result.Result;

/**
 * Told how a logout request ended: afterLogout with the server's answer, onFailed when the request
 * could not be made.
 */
public interface LogoutListener {
    void afterLogout(Result result);

    void onFailed(Throwable e);
}
