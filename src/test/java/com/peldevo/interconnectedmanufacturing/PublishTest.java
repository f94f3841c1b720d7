/*
 * Drives publishing a purchase or a supply, editing it, taking it down and putting it back, and
 * the gate that guards the publish button, all on the real screens against the replacement server.
 * Tests log in through JobTest, then either pass the gate with certify or seed a trade with
 * publishByApi. certify submits an identity, flips its status in the server store and links a
 * company. Screens are chained by follow on the Intent each one starts. Outcomes are checked in
 * the server store, read while holding its lock, mostly through onlyTrade. pickPhoto writes a
 * small PNG to the device's Pictures folder and runs the image picker, so a real upload reaches
 * the store.
 */
package com.peldevo.interconnectedmanufacturing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.peldevo.interconnectedmanufacturing.activity.AddPurchaseActivity;
import com.peldevo.interconnectedmanufacturing.activity.AddSupplyResourcesActivity;
import com.peldevo.interconnectedmanufacturing.activity.EditPurchaseActivity;
import com.peldevo.interconnectedmanufacturing.activity.EditPurchasePreviewActivity;
import com.peldevo.interconnectedmanufacturing.activity.EditSupplyPreviewActivity;
import com.peldevo.interconnectedmanufacturing.activity.EditSupplyResourcesActivity;
import com.peldevo.interconnectedmanufacturing.activity.LoginActivity;
import com.peldevo.interconnectedmanufacturing.activity.NextSubmitMoneyActivity;
import com.peldevo.interconnectedmanufacturing.activity.PersonAuthActivity;
import com.peldevo.interconnectedmanufacturing.activity.PurchaseDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.PurchasePreviewActivity;
import com.peldevo.interconnectedmanufacturing.activity.SupplyDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.SupplyPreviewActivity;
import com.peldevo.interconnectedmanufacturing.activity.UpAndSubmitMoneyActivity;
import com.peldevo.interconnectedmanufacturing.activity.UserCompanyInfoActivity;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentPurchase;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSupplyResources;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;

import static com.peldevo.interconnectedmanufacturing.AppRun.fragment;
import static com.peldevo.interconnectedmanufacturing.AppRun.settle;
import static com.peldevo.interconnectedmanufacturing.AppRun.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12, J13, J16, J17, J18: publish a purchase or a supply, edit it, take it down and put it back.
 * Identity certification stays under review on the server (ic_verify) since no back office here
 * approves it: these tests approve it in the store as the back office would, and link a company
 * through the server's updateUserCompany2.
 */
public class PublishTest extends JobTest {

