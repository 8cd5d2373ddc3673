/*
 * Shows organization rows from a cursor and handles taps and checks on them according to a
 * selection mode. Each row is either a department or a user, told apart by whether the cursor has
 * a "uid" column. onBindViewHolder parses the row into an OrganizationNode and wires click
 * handlers for the current mode. Selected departments and users are kept in two sets, which the
 * check listener receives and the getters expose. An OnCheckChangeListener can veto a change in
 * beforeCheckChange and is told about it in onCheckChange. OnItemClickListener receives drill-down
 * and plain row taps.
 */
package com.branoro.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.ConnectApplication;
import com.branoro.connect.R;
import com.branoro.database.CursorUtils;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * mCursor and mDataValid come from CursorRecyclerViewAdapter, which hands the positioned cursor to
 * onBindViewHolder.
 */
public class NewOrganizationAdapter extends CursorRecyclerViewAdapter<NewOrganizationAdapter.ViewHolder> {

    /**
     * 普通模式
     */
    public static final int MODE_NORMAL = 0;
    /**
     * 用户选择，单选
     */
    public static final int MODE_SELECT_SINGLE_USER = 1;
    /**
     * 用户选择，多选
     */
    public static final int MODE_SELECT_USER = 2;
    /**
     * 部门选择，多选
     */
    public static final int MODE_SELECT_DEPT = 3;

    /**
     * Department rows inflate the group layout and user rows inflate the contact chooser layout.
     */
    private static final int TYPE_DEPT = 0;
    private static final int TYPE_USER = 1;

    /**
     * Selected departments; department taps change this set directly in both constructors.
     */
    private Set<OrganizationNode> mDeptSet;
    /**
     * Selected users, keyed by the UserIdentifierInfo built from each row's uid, appkey and cn.
     */
    private Set<UserIdentifierInfo> mUserSet;

    private OnItemClickListener mOnItemClickListener;
    private OnCheckChangeListener mOnCheckChangeListener;

    /**
     * 模式
     */
    private int mSelectMode = MODE_NORMAL;

    /**
     * 多选限制
     */
    private int mLimit = Integer.MAX_VALUE;

    /**
     * 使用外部传入的set时为true，此时用户选择不操作set集合
     */
    private boolean customSet = false;

    private boolean showDepartmentCount = false;

    /**
     * Column indexes are looked up once, on first use in getItemId; Integer.MIN_VALUE means not
     * looked up yet.
     */
    private int userIdIndex;
    private int deptNumberIndex;
    private int deptCodeIndex;

    /**
     * Owns two new empty selection sets, so user taps add and remove entries themselves.
     */
    public NewOrganizationAdapter(Cursor cursor) {
        super(cursor);
        mDeptSet = new LinkedHashSet<>();
        mUserSet = new LinkedHashSet<>();
        customSet = false;
        deptCodeIndex = Integer.MIN_VALUE;
        deptNumberIndex = Integer.MIN_VALUE;
        userIdIndex = Integer.MIN_VALUE;
    }

