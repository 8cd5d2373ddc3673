/*
 * Binds a list of SessionShortcutType values to rows showing each type's text and leading icon. A
 * row click is forwarded, with that row's type, to a single OnItemClickListener. Rows get a top,
 * middle or bottom background by position, so the first and last rows are styled apart from the
 * middle ones.
 */
package com.branoro.widget.sessionshortcut;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.connect.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/**
 * 会话页右上角快捷popup adapter
 */

public class SessionShortcutAdapter extends RecyclerView.Adapter<SessionShortcutAdapter.ViewHolder> {

  private List<SessionShortcutType> mDatas;
  /**
   * Read only when a row is clicked, so it may be set or replaced after the adapter is attached.
   * While it is null, clicks are ignored.
   */
  private OnItemClickListener onItemClickListener;

  public SessionShortcutAdapter(List<SessionShortcutType> datas) {
    mDatas = datas;
  }

  public interface OnItemClickListener {
    void onItemClick(SessionShortcutType type);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    TextView tv;

    public ViewHolder(View itemView) {
      super(itemView);
    }
  }

  @Override
  public SessionShortcutAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.view_session_shortcut_item, parent, false);
    ViewHolder holder = new ViewHolder(view);
    holder.tv = view.findViewById(R.id.textview);
    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    final SessionShortcutType type = mDatas.get(position);
    if (type != null) {
      // Position picks the background. With three items, 0 gets the top drawable, 1 the middle one
      // and 2 the bottom one. A single item is position 0, so it gets the top drawable.
      if (position == 0) {
        holder.tv.setBackgroundResource(R.drawable.selector_session_shortcut_item_bg_top);
      } else if (position == getItemCount() - 1) {
        holder.tv.setBackgroundResource(R.drawable.selector_session_shortcut_item_bg_bottom);
      } else {
        holder.tv.setBackgroundResource(R.drawable.selector_session_shortcut_item_bg);
      }
      holder.tv.setText(type.getText());
      holder.tv.setCompoundDrawablesWithIntrinsicBounds(type.getIcon(), 0, 0, 0);
      // A new listener is set on each bind, so the captured type matches the row's current
      // position after recycling.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v, this);
          if (onItemClickListener != null) {
            onItemClickListener.onItemClick(type);
          }
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    // A null list is treated as empty.
    return mDatas != null ? mDatas.size() : 0;
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }
}