    /** A 1x1 PNG, the photo put in the device's Pictures folder. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    @Test
    public void publishAPurchase() throws IOException {
        JSONObject me = loginAs("王经理", "13800000001");
        // certify passes every step the publish gate checks: identity approved and a company
        // linked, here as buyer (1).
        certify(me, 1);
        // Index 1 opens the purchases tab, and settle lets its requests finish so the publish
        // button's visibility reflects the certified user.
        MainActivity main = openMain(1);
        settle();
        View publish = fragment(main, FragmentPurchase.class).getView().findViewById(R.id.iv_right);
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();
        // The form is followed from main rather than opened fresh, so it gets the Intent the
        // publish button built.
        AddPurchaseActivity form = follow(main, AddPurchaseActivity.class);
        fillForm(form, "采购不锈钢法兰500件");
        type(form, R.id.et_count, "500");
        type(form, R.id.et_bugdet, "8000");
        // The returned name is the upload's key in the store, compared at the end with both the
        // trade's attachment and its preview image.
        String photo = pickPhoto(form);
        click(form, R.id.bt_next);
        // bt_look is tapped with no intention amount typed, which still leads on to the preview.
        NextSubmitMoneyActivity money = follow(form, NextSubmitMoneyActivity.class);
        click(money, R.id.bt_look);
        PurchasePreviewActivity preview = follow(money, PurchasePreviewActivity.class);
        // The preview fills in the industry name by request, so the test waits for it before
        // publishing.
        AppRun.waitForText(preview, "机械设备");
        click(preview, R.id.bt_ok);
        waitForToast("发布成功");

        // MessageEvent 2 reloads the purchase tab, which lists the new demand with its names
        AppRun.waitForText(main, "采购不锈钢法兰500件");
        // fillForm picks options by grid position, and the row shows their names, e.g. industry
        // position 1 appears as 机械设备.
        assertTrue(AppRun.shows(main, "行业：机械设备") && AppRun.shows(main, "付款方式：银行转账")
                && AppRun.shows(main, "发票：增值税专用发票") && AppRun.shows(main, "预算：8000")
                && AppRun.shows(main, "江苏省太仓市"));
        assertTrue(form.isFinishing() && money.isFinishing());
        // After publishing, a task dialog opens; waitForDialog looks for a shown dialog containing
        // this text.
        waitForDialog("恭喜，您已完成【每日任务】中的");
        JSONObject trade = onlyTrade();
        assertEquals("trade_demand", trade.getString("type"));
        assertEquals(AppRun.userId(me), trade.getIntValue("userId"));
        assertEquals("江苏省", trade.getString("provinceName"));
        assertEquals(500, trade.getIntValue("quantity"));
        assertEquals(photo, trade.getJSONArray("tradeAttachmentList").getJSONObject(0).getString("name"));
        // The single photo is both the first attachment and the preview image.
        assertEquals(photo, trade.getString("previewImageName"));
    }

    @Test
    public void publishASupply() throws IOException {
        JSONObject me = loginAs("李厂长", "13900000002");
        // userType 2 links the company as seller, which the supply tab's publish button needs.
        certify(me, 2);
        MainActivity main = openMain(2);
        settle();
        View publish = fragment(main, FragmentSupplyResources.class).getView().findViewById(R.id.iv_right);
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();
        AddSupplyResourcesActivity form = follow(main, AddSupplyResourcesActivity.class);
        fillForm(form, "供应数控车床加工产能");
        type(form, R.id.et_resources, "数控车床");
        type(form, R.id.et_capacity, "2000");
        String photo = pickPhoto(form);
        click(form, R.id.bt_next);
        NextSubmitMoneyActivity money = follow(form, NextSubmitMoneyActivity.class);
        // The intention screen is shared with the purchase flow, and this text shows it is in
        // supply mode.
        assertTrue(AppRun.shows(money, "发布供应"));
        click(money, R.id.bt_look);
        SupplyPreviewActivity preview = follow(money, SupplyPreviewActivity.class);
        // On the supply preview bt_chat is the publish button.
        click(preview, R.id.bt_chat);
        waitForToast("发布成功");

        // MessageEvent 1 reloads the supply tab
        AppRun.waitForText(main, "供应数控车床加工产能");
        assertTrue(form.isFinishing() && money.isFinishing());
        JSONObject trade = onlyTrade();
        assertEquals("trade_supply", trade.getString("type"));
        assertEquals("数控车床", trade.getString("resourceName"));
        // The capacity typed as text is stored as the number 2000.0.
        assertEquals(2000.0, trade.getDoubleValue("capacity"), 0);
        // Industry position 1 from fillForm is stored as this code, the one the purchase preview
        // names 机械设备.
        assertEquals("industry_machinery", trade.getString("industryCode"));
        assertEquals(photo, trade.getJSONArray("tradeAttachmentList").getJSONObject(0).getString("name"));
    }

    /** The trade is published; the task check after it gets no answer, and the preview closes all the same. */
    @Test
    public void previewsCloseWhenTheTaskCheckFails() {
        loginAs("王经理", "13800000001");
        // The preview screens read the whole trade from the data extra as JSON text, so they can
        // be opened without the form.
        JSONObject demand = AppRun.json("trade", AppRun.trade("title", "采购不锈钢法兰500件"),
                "tradeAttachmentList", new JSONArray(), "tradeDeliveryTimeStr", "2030-01-31");
        PurchasePreviewActivity purchase = open(PurchasePreviewActivity.class, new Intent().putExtra("data", demand.toJSONString()));
        // publishThenGoOffline lets the publish answer wait on the main looper and then cuts the
        // network, so the task check the screen sends after it fails.
        publishThenGoOffline(purchase, R.id.bt_ok);
        AppRun.waitUntil(purchase::isFinishing);

        // The network must be back before the second publish, or its own request would fail too.
        AppRun.goOnline();
        JSONObject supply = AppRun.json("trade", AppRun.trade("title", "供应数控车床加工产能"), "tradeAttachmentList", new JSONArray());
        SupplyPreviewActivity preview = open(SupplyPreviewActivity.class, new Intent().putExtra("data", supply.toJSONString()));
        publishThenGoOffline(preview, R.id.bt_chat);
        AppRun.waitUntil(preview::isFinishing);
        synchronized (AppRun.server.store) {
            // Both trades reached the store even though neither screen got an answer to its task
            // check.
            assertEquals(2, AppRun.server.store.trades.size());
        }
    }

