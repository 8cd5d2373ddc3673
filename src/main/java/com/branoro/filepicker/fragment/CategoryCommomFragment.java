/*
 * Shows the files of one category as a scrolling list, read from a cursor returned by
 * PickerUtil.query and checked against the disk. create() stores the category in the arguments,
 * onCreate reads it back and fixes the order to time, and onCreateView builds the list, wires a
 * long-press menu and starts getData. getData runs the query and filtering on an AsyncTask and
 * then, on the main thread, either hands the rows to CommonAdapter or turns the loading text into
 * a no-data message. The long-press menu opens the file or shows a dialog with its path, size and
 * modification time. The remaining overrides report lifecycle events to NBSFragmentSession around
 * the superclass calls.
 */
package com.branoro.filepicker.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.adapter.CommonAdapter;
import com.branoro.filepicker.adapter.DividerLine;
import com.branoro.filepicker.model.FileInfo;
import com.branoro.filepicker.type.CategoryType;
import com.branoro.filepicker.type.SortType;
import com.branoro.filepicker.utils.OpenFilesUtil;
import com.branoro.filepicker.utils.PickerUtil;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片、音频、视频等分类 fragment
 */
@NBSInstrumented
public class CategoryCommomFragment extends Fragment {

    /**
     * Public trace field of the NBS instrumentation type; this class never reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;

    private RecyclerView category_commom_view;

    private TextView category_commom_loading;

    /**
     * Kept only when the fragment has no arguments, for example when it is built with the plain
     * constructor instead of create().
     */
    private CategoryType categoryType = CategoryType.DOCUMENT;

    /**
     * Set in onCreate and used later by the adapter, the dialogs and the background query, so
     * onCreateView and getData rely on onCreate having run first.
     */
    private Context context;

    private CommonAdapter commonAdapter;

    /**
     * Set to TIME in onCreate and passed to PickerUtil.query as the order of the rows.
     */
    private SortType sortType;

