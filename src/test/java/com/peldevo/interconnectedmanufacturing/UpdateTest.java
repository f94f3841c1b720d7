/*
 * Uploads a 200 KB random package through the mobile upload endpoint, then starts DownloadService
 * from MainActivity for the returned file name and checks the whole download. A ProgressBarDialog
 * shows at once, the results callback reports "finish" without "error", and the dialog closes with
 * its bar past zero. The saved file matches the upload byte for byte, and the first notification's
 * intent opens the same bytes through a content URI.
 */
package com.peldevo.interconnectedmanufacturing;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.cysara.appupdateutil.DownloadService;
import com.cysara.appupdateutil.FileUtils;
import com.cysara.appupdateutil.ProgressBarDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J47 the app update download of com.cysara.appupdateutil, started from a screen as the app would. */
public class UpdateTest extends JobTest {

    @Test
    public void appUpdateDownload() throws Exception {
        JSONObject me = loginAs("王经理", "13800000001");
        byte[] apk = new byte[200 * 1024];
        // The fixed seed 7 gives the same 204800 bytes (200 × 1024) on every run, so a failure
        // reproduces.
        new Random(7).nextBytes(apk);
        // The stored name returned here becomes the last path segment of the download URL below.
        String name = FilesTest.upload(me, "s/api/io/uploadFileMobile", "mfg.apk", apk);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the phone's storage, where the update goes
        MainActivity main = open(MainActivity.class);
        // The callback may add results from outside the test thread, so a copy-on-write list keeps
        // each read of it consistent.
        List<Object> results = new CopyOnWriteArrayList<>();
        new DownloadService(main).start(main, "https://www.platform.example/mfg-file/" + name, "mfg.apk",
                FileUtils.getFilePath(), results::add, true);
        // Taken right after start, so the latest dialog is the one the download opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressBarDialog && dialog.isShowing());

        AppRun.waitUntil(() -> results.contains("finish"));
        assertFalse(results.contains("error"));
        assertFalse(dialog.isShowing());
        assertTrue(AppRun.find(dialog.getWindow().getDecorView(), ProgressBar.class).getProgress() > 0);
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.getFilePath(), "mfg.apk").toPath()));

        // the finish notification offers the package to the installer through the app's FileProvider
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent install = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("content", install.getData().getScheme());
        try (InputStream in = main.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }
}
