/*
 * Owns one download notification that has a custom progress layout, and turns it into an install
 * prompt when the download ends. Every post uses the same NOTIFICATION_ID, so each post replaces
 * the last and dismissNotification removes it. The builder is shared state: setNotificationView
 * and setFinishNotificationView each rewrite its content before a post.
 */
package com.cysara.appupdateutil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import java.io.File;

public class NotificationHelper {
    private static final int NOTIFICATION_ID = 0;
    private String name = "app_release.apk";
    /**
     * These defaults hold until setName and setLogo replace them, and a change shows only after
     * the next setNotificationView, for example through updateProgress.
     */
    private int logo = R.mipmap.ic_launcher;

    private final Context context;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;



    public NotificationHelper(Context context) {
        this.context = context;

        setUpNotificationRelative();
        // The first 0% view is built from the default name and logo, so a showNotification before
        // any updateProgress displays those values.
        setNotificationView(0);

    }

    public void setName(String appName){
        name=appName;
    }

    public void setLogo(int appLogo){
        logo=appLogo;
    }


    public void showNotification() {
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void updateProgress(int progress) {

        setNotificationView(progress);
        notificationManager.notify(NOTIFICATION_ID, builder.build());

    }

    public void dismissNotification(){
        notificationManager.cancel(NOTIFICATION_ID);
    }



    private void setUpNotificationRelative() {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder = new NotificationCompat.Builder(context);
        // Auto-cancel lets a tap clear the notification, and the first content intent, which wraps
        // an empty Intent, is replaced when the download finishes.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setContentIntent(PendingIntent.getActivity(context,0,new Intent(),PendingIntent.FLAG_CANCEL_CURRENT));
    }

    private void setNotificationView(int progress) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.name, (name + "正在下载..."));
        contentView.setTextViewText(R.id.tv_progress, progress + "%");
        contentView.setImageViewResource(R.id.image, logo);
        // The maximum is 100 in determinate mode, so progress is read as a percentage.
        contentView.setProgressBar(R.id.progressbar, 100, progress, false);
        builder.setContent(contentView);
    }

    public void setFinishNotificationView(String filePath) {
        // Clearing the custom view lets the standard title show in place of the progress layout.
        builder.setContent(null);
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // If the file is missing, the intent carries no data and no grant; the authority must
        // match a FileProvider declared for this package, or getUriForFile throws.
        if (file.exists()) {
            // 通过应用的 FileProvider 交出安装包，Android 7 起不允许 file:// 离开应用
            notificationIntent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                    "application/vnd.android.package-archive");
            notificationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(this.name);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
