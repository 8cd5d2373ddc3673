/*
 * Creates or joins a private group and opens its chat. Each button wraps its server call in a
 * Callable and hands it to open. open runs the call on an I/O thread with a loading state shown,
 * then on the main thread either starts ChatActivity for the returned team or shows a failure
 * toast. Creating also saves the team locally and posts a SessionChangeEvent carrying the session
 * that SessionManager builds for it. Join notices arrive as sticky PrivateGroupEvents and are
 * appended to a text view one line each.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.events.SessionChangeEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.PrivateGroupEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.request.ApplyPrivateGroupReq;
import com.branoro.im.sdk.model.request.CreatePrivateGroupReq;
import com.branoro.im.sdk.model.resp.ApplyPrivateGroupResp;
import com.branoro.im.sdk.model.resp.CreatePrivateGroupResp;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A private group: made on the spot under a name, or joined by its id; either way its chat opens.
 * Who joins a private group one made is shown as they come.
 */
public class PrivateGroupActivity extends McBaseActivity {
    /**
     * Collects one line per join notice; it is only appended to, never cleared.
     */
    private TextView joined;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_group);
        getCustomActionBar().setTitle(getString(R.string.private_group_title));
        final EditText name = (EditText) findViewById(R.id.private_group_name);
        final EditText id = (EditText) findViewById(R.id.private_group_id);
        joined = (TextView) findViewById(R.id.private_group_joined);
        findViewById(R.id.private_group_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = name.getText().toString().trim();
                // Text is trimmed first, so a name of only spaces is ignored, with no message to
                // the user.
                if (!TextUtils.isEmpty(text)) {
                    open(new Callable<TeamInfo>() {
                        @Override
                        public TeamInfo call() throws Exception {
                            CreatePrivateGroupResp resp = MIMClient.getManager(GroupChatManager.class)
                                    .createPrivateGroup(new CreatePrivateGroupReq(text, new String[]{MIMClient.getUsername()}));
                            TeamInfo team = resp.getTeam();
                            // Saving and posting happen inside the callable on the I/O thread, so
                            // both are done before the chat opens.
                            MIMClient.getManager(GroupChatManager.class).saveTeamInfo(team);
                            EventBus.getDefault().post(new SessionChangeEvent(MIMClient.getManager(SessionManager.class)
                                    .privateGroupCreate(team, getString(R.string.private_group_created, team.getName()))));
                            return team;
                        }
                    });
                }
            }
        });
        findViewById(R.id.private_group_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = id.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    open(new Callable<TeamInfo>() {
                        @Override
                        public TeamInfo call() throws Exception {
                            ApplyPrivateGroupResp resp = MIMClient.getManager(GroupChatManager.class)
                                    .applyPrivateGroup(new ApplyPrivateGroupReq(text, MIMClient.getUsername(), MIMClient.getAppKey()));
                            return resp.getTeam();
                        }
                    });
                }
            }
        });
    }


    private void open(Callable<TeamInfo> request) {
        // The loading state stays up until one of the two consumers below hides it.
        showLoading();
        // bindUntilEvent(DESTROY) ends the request when the activity is destroyed, so neither
        // consumer runs on a dead screen.
        addDisposable(Observable.fromCallable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TeamInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<TeamInfo>() {
                    @Override
                    public void accept(TeamInfo team) throws Exception {
                        hideLoading();
                        // The team id serves as both the uid and the sid of the chat.
                        ChatActivity.intent(PrivateGroupActivity.this).uid(team.getTeam_id()).name(team.getName()).sid(team.getTeam_id()).start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        // Any exception from the request ends up here. A null team does too,
                        // because RxJava's fromCallable turns a null result into an error.
                        MLog.e(throwable);
                        ToastBean.getInstance().showToast(R.string.private_group_failed);
                    }
                }));
    }

    /**
     * Sticky, so a notice posted before this subscriber registered is still delivered on
     * registration. Removing it afterwards keeps the same notice from being delivered again to a
     * later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PrivateGroupEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Each line holds the joining account and the event's id, as laid out by the string
        // resource.
        joined.append(getString(R.string.private_group_someone_joined, event.getAccount(), event.getId()) + "\n");
    }
}
