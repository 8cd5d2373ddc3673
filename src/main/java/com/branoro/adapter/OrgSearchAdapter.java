/*
 * Lists organization users from a search result, each row with name, department, avatar and chat
 * and call buttons. setData supplies the list and the adapter keeps it by reference.
 * onBindViewHolder wires the chat button to open ChatActivity with a chat id from SidManager. The
 * call button goes through SystemBean using the activity from setActivity, and the whole row goes
 * to an optional OnItemClickListener.
 */
package com.branoro.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.ConnectApplication;
import com.branoro.activity.ChatActivity;
import com.branoro.adapter.holder.ContactItemHolder;
import com.branoro.bean.SystemBean;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.model.OrganizationUser;

import java.util.List;

public class OrgSearchAdapter extends RecyclerView.Adapter<ContactItemHolder> {
    private Context mContext;

    private LayoutInflater inflater;

    private SidManager sidManager;

    /**
     * Held by reference, so clearData empties the caller's own list. Neither setData nor clearData
     * notifies the view, so the caller must refresh it.
     */
    private List<OrganizationUser> data;

    private AppCompatActivity activity;

    public OrgSearchAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        sidManager = MIMClient.getManager(SidManager.class);
    }

    @Override
    public ContactItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(ContactItemHolder.res_layout, viewGroup, false);
        return new ContactItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactItemHolder holder, int i) {
        // data must be set before binding; getItemCount reports 0 while it is null, so no bind
        // happens then.
        final OrganizationUser item = getItem(i);
        if (item == null) {
            return;
        }
        holder.contact_title.setText(item.getCn());

        // The department name becomes the subtitle; an empty or null name hides the subtitle row
        // so it takes no space.
        String subtitle = item.getDepartmentname();
        if(!TextUtils.isEmpty(subtitle)){
            holder.contact_subtitle.setText(subtitle);
            holder.contact_subtitle.setVisibility(View.VISIBLE);
        }else{
            holder.contact_subtitle.setVisibility(View.GONE);
        }
        // The action area with the chat and call buttons is shown for every result row.
        holder.contact_action.setVisibility(View.VISIBLE);
        GlideUtil.createContactHead(holder.head_image, item.getUid());

        holder.contact_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat id comes from the contact's uid paired with the current user's last
                // uid, and is looked up only when tapped.
                String chatSid = sidManager.getChatSid(item.getUid(), ConnectApplication.getInstance().getLastUid());

                ChatActivity.intent(mContext)
                        .sid(chatSid)
                        .uid(item.getUid()).name(item.getCn()).start();
            }
        });

        holder.contact_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity passed to setActivity and hands over both the mobile and the
                // telephone number.
                SystemBean.getInstance().goToCall(activity,item.getMobile(),item.getTelephonenumber());
            }
        });


        // The row listener is attached only if one exists at bind time, so a listener set later
        // reaches only rows bound after that.
        if(onItemClickListener != null){
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(item,holder.container);
                }
            });
        }
    }

    private OrganizationUser getItem(int position) {
        return data.get(position);
    }


    @Override
    public int getItemCount() {
        // Reports zero rows until setData receives a non-null list.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void clearData() {
        if (data != null) {
            data.clear();
        }
    }

    public void setData(List<OrganizationUser> data) {
        this.data = data;
    }

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(OrganizationUser OrganizationUser, View view);
    }
}
