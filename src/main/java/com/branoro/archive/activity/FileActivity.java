/*
 * Shows the entries of one storage folder in a list and reacts to taps on them. onCreate builds
 * the list and adapter, reads the folder path and title from the intent, then loads the folder
 * once read access is granted. Loading runs on an I/O thread and hands the result to the adapter
 * on the main thread. Tapping a folder opens a new instance of this screen for that folder.
 * Tapping an archive posts an event on the default EventBus, and tapping any other file opens it.
 */
package com.branoro.archive.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.branoro.archive.adapter.FileItemAdapter;
import com.branoro.archive.bean.FileInfo;
import com.branoro.archive.util.FileUtils;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.event.ArchiveEvent;
import com.branoro.connect.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class FileActivity extends ArchiveBaseActivity implements FileItemAdapter.FileItemClickListener {
    public NBSTraceUnit _nbs_trace;
    RecyclerView fileStorageList;
    private FileItemAdapter fileItemAdapter;
    /**
     * Folder to list and action-bar title, both read from the launching intent in initData.
     */
    private String filePath;
    private String displayName;
    /**
     * Shared with the adapter after each load, so a tapped position indexes the same list the row
     * was drawn from.
     */
    private List<FileInfo> mCurFileInfoList;
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        // The order matters: loadPathInfo needs the adapter from afterView and the path from
        // initData.
        afterView();
        initData();
        initView();

        // Listing happens only once read access is granted; on older platforms without a grant
        // nothing is requested and the list stays empty. After a grant in the prompt, the list is
        // loaded from the request result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadPathInfo(filePath);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_READ_EXTERNAL_STORAGE);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only one permission is requested with this
        // code.
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPathInfo(filePath);
        }
    }

    private void initView() {
        getCustomActionBar().setTitle(displayName);
    }


    /**
     * The starting intent must carry an extras bundle. The defaults, the external storage root and
     * an empty title, apply only to keys missing from it.
     */
    private void initData() {
        mCurFileInfoList = new ArrayList<>();
        filePath = getIntent().getExtras().getString("FILE_PATH", Environment.getExternalStorageDirectory().getAbsolutePath());
        displayName = getIntent().getExtras().getString("DISPLAY_NAME", "");
    }

    /**
     * Builds the entry list on the io scheduler, then delivers it on the main thread.
     */
    private void loadPathInfo(final String path) {
        mCurFileInfoList.clear();
        Observable.create(new ObservableOnSubscribe<List<FileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileInfo>> e) throws Exception {
                // Replaces the field with a new list instead of filling the one cleared above.
                mCurFileInfoList = FileUtils.getInfoListFromPath(path);
                e.onNext(mCurFileInfoList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileInfo>>() {
                    @Override
                    public void accept(List<FileInfo> fileInfos) throws Exception {
                        // Uses the field rather than the emitted argument. Both are the same list
                        // here, and passing it makes the adapter share that reference.
                        fileItemAdapter.setDataList(mCurFileInfoList);
                        // Scrolls back to the first row after a reload.
                        fileStorageList.smoothScrollToPosition(0);
                    }
                });

    }

    private void afterView() {
        fileStorageList = (RecyclerView) findViewById(R.id.file_storage_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        fileStorageList.setLayoutManager(layoutManager);
        fileItemAdapter = new FileItemAdapter(this, this);
        fileStorageList.setAdapter(fileItemAdapter);
    }

    @Override
    public void fileItemOnClickListener(int position, View view) {
        // The position is the one captured when the row was bound.
        FileInfo fileInfo = mCurFileInfoList.get(position);
        if (!fileInfo.isFolder()) {
            String filePath = fileInfo.getAbsolutePath();
            int dotIndex = filePath.lastIndexOf('.');
            // Takes the text from the last dot of the path and lowercases it. For example,
            // "/sd/Report.ZIP" gives ".zip", and a path with no dot gives "", which matches no
            // archive type.
            String ext = dotIndex >= 0 ? filePath.substring(dotIndex).toLowerCase(Locale.US) : "";
            if (ext.endsWith(".rar") || ext.endsWith(".zip") || ext.endsWith(".7z")) {
                EventBus.getDefault().post(new ArchiveEvent(filePath, fileInfo.getFileName()));
            } else {
                // Which opener is used depends only on whether the app's package name contains
                // this substring: one is given the FileInfo, the other the path and name.
                if (getApplicationContext().getPackageName().contains("boe")) {
                    FileUtils.open(fileInfo, this);
                } else {
                    FileUtils.openFile(filePath, fileInfo.getFileName(), this);
                }
            }

        } else {
            // Opens a new screen stacked on top of this one rather than reloading here. It is
            // launched from the activity AppManager reports as current and is given the folder's
            // path and name.
            startActivity(new Intent(AppManager.getCurrentActivity(), FileActivity.class).
                    putExtra("FILE_PATH", fileInfo.getFilePath()).
                    putExtra("DISPLAY_NAME", fileInfo.getFileName())
            );
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The agent hook runs before the superclass handles the key.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override wraps its superclass call with the agent's begin and end hooks,
        // so super must stay between them.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
