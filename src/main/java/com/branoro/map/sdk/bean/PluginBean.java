/*
 * Keeps plugin extras as one shared JSONObject, filled from a URL query string, a map, a JSON
 * string or a direct setter, and wraps it in a result object for getExtra. It also starts and
 * stops a shake detector that plays a sound and calls back, accepting at most one shake in each
 * 1.5 seconds. It stores scan extras, an open identifier and the latest version info.
 * getScanLoginUrl adds the current user's identity and SSO token to a URL. A single instance is
 * created lazily with the application context.
 */
package com.branoro.map.sdk.bean;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.map.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.map.sdk.util.ShakeDetector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件管理器
 */
public class PluginBean extends BaseBean {
    private static PluginBean instance;
    /**
     * Shared by getUrlExtras, createExtra, getExtra, setExtras and setExtrasStr; each of them
     * replaces it, so the last writer wins.
     */
    private JSONObject mExtras;
    private String mScanExtras;
    private ShakeDetector mShakeDetector;
    private MediaPlayer mMediaPlayer;
    /**
     * Time in milliseconds of the last accepted shake; null until the first one.
     */
    private Long mShakeStart;
    private String openIdentifier;
    /**
     * 最新版本信息
     */
    private VersionInfo mNewVersionInfo;

    /**
     * 摇一摇事件回调
     */
    public interface ShakeCallBack {
        void OnShake();
    }

    private PluginBean(Context context) {
        // context is the field inherited from BaseBean; getVolume reads it.
        this.context = context;
    }

    public static PluginBean getInstance(Context context) {
        if (instance == null) {
            instance = new PluginBean(context.getApplicationContext());
            instance.init();
        }
        return instance;
    }


    private void init() {
        afterInject();
    }

    protected void afterInject() {
        super.afterInject();
    }

    public JSONObject getUrlExtras(String url) {
        mExtras = new JSONObject(getQueryParam(url));
        return mExtras;
    }

    public JSONObject createExtra(Map<String, String> map) {
        mExtras = new JSONObject(map);
        return mExtras;
    }

    /**
     * Splits the query on & and each pair on =. a=1&flag&k=v=w gives a→1, flag→"" and k→v, with
     * text after a second = dropped. Later duplicates overwrite earlier ones, and values are not
     * URL-decoded. No query gives an empty map.
     */
    public static Map<String, String> getQueryParam(String page) {
        Map<String, String> map = new HashMap<>();
        page = truncateUrlPage(page);
        if (TextUtils.isEmpty(page)) {
            return map;
        }

        String[] arrTemp = page.split("[&]");
        for (String str : arrTemp) {
            String[] qs = str.split("[=]");
            if (qs.length > 1) {
                map.put(qs[0], qs[1]);
            } else if (!"".equals(qs[0])) {
                map.put(qs[0], "");
            }
        }
        return map;
    }

