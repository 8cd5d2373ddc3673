/*
 * Launches WebActivity with a URL, a title and the privacy flag, and checks that the page was
 * loaded. It then taps disagree, confirms the AlertDialog that follows and waits for the activity
 * to finish with result code 2. Finally it asks the app server for the agreement state and expects
 * it stored as not agreed.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.branoro.bean.MamServerListBean;
import com.branoro.connect.R;
import com.branoro.map.sdk.ModuleInstallTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A web page with the privacy bar: disagreeing is told to the app server, and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void disagreeingReachesTheServer() throws Exception {
        // ModuleInstallTest.signIn supplies the Application used both for the intent and for the
        // server client below.
        Application app = ModuleInstallTest.signIn();
        String url = "https://app.example:4433/help/index.html";
        Intent intent = new Intent(app, WebActivity.class).putExtra(WebActivity.URL_EXTRA, url)
                .putExtra(WebActivity.TITLE_EXTRA, "Privacy").putExtra(WebActivity.PRIVACY, true);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(page.web_view).getLastLoadedUrl());

        page.findViewById(R.id.tvDisagree).performClick();
        // The dialog appears asynchronously, so the test waits for it before pressing its positive
        // button.
        ModuleInstallTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ModuleInstallTest.await(page::isFinishing);
        assertEquals(2, shadowOf(page).getResultCode());
        // The agree flag comes back as the string "false", not as a boolean; checkAgree is asked
        // about version "1.0".
        assertEquals("false", MamServerListBean.provideMamServerClient(app).checkAgree("1.0").blockingFirst()
                .getData().getAgree());
    }
}
