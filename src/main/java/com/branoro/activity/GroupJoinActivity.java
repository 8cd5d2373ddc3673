/*
 * Shows a group's head image and name and lets the current user either open the group chat or
 * apply to join. onCreate reads the sid and name extras and calls afterView. If the local member
 * table holds the user, afterView shows the chat button using the locally stored team info.
 * Otherwise it asks GroupChatManager for the team info. That result arrives as a GetTeamInfoEvent,
 * which stores teamInfo and reveals the apply button. The join and apply events, handled on the
 * main thread, may open the chat and close this screen. The field teamInfo is the state shared by
 * the click handlers and the event handlers.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.ToastBean;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.events.ApplyTeamEvent;
import com.branoro.im.sdk.events.GetTeamInfoEvent;
import com.branoro.im.sdk.events.TeamJoinEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.ResultType;
import com.branoro.map.sdk.MapSDK;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.sql.SQLException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class GroupJoinActivity extends McBaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.img_group_head)
    ImageView img_group_head;
    @BindView(R.id.tv_group_name)
    TextView tv_group_name;
    @BindView(R.id.start_to_groupchat)
    Button start_to_groupchat;
    @BindView(R.id.quit_or_apply)
    Button quit_or_apply;

    /**
     * This is the team id from the "sid" extra. Incoming team-info and join events are matched
     * against it.
     */
    String sid;
    String name;
    GroupChatManager groupChatManager;
    /**
     * This stays null until the local lookup or a matching GetTeamInfoEvent fills it. clickApply
     * does nothing while it is null.
     */
    private TeamInfo teamInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        ButterKnife.bind(this);
        sid=getIntent().getStringExtra("sid");
        name=getIntent().getStringExtra("name");
        afterView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The finally block runs even when a query throws SQLException. In that case unique is still
     * null, so the screen falls back to requesting the team info remotely.
     */
    void afterView(){
        groupChatManager = MIMClient.getManager(GroupChatManager.class);
        Member unique = null;
        try {
            unique = DaoFactory.getGroupMemberDao().query(sid , MapSDK.getUid() , MapSDK
                    .getBaseAppKey());

            teamInfo = groupChatManager.getTeamInfoLocal(sid);
        }catch (SQLException ec){
            ec.printStackTrace();
        }finally {
            // In the member branch only the chat button is shown. The apply button stays hidden
            // because quit_or_apply is made visible only in refreshTeamInfo.
            if(unique!=null){
                 /* 群聊*/
                start_to_groupchat.setVisibility(View.VISIBLE);
                GlideUtil.loadGroupHead(img_group_head, teamInfo, false);
                tv_group_name.setText(teamInfo.getName());
            }else {
            /*获取群详情*/
                 groupChatManager.getTeamInfo(sid, MapSDK.getUid());
            }
        }
        // Listeners are set on both buttons whichever branch ran. A button can only be clicked
        // once its branch has made it visible.
        start_to_groupchat.setOnClickListener(this);
        quit_or_apply.setOnClickListener(this);
    }

    /**
     * The noVerify and needVerify modes make the same applyTeam call, with the user's last name,
     * uid and an empty message. rejectAll only shows a toast. Any other mode string falls through
     * the switch and does nothing.
     */
    void clickApply(){
        if(teamInfo!=null){
            switch (teamInfo.getJoin_mode()) {
                case "noVerify":
                   /*任何人可加入*/
                       groupChatManager.applyTeam(sid, application.getLastName(),
                               MapSDK.getUid(), "");
                    break;
                case "needVerify":
                    groupChatManager.applyTeam(sid, application.getLastName(),
                            MapSDK.getUid(), ""); // 申请加入
                    break;

                case "rejectAll":
                    ToastBean.getInstance().showToast(getString(R.string.mc_join_group_reject_all));
                    break;
            }

        }
    }

    /**
     * The team id is passed as both sid and uid. This relies on teamInfo already being set, which
     * the member branch of afterView does before it shows this button.
     */
    void jumpToChatActivity(){
        ChatActivity.intent(this)
                .sid(teamInfo.getTeam_id())
                .name(teamInfo.getName())
                .uid(teamInfo.getTeam_id())
                .start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTeamInfoEvent result) {
        // Only a successful result for this screen's sid refreshes the view. A failure shows its
        // toast without checking which team it was for.
        if (result.getResult() == ResultType.SUCCESS) {
            if(result.getTeamInfo().getTeam_id().equals(sid)){
                refreshTeamInfo(result.getTeamInfo());
            }
        } else {
            ToastBean.getInstance().showToast(R.string.mc_hit_get_team_info_failed);
        }
    }

    /**
     * The new TeamInfo replaces the stored one, so later apply clicks use its join mode.
     */
    void refreshTeamInfo(TeamInfo teamInfo){
        this.teamInfo=teamInfo;
        quit_or_apply.setVisibility(View.VISIBLE);
        GlideUtil.loadGroupHead(img_group_head, teamInfo, false);
        tv_group_name.setText(teamInfo.getName());
    }

    /**
     * When the user has joined this screen's team, a toast is shown, the chat is opened with the
     * event's team info, and this screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamJoinEvent event) {
        // Compares against sid, so a join event may arrive before teamInfo is set.
        if(event.getTeamInfo().getTeam_id().equals(sid)) {
            ToastBean.getInstance().showToast(getString(R.string.mc_join_group_success));
            ChatActivity.intent(this)
                    .sid(event.getTeamInfo().getTeam_id())
                    .name(event.getTeamInfo().getName())
                    .uid(event.getTeamInfo().getTeam_id())
                    .start();
            // This screen is finished so that pressing back from the chat does not return to it.
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApplyTeamEvent event) {
        // A failure shows its toast for any team. A success is acted on only for needVerify mode.
        // A successful noVerify application is not handled here, and only the TeamJoinEvent
        // handler opens the chat.
        if (event.getResultType() == ResultType.FAIL) {
            ToastBean.getInstance().showToast(this.getString(R.string.mc_join_group_fail));
        } else {
            /*申请成功*/
            if(teamInfo!=null && teamInfo.getJoin_mode().equals("needVerify")){
                if(teamInfo.getTeam_id().equals(event.getTeamId())) {
                    ToastBean.getInstance().showToast(getString(R.string.mc_join_group_wait_checking));
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls surround the dispatch, so the handling of
        // either button is timed.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.start_to_groupchat:
                jumpToChatActivity();
                break;
            case R.id.quit_or_apply:
                clickApply();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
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
