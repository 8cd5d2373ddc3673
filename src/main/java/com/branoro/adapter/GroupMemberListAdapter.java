/*
 * Renders group members as list rows that show a name, a position title and an avatar, each taken
 * from a GroupMemberSortModel, plus an optional selection checkbox. Whether the checkbox shows is
 * read from a flag set by setShowCheckBox. Its checked state comes from the set passed to setJids.
 * Both are read on every getView call, so callers set them before the list is drawn, or refresh
 * the list after changing them.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.GroupMemberSortModel;

import java.util.Set;

public class GroupMemberListAdapter extends McBaseAdapter<GroupMemberSortModel> {
	
	Context context;
	LayoutInflater inflater;
	private boolean isShowCheckBox;
	/**
	 * The selected identities. When this is null, getView leaves the checkbox's checked state and
	 * tag as they were.
	 */
	private Set<UserIdentifierInfo> uids; 

	public GroupMemberListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled through the holder kept in the view's tag, so the findViewById lookups
		// run only once for each inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_contact_chooser_list_item, null);
			holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.subtitle_tv = (TextView) convertView.findViewById(R.id.subtitle_tv);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		GroupMemberSortModel mContent = getItem(position);
		if(mContent!=null){
			holder.name_tv.setText(mContent.getSortModel().getName());
			holder.subtitle_tv.setText(mContent.getSortModel().getPositionName());
			GlideUtil.createContactHead(holder.icon_iv, mContent.getMember().getAccount());
			holder.checkbox.setVisibility(isShowCheckBox?View.VISIBLE:View.GONE);
			if(uids!=null){
				Member member = mContent.getMember();
				// Builds an identifier from the member's account, app and display name, with mode
				// 1, so it can be matched against the selected set. The contains check relies on
				// UserIdentifierInfo's equals and hashCode.
				UserIdentifierInfo jidinfo = UserIdentifierInfo.ConstantPool.obtain(member.getAccount(),
						member.getAccountApp(), mContent.getSortModel().getName());
				jidinfo.setMode(1); 
				holder.checkbox.setChecked(uids.contains(jidinfo));
				// The account is attached to the checkbox, so a listener on that checkbox can tell
				// which member it belongs to.
				holder.checkbox.setTag(mContent.getMember().getAccount());
			}
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView icon_iv;
		TextView name_tv;
		TextView subtitle_tv;
		CheckBox checkbox;

	}

	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}

	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}

	/**
	 * Returns the adapter's own set, not a copy, so changes made through it affect the next
	 * binding.
	 */
	public Set<UserIdentifierInfo> getJids() {
		return uids;
	}

	public void setJids(Set<UserIdentifierInfo> uids) {
		this.uids = uids;
	}

	
}