    /**
     * Expects a non-null URL. Returns the text between the first ? and the next ?, so p?a=1?b=2
     * gives a=1. No ?, or an input of one character or less, gives null.
     */
    private static String truncateUrlPage(String strURL) {
        String strPage = null;
        String[] arrSplit = null;

        strURL = strURL.trim();
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strPage = arrSplit[1];
                }
            }
        }

        return strPage;
    }

    /**
     * Replaces the extras with the map, then builds the same result as the two-argument getExtra.
     */
    public JSONObject getExtra(Context context, JSONArray extraList, Map<String, String> map) throws JSONException {
        mExtras = new JSONObject(map);
        return getExtra(context, extraList);
    }

    /**
     * 获取插件的额外参数
     */
    public JSONObject getExtra(Context context, JSONArray extraList) throws JSONException {
        // Success needs both a non-empty first element in extraList and stored extras. It gives
        // {"result":true,"msg",…,"widgetId":id,"extra":extras}; otherwise result is false with no
        // extra, and widgetId is empty when extraList is null.
        String extraId = "";
        JSONObject jsonFunc = new JSONObject();
        if (extraList != null) {
            extraId = extraList.optString(0);

            if (!TextUtils.isEmpty(extraId) && mExtras != null) {
                jsonFunc.put("result", true);
                jsonFunc.put("msg", context.getString(R.string.tips_plugin_get_extra_success));
                jsonFunc.put("widgetId", extraId);
                jsonFunc.put("extra", mExtras);
                return jsonFunc;
            }
        }

        jsonFunc.put("result", false);
        jsonFunc.put("msg", context.getString(R.string.tips_plugin_get_extra_failed));
        jsonFunc.put("widgetId", extraId);
        return jsonFunc;
    }

    public void setExtras(JSONObject extras) {
        mExtras = extras;
    }

    /**
     * An empty string is ignored; invalid JSON prints the stack trace and leaves the previous
     * extras in place.
     */
    public void setExtrasStr(String extrasStr) {
        if (TextUtils.isEmpty(extrasStr)) {
            return;
        }
        try {
            mExtras = new JSONObject(extrasStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void shakeStart(final ShakeCallBack callBack) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                // Releasing first means repeated shakeStart calls replace the detector and player
                // instead of stacking them.
                releaseShake();
                final Context appContext = MapSDK.getContext();
                final float volume = PluginBean.this.getVolume();
                final MediaPlayer mediaPlayer = MediaPlayer.create(appContext, R.raw.shake_sound_male);
                mediaPlayer.setVolume(volume, volume);
                mMediaPlayer = mediaPlayer;
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                mShakeDetector = new ShakeDetector(appContext);
                mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                    @Override
                    public void OnShake() {
                        try {
                            // Shakes are ignored while the sound is still playing.
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                return;
                            }
                            // releaseShake sets the field to null, so a shake that arrives after
                            // shakeStop is dropped.
                            if (mShakeDetector == null) {
                                return;
                            }
                            // Throttle of 1500 ms: with a shake accepted at t=1000, one at t=2200
                            // is ignored (1200 < 1500) and one at t=2600 is accepted.
                            if (mShakeStart != null && ((System.currentTimeMillis() - mShakeStart) < 1500)) {
                                return;
                            }
                            mShakeStart = System.currentTimeMillis();
                            MLog.d("shake success, play sound, callback");
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                            }
                            if (callBack != null) {
                                callBack.OnShake();
                            }
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                    }
                });
                mShakeDetector.start();
            }
        }, true);
    }

    public void shakeStop() {
        uiThread(new Runnable() {
            @Override
            public void run() {
                releaseShake();
            }
        }, true);
    }

    private float getVolume() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.getStreamVolume(AudioManager.STREAM_MUSIC);
        return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }


    /**
     * Stops, then destroys the detector, and releases the player; both fields are nulled so the
     * listener's null check and the next release skip them.
     */
    private void releaseShake() {
        if (mShakeDetector != null) {
            mShakeDetector.stop();
            mShakeDetector.destroy();
            mShakeDetector = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public String getOpenIdentifier() {
        return openIdentifier;
    }

    public void setOpenIdentifier(String openIdentifier) {
        this.openIdentifier = openIdentifier;
    }

    /**
     * Scan extras and the open identifier are only stored and returned here, without parsing.
     */
    public String getScanExtras() {
        return mScanExtras;
    }

    public void setScanExtras(String extras) {
        this.mScanExtras = extras;
    }

    public String getScanLoginUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                MapUserInfo info = MapSDK.getCurrentUser();
                if (url.contains("?")) {
                    url += "&uid-mip=" + info.getUid() + "&cn=" + info.getName() + "&ssoToken=" + MapSDK.getSsoToken();
                } else {
                    url += "?uid-mip=" + info.getUid() + "&cn=" + info.getName() + "&ssoToken=" + MapSDK.getSsoToken();
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return url;
    }

    /**
     * 获取最新版本信息
     *
     * @return 最新版本信息
     */
    public VersionInfo getNewVersionInfo() {
        return mNewVersionInfo;
    }

    /**
     * 设置最新版本信息
     *
     * @param mNewVersionInfo 最新版本信息
     */
    public void setNewVersionInfo(VersionInfo mNewVersionInfo) {
        this.mNewVersionInfo = mNewVersionInfo;
    }
}
