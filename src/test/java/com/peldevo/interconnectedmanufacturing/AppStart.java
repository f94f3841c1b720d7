package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start: the replacement server on a loopback port, then the app as Android starts
 * it (MainApp, then the launcher activity) under Robolectric with mfg.server set. Prints the texts
 * on screen and writes target/start.png. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started first: the app reads mfg.server for its requests.
        AppRun.startServer();
        System.out.println("服务器: " + AppRun.server.url());
        // Input made through the server's own API: one user and a purchase demand of theirs.
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        JSONObject trade = new JSONObject();
        trade.put("title", "采购不锈钢法兰500件");
        trade.put("content", "304材质，DN50，需提供材质证明");
        trade.put("provinceName", "江苏省");
        trade.put("cityName", "苏州市");
        trade.put("townName", "太仓市");
        trade.put("quantity", 500);
        trade.put("budget", 20000);
        JSONObject body = new JSONObject();
        body.put("trade", trade);
        body.put("tradeDeliveryTimeStr", "2027-01-31 00:00:00");
        body.put("freezeIntention", 0);
        System.out.println("发布示例需求: " + AppRun.publish(user, body).getString("msg"));

        // The launcher intent is the one Android would start the app with; MainActivity is built
        // with it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Waits for the trade's title, that is, for the network answer, before printing or
        // drawing.
        AppRun.waitForText(main, "采购不锈钢法兰500件");

        System.out.println("屏幕上的文字:");
        for (String text : AppRun.texts(main)) {
            System.out.println("  " + text);
        }
        View root = main.getWindow().getDecorView();
        // The qualifiers make the screen 360 × 780 dp, which at xhdpi (2 px per dp) is 720 × 1560
        // px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates target/ when it doesn't exist yet.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: " + png.getAbsolutePath());
        // Also clears mfg.server.
        AppRun.stopServer();
    }
}
