package com.branoro.start;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): starts the stand-in servers and the app from its launcher,
 * follows the activities the app starts, and takes the steps given in -Dsteps, separated by ";":
 * tap:NAME (a view by id name or by its text), type:NAME=TEXT, back, wait:MILLISECONDS. After the
 * launch and after each step it prints the activity in front and the texts it shows, and writes a
 * PNG of the screen to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    private static final long SETTLE_MS = 1500;

    private final AppDriver app = new AppDriver();
    private final File out = new File("target/start");
    private int shot;

    @Test
    public void run() throws Exception {
        // The user allows what the app asks for when it asks.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        app.launch().settle(SETTLE_MS);
        report("launch");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                take(step.trim());
                report(step.trim());
            }
        }
    }

    private void take(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        switch (verb) {
            case "tap":
                app.tap(arg);
                break;
            case "type":
                app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                break;
            case "back":
                app.back();
                break;
            case "wait":
                app.settle(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        app.settle(SETTLE_MS);
    }

    private void report(String step) throws Exception {
        View screen = app.current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        out.mkdirs();
        File png = new File(out, String.format("%02d-%s.png", shot++, app.current().getClass().getSimpleName()));
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("== " + step + " -> " + app.current().getClass().getName());
        System.out.println("   texts: " + app.texts());
        System.out.println("   screen: " + png.getPath());
    }
}
