package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J5: the home feed as a guest sees it. */
public class HomeTest extends JobTest {

    @Test
    public void guestSeesPublishedTradeOnHomeTab() {
        JSONObject user = AppRun.register("王经理", "13800000001", "123456");
        AppRun.publishTrade(user, AppRun.json("title", "采购不锈钢法兰500件", "provinceName", "江苏省", "townName", "太仓市"),
                "tradeDeliveryTimeStr", "2027-01-31 00:00:00");

        Activity main = open(MainActivity.class);
        assertEquals(0, MainApp.theApp.userId);
        AppRun.waitForText(main, "采购不锈钢法兰500件");
    }
}
