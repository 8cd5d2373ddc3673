/*
 * A RecyclerView DiffUtil callback for two IMSession lists, where a null list counts as empty. Two
 * rows are the same item when both id and sid match. Their contents match when both are non-null
 * and equal, and the new session is handed on as the change payload.
 */
package com.branoro.utils;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.branoro.im.sdk.model.IMSession;

import java.util.List;

public class SessionDiffCallBack extends DiffUtil.Callback {
    private List<IMSession> mOldDatas;
    private List<IMSession> mNewDatas;

    public SessionDiffCallBack(List<IMSession> mOldDatas, List<IMSession> mNewDatas) {
        this.mOldDatas = mOldDatas;
        this.mNewDatas = mNewDatas;
    }

    @Override
    public int getOldListSize() {
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        IMSession oldItem = mOldDatas.get(oldItemPosition);
        IMSession newItem = mNewDatas.get(newItemPosition);
        // TextUtils.equals treats two null sids as equal.
        return (oldItem.getId() == newItem.getId()) && TextUtils.equals(oldItem.getSid(),newItem.getSid());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IMSession oldItem = mOldDatas.get(oldItemPosition);
        IMSession newItem = mNewDatas.get(newItemPosition);
        // A null on either side always reports changed contents, which makes DiffUtil issue a
        // change for that row.
        return oldItem != null && newItem != null && oldItem.equals(newItem);
    }

    @Nullable
    @Override
    public IMSession getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil passes this object through the change notification, so rebinding can use the
        // new session directly.
        return mNewDatas.get(newItemPosition);
    }
}
