/*
 * Exposes module management as a process-wide singleton that forwards each ModuleCore method
 * unchanged to a ModuleCoreImpl, which holds the actual logic. getInstance builds the instance
 * under a class lock with double checking: it sets IMPL and then runs init before the instance is
 * returned. release shuts the implementation down and clears the singleton, so the next
 * getInstance builds a new implementation and initialises it again. Callers get results, null
 * values and exceptions straight from the implementation.
 */
package com.branoro.map.sdk.bean;

import android.content.Context;
import android.support.annotation.Nullable;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.core.ModuleCoreImpl;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.PwdLogin;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class ModuleBean implements ModuleCore {
    private static ModuleBean INSTANCE;
    /**
     * Set only inside getInstance, before init runs; every ModuleCore method below calls into it.
     */
    private ModuleCore IMPL;

    private ModuleBean() {
    }

    public static ModuleBean getInstance(Context context) {
        if (INSTANCE == null) {
            // The second null check inside the lock makes sure that threads racing past the first
            // check still build only one instance.
            synchronized (ModuleBean.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ModuleBean();
                    // IMPL must be assigned before init, because init calls straight into it.
                    INSTANCE.IMPL = new ModuleCoreImpl(context.getApplicationContext());
                    INSTANCE.init();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void init() {
        IMPL.init();
    }

    @Override
    public void release() {
        IMPL.release();
        // Clearing the singleton after the implementation is released forces the next getInstance
        // to create and initialise a new ModuleCoreImpl.
        INSTANCE = null;
    }

    @Override
    public void pwdLogin(String account, String password) {
        IMPL.pwdLogin(account, password);
    }

    @Override
    public void login(MapSDK.LoginBuilder loginBuilder) {
        IMPL.login(loginBuilder);
    }

    @Override
    public Observable<Result<PwdLogin>> getAutoLoginObservable() {
        // The implementation's Observable is returned as is; nothing is subscribed here, so no
        // work starts until the caller subscribes.
        return IMPL.getAutoLoginObservable();
    }

    @Override
    public void getUserInfo(String userInfoJson, List<String> roles) {
        IMPL.getUserInfo(userInfoJson, roles);
    }

    @Override
    public void logout(LogoutListener logoutListener) {
        IMPL.logout(logoutListener);
    }

    @Override
    public boolean hasLongTimeTask() {
        return IMPL.hasLongTimeTask();
    }

    @Override
    public void getWidgets() {
        IMPL.getWidgets();
    }

    @Override
    public void getWidgets(AfterGetWidgets afterGetWidgets, boolean needDialog) {
        IMPL.getWidgets(afterGetWidgets, needDialog);
    }

    @Override
    public void getWidgetsWithoutToken() {
        IMPL.getWidgetsWithoutToken();
    }

    @Override
    public void getWidgetsWithoutToken(AfterGetWidgets afterGetWidgets, boolean needDialog) {
        IMPL.getWidgetsWithoutToken(afterGetWidgets, needDialog);
    }

    @Override
    public boolean isDownloadedPackExits(ModuleInfo moduleInfo) {
        return IMPL.isDownloadedPackExits(moduleInfo);
    }

    @Override
    public void update(ModuleInfo moduleInfo) {
        IMPL.update(moduleInfo);
    }

    @Override
    public void addFavorite(ModuleInfo moduleInfo) {
        IMPL.addFavorite(moduleInfo);
    }

    @Override
    public void removeFavorite(ModuleInfo moduleInfo) {
        IMPL.removeFavorite(moduleInfo);
    }

    @Override
    public void removeFavorite(List<ModuleInfo> moduleIds) {
        IMPL.removeFavorite(moduleIds);
    }

    @Override
    public void install(ModuleInfo moduleInfo) {
        IMPL.install(moduleInfo);
    }

    @Override
    public void fixState() {
        IMPL.fixState();
    }

    @Override
    public boolean isExits(ModuleInfo moduleInfo) {
        return IMPL.isExits(moduleInfo);
    }

    @Override
    public void updateSort(String[] ids) {
        IMPL.updateSort(ids);
    }

    @Nullable
    @Override
    public ModuleInfo getModuleByIdentifier(String identifier) {
        // May return null when the implementation has no matching module; callers must check.
        return IMPL.getModuleByIdentifier(identifier);
    }

    @Override
    public void unzipApp() {
        IMPL.unzipApp();
    }

    @Override
    public List<ModuleHistoryInfo> queryModuleHistory(int maxSize) {
        return IMPL.queryModuleHistory(maxSize);
    }

    @Override
    public void addFavorite(Collection<ModuleInfo> infos, boolean sync) {
        IMPL.addFavorite(infos, sync);
    }

    @Override
    public void removeFavorite(Collection<ModuleInfo> infos, boolean sync) {
        IMPL.removeFavorite(infos, sync);
    }

    @Override
    public List<CategoryInfo> category() throws SQLException {
        // A SQLException from the implementation propagates to the caller unchanged.
        return IMPL.category();
    }
}
