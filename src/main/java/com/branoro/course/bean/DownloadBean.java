/*
 * Manages offline course downloads. A process-wide instance stores course and entity records
 * through DAOs and downloads each entity's zip URL over HTTP on its own thread, resuming from a
 * saved byte offset. It records progress as a JSON "extra" string on the entity. A shared
 * ConcurrentHashMap keyed by fileID coordinates callers and download threads: checkFile claims an
 * entry before a download starts, pause overwrites it, and the download loop reads it after every
 * chunk and removes it at the end. Each progress change goes through updateExtra, which rewrites
 * the JSON, optionally saves it and posts an EventBus event.
 */
package com.branoro.course.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.dao.ForeignCollection;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.MD5Util;
import com.branoro.course.R;
import com.branoro.course.database.CourseDao;
import com.branoro.course.database.CourseEntityDao;
import com.branoro.course.database.OutDatabaseHelper;
import com.branoro.course.event.CourseEvent;
import com.branoro.course.model.CourseEntityInfo;
import com.branoro.course.model.CourseInfo;
import com.branoro.course.model.DownloadStateType;
import com.branoro.course.model.FileType;
import com.branoro.course.util.FileTypeUtil;
import com.branoro.course.util.OutUnZipTask;
import com.branoro.course.util.TimeUtil;
import com.branoro.utils.PullUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 离线课程下载管理
 */
@NBSInstrumented
public class DownloadBean {

    /**
     * Holds the application context when the object is built through getInstance.
     */
    private Context context;
    /**
     * Collects the startup scan and every download subscription so that onDestroy can dispose them
     * together.
     */
    private CompositeDisposable compositeDisposable;
    private CourseDao courseDao;
    private CourseEntityDao courseEntityDao;
    /**
     * Maps a fileID to its download state. The presence of a key means the file is claimed or
     * running.
     */
    private ConcurrentHashMap<String, DownloadStateType> stateMap;
    /**
     * Created lazily by getInstance and cleared by onDestroy or destroy.
     */
    private static DownloadBean instance;
    /**
     * 下载页面是否显示
     */
    private boolean isDownloadActivityShown = false;

    /**
     * Sets only the context. DAOs, stateMap and the disposable stay null until afterInject runs,
     * so direct construction needs that call before any other method.
     */
    public DownloadBean(Context context) {
        this.context = context;
    }

