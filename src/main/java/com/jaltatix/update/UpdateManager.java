/*
 * Checks a server for a newer build of the app, matches the answer against this device, and
 * downloads the APK and passes it on for installation. checkUpdate asks AppAction for the version
 * data, and VersionParser turns it into a ServerVersion kept in the shared serverVersion field. A
 * chain of checks then reports the result, asks the user through showNoticeDialog, or calls
 * downloadApk directly. downloadApk shows a progress dialog unless the update is hidden and starts
 * a DownloadApkThread. That thread writes the file into savePath, picks an install route, and
 * resets the shared cancelUpdate and progress fields when it ends.
 */
package com.jaltatix.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.ServerVersion;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
    private ProgressBar progressBar;

    private MainView mainView;

    private AlertDialog downloadDialog;

    private String savePath;

    /**
     * Percent from 0 to 100 of the bytes received against the reported content length; set back to
     * 0 after every download.
     */
    private int progress;

    /**
     * At most one download runs at a time, because downloadApk starts a new thread only when this
     * one is absent or finished.
     */
    private Thread downloadApkThread;

    /**
     * Replaced on each parsed response, and read later by the dialogs and the download thread, so
     * they act on the most recent parse.
     */
    private ServerVersion serverVersion = new ServerVersion();

    /**
     * True means no download is running or a stop was asked for. The download thread sets it false
     * when it starts and true when it ends, and polls it between chunks; it is volatile because
     * the UI thread writes it and the download thread reads it.
     */
    private volatile boolean cancelUpdate = true;

    /**
     * Set once a response is accepted for parsing. While it is true, automatic checks return
     * early, so only a manual check looks at the server data again. It is reset on failure or on a
     * parse error.
     */
    private boolean checkUpdateSuccess = false;

    /**
     * True while a request is outstanding, so that overlapping checks return at once; both
     * callbacks clear it.
     */
    boolean hasCommitted = false;

    public UpdateManager(MainView mv) {
        this.mainView = mv;
        // The downloaded APK is written into this directory, and the same directory is used to
        // build the path handed to the installers.
        savePath = AndroidUtil.getFilesDir(mainView);
    }

    /**
     * autoCheck marks a background check. Such a check is skipped for the Version_Xinwh2 build
     * type, needs the server's prompt flag, skips an ignored version and is not repeated after a
     * success.
     */
    public void checkUpdate(final boolean autoCheck) {
        Log.e("checkUpdate", "autoCheck:" + autoCheck);
        if ((autoCheck && Config.VersionType == Config.Version_Xinwh2) || Constant.isSTDevice() || hasCommitted) {
            return;
        }
        hasCommitted = true;
        AppAction.getInstance(mainView).getServerVersion(new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // Cleared first so that every early return below still leaves a new check
                // possible.
                hasCommitted = false;
                Log.e("checkUpdate", "checkUpdateSuccess:" + checkUpdateSuccess);

                // An automatic check that follows an accepted response stops here, so repeated
                // background checks don't prompt again.
                if (autoCheck && checkUpdateSuccess) {
                    return;
                }

                checkUpdateSuccess = true;
                // If no stream can be made from the data, nothing more happens and needUpdate is
                // not called.
                InputStream is = CommonUtil.getStringStream(data);
                if (is != null) {
                    try {
                        serverVersion = VersionParser.parser(is);
                        Log.e("serverVersion", serverVersion.toString());

                        // Each targeting field, when present, must match this device, otherwise
                        // the response is dropped without calling needUpdate; for example, model
                        // "X1" on a device whose Build.MODEL is "X2" returns here.
                        String model = serverVersion.getModel();
                        Log.e("model", model);
                        if (model != null && !model.equals(Build.MODEL)) {
                            return;
                        }

                        String display = serverVersion.getDisplay();
                        Log.e("display", display);
                        if (display != null && !display.equals(Build.DISPLAY)) {
                            return;
                        }

                        String imei = serverVersion.getImei();
                        Log.e("imei", imei);
                        if (imei != null && !AndroidUtil.isLocalMachine(mainView, imei)) {
                            return;
                        }

                        int localVersion = serverVersion.getLocalVersion();
                        Log.e("localVersion", localVersion + "");
                        // A localVersion above 0 limits the update to devices whose installed
                        // version code equals it; 0 or less allows any device.
                        if (localVersion > 0 && localVersion != AndroidUtil.getVersionCode(mainView)) {
                            return;
                        }

                        Log.e("isPrompt", serverVersion.isPrompt() + "");
                        // Automatic checks go on only when the server sets prompt, and manual
                        // checks ignore the flag.
                        if (autoCheck && !serverVersion.isPrompt()) {
                            return;
                        }

                        int versionCode = AndroidUtil.getVersionCode(mainView);

                        int serverVersionCode = 0;
                        // For example, installed 41 and server 42 report an update; an equal or
                        // lower server version reports none.
                        if (serverVersion.getVersion() > versionCode) {
                            mainView.needUpdate(autoCheck, true);

                            int ignoreVersionCode = AndroidUtil
                                    .loadSharedPreferences(mainView, "IgnoreVersionCode", 0);
                            serverVersionCode = serverVersion.getVersion();
                            // A version the user chose to ignore in the notice dialog is skipped
                            // only by automatic checks, so a manual check still offers it.
                            if (autoCheck && ignoreVersionCode == serverVersionCode) {
                                return;
                            } else {
                                Log.e("isHidden", serverVersion.isHidden() + "");
                                // Routes are tried in order. Hidden updates download with no
                                // dialog or voice. The DJ033 board and devices holding
                                // INSTALL_PACKAGES announce the download and start it at once. All
                                // other devices get the confirmation dialog.
                                if (serverVersion.isHidden()) {
                                    downloadApk();
                                } else if (Build.BOARD.equals("DJ033")) {
                                    mainView.voiceBroadcast(mainView.getString(R.string.startDownload), true);
                                    downloadApk();
                                } else if (AndroidUtil
                                        .checkPermission(mainView, "android.permission.INSTALL_PACKAGES")) {
                                    mainView.voiceBroadcast(mainView.getString(R.string.startDownload), true);
                                    downloadApk();
                                } else {
                                    showNoticeDialog();
                                }
                            }
                        } else {
                            mainView.needUpdate(autoCheck, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or lookup error clears the success flag, so the next automatic
                        // check retries, and it reports that no update is needed.
                        checkUpdateSuccess = false;
                        mainView.needUpdate(autoCheck, false);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                hasCommitted = false;
                checkUpdateSuccess = false;
                mainView.needUpdate(autoCheck, false);
            }
        });
    }

    /**
     * Built from the server's title and info; when force is set, the dialog can't be dismissed and
     * offers only the download button.
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
        builder.setTitle(serverVersion.getTitle());
        builder.setMessage(serverVersion.getInfo());
        builder.setIcon(R.drawable.update);
        builder.setCancelable(!serverVersion.isForce());

        // The negative slot (labelled ok) starts the download, and the positive slot (labelled
        // cancel) only closes the dialog.
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk();
            }
        });
        if (!serverVersion.isForce()) {
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            if (!mainView.isSmallScreen()) {
                builder.setNeutralButton(R.string.ingore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the server version code that checkUpdate compares against on
                        // automatic checks.
                        AndroidUtil.saveSharedPreferences(mainView, "IgnoreVersionCode", serverVersion.getVersion());
                    }
                });
            }
        }

        AlertDialog noticeDialog = builder.create();
        AndroidUtil.setAlertDialogWindow(noticeDialog);
        noticeDialog.show();
        AndroidUtil.setAlertDialogButton(noticeDialog);
    }

    private void showDownloadDialog() {
        // The dialog and its progress bar are built once and reused, and DownloadApkThread updates
        // that bar reference.
        if (downloadDialog == null) {
            View View_progress = LayoutInflater.from(mainView).inflate(R.layout.softupdate_progress, null);
            progressBar = (ProgressBar) View_progress.findViewById(R.id.update_progress);
            AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
            builder.setTitle(R.string.downloading);
            builder.setIcon(R.drawable.update);
            builder.setView(View_progress);
            // Forced updates get no cancel button; the button sets the flag that the download loop
            // checks after each chunk.
            if (!serverVersion.isForce()) {
                builder.setNegativeButton(R.string.cancelDownload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelUpdate = true;
                    }
                });
            }
            downloadDialog = builder.create();
            // Back presses and outside touches don't close it; it closes through its button or
            // through dismissDialog when the thread ends.
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);

            AndroidUtil.setAlertDialogWindow(downloadDialog);
        }
        downloadDialog.show();
        AndroidUtil.setAlertDialogButton(downloadDialog);
    }

    private void downloadApk() {
        if (!serverVersion.isHidden()) {
            showDownloadDialog();
        }
        // A call made while a download is alive only shows the dialog again and starts no second
        // thread.
        if (downloadApkThread == null || !downloadApkThread.isAlive()) {
            downloadApkThread = new DownloadApkThread();
            downloadApkThread.setPriority(Thread.MAX_PRIORITY);
            downloadApkThread.start();
        }
    }

    public int getServerVersionCode() {
        return serverVersion.getVersion();
    }

    public void cancelUpdate() {
        // Acts only when a visible download is running; a hidden download can't be stopped this
        // way.
        if (!cancelUpdate && !serverVersion.isHidden()) {
            mainView.voiceBroadcast(mainView.getString(R.string.cancelDownload), true);
            cancelUpdate = true;
        }
    }

    public boolean isCheckUpdateSuccess() {
        return checkUpdateSuccess;
    }

    private File resolveApkFile(String name) throws IOException {
        // Both paths are made canonical, so ".." segments are resolved before comparing; for
        // example, the name "../x.apk" lands outside the base directory and throws an IOException,
        // which the download thread logs.
        File baseDir = new File(savePath).getCanonicalFile();
        File apkFile = new File(baseDir, name).getCanonicalFile();
        if (!apkFile.getPath().startsWith(baseDir.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return apkFile;
    }

    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            Log.e("downloadApkThread", "execute" + serverVersion.getUrl());
            // Marks the download as running so that cancelUpdate() and the dialog's cancel button
            // can stop it.
            cancelUpdate = false;

            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(serverVersion.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Only HTTP 200 writes a file; other codes go straight to disconnect and cleanup.
                if (conn.getResponseCode() == 200) {
                    int length = conn.getContentLength();
                    is = conn.getInputStream();

                    File apkFile = resolveApkFile(serverVersion.getName());
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];

                    do {
                        int numread = is.read(buf);
                        count += Math.max(numread, 0);
                        // For example, 51200 of 102400 bytes gives 50. A read of -1 at the end
                        // adds 0 because of Math.max.
                        progress = (int) (((float) count / length) * 100);
                        Log.e("progress", progress + "");
                        if (progressBar != null && progressBar.getProgress() != progress) {
                            progressBar.setProgress(progress);
                        }
                        // End of stream triggers the install before any write. Puxing and alk
                        // builds send a broadcast with the path and name. Other builds install
                        // silently when INSTALL_PACKAGES is held and otherwise call installApk;
                        // each route passes a path built from savePath and the name.
                        if (numread <= 0) {
                            if (Config.IsPuxing()) {
                                if (!serverVersion.isHidden()) {
                                    mainView.voiceBroadcast(mainView.getString(R.string.installAPK), true);
                                }
                                Intent intent = new Intent("unipro.install.pack");
                                intent.putExtra("package_path", savePath + "/" + serverVersion.getName());
                                intent.putExtra("package_name", serverVersion.getName());
                                mainView.sendBroadcast(intent);
                            } else if (Config.VersionType == Config.VERSION_alk || Config.VersionType == Config.Version_alk_home) {
                                if (!serverVersion.isHidden()) {
                                    mainView.voiceBroadcast(mainView.getString(R.string.installAPK), true);
                                }
                                Intent intent = new Intent("alk.install.pack");
                                intent.putExtra("package_path", savePath + "/" + serverVersion.getName());
                                intent.putExtra("package_name", serverVersion.getName());
                                mainView.sendBroadcast(intent);
                            } else if (AndroidUtil.checkPermission(mainView, "android.permission.INSTALL_PACKAGES")) {
                                if (!serverVersion.isHidden()) {
                                    mainView.voiceBroadcast(mainView.getString(R.string.installAPK), true);
                                }
                                AndroidUtil.installSilently(savePath + "/" + serverVersion.getName());
                            } else {
                                AndroidUtil.installApk(mainView, savePath + "/" + serverVersion.getName());
                            }
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);
                    Log.e("apkFile", apkFile.length() + "");
                    fos.close();
                    is.close();
                }
                conn.disconnect();
            } catch (MalformedURLException e) {
                Log.e("DownloadApkThread", e.getMessage());
            } catch (IOException e) {
                Log.e("DownloadApkThread", e.getMessage());
            } finally {
                // Closes whichever streams were opened on any outcome, including a second close
                // after normal completion.
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
                try {
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                if (conn != null) conn.disconnect();
            }
            Log.e("DownloadApkThread", "finished");

            // Reset after every outcome so that a later download starts at 0 and cancelUpdate()
            // sees no active download.
            cancelUpdate = true;
            progress = 0;
            AndroidUtil.dismissDialog(downloadDialog);
        }
    }
}
