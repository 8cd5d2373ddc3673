/*
 * Extracts RAR and 7z archives by building a 7z command line, running it through P7ZipApi on an
 * RxJava io thread, and handling the integer result on the main thread. A missing source file
 * skips the command and yields FILE_NOT_EXIT instead. EXIT_FATAL is treated as a password problem.
 * The first time, it opens a PasswordDialog whose confirm button clears the output folder and
 * reruns the command. Later fatal results while that dialog is open show a wrong-password toast
 * instead. The dialog and listener fields are shared across these reruns.
 */
package com.branoro.archive.archive;

import static com.branoro.archive.command.ExitCode.EXIT_CMD_ERROR;
import static com.branoro.archive.command.ExitCode.EXIT_FATAL;
import static com.branoro.archive.command.ExitCode.EXIT_MEMORY_ERROR;
import static com.branoro.archive.command.ExitCode.EXIT_NOT_SUPPORT;
import static com.branoro.archive.command.ExitCode.EXIT_OK;
import static com.branoro.archive.command.ExitCode.EXIT_WARNING;
import static com.branoro.archive.command.ExitCode.FILE_NOT_EXIT;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.hzy.libp7zip.P7ZipApi;
import com.branoro.archive.bean.FileInfo;
import com.branoro.archive.command.Command;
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

public class RarAnd7ZipArchive extends BaseArchive {
    /**
     * Non-null only while a password dialog is showing; whether it is null decides if EXIT_FATAL
     * opens a dialog or shows the wrong-password toast.
     */
    private Dialog dialog = null;
    private Activity activity;
    /**
     * Replaced on every doUnArchive call, so the latest caller's listener receives onEndArchive
     * for any run still in flight.
     */
    private IArchiveListener listener;

    public RarAnd7ZipArchive(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void doArchive(File[] rarFiles, String unrarpath) {

    }

    @Override
    public void doUnArchive(final FileInfo fileInfo , String password , IArchiveListener listener) {
        this.listener =listener;
        // The source is the FileInfo's absolute path and the output folder is its archive path;
        // the password goes straight into the command string.
        runCommand(fileInfo.getAbsolutePath() ,  fileInfo.getArchivePath(),password);
    }


    private void runCommand(final String srcFile, final String unRarPath, final String password) {
        // The command is built once per call, so a retry with a new password must come back
        // through runCommand to get a fresh string.
        final String cmd = Command.getExtractCmd(srcFile, unRarPath, password);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int value ;
                // Checked on the io thread; a missing archive emits FILE_NOT_EXIT (-1), a value
                // apart from the 7z codes, and skips the native call.
                if (!new File(srcFile).exists()){
                    value = FILE_NOT_EXIT;
                    emitter.onNext(value);
                    return;
                }
                // Blocks this io thread until the native 7z run finishes; its return code is the
                // only result passed on.
                value= P7ZipApi.executeCommand(cmd);
                emitter.onNext(value);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Runs on the main thread because of observeOn, so the dialogs and toasts
                        // below may touch the UI.
                        int value = integer;
                        switch (value) {
                            case EXIT_OK:
                                if (dialog != null) {
                                    dialog.dismiss();
                                    // Clearing the field after dismissing lets a later EXIT_FATAL
                                    // open a new dialog instead of only toasting.
                                    dialog = null;
                                }
                                listener.onEndArchive();

                                break;
                            // Warning, command, memory and unsupported results break with no
                            // callback and no message, so the listener never gets onEndArchive for
                            // them.
                            case EXIT_WARNING:
                                break;
                            case EXIT_FATAL:
                                // Example: an encrypted archive run without a password returns 2
                                // and dialog is null, so the dialog opens. A wrong password typed
                                // there reruns, returns 2 again, and now dialog is non-null, so
                                // only the toast appears and the dialog stays up for another try.
                                // A correct one returns 0, and the success branch closes it.
                                if (dialog == null) {
                                    PasswordDialog passwordDialog = new PasswordDialog(activity, new PasswordDialog.DialogOnClickListener() {
                                        @Override
                                        public void confirmOnClickListener(String password) {
                                            // Deletes whatever the failed attempt wrote, so the
                                            // retry starts from an empty output folder.
                                            Utils.removeFile(new File(unRarPath));
                                            runCommand(srcFile, unRarPath, password);
                                        }
                                    });
                                    dialog = passwordDialog.showDialog();
                                } else {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.archive_pwd_error), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case EXIT_CMD_ERROR:
                                break;
                            case EXIT_MEMORY_ERROR:
                                break;
                            case EXIT_NOT_SUPPORT:
                                break;
                            // The only case reached without running 7z; it just shows the
                            // not-found toast.
                            case FILE_NOT_EXIT:
                                Toast.makeText(activity, activity.getResources().getString(R.string.file_err_not_found), Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                });

    }
}
