/*
 * Serves the IIM binder interface: it creates IM groups for a remote caller and looks up team
 * info. createGroup turns member ids into identifier objects under the IM app key. It then creates
 * the group with a random head picture and the current map uid, and reports the TeamInfo to the
 * remote callback.
 */
package com.branoro.web.impl;

import android.os.RemoteException;
import android.text.TextUtils;

import com.branoro.bean.SessionBean;
import com.branoro.bean.SyncImBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.utils.GroupUtil;
import com.branoro.web.IIM;
import com.branoro.web.cb.ITeamCreateCallback;

import java.util.ArrayList;
import java.util.List;

public class IIMImpl extends IIM.Stub {

    @Override
    public void createGroup(final String[] members, final String teamName, final String mngId, final ITeamCreateCallback callback) throws RemoteException {
        List<UserIdentifierInfo> identifierInfoList = new ArrayList<UserIdentifierInfo>();
        // members must be non-null; a null array throws NullPointerException before any group is
        // created.
        for (int i = 0; i < members.length; i++) {
            identifierInfoList.add(UserIdentifierInfo.ConstantPool.obtain(members[i], MIMClient.getAppKey()));
        }
        SyncImBean.createGroup(identifierInfoList, GroupUtil.randomHeadPic(), MapSDK.getUid(), teamName, new SyncImBean.Callback<TeamInfo>() {
            @Override
            public void call(TeamInfo result) {
                try {
                    // The callback runs before the task-manager id is linked, so the caller gets
                    // the TeamInfo without taskmng_id set. A null result is passed on as is. If
                    // the callback throws RemoteException, the linking step is skipped.
                    callback.call(result);
                    if (result != null && !TextUtils.isEmpty(mngId)) {
                        MIMClient.getManager(GroupChatManager.class).updateTeamTaskmng(result.getTeam_id(), MapSDK.getUid(), mngId);
                        result.setTaskmng_id(mngId);
                    }
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            }
        });

    }

    @Override
    public TeamInfo getTeamInfo(String id) throws RemoteException {
        return SessionBean.getInstance().getTeamInfo(id);
    }

}
