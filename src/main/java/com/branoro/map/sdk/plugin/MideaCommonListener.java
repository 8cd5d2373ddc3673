/*
 * Callbacks a host implements so plugin code can log out, exit, go back, show or hide title, float
 * and menu views, and report events.
 */
package com.branoro.map.sdk.plugin;

import java.util.HashMap;

public interface MideaCommonListener {
    void setFrom(boolean from);

    void logout(boolean from); // 退出登陆

    void exit();

    void goBack();

    void showTitle();

    void hideTitle();

    void showFloat();

    void hideFloat();

    void showMenu();

    void umengEvent(HashMap<String,String> params,int from);

    void h5LoginCallBack(String pid);
}
