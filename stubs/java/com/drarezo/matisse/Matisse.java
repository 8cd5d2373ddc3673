/* Stand-in for Matisse (renamed com.drarezo.matisse), the image picker: pictures are picked with the
   system's document picker; the result's pictures as URIs, or as files (content is copied into the
   app's cache). Whether originals were asked for travels as the boolean extra EXTRA_ORIGINAL. */
package com.drarezo.matisse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    public static final String EXTRA_ORIGINAL = "extra_result_original_enable";

    private static Context appContext;
    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = (activity != null ? activity : fragment.getContext()).getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(null, fragment);
    }

    public SelectionCreator choose(Set<MimeType> types) {
        return new SelectionCreator(this, types);
    }

    /**
     * mediaTypeExclusive is ignored here, while Matisse applies it to its own picker.
     */
    public SelectionCreator choose(Set<MimeType> types, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, types);
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * Matisse gives the picked media's own file paths. Here any URI that is not a file URI is
     * copied into the app cache as a file named picked_ plus its hash. A URI whose stream cannot
     * be opened or read is dropped, so this list can be shorter than obtainResult's.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
            } else {
                File copy = new File(appContext.getCacheDir(), "picked_" + Math.abs(uri.toString().hashCode()));
                try (InputStream in = appContext.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    paths.add(copy.getPath());
                } catch (IOException | NullPointerException e) {
                    // not readable: left out
                }
            }
        }
        return paths;
    }

    public static boolean isOriginal(Intent data) {
        return data.getBooleanExtra(EXTRA_ORIGINAL, false);
    }
}
