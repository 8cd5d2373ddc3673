/*
 * Browses the file system from the first storage root returned by SDCardScanner, with a vertical
 * file list and a horizontal row of directory crumbs. Tapping a directory in the file list lists
 * its contents and appends a crumb; tapping a crumb or calling goBack lists an earlier level.
 * Every listing goes through getFiles, which records the directory in curPath and applies the
 * current sortType and isShowHidden, so updateFileList can list the same directory again after
 * either setting changes. When there are no roots, no file adapter is created.
 */
package com.branoro.filepicker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.adapter.DividerLine;
import com.branoro.filepicker.adapter.PhoneAdapter;
import com.branoro.filepicker.adapter.PhoneDirAdapter;
import com.branoro.filepicker.type.SortType;
import com.branoro.filepicker.utils.PickerUtil;
import com.branoro.filepicker.utils.SDCardScanner;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.util.List;

/**
 * 手机文件管理 fragment
 */
@NBSInstrumented
public class PhoneFragment extends Fragment {

    /**
     * Public trace field of the NBS instrumentation type; this class never reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;

    private RecyclerView phone_recycler_view;

    private RecyclerView dir_recycler_view;

    /**
     * Loaded once in onCreate; only the first entry is ever listed, and it is what a single
     * remaining crumb maps to.
     */
    private List<String> roots;  //  sdcard 或者 扩展 sd 卡路径

    private PhoneAdapter phoneAdapter;

    private PhoneDirAdapter phoneDirAdapter;

    /**
     * Passed to every PickerUtil ordering call made by getFiles.
     */
    private boolean isShowHidden = false;

    private SortType sortType = SortType.NAME;  // 排序方式

    /**
     * Overwritten by each getFiles call, so it holds the directory listed most recently.
     */
    private String curPath; // 当前显示的目录

