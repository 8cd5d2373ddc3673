/*
 * Shows one course's files for offline use and drives their downloads through the shared
 * DownloadBean. onCreate stores the course passed in the intent, then reads it back from CourseDao
 * so the list shows the stored files with their saved extra. A tap on a file with no recorded
 * state starts its download. The adapter's play listener opens a file either in VideoPlayActivity
 * or as a web page. onDestroy releases the adapter and tells the bean the screen is gone.
 */
package com.branoro.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.course.R;
import com.branoro.course.adapter.ExpandableListAdapter;
import com.branoro.course.bean.DownloadBean;
import com.branoro.course.database.CourseDao;
import com.branoro.course.database.CourseEntityDao;
import com.branoro.course.model.CourseEntityInfo;
import com.branoro.course.model.CourseInfo;

import java.sql.SQLException;
import java.util.Collections;

/**
 * A course's files for offline use: the course from the web page is stored, each file shows its
 * download state, a tap on one not yet downloaded starts it, and a downloaded one opens.
 */
public class DownloadActivity extends AppCompatActivity {

    private ExpandableListAdapter adapter;
    private DownloadBean downloadBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_download);
        downloadBean = DownloadBean.getInstance(this);
        CourseInfo courseInfo = (CourseInfo) getIntent().getSerializableExtra("courseInfo");
        setTitle(courseInfo.getName());
        // Saving must come before the query below, or there would be no stored copy to read back.
        downloadBean.saveCourse(courseInfo);

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.out_list);
        adapter = new ExpandableListAdapter(this);
        listView.setAdapter(adapter);
        try {
            // The stored copy is shown, not the intent's: its files come from the database
            // collection and carry their saved extra.
            CourseInfo stored = CourseDao.getInstance(this).query(courseInfo.getCourseID());
            adapter.setCourseInfoList(Collections.singletonList(stored));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        // The adapter holds a single group, this course, so expanding group 0 shows all its files
        // at once.
        listView.expandGroup(0);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CourseEntityInfo item = adapter.getChild(groupPosition, childPosition);
                // An empty extra means no download was ever recorded for the file. A tap on a file
                // that has any state, started, paused or done, does nothing here, and returning
                // true marks the click as handled.
                if (TextUtils.isEmpty(item.getExtra())) {
                    downloadBean.download(item);
                }
                return true;
            }
        });
        adapter.setPlayListener(new ExpandableListAdapter.PlayListener() {
            @Override
            public void onClick(CourseEntityInfo entityInfo) {
                play(entityInfo);
            }
        });
    }

    private void play(CourseEntityInfo item) {
        if (item.isVideoType()) {
            // Audio and video go to the player with the downloaded file's path, which the player
            // reads as a local file because it has no "://".
            startActivity(new Intent(this, VideoPlayActivity.class)
                    .putExtra(VideoPlayActivity.EXTRA_URL, downloadBean.getFilePath(item.getFileID()))
                    .putExtra(VideoPlayActivity.EXTRA_TOPIC, item.getFilename()));
        } else {
            // Other files open as a web page: the local page when getLocalUrl returns one,
            // otherwise the online url.
            String localUrl = downloadBean.getLocalUrl(item.getFileID());
            WebHelper.intent(this)
                    .from(From.WEB)
                    .title(item.getFilename())
                    .url(TextUtils.isEmpty(localUrl) ? item.getUrl() : localUrl)
                    .start();
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is released first, then the shared bean is told this screen no longer shows,
        // and only then does super.onDestroy run.
        adapter.onDestroy();
        downloadBean.setDownloadActivityShown(false);
        super.onDestroy();
    }
}
