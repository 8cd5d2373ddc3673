package com.branoro.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.events.TeamMemberAddEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p/>
 * 群组同步操作工具类
 * 发起请求后通过 EventBus 等待结果并回调，调用 {@link Cancelable#cancel()} 取消回调
 */
public class SyncImBean {

    /**
     * 创建群组
     *
     * @param members  成员集合
     * @param callback 回调
     */
    public static Cancelable createGroup(List<UserIdentifierInfo> members, String creatorUserId, String remarks, String ecId, Callback<TeamInfo> callback) {
        // The request is sent before the listener registers. A result posted synchronously before
        // this returns would be missed.
        MIMClient.getManager(GroupChatManager.class).createGroup(members, creatorUserId, remarks, ecId);
        return new CreateGroup(callback);
    }

    /**
     * 添加成员
     *
     * @param teamName 群组ID
     * @param ecId     员工ID
     * @param rooms    添加的成员
     * @param callback 回调
     */
    public static Cancelable addGroup(final String teamName, final String ecId, List<UserIdentifierInfo> rooms, Callback<TeamMemberAddEvent> callback) {
        MIMClient.getManager(GroupChatManager.class).addTeamMembers(teamName, ecId, rooms,"");
        return new AddGroup(callback);
    }

    /**
     * 获取群组成员
     *
     * @param groupId  群组ID
     * @param userId   员工ID
     * @param version  版本
     * @param callback 回调
     */
    public static Cancelable getTeamMember(String groupId, String userId, String version, Callback<GetTeamMembersEvent> callback) {
        MIMClient.getManager(GroupChatManager.class).getTeamMembers(groupId, userId, version);
        return new GetMembers(callback);
    }

    /**
     * 结果回调
     */
    public interface Callback<T> {
        void call(T object);
    }

    public interface Cancelable {
        void cancel();
    }


    public static class CreateGroup implements Cancelable {
        /**
         * The last event a listener took, so that the listeners after it in the same delivery leave it.
         */
        private static TeamCreatedEvent taken;
        private Callback<TeamInfo> callback;

        private CreateGroup(@NonNull Callback<TeamInfo> callback) {
            EventBus.getDefault().register(this);
            this.callback = callback;
        }

        @Subscribe
        public void onEvent(TeamCreatedEvent event) {
            // The socket answers requests in the order they went out, and EventBus hands an event
            // to listeners in the order they registered: the earliest waiting request takes each
            // event and the later ones wait for their own. A team made another way (by department)
            // is still taken as a reply.
            if (event == taken) {
                return;
            }
            // The registration check drops events that arrive after cancel(). The first matching
            // event then unregisters, so the callback fires at most once.
            if (EventBus.getDefault().isRegistered(this)) {
                taken = event;
                callback.call(event.getData());
            }
            EventBus.getDefault().unregister(this);
        }

        @Override
        public void cancel() {
            // cancel() can be called after the event has already unregistered this listener.
            // Whether a second unregister is harmless depends on EventBus.
            EventBus.getDefault().unregister(this);
        }
    }

    public static class AddGroup implements Cancelable {
        private Callback<TeamMemberAddEvent> callback;

        private AddGroup(@NonNull Callback<TeamMemberAddEvent> callback) {
            EventBus.getDefault().register(this);
            this.callback = callback;
        }

        @Subscribe
        public void onEvent(TeamMemberAddEvent event) {
            if (EventBus.getDefault().isRegistered(this)) {
                callback.call(event);
            }
            EventBus.getDefault().unregister(this);
        }

        @Override
        public void cancel() {
            EventBus.getDefault().unregister(this);
        }
    }

    public static class GetMembers implements Cancelable {
        private Callback<GetTeamMembersEvent> callback;

        /**
         * The constructor allows a null callback, but onEvent calls it without a null check.
         */
        public GetMembers(@Nullable Callback<GetTeamMembersEvent> callback) {
            EventBus.getDefault().register(this);
            this.callback = callback;
        }

        @Subscribe
        public void onEvent(GetTeamMembersEvent event) {
            if (EventBus.getDefault().isRegistered(this)) {
                callback.call(event);
            }
            EventBus.getDefault().unregister(this);
        }

        @Override
        public void cancel() {
            EventBus.getDefault().unregister(this);
        }
    }
}
