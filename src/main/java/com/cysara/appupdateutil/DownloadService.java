/*
 * Drives an update download from end to end. It starts a Download, mirrors its progress into an
 * optional ProgressBarDialog and a notification, and forwards everything to one DownloadCallback.
 * That callback receives Integer percentages from update() and also the strings "error", "cancel"
 * and "finish", so listeners must check the type. start must run before cancel, which uses the
 * Download that start creates.
 */
package com.cysara.appupdateutil;

import android.content.Context;

public class DownloadService implements ProgressBarDialog.OnCancelListener{
    private String url, fileName, filePath;

    private ProgressBarDialog progressBarDialog;
    private DownloadCallback mcallback;

    Download load;
    private Context mcontext;
    private int percent = 0;

    private NotificationHelper notificationHelper;



    public DownloadService(Context context) {
        this.mcontext = context;
        notificationHelper = new NotificationHelper(context);

    }

    public void setName(String appName){
        notificationHelper.setName(appName);
    }


    public void setLogo(int appLogo){
        notificationHelper.setLogo(appLogo);
    }



    /**
     * This context goes to the Download and the dialog, while the notification keeps the
     * constructor's context; overwrite is passed as true, so an existing file is replaced.
     */
    public void start(Context context, String url, String fileName, String filePath, DownloadCallback callback, boolean showDialog) {
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
        addCallback(callback);
        load = new Download(context, url, filePath, fileName);
        progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.setOnCancelListener(this);
        // The dialog is created and registered for cancel even when it is not shown, which is why
        // the isShowing checks below guard each use of it.
        if(showDialog)
            progressBarDialog.show();
        load.onStart(new DownloadCallback() {
            @Override
            public void OnBackResult(Object result) {
                // Codes that are not matched fall into the default case and are handled as errors.
                switch ((Integer) result) {

                    case DownloadInfo.error:
                        setErrorNotification();
                        break;
                    case DownloadInfo.error_404:
                        setErrorNotification();
                        break;
                    case DownloadInfo.error_500:
                        setErrorNotification();
                        break;

                    case DownloadInfo.cancel:
                        setDownErrorNotification();
                        if (progressBarDialog.isShowing()) {
                            progressBarDialog.dismiss();
                        }
                        mcallback.OnBackResult("cancel");
                        break;
                    case DownloadInfo.success:
                        setFinishNotification();
                        mcallback.OnBackResult("finish");
                        break;
                    default:
                        setErrorNotification();
                        break;
                }
            }
        }, new DownloadingCallback() {
            @Override
            public void OnStart() {
                // The notification is posted with its pre-built view, and update() then redraws it
                // at 0% with the current name and logo.
                setUpNotification();
                percent = 0;
                update();
            }
            @Override
            public void OnFinish() {
                // Setting 100 here makes the last progress report 100, after which the result
                // switch reports finish or error.
                percent = 100;
                if (progressBarDialog.isShowing()) {
                    progressBarDialog.dismiss();
                }

                update();
            }

            @Override
            public void OnDownloading(Object value) {
                int temp = (Integer) value;
                // Updates are throttled to jumps of more than two points: from 0, a value of 2 is
                // dropped and a value of 3 is reported.
                if (temp - percent > 2) {
                    percent = temp;
                    if (progressBarDialog.isShowing()) {
                        progressBarDialog.setProgressBar(percent);
                    }
                    update();
                }
            }
        }, true);

    }


    public void addCallback(DownloadCallback callback) {
        this.mcallback = callback;
    }


    /**
     * Redraws the notification and also sends the percentage as an Integer to the caller's
     * callback.
     */
    private void update() {
        notificationHelper.updateProgress(percent);
        mcallback.OnBackResult(percent);
    }



    private void setUpNotification() {

        notificationHelper.showNotification();
    }

    private void setErrorNotification() {
        notificationHelper.dismissNotification();
        mcallback.OnBackResult("error");
    }

    private void setDownErrorNotification(){
        notificationHelper.dismissNotification();
        mcallback.OnBackResult("error");
    }

    private void setFinishNotification() {
        notificationHelper.setFinishNotificationView(filePath+fileName);
    }

    @Override
    public void onCancel() {
        cancel();
    }

    /**
     * The listener receives "error" from the notification teardown and then "cancel"; once the
     * task is cancelled, neither OnFinish nor the result switch runs.
     */
    public void cancel(){
        setDownErrorNotification();
        load.cancelDownLoad();
        mcallback.OnBackResult("cancel");
    }

}
