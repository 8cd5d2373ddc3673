/*
 * Lists meeting attendees by uid in a RecyclerView, each cell showing a head image and a display
 * name. Its two static helpers, inflatePerson and bindPerson, are shared with PersonImgAdapter, so
 * both lists build and fill cells the same way. Names come from the application's user lookup by
 * uid.
 */
package com.branoro.schedule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.UserInfo;
import com.branoro.schedule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendees of a meeting, head image and name, in a row (uids in).
 */
public class AttendPersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 before setData is called.
     */
    private List<String> uids = new ArrayList<>();

    /**
     * Keeps a reference to the caller's list and does not call notifyDataSetChanged, so nothing
     * redraws until the caller notifies the adapter.
     */
    public void setData(List<String> uids) {
        this.uids = uids;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass, since ViewHolder is abstract; the cell is reached later through
        // itemView.
        return new RecyclerView.ViewHolder(inflatePerson(parent.getContext(), parent)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPerson(holder.itemView, uids.get(position));
    }

    @Override
    public int getItemCount() {
        return uids.size();
    }

    static View inflatePerson(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_person_img, parent, false);
    }

    /** Fills a cell with the user's head image and name (the uid when the user is unknown). */
    static View bindPerson(View cell, String uid) {
        // The application object supplies both the user lookup and the image loader.
        CommonApplication application = (CommonApplication) cell.getContext().getApplicationContext();
        UserInfo user = application.getUserByUid(uid);
        application.loadHeadImage((ImageView) cell.findViewById(R.id.iv_head), uid, "");
        ((TextView) cell.findViewById(R.id.tv_name)).setText(user != null ? user.getCn() : uid);
        return cell;
    }
}
