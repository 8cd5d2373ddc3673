/*
 * Robolectric tests that start WeexActivity with a bundle URL extra, then call Weex module methods
 * through a WXSDKInstance bound to that activity and check what comes back. Each test first gets
 * the Application from ModuleInstallTest.signIn and builds the activity with setup(), so the page
 * fragment is already resumed. Answers reach the tests through JSCallback lambdas, which write
 * into one-element arrays because a lambda can only capture effectively final locals. Only the
 * first test registers on the default EventBus, which fills the card field through onEvent.
 */
package com.drarezo.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.event.WelcomeWeexCardEvent;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.ModuleInstallTest;
import com.branoro.web.WebAidlManger;
import com.branoro.wrap.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WeexActivityTest {
    /**
     * Stays null until a WelcomeWeexCardEvent is posted after register(this); onEvent is the only
     * place that sets it.
     */
    private WelcomeWeexCardEvent card;

    /**
     * EventBus delivers here only once this test object is registered. The default POSTING mode
     * calls the method on the thread that posts the event.
     */
    @Subscribe
    public void onEvent(WelcomeWeexCardEvent event) {
        card = event;
    }

    @Test
    public void aBundleOpensInItsOwnPageAndTheAppsModulesAnswerIt() throws Exception {
        Application app = ModuleInstallTest.signIn();
        String bundle = "https://app.example:4433/weex/card/index.js";
        // setup() takes the activity through create, start and resume, so the fragment can be
        // checked right away.
        WeexActivity activity = Robolectric.buildActivity(WeexActivity.class,
                new Intent(app, WeexActivity.class).putExtra(WeexFragment.BUNDLE_URL, bundle)).setup().get();
        // The page is looked up in the R.id.index container. Its arguments must carry the same URL
        // that was put on the intent.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.index);
        assertTrue(page instanceof WeexFragment && page.isResumed());
        assertEquals(bundle, page.getArguments().getString(WeexFragment.BUNDLE_URL));

        WXSDKInstance weex = new WXSDKInstance(activity);
        Object[] user = new Object[1];
        JSCallback callback = answer -> user[0] = answer;
        weex.callModuleMethod("mcUser", "getUserInfo", callback);
        // The user answer may arrive later, so the test waits for user[0] to be set before it
        // casts it.
        ModuleInstallTest.await(() -> user[0] != null);
        assertTrue(((WXSuccessResult) user[0]).data.contains("\"uid\":\"alice\""));

        EventBus.getDefault().register(this);
        weex.callModuleMethod("mcCard", "closeWeexView");
        // There is no wait here. The check holds only if the event is posted before
        // callModuleMethod returns.
        assertTrue(card.isClose());
    }

    @Test
    public void aScanHandsItsTextToThePage() throws Exception {
        Application app = ModuleInstallTest.signIn();
        // Granting CAMERA on the shadow application keeps the scan from stopping at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WeexActivity activity = Robolectric.buildActivity(WeexActivity.class,
                new Intent(app, WeexActivity.class).putExtra(WeexFragment.BUNDLE_URL, "https://app.example:4433/weex/card/index.js")).setup().get();
        WXSDKInstance weex = new WXSDKInstance(activity);
        Object[] scanned = new Object[1];
        JSCallback callback = answer -> scanned[0] = answer;
        weex.callModuleMethod("common", "scan", callback);
        ModuleInstallTest.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The captured request code goes back with the result so the instance can match it to the
        // scan call. The extras carry the text and its format.
        weex.onActivityResult(capture.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "Hello scan").putExtra("SCAN_RESULT_TYPE", "QR_CODE"));
        assertTrue(String.valueOf(scanned[0]).contains("Hello scan"));
    }

    @Test
    public void aMultiSelectOpensTheChooserWithTheGivenNamesChosen() throws Exception {
        Application app = ModuleInstallTest.signIn();
        WeexActivity activity = Robolectric.buildActivity(WeexActivity.class,
                new Intent(app, WeexActivity.class).putExtra(WeexFragment.BUNDLE_URL, "https://app.example:4433/weex/card/index.js")).setup().get();
        // The answer is ignored. Only the intent the module starts is checked.
        JSCallback callback = answer -> { };
        // The comma-separated names "bob,carol" are expected as two entries in the "jids" extra,
        // in the same order.
        new WXSDKInstance(activity).callModuleMethod("common", "orgMultiSelect", JSONObject.parseObject("{\"names\":\"bob,carol\"}"), callback);
        // Nothing is awaited, so the chooser must be started before callModuleMethod returns.
        ArrayList<UserIdentifierInfo> chosen = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableArrayListExtra("jids");
        assertEquals(Arrays.asList("bob", "carol"), Arrays.asList(chosen.get(0).getAccount(), chosen.get(1).getAccount()));
    }

    @Test
    public void aWidgetShownWithAParameterGetsIt() throws Exception {
        Application app = ModuleInstallTest.signIn();
        boolean[] listed = new boolean[1];
        // The widget list must be loaded before showWidget is called, so the test waits for the
        // getWidgets callback.
        ModuleBean.getInstance(app).getWidgets(() -> listed[0] = true, false);
        ModuleInstallTest.await(() -> listed[0]);
        WeexActivity activity = Robolectric.buildActivity(WeexActivity.class,
                new Intent(app, WeexActivity.class).putExtra(WeexFragment.BUNDLE_URL, "https://app.example:4433/weex/card/index.js")).setup().get();
        Object[] answer = new Object[1];
        JSCallback callback = result -> answer[0] = result;
        // The arguments are the widget id followed by the parameter string for it.
        new WXSDKInstance(activity).callModuleMethod("common", "showWidget", JSONArray.parseArray("[\"com.app.help\",\"page=2\"]"), callback);
        // The reply is compared literally with the module's success text.
        assertEquals("成功", answer[0]);
        // The parameter is expected to be stored for that widget id under extra.showWidgetKey.
        assertEquals("page=2", PluginBean.getInstance(app).getExtra(app, new org.json.JSONArray("[\"com.app.help\"]"))
                .getJSONObject("extra").getString("showWidgetKey"));
    }
}
