/*
 * Drives a web module through its Cordova host under Robolectric. openHelp signs in, waits for the
 * module list and the web service connection, opens the help module and keeps the shadow of its
 * WebView in page. exec then calls a plugin through the JavaScript bridge registered on that
 * WebView, and call waits for the JavaScript that carries the plugin's answer. Because exec and
 * call read page, each test must set it first, through openHelp or, in the found-page test, its
 * own setup.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.branoro.common.sdk.util.LocaleHelper;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.fragment.FoundWebFragment;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.ModuleInstallTest;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.other.sncode.activity.WifiapActivity;
import com.branoro.web.WebAidlManger;
import com.drarezo.weex.WXPageActivity;
import com.drarezo.weex.WeexFragment;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** A module opened in the Cordova host, its page calling plugins through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ModuleWebActivityTest {
    /**
     * Shadow of the WebView under test. exec and call dereference it, so calling them before it is
     * set throws a NullPointerException.
     */
    private ShadowWebView page;

    /**
     * Calls a plugin the way page JavaScript does: the object registered under BRIDGE_NAME gets
     * the service, the action, a callback id and the JSON arguments. The callback id is the action
     * followed by "1", for example "paste1", and call and the tests look for it in the answer.
     */
    private void exec(String service, String action, String args) {
        Object bridge = page.getJavascriptInterface(SystemWebViewEngine.BRIDGE_NAME);
        ((SystemWebViewEngine.ExposedJsApi) bridge).exec(service, action, action + "1", args);
    }

    /** What the page gets back for one call: the JavaScript handing the plugin's answer to it. */
    private String call(String service, String action, String args) throws Exception {
        exec(service, action, args);
        // The answer counts as arrived once the last evaluated JavaScript names this call's
        // callback id. String.valueOf turns a null (nothing evaluated yet) into "null", so the
        // check does not throw.
        ModuleInstallTest.await(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains(action + "1"));
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void aModuleOpensAndItsPageCallsPlugins() throws Exception {
        ModuleWebActivity activity = openHelp();
        Application app = activity.getApplication();
        assertEquals("https://app.example:4433/help/index.html", page.getLastLoadedUrl());

        // copy is awaited too, so its work is done before paste runs, and paste's answer must then
        // hold the copied text.
        call("MideaCommon", "copy", "[\"meeting at 3\"]");
        assertTrue(call("MideaCommon", "paste", "[]").contains("\"meeting at 3\""));
        assertTrue(call("MideaUser", "getUser", "[]").contains("\"uid\":\"alice\""));
        assertTrue(call("MideaCommon", "language", "[]").contains("\"language\""));
        assertTrue(call("ConnectCommon", "getToken", "[]").contains(MapSDK.getAccessToken()));
        assertTrue(call("ConnectCommon", "getMessageUnread", "[\"com.app.none\"]").contains(",false,9,")); // a module not installed: answered, not left waiting
        // vcard answers by opening a card screen, whose intent must carry the uid that was asked
        // for.
        call("ConnectCommon", "vcard", "[\"bob\"]");
        assertEquals("bob", shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
        assertTrue(call("Nfc", "status", "[]").contains("NO_NFC"));
        assertTrue(call("Ocr", "scan", "[]").contains(",false,9,"));
        // Weex answers by starting a native page rather than by evaluated JavaScript, so exec is
        // used and the wait is on a started activity. peek leaves the intent in place for
        // getNextStartedActivity to take.
        exec("Weex", "cordovaToNativeWeex", "[{\"weexUrl\":\"https://app.example:4433/weex/card/index.js\",\"title\":\"Card\"}]");
        ModuleInstallTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent is replayed into a real WXPageActivity to check that its fragment
        // received the weexUrl as BUNDLE_URL.
        WXPageActivity weex = Robolectric.buildActivity(WXPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("https://app.example:4433/weex/card/index.js",
                weex.getSupportFragmentManager().findFragmentById(com.branoro.wrap.R.id.index).getArguments().getString(WeexFragment.BUNDLE_URL));
        exec("MideaSale", "scanWifi", "[\"510A0001CB2190501234AB\", true]"); // a known SN: its Wi-Fi write screen opens
        ModuleInstallTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check holds whether it names
        // WifiapActivity directly or is implicit.
        assertEquals(WifiapActivity.class.getName(), app.getPackageManager().resolveActivity(wifi, 0).activityInfo.name);
        assertEquals("510A0001CB2190501234AB", wifi.getStringExtra("sn_code"));
        // An unknown service is still answered, with an error that names the service.
        assertTrue(call("Nothing", "any", "[]").contains("No plugin for service Nothing"));
        exec("MideaCommon", "exit", "[]");
        // Checked straight after exec with no wait, so exit must finish the activity within the
        // bridge call.
        assertTrue(activity.isFinishing());
    }

    /** The help module opened, signed in as alice, its page loaded. */
    private ModuleWebActivity openHelp() throws Exception {
        Application app = ModuleInstallTest.signIn();
        boolean[] listed = new boolean[1];
        // getWidgets reports through its callback once the module list is in. The one-element
        // array lets the lambda set a flag that the wait then reads.
        ModuleBean.getInstance(app).getWidgets(() -> listed[0] = true, false);
        // Both the module list and the web service connection are awaited before the activity is
        // built.
        ModuleInstallTest.await(() -> listed[0] && WebAidlManger.isConnected());
        ModuleWebActivity activity = Robolectric.buildActivity(ModuleWebActivity.class,
                WebHelper.intent(app).identifier("com.app.help").from(From.MAIN).get()).setup().get();
        // The WebView is the first child of the activity's container; its shadow becomes page for
        // exec and call.
        page = shadowOf((WebView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0));
        ModuleInstallTest.await(() -> page.getLastLoadedUrl() != null);
        return activity;
    }

    @Test
    public void pasteWithNothingCopiedAnswersEmpty() throws Exception {
        openHelp();
        // With nothing copied, paste still succeeds: the callback id, a true flag, then an array
        // holding one empty string.
        assertTrue(call("MideaCommon", "paste", "[]").contains("\"paste1\",true,1,[\"\"]"));
    }

    @Test
    public void leavingTheDepartChooserAnswersThePage() throws Exception {
        ModuleWebActivity activity = openHelp();
        // chooseDepart answers only when the chooser returns, so exec is used instead of call.
        exec("Organization", "chooseDepart", "[{\"limit\":1}]");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is left by handing back RESULT_CANCELED with no data; the page must still
        // get an answer, with a false flag.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        ModuleInstallTest.await(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("chooseDepart1"));
        assertTrue(page.getLastEvaluatedJavascript().contains("\"chooseDepart1\",false,"));
    }

    @Test
    public void aLinkWithTheLanguageMarkerOpensFilledInOnTheFoundPage() throws Exception {
        Application app = ModuleInstallTest.signIn();
        // Only the web service connection is awaited here; the found page needs no module list.
        ModuleInstallTest.await(WebAidlManger::isConnected);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        FoundWebFragment found = FoundWebFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("url", "https://app.example:4433/help/index.html");
        found.setArguments(args);
        // commitNow attaches the fragment at once, so its webView exists when its shadow is taken
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, found).commitNow();
        page = shadowOf(found.webView);
        ModuleInstallTest.await(() -> page.getLastLoadedUrl() != null);
        // The page's own WebViewClient is handed a link with the $language marker. The expected
        // reload has the marker replaced by LocaleHelper's language in lower case.
        page.getWebViewClient().shouldOverrideUrlLoading(found.webView, "https://app.example:4433/help/index.html?lang=$language");
        assertEquals("https://app.example:4433/help/index.html?lang=" + LocaleHelper.getLanguage(app).toLowerCase(), page.getLastLoadedUrl());
    }
}