    public PhoneFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // May be null or empty; initPhoneRecyclerView then leaves the file list without an
        // adapter.
        roots = SDCardScanner.getExtSDCardPaths();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.branoro.filepicker.fragment.PhoneFragment", container);
        View view = inflater.inflate(R.layout.fragment_phone, null);
        phone_recycler_view = (RecyclerView) view.findViewById(R.id.phone_recycler_view);
        dir_recycler_view = (RecyclerView) view.findViewById(R.id.dir_recycler_view);
        // The file list's click listener touches phoneDirAdapter only when a tap arrives, by which
        // time initDirRecyclerView on the next line has created it.
        initPhoneRecyclerView();
        initDirRecyclerView();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.filepicker.fragment.PhoneFragment");
        return view;
    }

    private void initPhoneRecyclerView() {
        final FilePickerAcitivty activity = ((FilePickerAcitivty) getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        phone_recycler_view.setLayoutManager(layoutManager);

        if (roots != null && !roots.isEmpty()) {

            // Every root is logged, though only the first is listed.
            for (String root : roots) {
                Log.d("FilePicker", root);
            }

            phoneAdapter = new PhoneAdapter(activity, getFiles(roots.get(0), sortType));

            phoneAdapter.setActivity(activity);

            phone_recycler_view.setAdapter(phoneAdapter);

            phoneAdapter.setOnItemClickListener(new PhoneAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(File selectFile, int position) {
                    // Taps on plain files are ignored by this listener; for a directory the new
                    // listing is set and its path pushed as a crumb before the list is redrawn.
                    if (selectFile.isDirectory()) {
                        phoneAdapter.setFiles(getFiles(selectFile.getPath(), sortType));
                        phoneDirAdapter.addDirPath(selectFile.getPath());
                        phoneAdapter.notifyDataSetChanged();

                    }
                }
            });

            DividerLine dividerLine = new DividerLine(1);

            dividerLine.setSize(1);

            dividerLine.setColor(0xFFDDDDDD);

            phone_recycler_view.addItemDecoration(dividerLine);// 分割线
        }
    }

    private void initDirRecyclerView() {
        FilePickerAcitivty activity = (FilePickerAcitivty) getActivity();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        // Horizontal, so the crumbs read left to right as a path.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The crumb adapter gets the activity's base context rather than the activity itself.
        phoneDirAdapter = new PhoneDirAdapter(activity.getBaseContext());

        dir_recycler_view.setLayoutManager(layoutManager);

        dir_recycler_view.setAdapter(phoneDirAdapter);

        phoneDirAdapter.setOnItemClickListener(new PhoneDirAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<String> paths, int positionStart, int itemCount) {
                phoneDirAdapter.notifyItemRangeChanged(positionStart, itemCount);
                if (paths.size() == 1) {
                    phoneAdapter.setFiles(getFiles(roots.get(0), sortType));
                } else {
                    phoneAdapter.setFiles(getFiles(paths.get(paths.size() - 1), sortType));
                }
                phoneAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onDestroy() {
        if (phoneAdapter != null) {
            // Drops the adapter's reference to the activity so the adapter does not keep it after
            // this fragment is destroyed.
            phoneAdapter.setActivity(null);
        }
        super.onDestroy();
    }

    /**
     * Pops one crumb and lists the level it reveals, returning true; with no crumb list or one
     * crumb or fewer it changes nothing and returns false, leaving the back press to the caller.
     */
    public boolean goBack() {

        if (phoneDirAdapter.getPaths() != null && phoneDirAdapter.getPaths().size() > 1) {

            phoneDirAdapter.removeLast();

            List<String> paths = phoneDirAdapter.getPaths();

            int size = paths.size();

            // Notifies the removed position, just past the new last crumb. With 3 crumbs, one is
            // removed to leave 2, and position 2 is notified.
            phoneDirAdapter.notifyItemRemoved(size);

            // Going from 2 crumbs to 1 lists roots.get(0), the same rule the crumb click handler
            // uses for a single crumb; going from 3 to 2 lists the second crumb's path.
            String backDirPath = size >= 2 ? paths.get(size - 1) : roots.get(0);

            phoneAdapter.setFiles(getFiles(backDirPath, sortType));

            phoneAdapter.notifyDataSetChanged();

            return true;
        }

        return false;

    }

    /**
     * Stores the new order and lists curPath again with it; a listing must already have run so
     * that phoneAdapter exists and curPath is set.
     */
    public void updateFileList(SortType sortType) {
        this.sortType = sortType;
        phoneAdapter.setFiles(getFiles(curPath, sortType));
        phoneAdapter.notifyDataSetChanged();
    }

    /**
     * Same re-listing as the overload above, with the hidden-file flag changed instead of the
     * order.
     */
    public void updateFileList(boolean isShowHidden) {
        this.isShowHidden = isShowHidden;
        phoneAdapter.setFiles(getFiles(curPath, sortType));
        phoneAdapter.notifyDataSetChanged();
    }

    private List<File> getFiles(String root, SortType sortType) {
        // Recording the directory before listing is what lets both updateFileList overloads list
        // it again later. SIZE and TIME map to length and date ordering; NAME and any other value
        // use name order.
        curPath = root;
        switch (sortType) {
            case NAME:
                return PickerUtil.orderByName(root, isShowHidden);
            case SIZE:
                return PickerUtil.orderByLength(root, isShowHidden);
            case TIME:
                return PickerUtil.orderByDate(root, isShowHidden);
            default:
                return PickerUtil.orderByName(root, isShowHidden);
        }
    }

    public boolean isShowHidden() {
        return isShowHidden;
    }

    @Override
    public void onPause() {
        // Pause is reported to NBSFragmentSession, with whether the fragment is visible, before
        // the superclass call.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume and start are each bracketed by begin and end reports on either side of the
        // superclass call.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.branoro.filepicker.fragment.PhoneFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.filepicker.fragment.PhoneFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.filepicker.fragment.PhoneFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.filepicker.fragment.PhoneFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint to NBSFragmentSession before the superclass records it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
