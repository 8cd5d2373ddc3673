package com.branoro.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would under Robolectric: from its launcher (or an intent), following the
 * activities it starts and finishes, with taps (and long presses) by id name or text, menu items,
 * the keyboard's action key, pager swipes, typing, back and waiting.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What the app asked other apps to do (intents without a component of this app: installer, browser, share). */
    public final List<Intent> elsewhere = new ArrayList<>();
    /** The app's services it started, each created once and then given each start, as Android runs them. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int starts;
    /** The intent that started each screen, as its sender holds it. */
    public final Map<Activity, Intent> sent = new HashMap<>();
    /** Each screen started for a result: the screen that asked, and its request code. */
    private final Map<Activity, Activity> askers = new HashMap<>();
    private final Map<Activity, Integer> requests = new HashMap<>();

    /** Starts the stand-ins and the app from its launcher. */
    public AppDriver launch() throws Exception {
        standin.StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name);
        open(launcher);
        return this;
    }

    /** Taps the view the user sees, or the nearest of its parents that takes taps; in a list's row, the list's item click. */
    public AppDriver tap(String name) throws Exception {
        return press(name, false);
    }

    /** Long-presses the view the user sees, or the nearest of its parents that takes it; in a list's row, the list's item long click. */
    public AppDriver press(String name) throws Exception {
        return press(name, true);
    }

    private AppDriver press(String name, boolean longPress) throws Exception {
        View view = find(name, true);
        while (!(longPress ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!(longPress ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            if (!longPress) {
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
            }
        } else if (longPress) {
            view.performLongClick();
        } else {
            view.performClick();
        }
        return settle(500);
    }

    /** Picks the menu item with this title: in a popup window in front, else in the screen's options menu (overflow included). */
    public AppDriver menu(String title) throws Exception {
        if (windows().size() > (dialog() != null ? 2 : 1)) {
            return tap(title);
        }
        Menu menu = new RoboMenu(current());
        current().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        current().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                current().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                return settle(500);
            }
        }
        throw new AssertionError("no menu item " + title + " on " + current().getClass().getSimpleName());
    }

    /** Presses the keyboard's action key (search, go, done...) in the field, the one its IME options ask for. */
    public AppDriver key(String name) throws Exception {
        TextView field = (TextView) find(name, true);
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        return settle(500);
    }

    /** Swipes the pager (the view, or the pager it is in) by pages: 1 to the next, -1 to the one before. */
    public AppDriver swipe(String name, int pages) throws Exception {
        View view = find(name, true);
        while (!(view instanceof ViewPager) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        ((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + pages);
        return settle(500);
    }

    public AppDriver type(String name, String text) throws Exception {
        ((EditText) find(name)).setText(text);
        return this;
    }

    public AppDriver back() throws Exception {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        return settle(500);
    }

    /** Runs the main looper until the condition holds (10 s at most), following new activities. */
    public AppDriver until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + current().getClass().getSimpleName() + " showing " + texts());
            }
            settle(50);
        }
        return this;
    }

    public AppDriver until(Class<? extends Activity> screen) throws Exception {
        return until(() -> screen.isInstance(current()));
    }

    /**
     * Runs the main looper for a while, its clock going as time passes (so delayed posts come), so answers
     * from the stand-ins arrive, and follows new activities; a screen started for a result hands its result
     * (RESULT_CANCELED unless it set one) to the screen that asked when it closes, as Android does.
     */
    public AppDriver settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (ours(next) != null) {
                    Activity from = stack.isEmpty() ? null : current();
                    Integer request = request(next);
                    open(ours(next));
                    sent.put(current(), next);
                    if (from != null && request != null && request >= 0 && current() != from) {
                        askers.put(current(), from);
                        requests.put(current(), request);
                    }
                } else {
                    elsewhere.add(next);
                }
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                start(service);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end || next != null);
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                ActivityController<? extends Activity> gone = stack.remove(i);
                (top ? gone.pause().stop() : gone).destroy();
                if (top && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart();
                    result(gone.get());
                    stack.get(stack.size() - 1).resume();
                } else {
                    result(gone.get());
                }
            }
        }
        // The last screen closed as it opened another: follow it.
        if (stack.isEmpty() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            return settle(0);
        }
        return this;
    }

    /**
     * Runs a service the manifest declares for the app's own process, created once and then given
     * each start, as Android runs them; those of another process (FileDownloader's) are bound by the test application.
     */
    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        if (found.isEmpty() || !app.getPackageName().equals(found.get(0).serviceInfo.processName)) {
            return;
        }
        String name = found.get(0).serviceInfo.name;
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, ++starts);
    }

    /** The request code the intent was started with (taken off Robolectric's list of them), or null. */
    private static Integer request(Intent intent) {
        List<ShadowActivity.IntentForResult> asked = ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "startedActivitiesForResults");
        for (ShadowActivity.IntentForResult one : asked) {
            if (one.intent == intent) {
                asked.remove(one);
                return one.requestCode;
            }
        }
        return null;
    }

    /** Hands a closed screen's result to the screen that asked for it, if that one is still open. */
    private void result(Activity done) {
        Activity asker = askers.remove(done);
        Integer request = requests.remove(done);
        if (asker != null && !asker.isFinishing()) {
            shadowOf(asker).internalCallDispatchActivityResult(null, request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /** The intent naming this app's screen it resolves to (a copy: the sender keeps its own as sent), or null. */
    private static Intent ours(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
                return null;
            }
            return new Intent(intent).setClassName(app, info.activityInfo.name);
        }
        return app.getPackageManager().resolveActivity(intent, 0) == null ? null : intent;
    }

    /**
     * Starts the activity the intent names; a single-task one already running (or one asked for with
     * CLEAR_TOP) comes to the front with the intent, the screens above it closed, as Android does.
     */
    @SuppressWarnings("unchecked")
    public AppDriver open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        boolean reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; reuse && i >= 0; i--) {
            if (type.isInstance(stack.get(i).get()) && !stack.get(i).get().isFinishing()) {
                while (stack.size() > i + 1) {
                    stack.get(stack.size() - 1).get().finish();
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                stack.get(i).newIntent(intent).restart().resume();
                shadowOf(Looper.getMainLooper()).idle();
                return this;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog in front, if one shows. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The windows in front, top first: popup windows, the dialog in front, the screen. */
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        List<View> all = ((ShadowWindowManagerImpl) Shadow.extract(current().getWindowManager())).getViews();
        for (int i = all.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams params = all.get(i).getLayoutParams();
            if (params instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) params).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && ((WindowManager.LayoutParams) params).type <= WindowManager.LayoutParams.LAST_SUB_WINDOW && all.get(i).isShown()) {
                windows.add(all.get(i));
            }
        }
        if (dialog() != null) {
            windows.add(dialog().getWindow().getDecorView());
        }
        windows.add(current().getWindow().getDecorView());
        return windows;
    }

    /** A view by id name or shown text: in a popup window or dialog in front, else on the screen. */
    public View find(String name) {
        return find(name, false);
    }

    /** As find; with shown, only a view the user sees (it and its parents visible). */
    private View find(String name, boolean shown) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = null;
        for (View root : windows()) {
            if (view == null && id != 0) {
                view = shown ? findShown(root, id) : root.findViewById(id);
            }
            if (view == null) {
                view = findByText(root, name);
            }
        }
        if (view == null) {
            throw new AssertionError("no view " + name + " on " + activity.getClass().getSimpleName() + " showing " + texts());
        }
        return view;
    }

    private static View findShown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the screen shows, then those of a dialog and popup windows in front. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (i < windows.size() - 1) {
                texts.add(dialog() != null && windows.get(i) == dialog().getWindow().getDecorView() ? "[dialog]" : "[popup]");
            }
            texts(windows.get(i), texts);
        }
        return texts;
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
