package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** J5: the home feed as a guest sees it. */
public class HomeTest extends JobTest {

    @Test
    public void guestSeesPublishedTradeOnHomeTab() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        JSONObject trade = new JSONObject();
        trade.put("title", "采购不锈钢法兰500件");
        trade.put("provinceName", "江苏省");
        trade.put("townName", "太仓市");
        JSONObject body = new JSONObject();
        body.put("trade", trade);
        body.put("tradeDeliveryTimeStr", "2027-01-31 00:00:00");
        assertEquals(1, AppRun.publish(user, body).getIntValue("resultCode"));

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, MainApp.theApp.userId);
        AppRun.waitForText(main, "采购不锈钢法兰500件");
    }
}
