/*
 * Group operations: read a group's locally stored members as an Observable capped at a count, and
 * ask the server to create a group from department ids.
 */
package com.branoro.im.sdk.newgroup.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.branoro.im.sdk.model.LocalGroupMemberInfo;

import io.reactivex.Observable;

public interface GroupCore {

    Observable<LocalGroupMemberInfo> getLocalGroupMemberInfo(@NonNull String groupId, int limitCount);

    void createGroupByDepart(@NonNull String deptIds,@Nullable String roomName);

}
