package com.branoro.start;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.branoro.im.sdk.Peer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.Function;

import standin.CameraStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): starts the stand-in servers and the app from its launcher,
 * follows the activities the app starts, and takes the steps given in -Dsteps, separated by ";":
 * tap:NAME (a view by id name or by its text), press:NAME (long), menu:TITLE, key:NAME (the
 * keyboard's action key), swipe:NAME[=PAGES], type:NAME=TEXT, back (on the last screen the run
 * ends), wait:MILLISECONDS, restart, camera:PICTURE, cordova:SERVICE,ACTION,ARGSJSON and
 * peer:COMMAND,ARG,... (another user through the test SDK client). After the
 * launch and after each step it prints the activity in front, the texts it shows and the latest
 * toast, and writes a PNG of the screen with its dialog and popups to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraStandIn.class)
public class StartRunner {
    /**
     * Time the app gets after the launch and after every step, before the screen is reported.
     */
    private static final long SETTLE_MS = 1500;

    private final AppDriver app = new AppDriver();
    private final File out = new File("target/start");
    private int shot;
    private int toasts;
    private String evaluated;
    /** Another user of the stand-in, through the test SDK client (Peer, Client). */
    private Function<Object[], Object> peer;

    @Test
    public void run() throws Exception {
        // The user allows what the app asks for when it asks.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // A phone's shared storage is there (Robolectric's is "removed" unless told).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android's native helpers cache their Java classes as the system starts; native graphics does it on the
        // first file descriptor it reads, with the JNI handle of whichever thread came last, which hangs or aborts
        // the JVM when two threads come first at once (the chat's two picked files are decoded on two): one here.
        try (FileInputStream file = new FileInputStream("pom.xml")) {
            BitmapFactory.decodeFileDescriptor(file.getFD());
        }
        app.launch().settle(SETTLE_MS);
        report("launch");
        // An unset property gives no steps, and blank pieces from ";;" or a trailing ";" are
        // skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                take(step.trim());
                // Checked before the report, which needs an activity in front to draw and name.
                if (!app.running()) {
                    System.out.println("== " + step.trim() + " -> the app's last screen closed: the run ends");
                    return;
                }
                report(step.trim());
            }
        }
    }

    private void take(String step) throws Exception {
        // A step without ":" is its own verb, as for back and restart, and its argument is empty.
        // For example, "swipe:list=3" gives verb "swipe" and argument "list=3".
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        switch (verb) {
            case "tap":
                app.tap(arg);
                break;
            case "press":
                app.press(arg);
                break;
            case "menu":
                app.menu(arg);
                break;
            case "key":
                app.key(arg);
                break;
            case "swipe":
                // "NAME=PAGES" swipes that many pages, and a bare NAME swipes one. A non-number
                // after "=" throws NumberFormatException.
                app.swipe(arg.replaceFirst("=.*", ""), arg.contains("=") ? Integer.parseInt(arg.substring(arg.indexOf('=') + 1)) : 1);
                break;
            case "type":
                // The text is everything after the first "=", so it may hold "=" itself. A type
                // step without "=" throws, since indexOf gives -1.
                app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                break;
            case "back":
                app.back();
                break;
            case "wait":
                app.settle(Long.parseLong(arg));
                break;
            case "restart":
                app.restart();
                break;
            case "camera":
                CameraStandIn.show(app.current(), BitmapFactory.decodeFile(arg));
                break;
            case "cordova": {
                // The limit of 3 keeps the commas inside the JSON arguments in one part. Without a
                // third part the arguments are "[]", and with no comma at all call[1] throws.
                String[] call = arg.split(",", 3);
                app.cordova(call[0], call[1], call.length > 2 ? call[2] : "[]");
                break;
            }
            case "peer":
                // The peer client starts on the first peer step and is kept for the rest of the
                // run.
                if (peer == null) {
                    peer = Peer.start(RuntimeEnvironment.getApplication());
                }
                System.out.println("   peer: " + peer.apply(arg.split(",")));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        app.settle(SETTLE_MS);
    }

    private void report(String step) throws Exception {
        View screen = app.current().getWindow().getDecorView();
        // A screen not yet laid out is 0 wide or high, which createBitmap refuses, so the bitmap
        // is at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The dialog and popup windows in front, where their window puts them, over the dimmed screen if they dim it.
        List<View> windows = app.windows();
        // The last window in the list is left out. The others are drawn from the end toward the
        // first, so the first ends on top.
        for (int i = windows.size() - 2; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // dimAmount runs from 0 to 1 and is scaled to an alpha: 0.6 gives 153 of 255.
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places the window's drawn size inside the bitmap by its gravity, shifted by params.x
            // and params.y.
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        out.mkdirs();
        // The counter keeps the files in step order, as 00-SplashActivity.png, 01-... A later run
        // overwrites files with the same names.
        File png = new File(out, String.format("%02d-%s.png", shot++, app.current().getClass().getSimpleName()));
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("== " + step + " -> " + app.current().getClass().getName());
        System.out.println("   texts: " + app.texts());
        // ShadowToast counts every toast of the process. The latest is printed only when the count
        // grew since the last report, so an old toast is not repeated.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        String page = app.evaluated(app.current().getWindow().getDecorView());
        // The page is printed only when it differs from the last one printed; null means there is
        // nothing to print.
        if (page != null && !page.equals(evaluated)) {
            evaluated = page;
            System.out.println("   page got: " + page);
        }
        System.out.println("   screen: " + png.getPath());
    }
}