    /**
     * Passes the application context, so the long-lived instance does not keep the caller's
     * Activity alive.
     */
    public static DownloadBean getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadBean(context.getApplicationContext());
            instance.afterInject();
        }
        return instance;
    }

    /**
     * The disposable and both DAOs are set before init, because init's background scan uses them.
     */
    public void afterInject() {
        compositeDisposable = new CompositeDisposable();
        courseEntityDao = CourseEntityDao.getInstance(context);
        courseDao = CourseDao.getInstance(context);
        outSqliteMaster();
        stateMap = new ConcurrentHashMap<>();
        init();
    }

    /**
     * Flowable.empty completes at once, and because doOnComplete sits after observeOn(io), the
     * scan runs on an io thread. It walks every stored course and each non-null entity to
     * reconcile saved progress with reality.
     */
    public void init() {
        compositeDisposable.add(Flowable.empty()
                .observeOn(Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        List<CourseInfo> courseInfoList = courseDao.queryAll();
                        if (courseInfoList != null) {
                            for (CourseInfo courseInfo : courseInfoList) {
                                if (courseInfo != null) {
                                    List<CourseEntityInfo> courseEntityInfoList = courseInfo.getList();
                                    if (courseEntityInfoList != null) {
                                        for (CourseEntityInfo courseEntityInfo : courseEntityInfoList) {
                                            if (courseEntityInfo != null) {
                                                checkUndownload(courseEntityInfo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }).subscribe());
    }

    /**
     * Disposes the subscriptions, closes the shared database helper and drops the singleton, so
     * the next getInstance builds a fresh one.
     */
    public void onDestroy() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        OutDatabaseHelper.getHelper(context).close();
        instance = null;
    }

    /**
     * Does nothing when no instance exists.
     */
    public static void destroy() {
        if (instance != null) {
            instance.onDestroy();
            instance = null;
        }
    }

    /**
     * Reads the keys size, down_length and state from the saved JSON. If any key is missing or not
     * a number, the parse throws and the rest of the scan stops.
     */
    private void checkUndownload(CourseEntityInfo item) {
        String extra = item.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            Gson gson = new Gson();
            Map<String, String> extraMap = NBSGsonInstrumentation.fromJson(gson, extra, HashMap.class);
            long size = Long.parseLong(extraMap.get("size"));
            long down_length =  Long.parseLong(extraMap.get("down_length"));
            DownloadStateType downloadStateType = DownloadStateType.getType(Integer.parseInt(extraMap.get("state")));
            // Only records that are not already complete and DONE are examined.
            if(size != down_length || downloadStateType != DownloadStateType.DONE) {
                // A record whose written length reaches or passes a known expected size is marked
                // DONE even if its saved state says otherwise.
                if (size > 0 && ((size == down_length && downloadStateType != DownloadStateType.DONE) || down_length > size)) {
                    // Example: size 1000, down_length 1000, state PAUSE becomes DONE. size 1000,
                    // down_length 1200 also becomes DONE, with the stored length left at 1200.
                    updateExtra(size, down_length, DownloadStateType.DONE, true, new CourseEvent.DownDoneEvent(item));
                }else if (down_length < size) {
                    File file = getCourseFile(item.getFileID());
                    if (file != null && file.exists() && file.length() == size) {
                        updateExtra(size, down_length, DownloadStateType.DONE, true, new CourseEvent.DownDoneEvent(item));
                    }
                }
            }
        }
    }

    /**
     * Inserts the course when no row has its courseID and updates it otherwise. Each entity is
     * then saved through a foreign collection so that its row points back to this course. Any
     * failure, including a null entity list, is only logged.
     */
    public void saveCourse(CourseInfo courseInfo) {
        if (courseInfo != null) {
            try {
                if (courseDao.query(courseInfo.getCourseID()) == null) {
                    courseDao.createOrUpdate(courseInfo);
                } else {
                    courseDao.getDao().update(courseInfo);
                }

                // The field name "courseEntityInfos" must match the foreign collection field that
                // is mapped on CourseInfo.
                ForeignCollection<CourseEntityInfo> courseEntityInfos = courseDao.getDao().getEmptyForeignCollection("courseEntityInfos");
                courseInfo.setCourseEntityInfos(courseEntityInfos);
                for (CourseEntityInfo item : courseInfo.getList()) {
                    if (item != null) {
                        item.setCourseInfo(courseInfo);
                        if (existCourseEntityInfo(item)) {
                            courseEntityInfos.update(item);
                        } else {
                            courseEntityInfos.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                MLog.e(e.getMessage());
            }
        }
    }

    public boolean existCourseEntityInfo(CourseEntityInfo courseEntityInfo) throws SQLException {
        // Existence is decided by fileID alone.
        return courseEntityInfo != null && courseEntityDao.query(courseEntityInfo.getFileID()) != null;
    }

    /**
     * Writes every row of sqlite_master (type, name, table, root page and SQL) to the debug log.
     * Errors are logged and the cursor is closed in every case.
     */
    public void outSqliteMaster() {
        Cursor cursor = null;
        try {

            OutDatabaseHelper helper = OutDatabaseHelper.getHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            cursor = NBSSQLiteInstrumentation.rawQuery(db, "select * from sqlite_master", null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MLog.d(cursor.getString(cursor.getColumnIndex("type")) +
                        " " + cursor.getString(cursor.getColumnIndex("name")) +
                        " " + cursor.getString(cursor.getColumnIndex("tbl_name")) +
                        " " + cursor.getString(cursor.getColumnIndex("rootpage")) +
                        " " + cursor.getString(cursor.getColumnIndex("sql")));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            MLog.e(e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean isFileDownloading(String fileID) {
        // Any entry counts, including a PAUSE that the loop has not yet removed.
        return stateMap.get(fileID) != null;
    }

    /**
     * putIfAbsent claims the fileID atomically, so a second download or reDownload for the same
     * file returns false while the first is registered. A missing item or zip URL shows a toast
     * and claims nothing.
     */
    private boolean checkFile(CourseEntityInfo item) {
        if (item != null && !TextUtils.isEmpty(item.getZipurl())) {

            if (stateMap.putIfAbsent(item.getFileID(), DownloadStateType.DOWNLOADING) != null) {
                return false;
            }

        } else {
            Toast.makeText(context, R.string.out_file_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Starts from byte 0 and ignores saved progress. The entity is reloaded by fileID so the
     * thread works on the stored row. On a query failure the claim is released so the file can be
     * retried.
     */
    public void reDownload(CourseEntityInfo courseEntityInfo) {

        if (!checkFile(courseEntityInfo)) {
            return;
        }

        String fileID = courseEntityInfo.getFileID();
        try {
            courseEntityInfo = courseEntityDao.query(fileID);
            downloadInBackground(courseEntityInfo, true);
        } catch (SQLException e) {
            stateMap.remove(fileID);
            e.printStackTrace();
        }
    }

    /**
     * Resumes from the saved offset. It otherwise follows the same claim, reload and release rules
     * as reDownload.
     */
    public void download(CourseEntityInfo courseEntityInfo) {

        if (!checkFile(courseEntityInfo)) {
            return;
        }

        String fileID = courseEntityInfo.getFileID();
        try {
            courseEntityInfo = courseEntityDao.query(fileID);
            downloadInBackground(courseEntityInfo, false);
        } catch (SQLException e) {
            stateMap.remove(fileID);
            e.printStackTrace();
        }
    }

    /**
     * Flowable.just(1) on a new thread runs the whole transfer once in accept. The caller must
     * already hold the stateMap claim for item's fileID.
     */
    void downloadInBackground(final CourseEntityInfo item, final boolean isReDownload) {
        compositeDisposable.add(Flowable.just(1)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        long beginPosition = 0;
                        long endPosition = 0;
                        long totalLen = 0;
                        String fileID = null;
                        try {
                            fileID = item.getFileID();
                            // Example: the saved extra says down_length 500 but the file holds 480
                            // bytes, so the transfer resumes at 480.
                            if (!isReDownload && !TextUtils.isEmpty(item.getExtra())) {
                                Gson gson = new Gson();
                                String extra = item.getExtra();
                                Map<String, String> extraMap = NBSGsonInstrumentation.fromJson(gson, extra, HashMap.class);
                                totalLen = Long.parseLong(extraMap.get("size"));
                                beginPosition = Long.parseLong(extraMap.get("down_length"));

                                // 续传时以本地文件的实际长度为准
                                File file = getCourseFile(fileID);
                                if (file != null && file.exists() && beginPosition != file.length()) {
                                    beginPosition = file.length();
                                }
                            } else {
                                // The fresh path asks the server for the length, which is 0 when
                                // the probe fails.
                                totalLen = getDownLoaderFileLen(item.getZipurl());
                                beginPosition = 0;
                            }

                            DownloadStateType downloadStateType = DownloadStateType.DOWNLOADING;

                            HttpURLConnection conn = createConnection(item.getZipurl());

                            //增加一个请求范围
                            conn.setRequestProperty("Range", "bytes=" + beginPosition + "-" + totalLen);
                            conn.connect();
                            InputStream inStream = conn.getInputStream();
                            long skiped = 0;

                            // Mode "rwd" writes file content to storage synchronously. The file is
                            // not truncated, so bytes before beginPosition stay in place.
                            RandomAccessFile threadfile = new RandomAccessFile(getFilePath(fileID), "rwd");

                            // A server that ignored the Range sends the whole file (200), so the
                            // stream is advanced by beginPosition bytes; a skip of -1 ends the
                            // loop early and the remaining count is dropped.
                            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {

                                long localskiped = beginPosition;

                                while (localskiped > 0) {

                                    skiped = inStream.skip(localskiped);

                                    if (skiped == -1) {
                                        break;
                                    }

                                    localskiped -= skiped;
                                }
                            }

                            // Positions writes at the resume offset so new bytes extend the
                            // existing ones.
                            threadfile.seek(beginPosition);
                            // The fileID is already registered by checkFile; an existing entry,
                            // such as an early PAUSE, is kept.
                            stateMap.putIfAbsent(fileID, downloadStateType);
                            endPosition = beginPosition;
                            // This first progress update is not saved; it only refreshes the
                            // in-memory extra and posts a DownLoadingEvent.
                            updateExtra(totalLen, beginPosition, DownloadStateType.DOWNLOADING, false, new CourseEvent.DownLoadingEvent(item));
                            // Reads in 102400-byte chunks, one state check and one progress event
                            // per chunk.
                            byte[] buffer = new byte[102400];
                            int length = buffer.length;
                            int readlength = 0;

                            while ((readlength = inStream.read(buffer, 0, length)) != -1) {
                                // State is checked after a read but before the write, so on pause
                                // the chunk just read is discarded and endPosition counts only
                                // written bytes.
                                DownloadStateType state = stateMap.get(fileID);

                                if (state == null || state != DownloadStateType.DOWNLOADING) {

                                    // The pause case saves here, and the code after the loop then
                                    // records PAUSE a second time, so listeners get two pause
                                    // events.
                                    updateExtra(totalLen, endPosition, DownloadStateType.PAUSE, true, new CourseEvent.DownPauseEvent(item));
                                    break;
                                }

                                threadfile.write(buffer, 0, readlength);

                                endPosition = endPosition + readlength;

                                // Per-chunk progress is posted but not saved, so the database
                                // keeps the last saved offset until a pause or completion.
                                updateExtra(totalLen, endPosition, DownloadStateType.DOWNLOADING, false, new CourseEvent.DownLoadingEvent(item));

                            }

                            // Example: totalLen 1000 and endPosition 1024 clamps to 1000 and
                            // completes. With totalLen 0 the clamp is skipped, any bytes make
                            // endPosition differ, and the result is recorded as PAUSE.
                            if (totalLen > 0 && endPosition > totalLen) {
                                endPosition = totalLen;
                            }

                            if (endPosition != totalLen) {
                                //process paused.
                                updateExtra(totalLen, endPosition, DownloadStateType.PAUSE, true, new CourseEvent.DownPauseEvent(item));
                            } else {

                                // The type is detected from the file on disk. AsyncTask.execute
                                // returns at once, so DONE is posted before unzipping finishes.
                                FileType fileType = FileTypeUtil.getType(getFilePath(fileID));

                                if (fileType != null) {
                                    switch (fileType) {
                                        case ZIP:
                                            handleZipFile(item);
                                            break;
                                    }
                                }

                                //process completed
                                updateExtra(totalLen, endPosition, DownloadStateType.DONE, true, new CourseEvent.DownDoneEvent(item));
                            }

                            // Releases the claim so later download calls for this fileID are
                            // accepted.
                            stateMap.remove(fileID);

                            threadfile.close();
                            inStream.close();

                        } catch (Exception e) {
                            // 读取开始前记录起始位置，读取中记录当前位置
                            updateExtra(totalLen, Math.max(beginPosition, endPosition), DownloadStateType.PAUSE, true, new CourseEvent.DownPauseEvent(item));
                            // Releases the claim after a failure so the file can be retried.
                            stateMap.remove(fileID);
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Only prints errors that escape accept, since accept catches its own
                        // exceptions.
                        e.printStackTrace();
                    }
                })
        );

    }

    /**
     * Overwrites any state with PAUSE. A running loop stops at its next chunk. The entry stays
     * until that loop removes it.
     */
    public void pause(CourseEntityInfo item) {
        if (item != null) {
            stateMap.put(item.getFileID(), DownloadStateType.PAUSE);
        }
    }

    /**
     * Unzips the downloaded file asynchronously. The onPostExecute override only calls through to
     * the parent.
     */
    void handleZipFile(CourseEntityInfo item) {
        OutUnZipTask outUnZipTask = new OutUnZipTask(context, item) {
            @Override
            protected void onPostExecute(Boolean b) {
                super.onPostExecute(b);
            }
        };
        outUnZipTask.execute();
    }

    /**
     * Rebuilds the extra JSON from scratch. It holds size, down_length, the state as its enum
     * ordinal and the current date formatted by TimeUtil. Because states are saved as ordinals and
     * read back with getType, reordering the DownloadStateType constants changes what saved
     * records mean. Example: size 2048, down_length 1024, PAUSE stores "size":"2048" and
     * "down_length":"1024".
     */
    public void updateExtra(long size, long down_length, DownloadStateType downloadStateType, boolean isSave, CourseEvent.DownEvent downEvent) {
        CourseEntityInfo item = downEvent.getItem();
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("size", String.valueOf(size));
        extraMap.put("down_length", String.valueOf(down_length));
        extraMap.put("state", String.valueOf(downloadStateType.ordinal()));
        extraMap.put("date", TimeUtil.formatDateToYMD(new Date().getTime()));
        Gson gson = new Gson();
        item.setExtra(NBSGsonInstrumentation.toJson(gson, extraMap));
        if (isSave) {
            try {
                // The event is posted from finally, so listeners hear about the change even when
                // saving fails.
                courseEntityDao.getDao().update(item);
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                EventBus.getDefault().post(downEvent);
            }
        }else{
            EventBus.getDefault().post(downEvent);
        }
    }

    /**
     * Makes a GET only to read headers. Any status other than 200 or any exception yields 0.
     */
    public long getDownLoaderFileLen(String path) {
        long fileLen = 0;
        try {
            HttpURLConnection conn = createConnection(path);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                //根据响应获取文件大小
                fileLen = conn.getContentLength();
                if (fileLen == 0) {      // 当服务器返回的响应头中，lengthc长度为0时，就去content-length字段
                    String slen = conn.getHeaderField("content-length");
                    if (slen != null)
                        fileLen = Long.parseLong(slen);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileLen;
    }

    /**
     * Returns an unconnected connection with a 15-second connect timeout, caching enabled and
     * fixed browser-like headers. The Referer is the requested URL itself.
     */
    private HttpURLConnection createConnection(String url) throws IOException {

        URL httpUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(httpUrl.openConnection());
        // setDoOutput(false) keeps the request below a GET, because HttpURLConnection switches a
        // GET with output enabled to POST.
        conn.setDoOutput(false);
        conn.setDoInput(true);
        // 设置连接超时为15秒
        conn.setConnectTimeout(15000);
        conn.setUseCaches(true);

        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "image/gif,image/jpeg,image/pjpeg,application/x-shockwave-flash,application/xaml+xml,application/vnd.ms-xpsdocument,application/x-ms-xbap,application/x-ms-application,application/vnd.ms-excel,application/vnd.ms-powerpoint,application/msword,*/*");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Referer", url);
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("User-Agent", "Mozilla/4.0(compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        conn.setRequestProperty("Connetion", "Keep-Alive");
        return conn;
    }

    public String getLocalUrl(String fileID) {
        try {

            String scormFile = getZipOutputDir(fileID) + File.separator + "scorm.xml";

            FileInputStream inputStream = new FileInputStream(new File(scormFile));

            String fileName = PullUtil.readHtml(inputStream);

            inputStream.close();

            return "file://" + getZipOutputDir(fileID) + File.separator + fileName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hashes fileName plus "_Dir", so the unpacked folder sits beside the download under a
     * different MD5 name.
     */
    public String getZipOutputDir(String fileName) {
        return getFilePath(fileName + "_Dir");
    }

    /**
     * Only builds the path; the file may not exist.
     */
    public File getCourseFile(String fileName) {
        return new File(getFilePath(fileName));
    }

    public boolean exitCourseFile(String fileName) {
        File file = new File(getFilePath(fileName));
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Creates the Courses folder under the cache path whenever it is missing, so each path helper
     * can rely on it.
     */
    public String getSaveDir() {
        File file = new File(com.branoro.common.sdk.util.URL.CACHE_PATH + File.separator + "Courses");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Names each file by the MD5 of its fileID, so any characters in the ID give a valid file
     * name. The same ID always maps to the same path.
     */
    public String getFilePath(String fileName) {
        String md5 = MD5Util.getMd5(fileName);
        return getSaveDir() + File.separator + md5;
    }

    /**
     * Synchronized so that UI code and download threads see the latest value of the flag.
     */
    public synchronized boolean isDownloadActivityShown() {
        return isDownloadActivityShown;
    }

    public synchronized void setDownloadActivityShown(boolean downloadActivityShown) {
        isDownloadActivityShown = downloadActivityShown;
    }

    /**
     * Returns the live map, so writes by callers change what running download loops see.
     */
    public ConcurrentHashMap<String, DownloadStateType> getStateMap() {
        return stateMap;
    }

}