    /**
     * Uses caller-supplied sets and sets customSet. User taps then only flip the checkbox and
     * report through onCheckChange, and the caller updates the user set. Department taps still
     * change the department set. No cursor is set at first.
     */
    public NewOrganizationAdapter(int mode, Set<OrganizationNode> deptLinkedHashSet, Set<UserIdentifierInfo> userLinkedHashSetm) {
        super(null);
        mSelectMode = mode;
        mDeptSet = deptLinkedHashSet;
        mUserSet = userLinkedHashSetm;
        customSet = true;
        deptCodeIndex = Integer.MIN_VALUE;
        deptNumberIndex = Integer.MIN_VALUE;
        userIdIndex = Integer.MIN_VALUE;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_DEPT ? R.layout.view_organization_group_list_item : R.layout.view_contact_chooser_list_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when the data is invalid, the cursor is missing or the position can't be
        // reached.
        if ((!mDataValid) || (mCursor == null) || (!mCursor.moveToPosition(position))) {
            return 0;
        }

        // A cursor without a "uid" column holds departments, and each department's id is the hash
        // of its code column.
        if (mCursor.getColumnIndex("uid") == -1) {
            if (deptCodeIndex == Integer.MIN_VALUE) {
                deptCodeIndex = mCursor.getColumnIndex("code");
            }
            return mCursor.getString(deptCodeIndex).hashCode();
        }

        if (userIdIndex == Integer.MIN_VALUE) {
            userIdIndex = mCursor.getColumnIndex("uid");
            deptNumberIndex = mCursor.getColumnIndex("departmentnumber");
        }

        // The id joins uid and department number, so one user listed under two departments gets
        // two ids. Example: uid "u1" with department "d2" hashes the string "u1d2".
        return (mCursor.getString(userIdIndex) + mCursor.getString(deptNumberIndex)).hashCode();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, android.database.Cursor cursor) {
        // Department rows are later cast to OrganizationDepart and user rows to OrganizationUser,
        // so the parsed type must match.
        final OrganizationNode node = CursorUtils.parse(cursor);
        if (node.getType() == OrganizationNode.NodeType.DEPART) {
            holder.nameTv.setText(node.getName());
            if (showDepartmentCount) {
                // Appends the employee count; for example, "Sales" with 12 employees shows as
                // "Sales(12)".
                holder.nameTv.append("(" + ((OrganizationDepart)node).getEmpCount() + ")");
            }


            //部门多选
            holder.checkbox.setChecked(mSelectMode == MODE_SELECT_DEPT && mDeptSet.contains(node));

            // The checkbox state set just above runs on every bind, which clears whatever a
            // recycled holder showed before. In department selection mode the checkbox replaces
            // the icon and two tap targets are wired.
            if (mSelectMode == MODE_SELECT_DEPT) {
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);

                // Toggles the department in mDeptSet unless beforeCheckChange returns false, then
                // reports the new checked state. rightLayout is nullable in the holder, so the
                // department layout must contain this view.
                holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnCheckChangeListener == null || mOnCheckChangeListener.beforeCheckChange(holder, node)) {
                            if (mDeptSet.contains(node)) {
                                mDeptSet.remove(node);
                                holder.checkbox.setChecked(false);
                            } else {
                                mDeptSet.add(node);
                                holder.checkbox.setChecked(true);
                            }

                            if (mOnCheckChangeListener != null) {
                                mOnCheckChangeListener.onCheckChange(holder, mDeptSet, mUserSet, node, holder.checkbox.isChecked());
                            }
                        }
                    }
                });

                // A department with sub-departments opens further through the item listener. A
                // leaf department instead toggles its selection by simulating a tap on the right
                // layout.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((OrganizationDepart) node).getHasSubs() > 0) {
                            //继续下钻
                            if(mOnItemClickListener != null){
                                mOnItemClickListener.onClick(holder, node);
                            }
                        } else {
                            //没有子部门了
                            holder.rightLayout.performClick();
                        }
                    }
                });

                // dept
                if (((OrganizationDepart) node).getHasSubs() > 0) {
                    // The right arrow marks departments that can be opened further; the else
                    // branch removes an arrow left over from a recycled row.
                    holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.branoro.R.drawable.mc_ic_right_arrow, 0);
                } else {
                    holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                //普通模式
                holder.checkbox.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);

                // Removes any toggle handler left from an earlier bind in selection mode, and
                // sends row taps to the item listener.
                holder.rightLayout.setOnClickListener(null);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onClick(holder, node);
                        }
                    }
                });
            }


        } else {
            //user
            Context context = holder.nameTv.getContext();
            final OrganizationUser user = (OrganizationUser) node;
            // This info is the key used both to test membership in mUserSet and to add or remove
            // the user.
            final UserIdentifierInfo info = UserIdentifierInfo.ConstantPool.obtain(user.getUid(), user.getAppkey(), user.getCn());
            info.setMode(1);

            String showName = OrgUtils.getShowName(context,user.getCn(), user.getEn());
            holder.nameTv.setText(showName);
            // The checkbox appears only in modes 2 and 3; in single-user mode it stays hidden even
            // when it is set checked.
            holder.checkbox.setVisibility(mSelectMode > MODE_SELECT_SINGLE_USER ? View.VISIBLE : View.GONE);
            // showStarContacts returns false, so the icon stays hidden. When this branch is taken,
            // a contact counts as starred if the app's star set contains appkey followed by uid.
            if(showStarContacts()){
                if(ConnectApplication.getInstance().getStarContacts().contains(user.getAppkey() + user.getUid())){
                    holder.starIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.starIcon.setVisibility(View.GONE);
                }
            }else{
                holder.starIcon.setVisibility(View.GONE);
            }

            OrgUtils.setShowSubtitle(holder.subtitle,user);
            GlideUtil.loadContactHead(holder.icon, user, null);

            //user
            holder.checkbox.setChecked(mSelectMode > MODE_NORMAL && mUserSet.contains(info));

            // The tap behavior follows the mode. Modes 2 and 3 toggle the user, single-user mode
            // only adds, and normal mode forwards the tap to the item listener. Mode 3 is above
            // MODE_SELECT_SINGLE_USER, so user rows toggle in department mode too.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mLimit stays at Integer.MAX_VALUE, so the size check always passes. If it
                    // failed, the tap would fall through to the item listener branch.
                    if (mSelectMode > MODE_SELECT_SINGLE_USER && mUserSet.size() <= mLimit) {
                        if (mOnCheckChangeListener == null || mOnCheckChangeListener.beforeCheckChange(holder, node)) {

                            if (mUserSet.contains(info)) {
                                // With a caller-owned set, membership is left to the listener and
                                // only the checkbox flips.
                                if (!customSet) {
                                    mUserSet.remove(info);
                                }
                                holder.checkbox.setChecked(false);
                            } else {
                                if (!customSet) {
                                    mUserSet.add(info);
                                }
                                holder.checkbox.setChecked(true);
                            }

                            if (mOnCheckChangeListener != null) {
                                mOnCheckChangeListener.onCheckChange(holder, mDeptSet, mUserSet, node, holder.checkbox.isChecked());
                            }
                        }
                    } else if (mSelectMode == MODE_SELECT_SINGLE_USER) {
                        if (mOnCheckChangeListener == null || mOnCheckChangeListener.beforeCheckChange(holder, node)) {

                            // Only an unselected user is checked; tapping a selected user does
                            // nothing. Earlier picks are not removed here, and the user set may
                            // still gain them.
                            if (!mUserSet.contains(info)) {
                                if (!customSet) {
                                    mUserSet.add(info);
                                }
                                holder.checkbox.setChecked(true);
                                if (mOnCheckChangeListener != null) {
                                    mOnCheckChangeListener.onCheckChange(holder, mDeptSet, mUserSet, node, holder.checkbox.isChecked());
                                }
                            }
                        }
                    } else {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onClick(holder, node);
                        }
                    }
                }
            });

        }

    }


    @Override
    public int getItemViewType(int position) {

        // The type depends only on which columns the cursor has, so every row of one cursor gets
        // the same type.
        mCursor.moveToPosition(position);

        return mCursor.getColumnIndex("uid") == -1 ? TYPE_DEPT : TYPE_USER;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        mOnCheckChangeListener = listener;
    }

    /**
     * 选择模式
     */
    public void setSelectMode(int selectMode) {
        mSelectMode = selectMode;
    }

    public void setShowDepartmentCount(boolean showDepartmentCount) {
        this.showDepartmentCount = showDepartmentCount;
    }


    /**
     * ButterKnife fills these fields through the generated binding. The nullable fields stay null
     * when the inflated layout lacks those views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.branoro.wrap.R.id.name_tv)
        TextView nameTv;

        @BindView(com.branoro.R.id.checkbox)
        CheckBox checkbox;

        @BindView(R.id.view_ic_organization)
        @Nullable View rightLayout;

        @BindView(com.branoro.wrap.R.id.icon_iv)
        ImageView icon;

        @BindView(R.id.subtitle_tv)
        @Nullable TextView subtitle;

        @BindView(R.id.img_org_star)
        @Nullable ImageView starIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onClick(ViewHolder holder, OrganizationNode node);
    }

    /**
     * This is an abstract class rather than an interface, so that beforeCheckChange can default to
     * allowing every change.
     */
    public static abstract class OnCheckChangeListener {

        public abstract void onCheckChange(ViewHolder holder, @Nullable Set<OrganizationNode> deptSet, @Nullable Set<UserIdentifierInfo> userSet, @NonNull OrganizationNode node, boolean isCheck);

        /**
         * 选中状态改变前回调，返回false则不改变
         */
        public boolean beforeCheckChange(ViewHolder holder, @NonNull OrganizationNode node){
            return true;
        }
    }

    /**
     * Returns the live set itself, so changes made by later taps show up in it.
     */
    public Set<OrganizationNode> getDeptSet() {
        return mDeptSet;
    }

    public Set<UserIdentifierInfo> getUserSet() {
        return mUserSet;
    }

    private boolean showStarContacts(){
        return false;
    }
}
