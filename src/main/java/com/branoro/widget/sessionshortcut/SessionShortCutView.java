/*
 * Builds the session page's quick-action menu in two forms and routes each choice to a screen.
 * showPopupWindow fills a RecyclerView popup from getActionList and dispatches the clicked
 * SessionShortcutType through a switch. showShortcutDialog instead shows a fixed layout and hides
 * the rows that the user's access settings exclude. Both need the fragment attached to a live
 * activity, call ViewListener.onViewShow before showing, and call onViewDismiss when the menu
 * closes. The click helpers at the end hold the navigation that the two forms share, and each menu
 * action dismisses the menu after starting its target.
 */
package com.branoro.widget.sessionshortcut;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.branoro.ConnectApplication;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.CreateGroupActivity;
import com.branoro.activity.PrivateGroupActivity;
import com.branoro.assistant.activity.GroupMessageAssistantActivity;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.connect.R;
import com.branoro.utils.AppUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 会话页右上角快捷操作popup
 */

public class SessionShortCutView {


  /**
   * The order of this list is the order in the popup. The two group entries appear or vanish
   * together when either group access is granted. VIDEO_AUDIO is always added, so with no access
   * at all the list holds only that item, and with everything granted it holds five.
   */
  private static List<SessionShortcutType> getActionList() {
    List<SessionShortcutType> actionList = new ArrayList<>();
    if (UserAppAccessBean.getInstance().hasGroupWithDepartAccess() || UserAppAccessBean
        .getInstance().hasGroupAccess()) {
      //新群聊、新私密群
      actionList.add(SessionShortcutType.GROUP_CHAT);
      actionList.add(SessionShortcutType.PRIVATE_GROUP);
    }
    if (DifferentBean.getInstance().showScan()) {
      //扫一扫
      actionList.add(SessionShortcutType.SCAN);
    }
    //音视频
    actionList.add(SessionShortcutType.VIDEO_AUDIO);
    if (UserAppAccessBean.getInstance().showMyPc()) {
      //文件传输
      actionList.add(SessionShortcutType.FILE_TRAN);
    }
    return actionList;
  }


