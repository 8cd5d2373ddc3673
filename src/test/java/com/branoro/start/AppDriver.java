package com.branoro.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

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
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would under Robolectric: from its launcher (or an intent), following the
 * activities it starts and finishes, with taps (and long presses) by id name or text, menu items,
 * the keyboard's action key, swipes of pagers and swipe rows, typing, back and waiting.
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
    /** The URL each web view last reported loaded. */
    private final Map<WebView, String> loaded = new HashMap<>();
    private int calls;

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
        // A finger on the view's middle lands on the child drawn there that takes it, as Android's touch dispatch finds it.
        View hit = under(view, view.getWidth() / 2f, view.getHeight() / 2f, longPress);
        view = hit != null ? hit : view;
        while (!takes(view, longPress) && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!takes(view, longPress) && view.getParent() instanceof AdapterView) {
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

    private static boolean takes(View view, boolean longPress) {
        return longPress ? view.isLongClickable() : view.isClickable();
    }

    /** The view at (x, y) in this one, topmost first, that takes the tap (or long press), or null. */
    private static View under(View view, float x, float y, boolean longPress) {
        if (takes(view, longPress)) {
            return view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((ViewGroup) view).getChildAt(i);
            float cx = x + view.getScrollX() - child.getLeft(), cy = y + view.getScrollY() - child.getTop();
            View found = child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight() ? under(child, cx, cy, longPress) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the menu item with this title: in a popup window or dialog in front, else in the screen's options menu (overflow included). */
    public AppDriver menu(String title) throws Exception {
        if (windows().size() > 1) {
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

    /**
     * Swipes the pager (the view, or the pager it is in) by pages: 1 to the next, -1 to the one before; a swipe row
     * (SwipeLayout, the view or the row it is in) opens where a finger's swipe leaves it open, or with -1 closes.
     */
    public AppDriver swipe(String name, int pages) throws Exception {
        View view = find(name, true);
        while (!(view instanceof ViewPager) && !(view instanceof SwipeLayout) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view instanceof SwipeLayout) {
            if (pages > 0) {
                ((SwipeLayout) view).open(false);
            } else {
                ((SwipeLayout) view).close(false);
            }
        } else {
            ((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + pages);
        }
        return settle(500);
    }

    public AppDriver type(String name, String text) throws Exception {
        ((EditText) find(name)).setText(text);
        return this;
    }

    /** Back: to a popup window in front (it closes), else to a dialog in front, else to the screen. */
    public AppDriver back() throws Exception {
        Dialog dialog = dialog();
        View front = windows().get(0);
        if (front != current().getWindow().getDecorView() && (dialog == null || front != dialog.getWindow().getDecorView())) {
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        return settle(500);
    }

    /** Runs the main looper until the condition holds (30 s at most, for busy machines), following new activities. */
    public AppDriver until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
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
            runDueJobs();
            if (!stack.isEmpty()) {
                reportPageLoads(current().getWindow().getDecorView());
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

    /** Runs the app's jobs (android-job's, over the system's job scheduler) once they are due, as the system does. */
    private void runDueJobs() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            JobRequest request = JobManager.instance().getJobRequest(job.getId());
            if (request != null && request.getScheduledAt() + JobProxy.Common.getStartMs(request) <= System.currentTimeMillis()) {
                scheduler.cancel(job.getId());
                JobProxy.Common common = new JobProxy.Common(Robolectric.buildService(PlatformJobService.class).create().get(), new JobCat("driver"), job.getId());
                JobRequest pending = common.getPendingRequest(true, true);
                if (pending != null) {
                    common.executeJobRequest(pending, null);
                }
            }
        }
    }

    /** A web view whose page has loaded (Robolectric loads none) reports it to its WebViewClient and WebChromeClient, once a URL. */
    private void reportPageLoads(View view) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && !url.equals(loaded.put((WebView) view, url))) {
                shadowOf((WebView) view).performSuccessfulPageLoadClientCallbacks();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                reportPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Plays a page's call into the Cordova bridge as its script would, on a thread of its own as the
     * bridge's calls come: _cordovaNative.exec(service, action, callbackId, argsJson) on the web view
     * that has it; the plugin's answer comes back as the script the web view evaluates.
     */
    public AppDriver cordova(String service, String action, String args) throws Exception {
        Object bridge = bridge(current().getWindow().getDecorView());
        if (bridge == null) {
            throw new AssertionError("no Cordova page on " + current().getClass().getSimpleName());
        }
        String callbackId = service + ++calls;
        Thread call = new Thread(() -> {
            try {
                bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class).invoke(bridge, service, action, callbackId, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, "JavaBridge");
        call.start();
        return until(() -> !call.isAlive()).settle(500);
    }

    private static Object bridge(View view) {
        if (view instanceof WebView && shadowOf((WebView) view).getJavascriptInterface("_cordovaNative") != null) {
            return shadowOf((WebView) view).getJavascriptInterface("_cordovaNative");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Object found = bridge(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The script the screen's web views evaluated last (a Cordova plugin's answer), or null. */
    public String evaluated(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastEvaluatedJavascript();
        }
        String last = null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = evaluated(((ViewGroup) view).getChildAt(i));
            last = found != null ? found : last;
        }
        return last;
    }

    /** Closes every screen, as when the user has left the app, and starts it again from its launcher: its next launch. */
    public AppDriver restart() throws Exception {
        for (boolean top = true; !stack.isEmpty(); top = false) {
            ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
            gone.get().finish();
            (top ? gone.pause().stop() : gone).destroy();
        }
        return launch();
    }

    /** Whether a screen of the app is open (back on the last one closes it). */
    public boolean running() {
        return !stack.isEmpty();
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

    /** The dialog in front, if one shows: the screen's own (those of screens behind or closed are not seen). */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).getWindow().getAttributes().token == current().getWindow().getAttributes().token) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The windows in front, top first: the screen's popup windows, the dialog in front, the screen. */
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        List<View> all = ((ShadowWindowManagerImpl) Shadow.extract(current().getWindowManager())).getViews();
        for (int i = all.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams params = all.get(i).getLayoutParams();
            if (params instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) params).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && ((WindowManager.LayoutParams) params).type <= WindowManager.LayoutParams.LAST_SUB_WINDOW && all.get(i).isShown()
                    && ((WindowManager.LayoutParams) params).token == current().getWindow().getDecorView().getWindowToken()) {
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

    /** As find; with shown, only a view the user sees (it and its parents visible) and can touch: a dialog in front takes the touch. */
    private View find(String name, boolean shown) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = null;
        List<View> windows = windows();
        boolean modal = shown && dialog() != null;
        for (View root : modal ? windows.subList(0, windows.size() - 1) : windows) {
            if (view == null && id != 0) {
                view = shown ? findShown(root, v -> v.getId() == id) : root.findViewById(id);
            }
            if (view == null) {
                view = findShown(root, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()));
            }
        }
        if (view == null) {
            throw new AssertionError("no view " + name + (modal ? " in the dialog in front of " : " on ") + activity.getClass().getSimpleName() + " showing " + texts());
        }
        return view;
    }

    /** The first view that matches among those shown (it and its parents visible). */
    private static View findShown(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), match);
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