    @Test
    public void editMyPurchase() throws Exception {
        JSONObject me = loginAs("王经理", "13800000001");
        // The seeded trade is taken down first. The detail's modify entry is waited for only after
        // that, as in the supply test, where it shows once the trade is down.
        int id = publishByApi(me, true);
        AppRun.takeDown(me, id);
        PurchaseDetailActivity detail = openTrade(PurchaseDetailActivity.class, id);
        AppRun.waitUntil(() -> detail.findViewById(R.id.tv_modify).getVisibility() == View.VISIBLE);
        click(detail, R.id.tv_modify);
        EditPurchaseActivity edit = follow(detail, EditPurchaseActivity.class);
        // The edit screen fills its fields by request, and the title appearing shows that load
        // finished.
        AppRun.waitUntil(() -> text(edit, R.id.et_title).equals("采购不锈钢法兰500件"));
        settle();
        // a photo whose upload fails is told and leaves the grid
        FilesTest.devicePhoto("flange.jpg", 1200, 800);
        AppRun.goOffline();
        FilesTest.pickPhotos(edit, "flange.jpg");
        waitForToast("上传失败请求失败");
        AppRun.goOnline();
        assertFalse(FilesTest.busy(edit));
        // A count of 2 is the seeded p1.png plus the add tile; the failed upload added nothing.
        assertEquals(2, ((GridView) edit.findViewById(R.id.gv_pic)).getCount());
        type(edit, R.id.et_title, "采购不锈钢法兰800件");
        type(edit, R.id.et_count, "800");
        // A budget of 10000000000 is refused with the quantity-and-budget toast, and 8000 is then
        // accepted.
        type(edit, R.id.et_bugdet, "10000000000");
        expect(edit, "请填写正确的需求数量和预算");
        type(edit, R.id.et_bugdet, "8000");
        // the delivery date the picker offers first (today), confirmed as it opens
        click(edit, R.id.ll_time);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        click(edit, R.id.bt_next);
        EditPurchasePreviewActivity preview = follow(edit, EditPurchasePreviewActivity.class);
        click(preview, R.id.bt_ok);
        waitForToast("修改成功");

        // EventMessage 3 reloads the detail
        AppRun.waitForText(detail, "采购不锈钢法兰800件");
        assertTrue(edit.isFinishing() && preview.isFinishing());
        JSONObject trade = onlyTrade();
        assertEquals(800, trade.getIntValue("quantity"));
        assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                trade.getLongValue("deliveryTime"));
        assertEquals("industry_machinery", trade.getString("industryCode"));
        // The seeded attachment stays first after the edit.
        assertEquals("p1.png", trade.getJSONArray("tradeAttachmentList").getJSONObject(0).getString("name"));
    }

    @Test
    public void editMySupply() throws Exception {
        JSONObject me = loginAs("李厂长", "13900000002");
        int id = publishByApi(me, false);
        SupplyDetailActivity detail = openTrade(SupplyDetailActivity.class, id);
        // On the supply detail bt_chat holds the take-down/put-back toggle, and its label tells
        // which action it will perform.
        AppRun.waitUntil(() -> "下架".equals(text(detail, R.id.bt_chat)));
        // the supply detail takes it down with trade_id and user_id
        click(detail, R.id.bt_chat);
        waitForToast("下架成功");
        AppRun.waitUntil(() -> "上架".equals(text(detail, R.id.bt_chat))
                && detail.findViewById(R.id.tv_modify).getVisibility() == View.VISIBLE);
        click(detail, R.id.tv_modify);
        EditSupplyResourcesActivity edit = follow(detail, EditSupplyResourcesActivity.class);
        AppRun.waitUntil(() -> text(edit, R.id.et_resources).equals("数控车床"));
        settle();
        // a photo whose upload fails is told and leaves the grid; one still uploading stays until it is up
        FilesTest.devicePhoto("lathe.jpg", 1200, 800);
        AppRun.goOffline();
        FilesTest.pickPhotos(edit, "lathe.jpg");
        waitForToast("上传失败请求失败");
        AppRun.goOnline();
        assertFalse(FilesTest.busy(edit));
        GridView photos = edit.findViewById(R.id.gv_pic);
        // While the store's lock is held the server cannot answer the upload, so the photo at
        // getCount() - 2 is still uploading and its deletion is refused with the wait toast.
        synchronized (AppRun.server.store) { // the server holds the upload while the store is held
            FilesTest.pickPhotos(edit, "lathe.jpg");
            FilesTest.deletePhoto(edit, photos.getCount() - 2);
            assertEquals("图片正在上传，请稍候", ShadowToast.getTextOfLatestToast());
        }
        // After settle the upload has finished, so the same index now removes it, leaving only
        // p1.png, as the single-attachment check confirms.
        settle();
        FilesTest.deletePhoto(edit, photos.getCount() - 2); // the last photo
        type(edit, R.id.et_title, "供应数控车床和铣床加工");
        type(edit, R.id.et_capacity, "3000");
        click(edit, R.id.bt_next);
        EditSupplyPreviewActivity preview = follow(edit, EditSupplyPreviewActivity.class);
        click(preview, R.id.bt_chat);
        waitForToast("修改成功");

        AppRun.waitForText(detail, "供应数控车床和铣床加工");
        assertTrue(edit.isFinishing() && preview.isFinishing());
        JSONObject trade = onlyTrade();
        // Editing a taken-down supply keeps its status as taken down.
        assertEquals("trade_under_carriage", trade.getString("status"));
        assertEquals(3000.0, trade.getDoubleValue("capacity"), 0);
        assertEquals(1, trade.getJSONArray("tradeAttachmentList").size());
        assertEquals("p1.png", trade.getJSONArray("tradeAttachmentList").getJSONObject(0).getString("name"));
    }

    @Test
    public void takeATradeDownAndPutItBack() {
        JSONObject me = loginAs("王经理", "13800000001");
        int id = publishByApi(me, true);
        PurchaseDetailActivity detail = openTrade(PurchaseDetailActivity.class, id);
        // On the purchase detail bt_ok holds the toggle, and its label switches between 下架 and 上架
        // as the status changes.
        AppRun.waitUntil(() -> "下架".equals(text(detail, R.id.bt_ok)));
        click(detail, R.id.bt_ok);
        waitForToast("下架成功");
        AppRun.waitUntil(() -> "上架".equals(text(detail, R.id.bt_ok)));
        assertEquals("trade_under_carriage", onlyTrade().getString("status"));

        // Putting the trade back goes through the intention money screen first.
        click(detail, R.id.bt_ok);
        UpAndSubmitMoneyActivity up = follow(detail, UpAndSubmitMoneyActivity.class);
        // An amount of 9999999999 is refused by a toast before any request; an empty amount then
        // passes and puts the trade back.
        type(up, R.id.et_price, "9999999999");
        click(up, R.id.bt_look);
        assertEquals("请输入正确的意向金", ShadowToast.getTextOfLatestToast());
        type(up, R.id.et_price, "");
        click(up, R.id.bt_look);
        waitForToast("上架成功");
        AppRun.waitUntil(() -> up.isFinishing() && "下架".equals(text(detail, R.id.bt_ok)));
        // Once put back, the status is trade_tendering.
        assertEquals("trade_tendering", onlyTrade().getString("status"));
    }

    /** The publish gate, from a guest's tap through login, identity review and the company link. */
    @Test
    public void publishGateLeadsThroughLoginAndCertification() {
        JSONObject me = AppRun.register("王经理", "13800000001", "123456");
        // The controller is kept so main can be paused and resumed between steps. Each resume
        // followed by settle lets the next tap see the server state changed just before.
        ActivityController<MainActivity> controller = launch(MainActivity.class,
                new Intent(MainApp.theApp, MainActivity.class).putExtra("index", 1));
        MainActivity main = controller.get();
        // As a guest, the tap shows a dialog with the no_login text, whose positive button starts
        // the login screen.
        click(main, R.id.iv_right);
        MaterialDialog login = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.no_login), login.getContentView().getText().toString());
        login.getActionButton(DialogAction.POSITIVE).performClick();
        // main is paused while login runs, as it would be behind another screen, and resumed once
        // login finishes.
        controller.pause();
        LoginActivity loginScreen = follow(main, LoginActivity.class);
        type(loginScreen, R.id.et_phone, "13800000001");
        type(loginScreen, R.id.et_pwd, "123456");
        click(loginScreen, R.id.bt_sure);
        AppRun.waitUntil(loginScreen::isFinishing);
        controller.resume();
        settle();

        // Logged in without identity, the tap gives this toast and starts PersonAuthActivity.
        click(main, R.id.iv_right);
        assertEquals("发布需求需要先个人实名认证", ShadowToast.getTextOfLatestToast());
        started(main, PersonAuthActivity.class);

        AppRun.submitIdentity(me, "王建国");
        controller.pause().resume();
        settle();
        click(main, R.id.iv_right);
        // With identity under review only the toast shows, and no screen starts.
        assertEquals("实名认证正在审核中，请稍后操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        approveIdentity(me);
        controller.pause().resume();
        settle();
        click(main, R.id.iv_right);
        assertEquals("发布需求需要先关联企业", ShadowToast.getTextOfLatestToast());
        // With identity passed and no company linked, the company screen is started with the
        // user's id as its userId extra.
        assertEquals(AppRun.userId(me), started(main, UserCompanyInfoActivity.class).getIntExtra("userId", 0));
    }

    @Test
    public void sellerSeesPublishOnlyOnTheSupplyTab() {
        // A seller with a linked company sees the publish button hidden on the purchase tab and
        // shown on the supply tab.
        JSONObject me = loginAs("李厂长", "13900000002");
        certify(me, 2);
        MainActivity main = openMain(1);
        click(main, R.id.tv_tab_supply);
        settle();
        assertEquals(View.GONE, fragment(main, FragmentPurchase.class).getView()
                .findViewById(R.id.iv_right).getVisibility());
        assertEquals(View.VISIBLE, fragment(main, FragmentSupplyResources.class).getView()
                .findViewById(R.id.iv_right).getVisibility());
    }

    @Test
    public void purchaseFormChecksItsFields() {
        loginAs("王经理", "13800000001");
        AddPurchaseActivity form = open(AddPurchaseActivity.class);
        settle();
        // Each next tap checks one field in form order, the first missing one giving its toast,
        // with the photo checked last; no screen ever starts.
        expect(form, "请填写需求名称");
        type(form, R.id.et_title, "采购不锈钢法兰500件");
        expect(form, "请填写需求描述");
        type(form, R.id.et_content, "304材质，DN50");
        expect(form, "请填写需求数量");
        type(form, R.id.et_count, "500");
        expect(form, "请填写需求预算");
        type(form, R.id.et_bugdet, "8000");
        expect(form, "请选择行业");
        choose(form, R.id.gv_industry, 1);
        expect(form, "请选择支付方式");
        choose(form, R.id.gv_pay, 2);
        expect(form, "请选择发票要求");
        choose(form, R.id.gv_invoice, 1);
        expect(form, "请上传照片");
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void publishRefusesAnIntentionAboveTheBalance() throws IOException {
        JSONObject me = loginAs("王经理", "13800000001");
        certify(me, 1);
        AddPurchaseActivity form = open(AddPurchaseActivity.class);
        fillForm(form, "采购不锈钢法兰500件");
        type(form, R.id.et_count, "500");
        type(form, R.id.et_bugdet, "8000");
        pickPhoto(form);
        click(form, R.id.bt_next);
        NextSubmitMoneyActivity money = follow(form, NextSubmitMoneyActivity.class);
        // The screen refuses 9999999999 itself, while 100 passes the screen but is refused by the
        // server for low balance.
        type(money, R.id.et_price, "9999999999");
        click(money, R.id.bt_look);
        assertEquals("请输入正确的意向金", ShadowToast.getTextOfLatestToast());
        type(money, R.id.et_price, "100");
        click(money, R.id.bt_look);
        PurchasePreviewActivity preview = follow(money, PurchasePreviewActivity.class);
        // The preview shows the intention amount submitted on the previous screen.
        assertTrue(AppRun.shows(preview, "已提交意向金￥100"));
        click(preview, R.id.bt_ok);
        waitForToast("意向金余额不足，请先充值");
        // After the refusal both screens stay open and the store holds no trade.
        assertFalse(preview.isFinishing() || form.isFinishing());
        synchronized (AppRun.server.store) {
            assertTrue(AppRun.server.store.trades.isEmpty());
        }
    }

    // ---- helpers ----

    /** What the back office does: passes the identity certification under review. */
    private static void approveIdentity(JSONObject registered) {
        synchronized (AppRun.server.store) {
            // The entry keyed by user id was created by submitIdentity; before this put, its
            // status stays under review.
            AppRun.server.store.identityCerts.get(AppRun.userId(registered)).put("status", "ic_pass");
        }
    }

    /** Identity certified (submitted, then approved in the store) and a company linked as buyer (1) or seller (2). */
    private static void certify(JSONObject registered, int userType) {
        AppRun.submitIdentity(registered, "王建国");
        approveIdentity(registered);
        // assertOk fails the test unless the company link call answers ok.
        AppRun.assertOk(AppRun.callAs(registered, "s/api/userCompany/updateUserCompany2", "companyKey", "c1001",
                "userType", "" + userType));
    }

    /** A trade published through the API with the body the publish screens send; answers its id. */
    private static int publishByApi(JSONObject registered, boolean demand) {
        // Only a demand gets a quantity, a budget and a delivery time string, while a supply gets
        // a resource name and a capacity and passes null for the delivery time.
        JSONObject trade = AppRun.trade("title", demand ? "采购不锈钢法兰500件" : "供应数控车床加工产能", "content", "304材质");
        if (demand) {
            trade.put("quantity", 500);
            trade.put("budget", 8000);
        } else {
            trade.put("resourceName", "数控车床");
            trade.put("capacity", "2000");
        }
        // The industry, payment and invoice codes match what the form sends; the edit tests assert
        // industry_machinery and p1.png from here.
        return AppRun.publishTrade(registered, trade, "tradeDeliveryTimeStr", demand ? "2030-01-31 00:00:00" : null,
                "tradeAttachmentList", JSONArray.parseArray("[{\"name\":\"p1.png\",\"preview\":true}]"),
                "tradeIndustryList", JSONArray.parseArray("[{\"code\":\"industry_machinery\"}]"),
                "tradePaycodeList", JSONArray.parseArray("[{\"code\":\"paycode_transfer\"}]"),
                "tradeInvoiceList", JSONArray.parseArray("[{\"code\":\"invoice_special\"}]"));
    }

    private static JSONObject onlyTrade() {
        synchronized (AppRun.server.store) {
            // Fails unless exactly one trade is stored, then returns it.
            assertEquals(1, AppRun.server.store.trades.size());
            return AppRun.server.store.trades.values().iterator().next();
        }
    }

    private static void waitForDialog(String text) {
        AppRun.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Waits until the latest dialog is showing and one of its texts contains the given
            // text.
            return d != null && d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains(text);
        });
    }

    /** Taps the publish button and lets the server answer, then takes the network away before the screen reads the answer. */
    private static void publishThenGoOffline(Activity preview, int button) {
        settle();
        // performClick is used instead of click because click runs the main looper, which would
        // read the answer too early.
        preview.findViewById(button).performClick();
        // the main looper is not run meanwhile, so the answer waits there
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Spins for up to ten seconds until OkGo's dispatcher has no running or queued call, so
        // the server has answered.
        long end = System.currentTimeMillis() + 10000;
        while ((calls.runningCallsCount() > 0 || calls.queuedCallsCount() > 0) && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // The network goes down before waitForToast runs the looper: the waiting answer then shows
        // the success toast, and the task check that follows fails.
        AppRun.goOffline();
        waitForToast("发布成功");
    }

    /** Taps next and expects this message. */
    private static void expect(Activity form, String message) {
        click(form, R.id.bt_next);
        // The toast is read straight after the tap, since these field checks answer without a
        // request.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void choose(Activity form, int grid, int position) {
        AdapterView<?> view = form.findViewById(grid);
        // The option grids load by request, so this waits until the position exists; the item id
        // passed equals the position.
        AppRun.waitUntil(() -> view.getAdapter().getCount() > position);
        view.performItemClick(null, position, position);
    }

    /** Title, description, and the industry, payment and invoice choices (机械设备, 银行转账, 增值税专用发票). */
    private static void fillForm(Activity form, String title) {
        type(form, R.id.et_title, title);
        type(form, R.id.et_content, "304材质，DN50，月底前交货");
        choose(form, R.id.gv_industry, 1);
        choose(form, R.id.gv_pay, 2);
        choose(form, R.id.gv_invoice, 1);
    }

    /**
     * Puts a photo in the device's Pictures folder, picks it in the image picker the form opens,
     * and waits for its upload; answers the name the server stored it under.
     */
    private static String pickPhoto(Activity form) throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Android does not create the Pictures folder by default, so it is made before the file is
        // written.
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "flange.png"))) {
            out.write(PNG);
        }
        GridView photos = form.findViewById(R.id.gv_pic);
        // The last grid item is the add tile, which starts the picker for a result.
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImageGridActivity picker = open(ImageGridActivity.class, pick.intent);
        GridView grid = AppRun.find(picker.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, 1, 1);   // 0 is the 拍照 tile
        // Taps every TextView whose text starts with 完成, the picker's done button, whose label
        // carries the picked count.
        for (View v : AppRun.views(picker.getWindow().getDecorView())) {
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("完成")) {
                v.performClick();
            }
        }
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and Intent back to the form as Android would, and settle
        // then waits for the upload.
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        synchronized (AppRun.server.store) {
            // Exactly one upload is stored, and its bytes must equal PNG.
            assertEquals(1, AppRun.server.store.uploads.size());
            String name = AppRun.server.store.uploads.keySet().iterator().next();
            assertArrayEquals(PNG, AppRun.server.store.uploads.get(name));
            return name;
        }
    }
}
