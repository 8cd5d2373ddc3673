/*
 * Screen for choosing up to a set number of files, with a category view and a phone-storage
 * browser held in two fragments whose containers are swapped by a radio group. The chosen paths
 * are kept in an ordered list for the result and in a set for lookups. handleFilePath, isPickerMax
 * and containsPath expose that selection, and every change refreshes the size and count labels.
 * Send posts the paths on EventBus and returns them with RESULT_OK. Back returns the current list
 * with RESULT_CANCELED. The extras PLUGIN and NUMBER set the send label, the limit message and the
 * limit. Tracing calls wrap the lifecycle and input callbacks.
 */
package com.branoro.filepicker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.branoro.filepicker.R;
import com.branoro.filepicker.fragment.CategoryFragment;
import com.branoro.filepicker.fragment.PhoneFragment;
import com.branoro.filepicker.model.FileEvent;
import com.branoro.filepicker.type.SortType;
import com.branoro.filepicker.utils.PickerUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class FilePickerAcitivty extends AppCompatActivity implements View.OnClickListener {
    public static final int FILE_CODE = 1;
    /**
     * Extra key under which the paths are returned, in both the OK and the cancelled result.
     */
    public static final String DATA = "data";

    private FrameLayout categoryLayout, phoneLayout;
    private RadioGroup picker_group;
    private RadioButton picker_category, picker_all;
    private TextView file_picker_size, file_picker_send;
    private ImageButton picker_back, picker_more;


    private CategoryFragment categoryFragment;
    private PhoneFragment phoneFragment;

    private int number = 10;//最多选择数量
    public String toastStr;
    private boolean isPlugin = false;

    public ArrayList<String> fileList;//选择的Path
    /**
     * Mirrors fileList so that membership checks and isPickerMax avoid scanning the list;
     * handleFilePath keeps the two in step.
     */
    private HashSet<String> pathSet;

    private String sizeStr;
    private String sendStr;

    private String[] file_picker_moreStr;
    private String[] file_picker_more1Str;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        setContentView(R.layout.file_picker);
        Intent intent = getIntent();
        toastStr = getString(R.string.file_picker_max);
        // Without extras the limit stays 10 and toastStr keeps the resource text. In plugin mode
        // the message is rebuilt with the given limit, so NUMBER 5 gives a message naming 5.
        if(intent !=null){
            Bundle bundle = intent.getExtras();
            if(bundle !=null){
                isPlugin = bundle.getBoolean("PLUGIN", false);
                number = bundle.getInt("NUMBER", 10);
                if(isPlugin){
                    toastStr="最多选择"+number+"个文件";
                }
            }
        }

        file_picker_size= (TextView)findViewById(R.id.file_picker_size);
        file_picker_send= (TextView)findViewById(R.id.file_picker_send);
        categoryLayout= (FrameLayout)findViewById(R.id.file_picker_category_layout);
        phoneLayout= (FrameLayout)findViewById(R.id.file_picker_phone_layout);
        picker_group= (RadioGroup)findViewById(R.id.picker_group);
        picker_category= (RadioButton)findViewById(R.id.picker_category);
        picker_all= (RadioButton)findViewById(R.id.picker_all);
        picker_back= (ImageButton)findViewById(R.id.picker_back);
        picker_more= (ImageButton)findViewById(R.id.picker_more);
        file_picker_send.setOnClickListener(this);
        picker_back.setOnClickListener(this);
        picker_more.setOnClickListener(this);

        fileList = new ArrayList<>();
        pathSet = new HashSet<>();

        sizeStr = getString(R.string.file_picker_size);
        // sizeStr and sendStr are format strings that updateText fills with the formatted total
        // size and the count.
        sendStr = isPlugin?getString(R.string.file_picker_choice):getString(R.string.file_picker_send);

        file_picker_moreStr = getResources().getStringArray(R.array.file_picker_more);
        file_picker_more1Str = getResources().getStringArray(R.array.file_picker_more1);

        // Run once so the labels show an empty selection before anything is picked.
        updateText();

        phoneFragment = new PhoneFragment();
        categoryFragment = new CategoryFragment();
        // Both fragments are attached up front, and only their containers' visibility changes
        // later, so neither is recreated when switching tabs.
        replaceFragment(phoneFragment,R.id.file_picker_phone_layout);
        replaceFragment(categoryFragment,R.id.file_picker_category_layout);

        picker_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if(checkId==R.id.picker_category){
                    showCategory();
                }else if(checkId==R.id.picker_all){
                    showPhone();
                }
            }
        });
        // Starts on the category view, which also hides the more button, since that menu only acts
        // on the phone fragment.
        showCategory();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    //显示手机
    private void showPhone() {
        categoryLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        picker_more.setVisibility(View.VISIBLE);
    }

    //显示分类
    private void showCategory() {
        categoryLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.GONE);
        picker_more.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if(v.getId()==R.id.file_picker_send){
            // Send does nothing while the selection is empty.
            if(!fileList.isEmpty()){
                // The paths go out twice: as a JSON array inside a FileEvent for EventBus
                // subscribers, and as a string-list extra in the activity result.
                EventBus.getDefault().post(new FileEvent(NBSGsonInstrumentation.toJson(new Gson(), fileList)));
                Intent intent = new Intent();
                intent.putStringArrayListExtra(DATA,fileList);
                setResult(RESULT_OK,intent);
                finish();
            }
        }else if(v.getId()==R.id.picker_back){
            cancel();
        }else if(v.getId()==R.id.picker_more){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // One of two item arrays is chosen by the hidden-file flag. Indices 0, 1 and 2 sort by
            // name, size and time, and 3 inverts the flag.
            builder.setItems(phoneFragment.isShowHidden()?file_picker_more1Str : file_picker_moreStr , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int index) {
                    switch(index){
                        case 0:
                            phoneFragment.updateFileList(SortType.NAME);
                            break;
                        case 1:
                            phoneFragment.updateFileList(SortType.SIZE);
                            break;
                        case 2:
                            phoneFragment.updateFileList(SortType.TIME);
                            break;
                        case 3:
                            phoneFragment.updateFileList(!phoneFragment.isShowHidden());
                            break;
                    }
                }
            });
            builder.show();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    //处理文件路径
    public void handleFilePath(boolean check, String path) {
        // A check at the limit only shows the toast: with number 10 and ten paths held, an
        // eleventh is rejected. Duplicate checks and unchecks of paths not held are ignored. The
        // labels refresh in every case.
        if(check){
            if(fileList.size()>=number){
                Toast.makeText(this, toastStr, Toast.LENGTH_LONG).show();
            }else if(!containsPath(path)){
                fileList.add(path);
                pathSet.add(path);
            }
        }else{
            if(containsPath(path)){
                fileList.remove(path);
                pathSet.remove(path);
            }
        }
        updateText();
    }

    /**
     * Counts the set, which holds the same paths as fileList.
     */
    public boolean isPickerMax(){
        return pathSet.size()>=number;
    }

    public boolean containsPath(String path){
        return pathSet.contains(path);
    }

    private void updateText(){
        // Adds up the sizes of selected paths that still exist on disk. Empty or missing paths add
        // nothing, so the total can be lower than what was picked.
        long length = 0;
        for (String path : fileList) {
            if(!TextUtils.isEmpty(path)){
               File file =  new File(path);
                if(file.exists()) length +=file.length();
            }
        }
        file_picker_size.setText(String.format(sizeStr, PickerUtil.formatFileSize(length)));
        file_picker_send.setText(String.format(sendStr, fileList.size()));
    }

    public void  replaceFragment(Fragment fragment, int id){
        try {
            String backStateName = fragment.getClass().getName();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(id, fragment, backStateName);
            // commitAllowingStateLoss lets the replace go through even after state has been saved.
            // Any exception is only printed and does not stop the activity.
            ft.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In the phone view, back goes first to the fragment's goBack, and the picker closes only
        // when that returns false. From the category view it closes at once.
        if(phoneLayout.getVisibility()==View.VISIBLE){
            if (!phoneFragment.goBack())
                cancel();
        }else if(categoryLayout.getVisibility() == View.VISIBLE){
            cancel();
        }

    }

    /**
     * Even on cancel, the current selection is attached under DATA, so the caller can still read
     * what was picked.
     */
    private void cancel(){
        Intent intent = new Intent();
        intent.putStringArrayListExtra(DATA,fileList);
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    public NBSTraceUnit _nbs_trace;

    /**
     * These lifecycle overrides only add tracing calls around the default behaviour.
     */
    @Override public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
