/*
 * Extracts ZIP archives with zip4j into the FileInfo's archive path. doUnArchive checks the paths
 * and opens the archive on the calling thread. It then extracts at once, or, for an encrypted
 * archive, shows a PasswordDialog on the UI thread whose confirm button starts extraction with the
 * typed password. doExtractFile walks the entries on an RxJava io thread, skips any entry that
 * would land outside the output folder, and reports success or failure on the main thread. The
 * dialog field lets the success path close the prompt.
 */
package com.branoro.archive.archive;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.branoro.archive.bean.FileInfo;
import com.branoro.archive.dialog.PasswordDialog;
import com.branoro.archive.util.Utils;
import com.branoro.connect.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * 解压zip
 */

public class ZipArchive extends BaseArchive {

    /**
     * Set only for encrypted archives; it stays open after a failed attempt so the user can retype
     * the password.
     */
    private Dialog dialog;
    private Activity context;
    private IArchiveListener listener;

    public ZipArchive(Activity context) {
        this.context = context;
    }

    @Override
    public void doArchive(File[] rarFiles, String unrarpath) {

    }

    @Override
    public void doUnArchive(FileInfo fileInfo, String pwd, IArchiveListener listener) {
        String filePath = fileInfo.getAbsolutePath();
        final String unRarPath = fileInfo.getArchivePath();
        this.listener = listener;
        // An empty source or output path, or a missing file, returns silently with no listener
        // callback.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(unRarPath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        file.getName();

        try {
            // Opening the archive and checking for encryption run on whatever thread called
            // doUnArchive; only entry extraction moves to the io thread.
            final ZipFile zFile = new ZipFile(filePath);
            // Entry names are decoded as UTF-8.
            zFile.setFileNameCharset("utf-8");
            File extractDir = new File(unRarPath);
            if (extractDir.isDirectory() && !extractDir.exists()) {
                extractDir.mkdir();
            }
            if (zFile.isEncrypted()) {
                // The dialog is built inside runOnUiThread because doUnArchive may be called off
                // the main thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PasswordDialog passwordDialog = new PasswordDialog(context, new PasswordDialog.DialogOnClickListener() {
                            @Override
                            public void confirmOnClickListener(String password) {
                                // Each confirm press starts a new extraction on the same ZipFile
                                // with the typed password.
                                doExtractFile(zFile, unRarPath, context, password);
                            }
                        });
                        dialog = passwordDialog.showDialog();
                    }
                });
            } else {
                // Unencrypted archives pass an empty password, which doExtractFile does not apply.
                doExtractFile(zFile, unRarPath, context, "");
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }

    }

    private void doExtractFile(final ZipFile zFile, final String unRarPath, final Activity activity, final String password) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // An empty password leaves the ZipFile's password untouched, so any value set by
                // an earlier attempt stays in place.
                if (!TextUtils.isEmpty(password)) {
                    zFile.setPassword(password);
                }

                for (int i = 0; i < zFile.getFileHeaders().size(); i++) {
                    FileHeader header = (FileHeader) zFile.getFileHeaders().get(i);
                    String fileName;
                    if (header.isFileNameUTF8Encoded()) {
                        fileName = header.getFileName().trim();
                    } else {
                        fileName = header.getFileName().trim();
                    }
                    // Backslash separators become forward slashes before the path check.
                    fileName = fileName.replaceAll("\\\\", "/");
                    // Used only for the log line below.
                    File f = new File(unRarPath + fileName);
                    String basePath = new File(unRarPath).getCanonicalPath() + File.separator;
                    // Example: with output /sdcard/out, the entry ../x resolves to /sdcard/x,
                    // which lacks the /sdcard/out/ prefix, so that entry is skipped while the rest
                    // extract. Appending File.separator keeps a sibling such as /sdcard/out2 from
                    // matching.
                    if (!new File(unRarPath, fileName).getCanonicalPath().startsWith(basePath)) {
                        continue;
                    }
                    Log.d(TAG,"unrar entry file :"+f.getPath());
                    zFile.extractFile(header, unRarPath);
                }
                // One value is emitted after every kept entry is extracted; an exception from any
                // entry ends the loop and goes to the error consumer instead.
                emitter.onNext(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // Closes the password prompt, if one was shown, before notifying the listener.
                if (dialog != null) {
                    dialog.dismiss();
                }
                listener.onEndArchive();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                // Only a zip4j message containing this text gives the wrong-password toast; other
                // failures show nothing.
                if (throwable.getMessage().contains("Wrong Password?")) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.archive_pwd_error), Toast.LENGTH_SHORT).show();
                }

                // Any failure deletes the whole output folder, including entries extracted before
                // the error.
                if (new File(unRarPath).exists()) {
                    Utils.removeFile(new File(unRarPath));
                }
            }
        });

    }

}
