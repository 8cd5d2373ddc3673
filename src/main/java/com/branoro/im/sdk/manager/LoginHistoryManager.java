/*
 * Declares a record of logged-in accounts: saving one, reading the last user and checking whether
 * an account exists.
 */
package com.branoro.im.sdk.manager;

public interface LoginHistoryManager {

    void save(String account);

    String getLastUser();

    boolean exists(String account);
}