  public static void showPopupWindow(final Fragment fragment, View view,
      final ViewListener listener) {
    // A detached fragment returns null here, and a finishing activity cannot host a window, so the
    // method returns without showing anything and the listener is never told of a show.
    final Activity activity = fragment.getActivity();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    if (listener != null) {
      listener.onViewShow();
    }
    List<SessionShortcutType> data = getActionList();
    //适配器
    View layout = LayoutInflater.from(activity)
        .inflate(R.layout.view_session_shortcut_layout, null);
    RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
    RecyclerView.ItemDecoration decoration = new SessionShortcutDecoration(activity);
    recyclerView.addItemDecoration(decoration);
    LinearLayoutManager manager = new LinearLayoutManager(activity);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(manager);
    final SessionShortcutAdapter adapter = new SessionShortcutAdapter(data);
    recyclerView.setAdapter(adapter);
    //构造popup
    final PopupWindow popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    //设置焦点
    layout.setFocusable(true);
    layout.setFocusableInTouchMode(true);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        if (listener != null) {
          listener.onViewDismiss();
        }
      }
    });
    // A background drawable together with the focusable and outside-touchable settings lets a
    // touch outside the popup, or the back key, close it; that closing reaches onViewDismiss
    // through the listener above.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    int offsetX = 0;
    // Offsets are in pixels, so the popup sits below the anchor view and 12 px lower.
    int offsetY = 12;
    // The showAsDropDown overload that takes a gravity exists from API 19, where Gravity.END
    // aligns the popup with the anchor's end edge. Older versions fall back to the default
    // alignment.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      popupWindow.showAsDropDown(view, offsetX, offsetY, Gravity.END);
    } else {
      popupWindow.showAsDropDown(view, offsetX, offsetY);
    }
    // The adapter reads this listener only at click time, so setting it after the popup is shown
    // still takes effect.
    adapter.setOnItemClickListener(new SessionShortcutAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(SessionShortcutType type) {
        switch (type) {
          case GROUP_CHAT:
            clickGroupChat(fragment);
            break;
          case PRIVATE_GROUP:
            clickPrivateGroup(activity);
            break;
          case SCAN:
            clickScan(activity);
            break;
          case VIDEO_AUDIO:
            clickVideoAudio(activity);
            break;
          case FILE_TRAN:
            clickMyPc(activity);
            break;
        }
        // The popup closes after any item click, which in turn fires onViewDismiss.
        popupWindow.dismiss();
      }
    });
  }

  public static void showShortcutDialog(final Fragment fragment, final ViewListener listener) {
    final Activity activity = fragment.getActivity();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    if (listener != null) {
      listener.onViewShow();
    }
    // The dialog uses a fixed layout, so its rows are filtered by visibility instead of being
    // built from a list as in the popup.
    final Dialog dialog = new Dialog(activity, R.style.session_menu_dialog_style);
    dialog.setContentView(R.layout.view_session_pull_menu);
    //创建群聊
    final View createGroupChatView = dialog.findViewById(R.id.view_create_group_chat);
    //扫一扫
    final View scanningView = dialog.findViewById(R.id.view_scanning_pr_code);
    //文件传输(my computer)
    final View myComputerView = dialog.findViewById(R.id.view_my_computer);
    //群消息助手
    final View groupAssistantView = dialog.findViewById(R.id.view_group_assistant);
    //视频会议
    final View groupVideoView = dialog.findViewById(R.id.view_group_video);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    Window dialogWindow = dialog.getWindow();
    if (dialogWindow != null) {
      // With END|TOP gravity, x = 0 places the dialog flush against the end edge, and y pushes it
      // down from the top by the pixel value dip2px returns for 50.
      dialogWindow.setGravity(Gravity.END | Gravity.TOP);
      dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
      lParams.x = 0; // 新位置X坐标
      lParams.y = ScreenUtil.dip2px(activity, 50); // 新位置Y坐标
      //透明度
      lParams.alpha = 1.0f;
      // With FLAG_DIM_BEHIND, the content behind the dialog is darkened by 0.6, while alpha 1.0
      // keeps the dialog itself opaque.
      lParams.dimAmount = 0.6f;
      dialogWindow.setAttributes(lParams);
    }
    // This is the same group-access test as in getActionList, so the popup and the dialog agree on
    // whether group creation is offered.
    if (UserAppAccessBean.getInstance().hasGroupWithDepartAccess()
        || UserAppAccessBean.getInstance().hasGroupAccess()) {
      createGroupChatView.setVisibility(View.VISIBLE);
    } else {
      createGroupChatView.setVisibility(View.GONE);
    }
    scanningView.setVisibility(DifferentBean.getInstance().showScan() ? View.VISIBLE : View.GONE);
    groupAssistantView.setVisibility(
        UserAppAccessBean.getInstance().hasGROUP_ASSIST() ? View.VISIBLE : View.GONE);
    //文件传输
    if (UserAppAccessBean.getInstance().setLocalAccessBool(R.bool.access_session_my_pc, myComputerView)
        && UserAppAccessBean.getInstance().showMyPc()) {
      // This is reached only when setLocalAccessBool, which is also handed the row view, and then
      // showMyPc both return true. Otherwise the row is hidden and gets no click handler.
      myComputerView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NBSActionInstrumentation.onClickEventEnter(view, this);
          clickMyPc(activity);
          dialog.dismiss();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    } else {
      myComputerView.setVisibility(View.GONE);
    }
    // Hidden rows still receive click handlers below, but a GONE view cannot be clicked.
    groupVideoView.setVisibility(
        UserAppAccessBean.getInstance().hasMX_PHONE_VIDEO() ? View.VISIBLE : View.GONE);
    //创建群聊
    createGroupChatView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each row handler runs its action first and then dismisses, so the target is launched
        // before the dialog closes. The instrumentation enter and exit calls bracket the handling.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        clickGroupChat(fragment);
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    //扫一扫
    scanningView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        clickScan(activity);
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    //群助手
    groupAssistantView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        clickGroupAssistant(activity);
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    //视频会议
    groupVideoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        clickVideoConference(activity);
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // A cancel by the back key or by an outside touch, as allowed by setCancelable and
    // setCanceledOnTouchOutside, is reported here. Dismissals, including those from the row
    // handlers, are reported by the dismiss listener below.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        if (listener != null) {
          listener.onViewDismiss();
        }
      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
          listener.onViewDismiss();
        }
      }
    });
    // Showing is delayed by 100ms and runs on the main thread. The activity is checked again
    // before showing, as it may have begun finishing during the delay.
    Flowable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
          @Override
          public void accept(Long aLong) throws Exception {
            if (activity.isFinishing()) {
              return;
            }
            dialog.show();
          }
        });
  }

  /**
   * Starts the private-group screen directly, with no extras.
   */
  private static void clickPrivateGroup(Activity context) {
    Intent intent = new Intent(context, PrivateGroupActivity.class);
    context.startActivity(intent);
  }

  private static void clickVideoConference(Activity context) {
    Intent startVC = new Intent();
    // The target is named by a class-name string resolved within this app's package, so no
    // compile-time reference is needed. If no such activity is declared, startActivity throws
    // ActivityNotFoundException.
    ComponentName componentName = new ComponentName(context,
        "com.branoro.videoconference.activity.VideoConferenceActivity");
    startVC.setComponent(componentName);
    context.startActivity(startVC);
  }

  private static void clickGroupAssistant(Activity context) {
    Intent intent = new Intent(context, GroupMessageAssistantActivity.class);
    context.startActivity(intent);
  }

  private static void clickMyPc(Activity activity) {
    // The my-computer chat is addressed by the user's own id joined to itself: a last uid of "u"
    // gives the sid "u|u", and the same uid is passed as the chat's uid.
    String sid = ConnectApplication.getInstance().getLastUid() + "|"
        + ConnectApplication.getInstance().getLastUid();
    ChatActivity.intent(activity)
        .sid(sid)
        .name(activity.getString(R.string.my_pc))
        .uid(ConnectApplication.getInstance().getLastUid())
        .start();
  }

  /**
   * 打开创建群聊
   */
  private static void clickGroupChat(Fragment fragment) {
    // The intent is started from the fragment, so the result with request code 1010 is delivered
    // to the fragment's onActivityResult. The "from" extra marks the message page as the origin.
    Intent intent = new Intent(fragment.getContext(), CreateGroupActivity.class);
    intent.putExtra("from", "MESSAGE");
    fragment.startActivityForResult(intent, 1010);
  }

  private static void clickScan(final Activity activity) {
    // The cast requires the host to be a FragmentActivity and throws ClassCastException otherwise.
    // The request emits whether the camera was granted and then terminates.
    new RxPermissions((FragmentActivity) activity)
        .request(Manifest.permission.CAMERA)
        .doOnTerminate(new Action() {
          @Override
          public void run() throws Exception {
            if (!AppUtil.hasCameraPermission(activity)) {
              Toast.makeText(activity.getApplicationContext(), R.string.permission_camera_failed,
                  Toast.LENGTH_SHORT)
                  .show();
            }
            Intent intent = new Intent();
            intent.setClass(activity, CaptureActivity.class);
            activity.startActivity(intent);
          }
        })
        .subscribe(new Consumer<Boolean>() {
          @Override
          public void accept(Boolean granted) throws Exception {
            // Receives the single grant result. A denial only shows a toast here.
            if (!granted) {
              Toast.makeText(activity.getApplicationContext(), R.string.permission_camera_failed,
                  Toast.LENGTH_SHORT)
                  .show();
            }
          }
        });
  }


  private static void clickVideoAudio(Activity activity) {
  }


  /**
   * Callbacks for the host around either menu. onViewShow fires before the popup or dialog
   * appears, and for the dialog before its 100 ms delay. onViewDismiss fires when the menu closes.
   */
  public interface ViewListener {

    public void onViewShow();

    public void onViewDismiss();
  }


}
