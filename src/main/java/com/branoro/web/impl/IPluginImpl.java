/*
 * Implements a Binder interface stub whose methods run in this process for a remote caller. Most
 * of them read or write state held by the PluginBean singleton. The others start work here and
 * report back through the caller's callback interfaces. openFile downloads into the app's files
 * directory, then either posts an ArchiveEvent on EventBus for archives or passes the file details
 * to the callback. speakAction and weChatAction drive the speech and share helpers against
 * whatever activity AppManager reports as current. Results that are JSON objects are turned into
 * strings before they return across the Binder.
 */
package com.branoro.web.impl;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iflytek.IFlyTekListener;
import com.iflytek.IFlyTekUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.drarezo.matisse.Matisse;
import com.drarezo.matisse.MimeType;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.event.ArchiveEvent;
import com.branoro.commonui.util.PluginUtil;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.web.IPlugin;
import com.branoro.web.cb.IFlyTekCallBack;
import com.branoro.web.cb.IOpenFileCallBack;
import com.branoro.web.cb.IShakeCallBack;
import com.branoro.web.cb.IWeChatCallBack;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class IPluginImpl extends IPlugin.Stub {

    @Override
    public String getExtra() throws RemoteException {
        // Returns an empty string on every call, whatever extras are stored.
        return "";
    }

    /**
     * Stores the identifier, then moves each pending value from PluginUtil into PluginBean and
     * clears it in PluginUtil, so a second initScan does not copy it again. Extras move only when
     * non-null, and scan extras only when non-empty.
     */
    @Override
    public void initScan(String openIdentifier) throws RemoteException {
        CommonApplication app = CommonApplication.getApp();
        PluginBean.getInstance(app).setOpenIdentifier(openIdentifier);
        if (PluginUtil.getInstance(app).getExtras() != null) {
            PluginBean.getInstance(app).setExtras(PluginUtil.getInstance(app).getExtras());
            PluginUtil.getInstance(app).setExtras(null);
        }
        if (!TextUtils.isEmpty(PluginUtil.getInstance(app).getScanExtras())) {
            PluginBean.getInstance(app).setScanExtras(PluginUtil.getInstance(app).getScanExtras());
            PluginUtil.getInstance(app).setScanExtras(null);
        }
    }

    @Override
    public String getUrlExtras(String key) throws RemoteException {
        // The object is serialized so the caller receives JSON text rather than an object.
        JSONObject jsonObject = PluginBean.getInstance(CommonApplication.getApp()).getUrlExtras(key);
        return jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
    }

    @Override
    public void shakeStop() throws RemoteException {
        PluginBean.getInstance(CommonApplication.getApp()).shakeStop();
    }

    @Override
    public void shakeStart(final IShakeCallBack cb) throws RemoteException {
        // Wraps the remote callback so that each shake PluginBean reports reaches cb.OnFinish. A
        // RemoteException from the caller is logged and dropped, so shake detection keeps running.
        PluginBean.getInstance(CommonApplication.getApp()).shakeStart(new PluginBean.ShakeCallBack() {
            @Override
            public void OnShake() {
                if (cb != null) {
                    try {
                        cb.OnFinish();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public String getOpenIdentifier() throws RemoteException {
        return PluginBean.getInstance(CommonApplication.getApp()).getOpenIdentifier();
    }

    @Override
    public String getScanExtras() throws RemoteException {
        // Falls back to PluginUtil's pending extras, serialized, when PluginBean holds no scan
        // extras. If those extras are also null, toString throws, the catch logs it, and the empty
        // value from PluginBean is returned.
        String extra = PluginBean.getInstance(CommonApplication.getApp()).getScanExtras();
        try {
            if (TextUtils.isEmpty(extra)) {
                JSONObject jsonObject = PluginUtil.getInstance(CommonApplication.getApp()).getExtras();
                extra = jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra;
    }

    @Override
    public void setScanExtras(String extras) throws RemoteException {
        PluginBean.getInstance(CommonApplication.getApp()).setScanExtras(extras);
    }

    @Override
    public void setExtra(String extras) throws RemoteException {
        PluginBean.getInstance(CommonApplication.getApp()).setExtrasStr(extras);
    }

    @Override
    public Intent getMatisseIntent(int i) throws RemoteException {
        // Clamps the selection limit to 0..9: for example, i=4 gives 4, while i=12 or i=-1 falls
        // back to 9.
        int size = 9;
        if (i <= 9 && i >= 0) {
            size = i;
        }
        return Matisse.from(AppManager.getCurrentActivity())
                .choose(MimeType.ofImageWithoutGif())
                .countable(true)
                .maxSelectable(size)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .getIntent();
    }

    @Override
    public void setExtraNull() throws RemoteException {
        PluginBean.getInstance(CommonApplication.getApp()).setExtras(null);
    }

    @Override
    public String getExtra1(String key, Map params) throws RemoteException {

        // key must be JSON array text, such as ["a","b"]. A parse error or any failure in the
        // lookup is logged, and the method then returns null.
        try {
            JSONArray jsonArray = new JSONArray(key);
            JSONObject jsonObject = PluginBean.getInstance(CommonApplication.getApp()).getExtra(CommonApplication.getApp(), jsonArray, params);
            return jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getExtra2(String key) throws RemoteException {

        try {
            // Same as getExtra1 but without a params map; a malformed key also returns null.
            JSONArray jsonArray = new JSONArray(key);
            JSONObject jsonObject = PluginBean.getInstance(CommonApplication.getApp()).getExtra(CommonApplication.getApp(), jsonArray);
            return jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void openFile(final String downLoadUrl, final IOpenFileCallBack icb, final String downLoadFileName, String groupCode) throws RemoteException {
        // The true flag makes the files directory a folder in which FileDownloader chooses the
        // file name. setSyncCallback(true) runs the listener on the download thread rather than
        // the main thread.
        FileDownloader.getImpl().create(downLoadUrl)
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 8.0.0; zh-CN; MI 6 Build/OPR1.170623.027) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 UCBrowser/12.1.4.994 Mobile Safari/537.36")
                .setPath(CommonApplication.getApp().getFilesDir().getPath(), true)
                .setSyncCallback(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // OnFinish fires first, before the file is inspected, so the caller's
                        // waiting state ends even if the later steps take the fallback branch.
                        if (icb != null) {
                            try {
                                icb.OnFinish();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        String filename = task.getFilename();
                        String targetPath = "";
                        String fileNameSuffix = "";
                        try {
                            // The suffix runs from the last dot and is lower-cased, so a name like
                            // report.PDF gives ".pdf". A name without a dot makes substring(-1)
                            // throw and sends control to the fallback below.
                            filename = URLDecoder.decode(filename, "utf-8");
                            fileNameSuffix = filename.substring(filename.lastIndexOf('.'));
                            fileNameSuffix = fileNameSuffix.toLowerCase(Locale.US);

                            targetPath = task.getTargetFilePath();
                        } catch (Exception e) {
                            try {
                                // The fallback takes the suffix from the decoded download URL and
                                // moves the file to a name chosen here instead of the
                                // downloader's.
                                String originname = URLDecoder.decode(downLoadUrl, "utf-8");
                                fileNameSuffix = originname.substring(originname.lastIndexOf('.'));
                                fileNameSuffix = fileNameSuffix.toLowerCase(Locale.US);

                                final File file = new File(task.getTargetFilePath());
                                String finalPath = "";
                                // With a caller-supplied name the file becomes
                                // filesDir/downLoadFileName. Otherwise it takes the URL's last
                                // path segment, slash included, so ".../docs/a.doc" becomes
                                // filesDir + "/a.doc".
                                if (!TextUtils.isEmpty(downLoadFileName)) {
                                    if (TextUtils.isEmpty(fileNameSuffix)) {
                                        fileNameSuffix = downLoadFileName;
                                    }
                                    finalPath = CommonApplication.getApp().getFilesDir().getPath() + "/" + downLoadFileName;
                                } else {
                                    finalPath = CommonApplication.getApp().getFilesDir().getPath() + originname.substring(originname.lastIndexOf('/'));
                                }
                                File finalFile = new File(finalPath);
                                // The rename happens only when the canonical target stays under
                                // the files directory. Otherwise the file keeps its downloaded
                                // path, which is then reported.
                                if (isInsideDir(CommonApplication.getApp().getFilesDir(), finalFile)) {
                                    file.renameTo(finalFile);
                                    targetPath = finalPath;
                                } else {
                                    targetPath = file.getPath();
                                }
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // Archives are not handed to the callback. They go out as an ArchiveEvent
                        // on EventBus, and every other type goes to icb.callBack.
                        if (fileNameSuffix.endsWith(".rar") || fileNameSuffix.endsWith(".zip") || fileNameSuffix.endsWith(".7z")) {
                            try {
                                // The name is decoded a second time here, so an encoded "%2520"
                                // becomes "%20" after the first pass and a space after this one.
                                filename = URLDecoder.decode(filename, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String fileName = "";
                            // The caller's name is preferred for the event only when it holds a
                            // character in the range tested by isContainChinese. Otherwise the
                            // decoded download name is used.
                            if (!TextUtils.isEmpty(downLoadFileName) && isContainChinese(downLoadFileName)) {
                                fileName = downLoadFileName;
                            } else {
                                fileName = filename;
                            }

                            EventBus.getDefault().post(new ArchiveEvent(targetPath, fileName));
                        } else if (icb != null) {
                            try {
                                // Passes suffix, final path, decoded name and the original URL, in
                                // that order.
                                icb.callBack(fileNameSuffix, targetPath, filename, downLoadUrl);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // A failed download only signals OnFinish; callBack is never invoked, so
                        // the caller gets no path.
                        if (icb != null) {
                            try {
                                icb.OnFinish();
                            } catch (RemoteException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    @Override
    public void speakAction(String action, String content, String role, final IFlyTekCallBack icf) throws RemoteException {
        if (!TextUtils.isEmpty(action)) {
            // The action string selects the operation. An empty, null or unrecognised action does
            // nothing.
            switch (action) {
                case "speakStart":
                    // The utility is initialized against the current activity on each start,
                    // before speaking the given content with the given role. Its results, errors
                    // and completion are forwarded to icf.
                    IFlyTekUtil.getInstance().initIflyTek(AppManager.getCurrentActivity(), "YOUR_IFLYTEK_APP_ID");
                    IFlyTekUtil.getInstance().startSpeak(AppManager.getCurrentActivity(), content, role, new IFlyTekListener() {
                        @Override
                        public void getIFlyTekResult(String result) {
                            try {
                                icf.getResult(result);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void errorResult(String code) {
                            try {
                                icf.onError(code);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void complete() {
                            try {
                                icf.onComplete();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case "speakCancel":
                    // Cancel and stop act on the shared utility instance and take no callback.
                    IFlyTekUtil.getInstance().cancelSpeak();
                    break;
                case "speakStop":
                    IFlyTekUtil.getInstance().stopSpeak();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void weChatAction(String url, String title, String content, String img, int scene, final IWeChatCallBack iWeChatCallBack) throws RemoteException {
        // Builds a web-page share whose thumbnail image comes from img, with title and content as
        // the description.
        UMImage thumb = new UMImage(AppManager.getCurrentActivity(), img);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(thumb);  //缩略图
        web.setDescription(content);
        ShareAction shareAction = new ShareAction(AppManager.getCurrentActivity());
        // Only scene 0 shares to WEIXIN; every other value shares to WEIXIN_CIRCLE.
        if (scene == 0) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        } else {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        shareAction.withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                MLog.e("share onStart..........");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                try {
                    iWeChatCallBack.success();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                try {
                    // The error reaches the caller as an empty string, without the throwable's
                    // details.
                    iWeChatCallBack.onError("");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // A cancelled share sends nothing back to the caller.
            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before checking.
     * The base gets a trailing separator, so "/data/files2/x" does not count as inside
     * "/data/files", and the directory itself returns false. An IOException also gives false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isContainChinese(String str) {
        // Returns true when at least one character falls in U+4E00..U+9FA5: "报告.pdf" is true and
        // "report.pdf" is false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

}
