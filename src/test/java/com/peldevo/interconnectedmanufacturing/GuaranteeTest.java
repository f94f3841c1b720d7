/*
 * Drives the trade report screen and the guarantee screens on the replacement server that the base
 * class starts before each test. The report test opens ReportActivity with tradeId, informerId and
 * delinquentId extras. It tries an empty submit, a failed photo upload, a picked photo and a
 * deleted one, then reads back what the server store kept. The guarantee test goes from the list
 * through the side dialog, the form checks and the preview to the submit screen, then from a row's
 * detail to logistics and the report. Each next screen is opened by follow, on the Intent the
 * previous one started.
 */
package com.peldevo.interconnectedmanufacturing;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.peldevo.interconnectedmanufacturing.activity.AddGuaranteesActivity;
import com.peldevo.interconnectedmanufacturing.activity.GuaDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.GuaPreviewActivity;
import com.peldevo.interconnectedmanufacturing.activity.GuaranteesListActivity;
import com.peldevo.interconnectedmanufacturing.activity.LogisticsActivity;
import com.peldevo.interconnectedmanufacturing.activity.RechargeActivity;
import com.peldevo.interconnectedmanufacturing.activity.ReportActivity;
import com.peldevo.interconnectedmanufacturing.activity.SubmitGuaMoneyActivity;

import org.junit.Test;


import static com.peldevo.interconnectedmanufacturing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J45 reporting a trade, J46 the guarantee screens: no screen of the app opens them, so each is
 * opened by the Intent Android starts it with.
 */
public class GuaranteeTest extends JobTest {

    @Test
    public void reportATrade() throws Exception {
        // The owner is registered through the API and never logged in, so the account logged in
        // below is a different user and can report the owner.
        JSONObject owner = AppRun.register("李工", "13900000002", "123456");
        int tradeId = AppRun.publishTrade(owner, AppRun.trade("title", "采购不锈钢法兰500件"),
                "tradeDeliveryTimeStr", "2027-01-31 00:00:00");
        loginAs("王经理", "13800000001");
        // informerId comes from MainApp.theApp.userId after loginAs, so it is the logged-in user's
        // id. delinquentId is the owner's id, and both are checked in the stored report at the
        // end.
        ReportActivity report = open(ReportActivity.class, new Intent(MainApp.theApp, ReportActivity.class)
                .putExtra("tradeId", tradeId).putExtra("informerId", MainApp.theApp.userId)
                .putExtra("delinquentId", AppRun.userId(owner)));
        assertEquals("举报", text(report, R.id.tv_title));

        // Submitting with the content box still empty gives the content toast and sends no report.
        click(report, R.id.tv_right);
        waitForToast("请输入举报内容");

        FilesTest.devicePhoto("fake.jpg", 1200, 800);
        FilesTest.devicePhoto("label.jpg", 1200, 800);
        // a photo whose upload fails is told and leaves the grid
        AppRun.goOffline();
        FilesTest.pickPhotos(report, "label.jpg");
        waitForToast("上传失败请求失败");
        AppRun.goOnline();
        assertFalse(FilesTest.busy(report));
        GridView photos = report.findViewById(R.id.gv_pic);
        // A count of 1 means the failed photo left the grid and only the add tile remains, which
        // is what the click at getCount() - 1 taps to open the picker.
        assertEquals(1, photos.getCount());
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        ImageGridActivity picker = follow(report, ImageGridActivity.class);
        FilesTest.tapItem(picker, "fake.jpg");
        // The done button's label counts the picked photos out of nine.
        tap(picker, "完成(1/9)");
        FilesTest.returnResult(picker, report);
        AppRun.settle();
        // A second photo is added after fake.jpg, so the grid now holds two photos and the add
        // tile; settle lets its upload finish first.
        FilesTest.pickPhotos(report, "label.jpg");
        AppRun.settle();
        // With two photos and the add tile the count is 3, so index 3 - 2 = 1 is label.jpg.
        // Removing it leaves fake.jpg as the single attachment checked below.
        FilesTest.deletePhoto(report, photos.getCount() - 2); // the last photo

        type(report, R.id.et_content, "以次充好，货不对板");
        click(report, R.id.tv_right);
        waitForToast("举报成功，我们会尽快处理");
        assertTrue(report.isFinishing());
        synchronized (AppRun.server.store) {
            assertEquals(1, AppRun.server.store.reports.size());
            JSONObject stored = AppRun.server.store.reports.get(0);
            assertEquals(tradeId, stored.getIntValue("tradeId"));
            assertEquals(MainApp.theApp.userId, stored.getIntValue("informerId"));
            assertEquals(AppRun.userId(owner), stored.getIntValue("delinquentId"));
            JSONObject info = stored.getJSONObject("tradeReportInformation");
            assertEquals("以次充好，货不对板", info.getString("content"));
            assertEquals(MainApp.theApp.userId, info.getIntValue("creatorId"));
            assertEquals(1, info.getJSONArray("tradeReportAttachment").size());
            String image = info.getJSONArray("tradeReportAttachment").getJSONObject(0).getString("name");
            // The attachment name must be a key of the uploads map, so the report names a file the
            // server actually received.
            assertNotNull(AppRun.server.store.uploads.get(image));
        }
    }

