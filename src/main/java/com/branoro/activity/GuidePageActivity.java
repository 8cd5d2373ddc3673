/*
 * Shows a full-screen, swipeable guide built from the drawables named g1 to g9 that exist at
 * runtime, then routes the user onward. onCreate reads the "from" extra and loads the images. If
 * it gets any, afterViews wires the pager, indicator and buttons; if none exist or loading failed,
 * it calls handleRoute at once. handleRoute is the only exit path: coming from splash it opens
 * main or login, otherwise it just finishes. The lifecycle and key overrides wrap their super
 * calls with NBS instrumentation calls.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.type.MainFromType;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class GuidePageActivity extends McBaseActivity {

  @BindView(com.branoro.connect.R.id.view_pager) ViewPager view_pager;
  @BindView(R.id.back_tv) TextView back_tv;
  @BindView(com.branoro.connect.R.id.guide_button) Button guide_button;
  @BindView(com.branoro.connect.R.id.guide_skip) TextView guide_skip;
  @BindView(com.branoro.connect.R.id.pageIndicatorView) PageIndicatorView pageIndicatorView;

  /**
   * Stays null if loading throws before the array is built. Otherwise it holds the found drawables
   * in g1..g9 order with missing names skipped.
   */
  private Drawable[] guides;
  public static final String FROM_EXTRA = "from";
  private String from;
  /**
   * True only when the extra equals "splash" exactly.
   */
  private boolean isFromSplash = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(getClass().getName());
    noActionBar = true;
    clearBackgroundWhenLoaded = false;
    // The fullscreen flag is set before the content view is inflated.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    setContentView(com.branoro.connect.R.layout.activity_guide_page);
    ButterKnife.bind(this);

    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      if (bundle.containsKey(FROM_EXTRA)) {
        from = bundle.getString(FROM_EXTRA);
      }
    }
    // TextUtils.equals tolerates null, so a missing extra gives false. For example, from =
    // "splash" gives true and from = "settings" gives false.
    isFromSplash = TextUtils.equals(from, "splash");

    // The back button only finishes and never routes, and afterViews hides it when the activity
    // was opened from splash.
    findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        finish();
        NBSActionInstrumentation.onClickEventExit();
      }
    });

    try {
      // Guide images are the drawables named g1 .. g9 that exist in the package
      List<Drawable> drawableList = new ArrayList<>();
      // getIdentifier returns 0 for a missing name. If only g1, g2 and g4 exist, guides becomes
      // [g1, g2, g4] with length 3.
      for (int i = 1; i < 10; i++) {
        String item = "g" + i;
        int id = getResources().getIdentifier(item, "drawable", getPackageName());
        if (id != 0) {
          Drawable drawable = getResources().getDrawable(id);
          drawableList.add(drawable);
        }
      }
      guides = drawableList.toArray(new Drawable[drawableList.size()]);
    } catch (Exception e) {
      MLog.e(e);
    } finally {
      // The finally block runs even after an exception. A null or empty guides skips the pager
      // entirely, so a splash user without images goes straight to main or login.
      if (guides != null && guides.length > 0) {
        afterViews();
      } else {
        handleRoute();
      }
      NBSAppInstrumentation.activityCreateEndIns();
    }
  }

  private void afterViews() {
    guide_button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        handleRoute();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The indicator count matches the adapter's getCount, so every page has one dot.
    pageIndicatorView.setCount(guides.length);
    pageIndicatorView.setViewPager(view_pager);
    guide_skip.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        handleRoute();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // From splash the user can skip but not go back; from anywhere else only back is offered.
    if (isFromSplash) {
      back_tv.setVisibility(View.GONE);
      guide_skip.setVisibility(View.VISIBLE);
    } else {
      back_tv.setVisibility(View.VISIBLE);
      guide_skip.setVisibility(View.GONE);
    }
    view_pager.setAdapter(new GuidePageAdapter());
    view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // The finish button appears only on the last page; with 3 guides, that is position 2.
        // Visibility changes only on selection, so the state on first display comes from the
        // layout.
        if (position == guides.length - 1) {
          guide_button.setVisibility(View.VISIBLE);
        } else {
          guide_button.setVisibility(View.GONE);
        }
        NBSActionInstrumentation.onPageSelectedExit();
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    // Stores the current build under sys_version_code, but only on the path where the guide is
    // shown, not when routing happens immediately.
    ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD);
  }

  private void handleRoute() {
    if (isFromSplash) {
      String loginUid = ConfigBean.getInstance().get("sys_last_login_uid");
      String password = ConfigBean.getInstance().get("user_password");
      // Main opens only when both a saved login uid and a saved password are non-empty; otherwise
      // login opens.
      if (!TextUtils.isEmpty(loginUid) && !TextUtils.isEmpty(password)) {
        gotoMain();
      } else {
        gotoLogin();
      }
    } else {
      finish();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LoginEvent state) {
    // Only logs; the login state is not otherwise used here.
    MLog.d("event");
  }

  private void gotoMain() {
    Intent intent = new Intent(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // MainFromType.GUIDE tells MainActivity that it was opened from this screen.
    intent.putExtra(FROM_EXTRA, MainFromType.GUIDE);
    startActivity(intent);
    finish();
  }

  private void gotoLogin() {
    LoginActivity.intent(this).start();
    finish();
  }

  /**
   * Creates one full-screen ImageView per page on demand and tracks the live views in groupView.
   */
  private class GuidePageAdapter extends PagerAdapter {

    /**
     * Views are appended per instantiate call and removed when destroyed, so the list index is
     * creation order, not page position.
     */
    private List<View> groupView = new ArrayList<>();

    @Override
    public int getCount() {
      return guides.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the ImageView itself as the page key, so an identity comparison is
      // enough.
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
      // Removes the same view object from the tracking list so that destroyed pages are not held.
      groupView.remove(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      ImageView imageView = new ImageView(getBaseContext());
      // position runs from 0 to guides.length - 1, as bounded by getCount.
      imageView.setImageDrawable(guides[position]);
      // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      imageView.setLayoutParams(frameLayoutParams);
      groupView.add(imageView);
      container.addView(imageView, 0);
      return imageView;
    }
  }

  /**
   * Entry point for starting this screen; use from("splash") to get the routing behaviour after
   * the guide.
   */
  public static IntentBuilder intent(Context context) {
    return new IntentBuilder(context);
  }

  public static class IntentBuilder {
    private Context context;
    private Intent intent;

    private IntentBuilder(Context context) {
      this.context = context;
      this.intent = new Intent(context, GuidePageActivity.class);
    }

    public IntentBuilder from(String from) {
      intent.putExtra(FROM_EXTRA, from);
      return this;
    }

    /**
     * Starts with whatever extras have been set; without from() the screen only finishes when the
     * user leaves.
     */
    public void start() {
      context.startActivity(intent);
    }

    public Intent get() {
      return intent;
    }
  }
  public NBSTraceUnit _nbs_trace;
  /**
   * Reports the key code to NBS instrumentation before normal key handling.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
    return super.onKeyDown(keyCode, event);
  }
  @Override
  public void onRestart(){
	  // Each lifecycle override brackets its super call with NBS begin and end calls.
	  NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
      super.onRestart();
      NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  public void onResume(){
	  NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
      super.onResume();
      NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  public void onStart(){
	  NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
      super.onStart();
      NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  public void onStop() {
	  // The stop is reported before the superclass handles it.
	  NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
	  super.onStop();
  }
}
