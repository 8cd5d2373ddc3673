/*
 * Starts a view intent for a local file, typed by the MIME type its extension maps to. Shows a
 * short toast instead when no installed app accepts it.
 */
package com.branoro.filepicker.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.branoro.filepicker.R;

import java.io.File;

/**
 * Opens a file in whatever app handles its type.
 */
public class OpenFilesUtil {

    public static void open(Context context, File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(PickerUtil.getExtensionName(file.getName()));
        // NEW_TASK lets a non-activity context such as the application start the viewer; the read
        // grant lets the viewer read the file's URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), type != null ? type : "*/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // No matching activity throws ActivityNotFoundException, which is caught here so the
        // caller never sees it.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.file_picker_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
