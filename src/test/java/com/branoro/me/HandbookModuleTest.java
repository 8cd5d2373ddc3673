/*
 * Logs in as bob, opens the Handbook module from the apps tab and plays its page's Pdf.showTxt
 * cordova call. The call carries a JSON array with the file URL, title and identifier. The test
 * passes once a line of the handbook file appears in the text viewer's visible texts, joined with
 * newlines.
 */
package com.branoro.me;

import static com.branoro.fragment.AppsTabTest.appsTab;
import static com.branoro.fragment.ModuleOpenTest.opened;

import com.branoro.activity.TxtDisplayActivity;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The handbook module of the apps tab: its page's call shows its text file in the text viewer. */
@RunWith(RobolectricTestRunner.class)
public class HandbookModuleTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void theModulesPageShowsItsTextFile() throws Exception {
        // Called inside the test rather than in a Before method, but still before the driver is
        // used.
        MeSupport.setUp();
        opened(appsTab(app, "bob", "bob123"), "Handbook", "com.app.handbook").cordova("Pdf", "showTxt",
                "[{\"url\":\"" + MeSupport.SERVER + "mam-api/mapservice/files/down/m-handbook-1/handbook.txt\",\"title\":\"Handbook\",\"identifier\":\"handbook\"}]");
        app.until(TxtDisplayActivity.class).until(() -> String.join("\n", app.texts()).contains("Work hours are 9:00 to 18:00."));
    }
}
