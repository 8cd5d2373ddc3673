/*
 * Shows the members of one group as swipeable rows under sticky letter headers, and lets owners
 * and admins manage members from each row's swipe actions. Each row pairs a Member, which carries
 * account, role and team id, with a SortModel that supplies the shown name, position name and
 * index letters. Roles are compared as strings, "1" for owner and "2" for admin. This holds both
 * for the member in a row and for the current user's role given through setRole, and together the
 * two decide which actions appear. The actions hand addTeamManager, removeTeamManager or
 * removeTeamMembers on the GroupChatManager to a background pool, with the current uid as the
 * acting user. isShowCheckBox switches rows into checkbox mode, and the selects list decides which
 * boxes are ticked.
 */
package com.branoro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.GroupMemberSortModel;
import com.branoro.model.SortModel;
import com.branoro.utils.AppUtil;
import com.branoro.utils.OrgUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GroupMemberAdapter extends MdBaseSwipeAdapter<GroupMemberSortModel> implements StickyListHeadersAdapter, SectionIndexer {
    private boolean dragAble = false;
    /**
     * selects is matched with List.contains against each member's identifier, so matching depends
     * on UserIdentifierInfo equality. uidList is only kept for callers through its accessors.
     */
    private List<UserIdentifierInfo> uidList, selects;
    private boolean isShowCheckBox;
    /**
     * The current user's role in this group, using the same codes as member roles. Null or empty
     * hides every management action.
     */
    private String role;
    private GroupMemberClick mListener;
    private Context context;
    /**
     * These labels are resolved once from the constructor's context. The owner and admin labels
     * form the "#" header text, and the other two label the swipe button.
     */
    String member_type_owner;
    String  member_type_admin;
    String  set_admin;
    String  remove_admin;
    /**
     * Fetched once at construction and used by the three background operations below.
     */
    GroupChatManager groupChatManager;

    public GroupMemberAdapter(Context context){
        this.context = context;
        member_type_owner = context.getString(R.string.member_type_owner);
        member_type_admin = context.getString(R.string.member_type_admin);
        set_admin = context.getString(R.string.set_admin);
        remove_admin = context.getString(R.string.remove_admin);
        groupChatManager =  MIMClient.getManager(GroupChatManager.class);

    }

    public boolean isDragAble() {
        return dragAble;
    }

    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }


    @Override
    public View generateView(final int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_member_item, parent, false);
        holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
        holder.subtitle_tv = (TextView) view.findViewById(R.id.subtitle_tv);
        holder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
        holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        holder.note_tv = (TextView) view.findViewById(R.id.note_tv);
        holder.right_ll = (LinearLayout) view.findViewById(R.id.item_right_ll);
        holder.delete_member = (TextView) view.findViewById(R.id.delete_member);
        holder.set_admin = (TextView) view.findViewById(R.id.set_admin);
        holder.member_layout =  view.findViewById(R.id.member_layout);
        view.setTag(holder);
        return view;
    }

    /**
     * Swiping is disabled while checkboxes show, so the delete and admin actions cannot be opened
     * during selection.
     */
    @Override
    public void fillValues(final int position, final View convertView) {
        ((SwipeLayout)convertView).setSwipeEnabled(!isShowCheckBox);

        ViewHolder holder = (ViewHolder) convertView.getTag();
        final GroupMemberSortModel item = getItem(position);

        if (item != null) {
            final Member member = item.getMember();
            final SortModel sortModel = item.getSortModel();
            if (member != null) {
                GlideUtil.createContactHead(holder.icon_iv, member.getAccount());
                holder.name_tv.setText(sortModel.getName());
                OrgUtils.setShowSubtitle(holder.subtitle_tv, sortModel.getPositionName());
                holder.subtitle_tv.setText(sortModel.getPositionName());
                holder.checkbox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);

                // The badge is orange with the owner label for role "1", green with the admin
                // label for "2", and hidden for any other role value.
                if (TextUtils.equals(member.getRole(), "1")) {
                    holder.note_tv.setBackgroundResource(R.drawable.shape_orange_round);
                    holder.note_tv.setText(R.string.member_type_owner);
                    holder.note_tv.setVisibility(View.VISIBLE);
                }else if (TextUtils.equals(member.getRole(), "2")) {
                    holder.note_tv.setBackgroundResource(R.drawable.shape_green_round);
                    holder.note_tv.setText(R.string.member_type_admin);
                    holder.note_tv.setVisibility(View.VISIBLE);
                } else {
                    holder.note_tv.setVisibility(View.GONE);
                }

                //组长权限，可以删除非组长的成员，设置和取消组管理员
                if(!TextUtils.isEmpty(role)) {
                    // Owner view: another owner row gets no actions, an admin row gets delete plus
                    // the remove-admin label, and any other member gets delete plus the set-admin
                    // label.
                    if (TextUtils.equals(role, "1")) {
                        if (member.getRole().equals("1")) {
                            holder.delete_member.setVisibility(View.GONE);
                            holder.set_admin.setVisibility(View.GONE);
                        } else if (member.getRole().equals("2")) {
                            holder.delete_member.setVisibility(View.VISIBLE);
                            holder.set_admin.setVisibility(View.VISIBLE);
                            holder.set_admin.setText(remove_admin);
                        } else {
                            holder.delete_member.setVisibility(View.VISIBLE);
                            holder.set_admin.setVisibility(View.VISIBLE);
                            holder.set_admin.setText(set_admin);
                        }
                    } else if (TextUtils.equals(role, "2")) {
                        // Admin view: no admin toggling, and delete only for members who are
                        // neither owner nor admin. For example, an admin looking at another
                        // admin's row sees no action.
                        holder.set_admin.setVisibility(View.GONE);
                        if (member.getRole().equals("1")) {
                            holder.delete_member.setVisibility(View.GONE);
                        } else if (member.getRole().equals("2")) {
                            holder.delete_member.setVisibility(View.GONE);
                        } else {
                            holder.delete_member.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any other non-empty role of the current user hides both actions, the
                        // same as an empty role.
                        holder.delete_member.setVisibility(View.GONE);
                        holder.set_admin.setVisibility(View.GONE);
                    }
                }else{
                    holder.delete_member.setVisibility(View.GONE);
                    holder.set_admin.setVisibility(View.GONE);
                }

                // Without a selects list, the checkbox's checked and enabled states are not
                // touched in this bind.
                if (selects != null) {
                    // A selected identifier that cannot be deleted gets a disabled checkbox, and
                    // its checked state is not set here. A selected deletable one is enabled and
                    // checked. An unselected one is enabled and unchecked.
                    if(selects.contains(item.getMember().getIdentifier())){
                        if (!item.getMember().getIdentifier().isCanDelete()) {
                            holder.checkbox.setEnabled(false);
                        }else{
                            holder.checkbox.setEnabled(true);
                            holder.checkbox.setChecked(true);
                        }
                    }else{
                        holder.checkbox.setChecked(false);
                        holder.checkbox.setEnabled(true);
                    }

                }

                // Passes the whole row view and the bound model to the listener, not the tapped
                // child view.
                holder.member_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onMemberClick(convertView, position, item);
                        }
                    }
                });

                holder.set_admin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeAllItems();
                        // Only the admin role "2", shown as "remove admin", is demoted. Every other
                        // role is promoted.
                        if (!member.getRole().equals("2")) {
                            // The single-entry list comes from the member's account and app.
                            // Nothing here rebinds the row afterwards, so the new role label
                            // appears only once the data is reloaded and rebound.
                            ArrayList<UserIdentifierInfo> list = new ArrayList<>(1);
                            list.add(UserIdentifierInfo.ConstantPool.obtain(member.getAccount(), member.getAccountApp()));
                            addTeamManager(member.getTeam_id(), MapSDK.getUid(), list);
                        } else {
                            ArrayList<UserIdentifierInfo> list = new ArrayList<>(1);
                            list.add(UserIdentifierInfo.ConstantPool.obtain(member.getAccount(),member.getAccountApp()));
                            removeTeamManager(member.getTeam_id(), MapSDK.getUid(), list);
                        }
                    }
                });

                holder.delete_member.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeAllItems();
                        // The member's display name is formatted into the confirm_remove_member
                        // text. The negative button has no listener and only dismisses the dialog.
                        new AlertDialog.Builder(context).setMessage(String.format(context.getString(R.string.confirm_remove_member), sortModel.getName()))
                                .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Runs only on the positive button. The removal goes to
                                        // the background pool like the admin changes.
                                        ArrayList<UserIdentifierInfo> list = new ArrayList<>(1);
                                        list.add(UserIdentifierInfo.ConstantPool.obtain(member.getAccount(), member.getAccountApp()));
                                        removeTeamMember(member.getTeam_id(), MapSDK.getUid(), list);
                                    }
                                }).setNegativeButton(R.string.cancel, null).show();

                    }
                });
            }
        }
    }




    /**
     * Observable.empty completes right after subscription, and subscribeOn moves that subscription
     * onto AppUtil.appPool(). As a result the doOnTerminate action, the manager call, runs on that
     * pool rather than on the calling UI thread. subscribe() returns at once and is given no error
     * consumer, so an exception from the call goes to RxJava's global error handler.
     */
    void addTeamManager(final String teamId, final String from, final List<UserIdentifierInfo> uids){
        Observable.empty().subscribeOn(AppUtil.appPool())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        groupChatManager.addTeamManager(teamId, from, uids);

                    }
                }).subscribe();
    }

    /**
     * Same pattern as addTeamManager, applied to demoting the given admins.
     */
    void removeTeamManager(final String teamId, final String from, final List<UserIdentifierInfo> uids){
        Observable.empty().subscribeOn(AppUtil.appPool())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        groupChatManager.removeTeamManager(teamId, from, uids);
                    }
                }).subscribe();
    }

    /**
     * Same pattern as addTeamManager, applied to removing the given members from the team.
     */
    void removeTeamMember(final String teamId, final String from, final List<UserIdentifierInfo> uids){
        Observable.empty().subscribeOn(AppUtil.appPool())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        groupChatManager.removeTeamMembers(teamId, from, uids);

                    }
                }).subscribe();

    }

    /**
     * Returns the char code of the row's first index letter; for example, letters "B" give 66 and
     * "#" gives 35. An empty letters string throws at charAt(0).
     */
    @Override
    public int getSectionForPosition(int i) {
        return getDatas().get(i).getSortModel().getLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int i) {
        if ("#".equals(i)) {
            return 0;
        }
        for (int x = 0; x < getDatas().size(); x++) {
            if (getDatas().get(x).getSortModel().getLetters().equals(i)) {
                return x;
            }
        }
        return -1;
    }

    /**
     * Lookup by letter: "#" maps straight to position 0, so it relies on the "#" rows coming
     * first. Any other letter maps to the first row whose letters equal it exactly, and an
     * unmatched letter gives -1.
     */
    public int getPositionForSection(String i) {
        if ("#".equals(i)) {
            return 0;
        }
        for (int x = 0; x < getDatas().size(); x++) {
            if (getDatas().get(x).getSortModel().getLetters().equals(i)) {
                return x;
            }
        }
        return -1;
    }

    /**
     * Holds one entry per row in data order with duplicates kept, so five members under "A" give
     * five "A" entries.
     */
    private String[] getSectionLetters() {
        String[] letters = new String[getDatas().size()];
        for (int i = 0; i < getDatas().size(); i++) {
            letters[i] = getItem(i).getSortModel().getLetters();
        }
        return letters;
    }

    @Override
    public Object[] getSections() {
        return getSectionLetters();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_member_list_item_header, parent, false);
            holder.index = (TextView) view.findViewById(R.id.index);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
            view = convertView;
        }
        // The item is used without a null check, so a null item fails at getSortModel.
        GroupMemberSortModel item = getItem(position);
        SortModel sortModel = item.getSortModel();
        //如果是#
        if (sortModel.getLetters().equals("#")) {
            // The owner and admin labels are joined by U+3001, the ideographic comma.
            holder.index.setText(member_type_owner + "\u3001" + member_type_admin);
        } else {
            holder.index.setText(sortModel.getLetters());
        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the same char code as getSectionForPosition, so all rows whose letters start with
        // the same character share one sticky header. For example, every "#" row has id 35.
        return getItem(position).getSortModel().getLetters().charAt(0);
    }

    public List<UserIdentifierInfo> getSelects() {
        return selects;
    }

    public void setSelects(List<UserIdentifierInfo> selects) {
        this.selects = selects;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    /**
     * Read on each bind, so rows reflect a change only after the list is rebound.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public List<UserIdentifierInfo> getUidList() {
        return uidList;
    }

    public void setUidList(List<UserIdentifierInfo> uidList) {
        this.uidList = uidList;
    }

    public void setOnMemberClickListener(GroupMemberClick listener) {
        this.mListener = listener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    static class ViewHolder {
        TextView name_tv;
        TextView subtitle_tv;
        TextView note_tv;
        ImageView icon_iv;
        CheckBox checkbox;
        TextView set_admin;
        LinearLayout right_ll;
        TextView delete_member;
        View member_layout;
    }

    static class HeaderViewHolder {
        TextView index;
    }

    public interface GroupMemberClick {
        void onMemberClick(View view, int position, GroupMemberSortModel member);

    }
}