    @Test
    public void guaranteeScreens() {
        loginAs("王经理", "13800000001");
        GuaranteesListActivity list = open(GuaranteesListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Waiting for a row's text shows the list's first request was answered before rows is used
        // further down.
        AppRun.waitUntil(() -> AppRun.row(list, "点击查看交易详情") != null);

        // add: the side picked in the dialog, then the form's checks, then its preview
        click(list, R.id.iv_right);
        // The side chosen in this dialog is carried to the form, where tv_type is checked to show
        // it.
        tap(AppRun.latestDialog().getWindow().getDecorView(), "我是供方");
        tap(AppRun.latestDialog().getWindow().getDecorView(), "确定");
        AddGuaranteesActivity add = follow(list, AddGuaranteesActivity.class);
        assertEquals("我是供方", text(add, R.id.tv_type));
        // Each next tap with a field missing gives that field's toast and starts nothing, so the
        // name is checked before the amount.
        click(add, R.id.bt_next);
        waitForToast("请输入交易名称");
        type(add, R.id.et_name, "法兰采购担保");
        click(add, R.id.bt_next);
        waitForToast("请输入担保金额");
        type(add, R.id.et_money, "5000");
        click(add, R.id.bt_next);
        GuaPreviewActivity preview = follow(add, GuaPreviewActivity.class);

        // submit: only 去充值, which opens the recharge screen
        click(preview, R.id.iv_show);
        SubmitGuaMoneyActivity submit = follow(preview, SubmitGuaMoneyActivity.class);
        assertNull(AppRun.findText(submit.getWindow().getDecorView(), "确认支付"));
        tap(submit, "去充值");
        started(submit, RechargeActivity.class);

        // a row's detail leads to the logistics and to the report
        rows.getChildAt(0).performClick();
        GuaDetailActivity detail = follow(list, GuaDetailActivity.class);
        click(detail, R.id.bt_three);
        LogisticsActivity logistics = follow(detail, LogisticsActivity.class);
        assertEquals("物流信息", text(logistics, R.id.tv_title));
        // The logistics screen keeps a ListView under the recyclerview id, and here it holds five
        // entries.
        assertEquals(5, ((ListView) logistics.findViewById(R.id.recyclerview)).getAdapter().getCount());
        // The detail screen stays usable after logistics was followed, so its bt_one can still
        // start the report screen, which must not finish on opening.
        click(detail, R.id.bt_one);
        ReportActivity report = follow(detail, ReportActivity.class);
        assertFalse(report.isFinishing());
    }
}
