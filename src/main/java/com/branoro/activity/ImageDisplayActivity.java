/*
 * Shows one image, loaded by Glide from a URL passed in the launching intent, and uses a second
 * extra as the action bar title. start() builds that intent with the two private keys that
 * onCreate reads back, so callers should launch through it. The remaining overrides bracket key
 * handling and lifecycle calls with NBS instrumentation.
 */
package com.branoro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.branoro.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class ImageDisplayActivity extends McBaseActivity {

  @BindView(R.id.image)
  ImageView imageView;

  /**
   * Private keys, so only start() in this class can fill the extras that onCreate expects.
   */
  private static final String IMAGE_URL = "imageUrl";
  private static final String IMAGE_TITLE = "imageTitle";
  public NBSTraceUnit _nbs_trace;

  /**
   * The lint suppression covers the unused return value of the Glide chain.
   */
  @SuppressLint("CheckResult")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(getClass().getName());
    super.onCreate(savedInstanceState);
    setContentView(com.branoro.connect.R.layout.activity_image_display);
    ButterKnife.bind(this);

    String url = getIntent().getStringExtra(IMAGE_URL);

    // The load is tied to this activity through Glide.with(this).
    Glide.with(this).load(url).into(imageView);
    // The title is read from the same intent; if it was started without start(), the title extra
    // is absent.
    getCustomActionBar().setTitle(getIntent().getStringExtra(IMAGE_TITLE));
    NBSAppInstrumentation.activityCreateEndIns();
  }

  /**
   * Packs the title and URL under the keys read in onCreate, then starts this screen from the
   * given activity.
   */
  public static void start(Activity activity, String title, String url) {
    Intent intent = new Intent(activity, ImageDisplayActivity.class);
    intent.putExtra(IMAGE_TITLE, title);
    intent.putExtra(IMAGE_URL, url);
    activity.startActivity(intent);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Reports the key code before normal key handling.
    NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onRestart() {
    // Each lifecycle override wraps its super call with NBS begin and end calls, while onStop
    // reports the stop before calling super.
    NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  public void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  public void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  public void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
    super.onStop();
  }
}
