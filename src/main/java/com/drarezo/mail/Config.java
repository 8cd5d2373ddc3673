/*
 * Contract for app-level services the mail module needs: preference-change signals, exception
 * reporting and the account's email, password and user name.
 */
package com.drarezo.mail;

import io.reactivex.Observable;

public interface Config {

    /**
     * 配置首选项改变事件信号。
     *
     * @return 配置首选项改变可观测对象
     */
    Observable<String> config();


    /**
     * 上报异常，异常统计
     */
    void reportException(Throwable throwable);

    String getEmail();

    String getPassword();

    String getUsername();


}