    /**
     * Stores the category under the key "CategoryType", the same key onCreate reads, so the
     * category survives the system recreating the fragment from its arguments.
     */
    public static CategoryCommomFragment create(CategoryType categoryType) {
        CategoryCommomFragment fragment = new CategoryCommomFragment();
        Bundle args = new Bundle();
        args.putSerializable("CategoryType", categoryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            // If the arguments lack this key, getSerializable returns null and the DOCUMENT
            // default is replaced with null.
            categoryType = (CategoryType) args.getSerializable("CategoryType");
        }
        // 按时间排序
        sortType = SortType.TIME;
        context = getContext();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.branoro.filepicker.fragment.CategoryCommomFragment", container);

        // Inflated with a null parent, so the layout_ attributes of the root view in the XML are
        // not applied here.
        View view = inflater.inflate(R.layout.fragment_category_commom, null);

        category_commom_view = (RecyclerView) view.findViewById(R.id.category_commom_view);

        category_commom_loading = (TextView) view.findViewById(R.id.category_commom_loading);

        commonAdapter = new CommonAdapter(context);

        // Reporting no support for predictive item animations keeps RecyclerView from running them
        // when the whole list is replaced.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        category_commom_view.setLayoutManager(layoutManager);
        // Requires the host activity to be a FilePickerAcitivty; any other host makes this cast
        // throw ClassCastException.
        commonAdapter.setActivity((FilePickerAcitivty) getActivity());
        commonAdapter.setOnItemLongClickListener(new CommonAdapter.OnItemLongClickListener() {
            @Override
            public void onLongClick(int position, final FileInfo fileInfo) { //长按弹出选项
                // The dialog lists the strings of R.array.file_picker_long; index 0 opens the
                // file, index 1 shows its details, and any further index does nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(null);
                builder.setItems(context.getResources().getStringArray(R.array.file_picker_long), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0://打开
                                onClickOpenItem(fileInfo);
                                break;
                            case 1://详细信息
                                onClickDetailItem(fileInfo);
                                break;
                        }

                    }
                });

                // Null button text leaves both buttons out, so the dialog offers only the list
                // items.
                builder.setNegativeButton(null, null);
                builder.setPositiveButton(null, null);
                builder.show();
            }
        });

        category_commom_view.setAdapter(commonAdapter);

        // Adds an opaque light grey divider between rows.
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        dividerLine.setColor(0xFFDDDDDD);
        category_commom_view.addItemDecoration(dividerLine);// 分割线

        // Runs on every view creation, so the list is queried again each time the fragment's view
        // is rebuilt.
        getData();

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.branoro.filepicker.fragment.CategoryCommomFragment");
        return view;
    }

    private void onClickOpenItem(FileInfo fileInfo) {
        // Hands the stored path to OpenFilesUtil.open as a File.
        OpenFilesUtil.open(context, new File(fileInfo.getData()));
    }

    private void onClickDetailItem(FileInfo fileInfo) {
        // Path, length and last-modified time come from the file on disk, not from the cursor
        // values, so the dialog shows the current state; for a file that no longer exists File
        // reports a length of 0 and a time of 0. The three values fill the placeholders of
        // file_picker_file_detail in that order.
        File file = new File(fileInfo.getData());
        String detail = context.getString(R.string.file_picker_file_detail);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.file_picker_file_info);
        builder.setMessage(String.format(detail, file.getPath(), PickerUtil.formatFileSize(file.length()), formatDateToYMDHM(file.lastModified())));
        builder.setPositiveButton(R.string.file_picker_iknow, null);
        builder.show();
    }

    //format date ,只精确到分
    public String formatDateToYMDHM(long dateMillis) {
        // A new SimpleDateFormat per call, since instances keep mutable state; it uses the
        // device's default time zone and locale, and format() takes the Long as milliseconds, so a
        // time of 14:05:59 is printed as 14:05.
        SimpleDateFormat YMDHMFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return YMDHMFormat.format(dateMillis);
    }

    /**
     * The anonymous AsyncTask keeps a reference to this fragment until it finishes, which is what
     * the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    private void getData() {
        new AsyncTask<Object, Object, List<FileInfo>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<FileInfo> doInBackground(Object... params) {

                List<FileInfo> list = new ArrayList<>();

                // May return null, in which case the loop is skipped and an empty list comes back.
                Cursor cursor = PickerUtil.query(context, categoryType, sortType);

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            long start = System.currentTimeMillis();
                            do {
                                FileInfo fileInfo = new FileInfo();
                                // Columns are looked up by the MediaStore.Images.Media names,
                                // which are the shared media column names, so the same lookups
                                // serve each category's cursor; getColumnIndex returns -1 for a
                                // missing column and the following get call then fails.
                                String imagePath = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA));
                                fileInfo.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                                fileInfo.setData(imagePath);
                                fileInfo.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                                // MediaStore keeps DATE_MODIFIED in seconds since the epoch,
                                // unlike File.lastModified in the detail dialog, which is in
                                // milliseconds.
                                fileInfo.setModified(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));

                                File file = new File(imagePath);
                                // Drops rows the index still lists but the disk does not back: a
                                // row whose recorded size is 2048 but whose file was deleted or is
                                // now empty is skipped.
                                if (fileInfo.getSize() > 0 && file.exists() && file.length() > 0) {
                                    list.add(fileInfo);
                                }
                                // Logs every row, including the ones just skipped.
                                Log.d("Picker", fileInfo.toString());
                            }
                            while (cursor.moveToNext());
                            Log.d("CategoryCommomFragment", "doInBackground cost:" + (System.currentTimeMillis() - start) + "ms");
                        }
                    } catch (Throwable e) {
                        if (cursor != null)
                            cursor.close();
                        throw e;
                    }
                }

                if (cursor != null)
                    cursor.close();

                return list;
            }

            @Override
            protected void onPostExecute(List<FileInfo> list) {
                super.onPostExecute(list);

                // doInBackground always returns a list, so in practice only emptiness matters
                // here; an empty result hides the list and shows the no-data text in place of the
                // loading text.
                if (list != null && !list.isEmpty()) {
                    commonAdapter.setList(list);
                    commonAdapter.notifyDataSetChanged();
                    category_commom_view.setVisibility(View.VISIBLE);
                    category_commom_loading.setVisibility(View.GONE);
                } else {
                    category_commom_view.setVisibility(View.GONE);
                    category_commom_loading.setVisibility(View.VISIBLE);
                    category_commom_loading.setText(R.string.file_picker_no_data);
                }

            }
        }.execute();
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
        // Resume is bracketed by begin and end reports on either side of the superclass call, as
        // start is below.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.branoro.filepicker.fragment.CategoryCommomFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.branoro.filepicker.fragment.CategoryCommomFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.filepicker.fragment.CategoryCommomFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.branoro.filepicker.fragment.CategoryCommomFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint to NBSFragmentSession before the superclass records it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
