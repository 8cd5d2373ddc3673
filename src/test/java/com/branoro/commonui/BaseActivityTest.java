/*
 * Checks the shared base activity's custom action bar. A subclass adds a menu item with id 7. The
 * bar shows the title and turns that item into a clickable view with the same id, whose click
 * reaches onOptionsItemSelected, and the bar's back control finishes the screen. A subclass that
 * sets noActionBar gets no support action bar. Calling showLoading from a background thread shows
 * the loading dialog once the main looper has run.
 */
package com.branoro.commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.branoro.commonui.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Keeps the last item delivered to onOptionsItemSelected, so the test can see which id a bar
     * tool sent.
     */
    public static class Screen extends BaseActivity {
        MenuItem selected;

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            menu.add(0, 7, 0, "Save");
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            selected = item;
            return true;
        }
    }

    public static class Bare extends BaseActivity {
        {
            // Set in an instance initializer, so the flag is in place before any lifecycle method
            // of the activity runs.
            noActionBar = true;
        }
    }

    @Test
    public void customBarShowsTitleAndMenuToolsAndGoesBack() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.setTitle("Inbox");
        // Rebuilds the options menu so the custom bar picks up the Save item added in
        // onCreateOptionsMenu.
        screen.invalidateOptionsMenu();

        assertEquals("Inbox", screen.getCustomActionBar().getTitleView().getText().toString());
        TextView tool = screen.getCustomActionBar().getActionBarView().findViewById(7);
        assertEquals("Save", tool.getText().toString());
        tool.performClick();
        assertEquals(7, screen.selected.getItemId());

        screen.getCustomActionBar().getActionBarView().findViewById(R.id.actionbar_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenWithoutActionBarHasNone() {
        Bare bare = Robolectric.buildActivity(Bare.class).setup().get();
        assertNull(bare.getSupportActionBar());
    }

    /** A request's io thread asks for the loading dialog with a line of text. */
    @Test
    public void loadingMessageFromAnotherThreadIsShown() throws Exception {
        Bare bare = Robolectric.buildActivity(Bare.class).setup().get();
        Thread request = new Thread(() -> bare.showLoading("Sending", true));
        request.start();
        request.join();
        // Runs whatever the background call queued on the main looper, so the dialog exists before
        // the checks read it.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bare.isLoading());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.loading_message);
        assertEquals("Sending", text.getText().toString());
    }
}
