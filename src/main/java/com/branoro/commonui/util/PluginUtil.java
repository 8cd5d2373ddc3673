package com.branoro.commonui.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.branoro.common.sdk.log.MLog;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.utils.GalleryUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

/**
 * What a web module is opened with, held in the web process until the module asks for it: the
 * extras of a scanned code or widget link, and the text of a scanned JSON code.
 */
public class PluginUtil {

    private static PluginUtil instance;
    private final Context context;
    private JSONObject extras;
    private String scanExtras;

    private PluginUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PluginUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PluginUtil(context);
        }
        return instance;
    }

    public JSONObject createExtra(Map<String, String> map) {
        extras = new JSONObject(map);
        return extras;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public String getScanExtras() {
        return scanExtras;
    }

    public void setScanExtras(String scanExtras) {
        this.scanExtras = scanExtras;
    }

    /**
     * The scan-login url with the current user's identity added (PluginBean.getScanLoginUrl).
     */
    public String getScanLoginUrl(String url) {
        return PluginBean.getInstance(context).getScanLoginUrl(url);
    }

    /**
     * Copies the image (a local path, or an http(s) url that is downloaded first) into the
     * gallery, then calls back on the main thread; a failure is logged and still calls back.
     */
    @SuppressLint("CheckResult")
    public void saveImageToGallery(final Context context, final String image, final SaveGalleryCallback callback) {
        Observable.fromCallable(() -> {
            String path = image.startsWith("http") ? Glide.with(context).downloadOnly().load(image).submit().get().getPath() : image;
            return String.valueOf(GalleryUtil.saveImageToGallery(context, path));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> callback.onResult(), throwable -> {
                    MLog.e(throwable);
                    callback.onResult();
                });
    }

    public interface SaveGalleryCallback {
        void onResult();
    }
}
