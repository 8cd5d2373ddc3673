/*
 * Each quick action pairs a string resource for its label with a drawable resource for its icon,
 * and the adapter reads both when binding a row. Declaration order does not decide menu order;
 * getActionList sets that.
 */
package com.branoro.widget.sessionshortcut;

import com.branoro.connect.R;

/**
 * 快捷操作item类型
 */

public enum SessionShortcutType {

  GROUP_CHAT(R.string.session_shortcut_new_groupchat,R.drawable.mc_ic_session_shortcut_new_groupchat),//新群聊
  PRIVATE_GROUP(R.string.session_shortcut_new_private_group,R.drawable.mc_ic_session_shortcut_new_private_group),//新私密群
  SCAN(R.string.session_shortcut_new_scan,R.drawable.mc_ic_session_shortcut_new_scan),//扫一扫
  VIDEO_AUDIO(R.string.session_shortcut_new_video_audio,R.drawable.mc_ic_session_shortcut_new_video_audio),//音视频
  FILE_TRAN(R.string.session_shortcut_new_file_tran,R.drawable.mc_ic_session_shortcut_new_file_tran),//文件传输助手
  ;

  private int text;
  private int icon;

  SessionShortcutType(int text, int icon) {
    this.text = text;
    this.icon = icon;
  }

  public int getText() {
    return text;
  }

  public int getIcon() {
    return icon;
  }
}
