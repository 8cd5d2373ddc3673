/*
 * Declares the operations for user sessions and modules: password and builder login, an auto-login
 * Observable, user info and logout; fetching widget lists with or without a token; and per-module
 * work such as install, update, unzip, sort order, favorites, history and categories. ModuleBean
 * implements it by delegating to ModuleCoreImpl.
 */
package com.branoro.map.sdk.bean;

import android.support.annotation.Nullable;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.PwdLogin;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public interface ModuleCore {
    void init();

    void release();

    void pwdLogin(String account, String password);

    Observable<Result<PwdLogin>> getAutoLoginObservable();

    void getUserInfo(String userInfoJson, List<String> roles);

    void logout(LogoutListener logoutListener);

    boolean hasLongTimeTask();

    void getWidgets();

    void getWidgets(AfterGetWidgets afterGetWidgets, boolean needDialog);

    void getWidgetsWithoutToken();

    void getWidgetsWithoutToken(AfterGetWidgets afterGetWidgets, boolean needDialog);

    boolean isDownloadedPackExits(ModuleInfo moduleInfo);

    void update(ModuleInfo moduleInfo);

    void addFavorite(ModuleInfo moduleInfo);

    /**
     * Deprecated single-item form; list and collection overloads also exist.
     */
    @Deprecated
    void removeFavorite(ModuleInfo moduleInfo);

    void removeFavorite(List<ModuleInfo> moduleIds);

    /**
     * Collection overloads take an extra sync flag that the single-item and list forms lack.
     */
    void addFavorite(Collection<ModuleInfo> infos, boolean sync);

    void removeFavorite(Collection<ModuleInfo> infos, boolean sync);

    void install(ModuleInfo item);

    void fixState();

    boolean isExits(ModuleInfo moduleInfo);

    void updateSort(String[] ids);

    /**
     * Implementations may return null when no module matches the identifier.
     */
    @Nullable
    ModuleInfo getModuleByIdentifier(String identifier);

    void unzipApp();

    void login(MapSDK.LoginBuilder loginBuilder);

    List<ModuleHistoryInfo> queryModuleHistory(int maxSize);

    /**
     * May throw SQLException, which callers must handle.
     */
    List<CategoryInfo> category() throws SQLException;
}
