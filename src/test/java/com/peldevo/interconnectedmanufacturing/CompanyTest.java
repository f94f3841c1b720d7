/*
 * Drives the company screens under Robolectric against the server that AppRun exposes. Each test
 * logs in or registers, seeds links through the server API with link, then opens or follows
 * activities and acts on their views. It checks both the text on screen and the records kept in
 * AppRun.server.store, and every read of that store holds the store's lock. Loss of network is
 * simulated with goOffline and goOnline around a step, and waits go through waitForText, waitUntil
 * or settle. The join helper leaves the detail and complete-info screens it passes through in two
 * fields, which a test reads only after calling join.
 */
package com.peldevo.interconnectedmanufacturing;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.peldevo.interconnectedmanufacturing.activity.AddProductActivity;
import com.peldevo.interconnectedmanufacturing.activity.ChatActivity;
import com.peldevo.interconnectedmanufacturing.activity.CompanyAuthActivity;
import com.peldevo.interconnectedmanufacturing.activity.CompanyDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.CompanyListNewActivity;
import com.peldevo.interconnectedmanufacturing.activity.CompleteInfoActivity;
import com.peldevo.interconnectedmanufacturing.activity.CreatCompanyInfoActivity;
import com.peldevo.interconnectedmanufacturing.activity.ElectronicCardActivity;
import com.peldevo.interconnectedmanufacturing.activity.LoginActivity;
import com.peldevo.interconnectedmanufacturing.activity.MyPublishActivity;
import com.peldevo.interconnectedmanufacturing.activity.RelCompanyActivity;
import com.peldevo.interconnectedmanufacturing.activity.SelectUserTypeActivity;
import com.peldevo.interconnectedmanufacturing.activity.UserCompanyInfoActivity;
import com.peldevo.interconnectedmanufacturing.activity.UserInfoActivity;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.model.IdentityCertification;
import com.peldevo.interconnectedmanufacturing.model.QComPanyBean;
import com.peldevo.interconnectedmanufacturing.params.UpdateCompanyParam;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.peldevo.interconnectedmanufacturing.AppRun.easeId;
import static com.peldevo.interconnectedmanufacturing.AppRun.row;
import static com.peldevo.interconnectedmanufacturing.AppRun.shows;
import static com.peldevo.interconnectedmanufacturing.AppRun.userId;
import static com.peldevo.interconnectedmanufacturing.AppRun.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J27 to J32: company real-name verification, my company info and its public switch, another
 * user's profile, linking my company, creating a company, and the company search with its detail
 * and users. CompanyAuthActivity and CreatCompanyInfoActivity are started by nothing in the app, so
 * their tests open them by their Intent as Android does.
 */
public class CompanyTest extends JobTest {

    @Test
    public void myCompanyInfoAndPublicSwitch() {
        // loginAs hands back the user record that link, company, userId and easeId all take as
        // their key.
        JSONObject me = loginAs("王经理", "13800000001");
        // userType 1 with isPublic 1 makes the screen start on the buyer label and the public text
        // checked below.
        link(me, "c1001", 1, 1);
        // The saved identity name appears on this screen followed by the unverified mark.
        AppRun.submitIdentity(me, "王建国");
        UserCompanyInfoActivity info = fromMineTab(R.id.ll_company_auth, UserCompanyInfoActivity.class);
        waitForText(info, "太仓恒泰精密机械有限公司");
        // All three texts must be present at once, so one missing label fails the whole assertion.
        assertTrue(shows(info, "采购/需方") && shows(info, "企业信息（公开）") && shows(info, "王建国（未认证）"));

        // a tap the server never gets leaves the switch as it was
        AppRun.goOffline();
        // Offline, the switch request cannot reach the server, and after settling the switch must
        // still read checked.
        click(info, R.id.sc_open);
        AppRun.settle();
        assertTrue(((SwitchCompat) info.findViewById(R.id.sc_open)).isChecked());
        AppRun.goOnline();
        // Back online, the same tap is sent, the label turns to hidden and the server record holds
        // isPublic 0.
        click(info, R.id.sc_open);
        waitForText(info, "企业信息（隐藏）");
        assertEquals(0, company(me).getIntValue("isPublic"));

        // The user is relinked through the API to the second company as seller (userType 2), but
        // the open screen is not told by that call.
        link(me, "c1002", 2, 1);
        EventMessage changed = new EventMessage();
        changed.setType(16);
        // Type 16 is posted on the default EventBus, and the wait below only passes if the open
        // screen reloads its company on that event.
        EventBus.getDefault().post(changed);
        waitForText(info, "太仓明远电子科技有限公司");
        assertTrue(shows(info, "销售/供方") && shows(info, "企业信息（公开）"));
    }

    @Test
    public void anotherUsersProfile() {
        // The other user is registered but never logged in; the following loginAs makes the first
        // user the current session.
        JSONObject other = AppRun.register("李工", "13900000002", "123456");
        link(other, "c1002", 2, 1);
        loginAs("王经理", "13800000001");
        RelCompanyActivity users = open(RelCompanyActivity.class, new Intent().putExtra("companyId", "c1002"));
        waitForText(users, "李工");
        // The tap goes to the row's iv_pro view rather than the row itself to open the profile.
        row(users, "李工").findViewById(R.id.iv_pro).performClick();
        UserInfoActivity profile = follow(users, UserInfoActivity.class);
        // The profile screen is keyed by the easeId string, not by the numeric userId.
        assertEquals(easeId(other), profile.getIntent().getStringExtra("userId"));
        waitForText(profile, "太仓明远电子科技有限公司");
        assertTrue(shows(profile, "供应") && shows(profile, "13900000002"));
        // Viewing someone else hides the edit text and the whole public-switch row.
        assertFalse(shows(profile, "修改"));
        assertEquals(View.GONE, profile.findViewById(R.id.ll_open).getVisibility());

        // Three ids travel in three forms: chat gets the easeId string, the card gets the numeric
        // userId as an int, and publish gets that number as a string (userId 42 becomes "42").
        click(profile, R.id.tv_chat);
        Intent chat = started(profile, ChatActivity.class);
        assertEquals(easeId(other), chat.getStringExtra("userId"));
        click(profile, R.id.tv_card);
        assertEquals(userId(other), started(profile, ElectronicCardActivity.class).getIntExtra("userId", 0));
        click(profile, R.id.ll_publish);
        assertEquals("" + userId(other), started(profile, MyPublishActivity.class).getStringExtra("userId"));
    }

    @Test
    public void ownProfileOffersEditAndTheSwitch() {
        // Registering and linking before login means the profile loads already linked and public.
        JSONObject me = AppRun.register("王经理", "13800000001", "123456");
        link(me, "c1001", 1, 1);
        loginAs("王经理", "13800000001");
        UserInfoActivity profile = open(UserInfoActivity.class, new Intent().putExtra("userId", easeId(me)));
        waitForText(profile, "企业信息（公开）");
        // On one's own profile the chat entry is hidden; the switch below behaves as on the
        // company info screen, unchanged while offline.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_chat).getVisibility());
        AppRun.goOffline();
        click(profile, R.id.sc_open);
        AppRun.settle();
        assertTrue(((SwitchCompat) profile.findViewById(R.id.sc_open)).isChecked());
        AppRun.goOnline();
        click(profile, R.id.sc_open);
        waitForText(profile, "企业信息（隐藏）");
        assertEquals(0, company(me).getIntValue("isPublic"));

        // With a company linked, tv_right leads to the company list with from 1 and the linked
        // userType 1.
        click(profile, R.id.tv_right);
        Intent list = started(profile, CompanyListNewActivity.class);
        assertEquals(1, list.getIntExtra("from", 0));
        assertEquals(1, list.getIntExtra("userType", 0));
    }

    @Test
    public void linkMyCompany() {
        JSONObject me = loginAs("王经理", "13800000001");
        // This screen is opened by numeric userId, unlike the profile, which takes the easeId.
        UserCompanyInfoActivity info = open(UserCompanyInfoActivity.class, new Intent().putExtra("userId", userId(me)));
        waitForText(info, "未关联企业");
        click(info, R.id.tv_right);
        CompanyListNewActivity list = follow(info, CompanyListNewActivity.class);
        assertTrue(shows(list, "关联您的企业"));
        // join walks list row, detail, complete-info and product screen, and sets the detail and
        // complete fields read below.
        AddProductActivity add = join(list, "太仓明远电子科技有限公司");
        // The chosen company's existing products are filled in before any typing.
        assertTrue(shows(add, "线束") && shows(add, "PCB控制板") && shows(add, "传感器"));
        type(add, R.id.et_pro, "连接器");
        click(add, R.id.tv_add);
        click(add, R.id.tv_right);
        // Submitting asks whether to make the info public; the negative button must store isPublic
        // 0.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("公开您的信息吗？", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        AppRun.waitUntil(add::isFinishing);

        JSONObject linked = company(me);
        assertEquals("c1002", linked.getString("companyKey"));
        assertEquals(2, linked.getIntValue("userType"));
        assertEquals(0, linked.getIntValue("isPublic"));
        assertEquals("月结", linked.getString("paycodeName"));
        // The product field joins existing products and the added one with commas in that order,
        // so three prefilled plus one give four names.
        assertEquals("线束,PCB控制板,传感器,连接器", linked.getString("product"));
        // Coming from the company info screen, finishing starts nothing new, unlike the
        // after-registration path.
        assertNull(shadowOf(add).getNextStartedActivity());
        // The whole chain from list to product screen must close so the user lands back on the
        // info screen.
        assertTrue(list.isFinishing() && detail.isFinishing() && complete.isFinishing());
        waitForText(info, "太仓明远电子科技有限公司");
        assertTrue(shows(info, "销售/供方"));
    }

    @Test
    public void linkingAfterRegisteringEntersTheMainScreen() {
        JSONObject me = loginAs("王经理", "13800000001");
        // from 2 marks the path taken after registering, here with userType 2 as seller.
        CompanyListNewActivity list = open(CompanyListNewActivity.class,
                new Intent().putExtra("from", 2).putExtra("userType", 2));
        AddProductActivity add = join(list, "太仓恒泰精密机械有限公司");
        click(add, R.id.tv_right);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.waitUntil(add::isFinishing);
        // Instead of returning, this path starts the main screen with isLogin true and records the
        // link and userType in shared preferences.
        Intent main = started(add, MainActivity.class);
        assertTrue(main.getBooleanExtra("isLogin", false));
        assertEquals(1, company(me).getIntValue("isPublic"));
        assertTrue(MainApp.theApp.mSharedPreferencesUtil.getRelCompany());
        assertEquals(2, MainApp.theApp.mSharedPreferencesUtil.getUserType());
    }

    @Test
    public void selectUserTypeBeforeLinking() {
        JSONObject me = loginAs("王经理", "13800000001");
        UserInfoActivity profile = open(UserInfoActivity.class, new Intent().putExtra("userId", easeId(me)));
        waitForText(profile, "未关联企业");
        // With no company linked, tv_right first asks for a user type instead of opening the list.
        click(profile, R.id.tv_right);
        SelectUserTypeActivity select = follow(profile, SelectUserTypeActivity.class);
        // Going on with no type chosen only shows a toast.
        click(select, R.id.tv_right);
        assertEquals("请选择用户身份", ShadowToast.getTextOfLatestToast());
        // Choosing ll_purchase makes the list open with userType 1.
        click(select, R.id.ll_purchase);
        click(select, R.id.tv_right);
        Intent list = started(select, CompanyListNewActivity.class);
        assertEquals(1, list.getIntExtra("from", 0));
        assertEquals(1, list.getIntExtra("userType", 0));
    }

    @Test
    public void completeInfoAsksForEachChoice() {
        loginAs("王经理", "13800000001");
        // A company holding only its key and name, so the three choices start empty.
        QComPanyBean bare = new QComPanyBean();
        bare.setCompanyKey("c1003");
        bare.setCompanyName("太仓瑞丰塑胶制品有限公司");
        CompleteInfoActivity complete = open(CompleteInfoActivity.class,
                new Intent().putExtra("company", bare).putExtra("userType", 1).putExtra("from", 1));
        GridView industries = complete.findViewById(R.id.gv_industry);
        GridView pays = complete.findViewById(R.id.gv_pay);
        GridView invoices = complete.findViewById(R.id.gv_invoice);
        // The grids fill from the server, so the checks wait until all three have items before
        // pressing next.
        AppRun.waitUntil(() -> industries.getCount() > 0 && pays.getCount() > 0 && invoices.getCount() > 0);
        // Each press shows the toast of the first missing choice in the order industry, payment,
        // invoice, so one pick moves on to the next message.
        click(complete, R.id.tv_right);
        assertEquals("请选择行业", ShadowToast.getTextOfLatestToast());
        pick(industries, "塑料橡胶");
        click(complete, R.id.tv_right);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pick(pays, "承兑汇票");
        click(complete, R.id.tv_right);
        assertEquals("请选择发票要求", ShadowToast.getTextOfLatestToast());
        pick(invoices, "增值税普通发票");
        click(complete, R.id.tv_right);
        UpdateCompanyParam param = (UpdateCompanyParam) started(complete, AddProductActivity.class)
                .getSerializableExtra("updateCompanyParam");
        // Industry and invoice arrive as codes while payment is carried by its displayed name.
        assertEquals("industry_plastic", param.getIndustry());
        assertEquals("承兑汇票", param.getPaycodeName());
        assertEquals("invoice_normal", param.getInvoice());
        assertEquals(1, param.getUserType());
    }

    /** Opened with no company, the screen still hands the three choices on to the product screen. */
    @Test
    public void completeInfoWithoutACompany() {
        loginAs("王经理", "13800000001");
        // No company and no from extra are given; settle then lets the grids load before picking.
        CompleteInfoActivity complete = open(CompleteInfoActivity.class, new Intent().putExtra("userType", 2));
        AppRun.settle();
        pick(complete.findViewById(R.id.gv_industry), "塑料橡胶");
        pick(complete.findViewById(R.id.gv_pay), "承兑汇票");
        pick(complete.findViewById(R.id.gv_invoice), "增值税普通发票");
        click(complete, R.id.tv_right);
        UpdateCompanyParam param = (UpdateCompanyParam) started(complete, AddProductActivity.class)
                .getSerializableExtra("updateCompanyParam");
        assertEquals("industry_plastic", param.getIndustry());
        // The userType extra passes straight into the parameter, here 2.
        assertEquals(2, param.getUserType());
    }

    @Test
    public void addProductChecksTheNames() {
        loginAs("王经理", "13800000001");
        // An empty parameter and from 1 are enough to open the product screen.
        AddProductActivity add = open(AddProductActivity.class,
                new Intent().putExtra("updateCompanyParam", new UpdateCompanyParam()).putExtra("from", 1));
        // Submitting with no products, adding with an empty name, and adding a name already in the
        // list each give their own toast.
        click(add, R.id.tv_right);
        assertEquals("请添加主营产品", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_add);
        assertEquals("请输入产品名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_pro, "注塑外壳");
        click(add, R.id.tv_add);
        type(add, R.id.et_pro, "注塑外壳");
        click(add, R.id.tv_add);
        assertEquals("该产品已添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companyRealNameVerification() throws Exception {
        loginAs("王经理", "13800000001");
        // A 1200 by 800 photo is placed where the image picker will list it.
        FilesTest.devicePhoto("licence.jpg", 1200, 800);
        IdentityCertification icert = new IdentityCertification();
        icert.setTrueName("王大明");
        icert.setIdentityNumber("320585199001011234");
        // The icert extra fills the name and identity number shown on the form.
        CompanyAuthActivity auth = open(CompanyAuthActivity.class, new Intent().putExtra("icert", icert));
        AppRun.settle();
        assertTrue(shows(auth, "王大明") && shows(auth, "320585199001011234"));
        type(auth, R.id.et_position, "采购经理");
        type(auth, R.id.et_company, "太仓恒泰精密机械有限公司");
        // a licence whose upload fails is told, and the add cell comes back
        AppRun.goOffline();
        // Offline, the picked licence fails to upload; the toast joins the upload message and the
        // request error.
        FilesTest.pickPhotos(auth, "licence.jpg");
        waitForToast("上传失败请求失败");
        AppRun.goOnline();
        // After the failure no upload is running and cell 0 has its delete icon hidden, meaning it
        // is the add cell again.
        assertFalse(FilesTest.busy(auth));
        AdapterView<?> grid = auth.findViewById(R.id.gv_pic);
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_del).getVisibility());
        ((AdapterView<?>) auth.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        ImageGridActivity photos = follow(auth, ImageGridActivity.class);
        FilesTest.tapItem(photos, "licence.jpg");
        // The done button shows one picked out of a limit of one.
        tap(photos, "完成(1/1)");
        FilesTest.returnResult(photos, auth);
        // Submitting before the upload ends would send no licence, so the test waits until the
        // screen is idle.
        AppRun.waitUntil(() -> !FilesTest.busy(auth));
        click(auth, R.id.bt_sure);
        waitForToast("提交成功，请等待审核");
        assertTrue(auth.isFinishing());
        synchronized (AppRun.server.store) {
            // The certificate is stored under the logged-in app's userId, and its licensePic value
            // is a key into the stored uploads.
            JSONObject cert = AppRun.server.store.enterpriseCerts.get(MainApp.theApp.userId);
            assertEquals("采购经理", cert.getString("position"));
            assertEquals("太仓恒泰精密机械有限公司", cert.getString("enterpriseName"));
            assertNotNull(AppRun.server.store.uploads.get(cert.getString("licensePic")));
        }

        // reopened, the record shows read-only
        CompanyAuthActivity again = open(CompanyAuthActivity.class);
        AppRun.waitUntil(() -> "采购经理".equals(AppRun.text(again, R.id.et_position)));
        assertEquals("太仓恒泰精密机械有限公司", AppRun.text(again, R.id.et_company));
        // The submit button is INVISIBLE rather than GONE, and the grid holds just the saved
        // licence with no add cell.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.bt_sure).getVisibility());
        assertEquals(1, ((AdapterView<?>) again.findViewById(R.id.gv_pic)).getCount());
    }

    @Test
    public void companyAuthChecksItsFields() {
        loginAs("王经理", "13800000001");
        CompanyAuthActivity auth = open(CompanyAuthActivity.class);
        AppRun.settle();
        // Checks run in the order position, company name, licence, and none of them reaches the
        // server.
        click(auth, R.id.bt_sure);
        assertEquals("请输入您的职务", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.et_position, "采购经理");
        click(auth, R.id.bt_sure);
        assertEquals("请填写企业全称", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.et_company, "太仓恒泰精密机械有限公司");
        click(auth, R.id.bt_sure);
        assertEquals("请上传企业营业执照", ShadowToast.getTextOfLatestToast());
        synchronized (AppRun.server.store) {
            assertTrue(AppRun.server.store.enterpriseCerts.isEmpty());
        }
    }

    @Test
    public void createACompany() {
        JSONObject me = loginAs("王经理", "13800000001");
        // userType 1 is later stored as the new company's type, shown as buyer.
        CreatCompanyInfoActivity create = open(CreatCompanyInfoActivity.class, new Intent().putExtra("userType", 1));
        AppRun.settle();
        type(create, R.id.et_company_name, "太仓新创精工有限公司");
        type(create, R.id.et_reg_money, "500");
        type(create, R.id.et_tel, "0512-53000000");
        type(create, R.id.et_email, "xc@example.com");
        pickToday(create);
        pick(create.findViewById(R.id.gv_industry), "机械设备");
        pick(create.findViewById(R.id.gv_pay), "月结");
        pick(create.findViewById(R.id.gv_invoice), "增值税专用发票");
        click(create, R.id.tv_right);
        AddProductActivity add = follow(create, AddProductActivity.class);
        type(add, R.id.et_pro, "精密齿轮");
        click(add, R.id.tv_add);
        click(add, R.id.tv_right);
        // Confirming the dialog positively creates the company as public.
        AppRun.latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.waitUntil(add::isFinishing);
        // Both the product screen and the create screen close.
        assertTrue(create.isFinishing());

        JSONObject made = company(me);
        assertEquals("太仓新创精工有限公司", made.getString("companyName"));
        assertEquals(1, made.getIntValue("userType"));
        // Industry and invoice are stored by name while payment is stored as its code.
        assertEquals("机械设备", made.getString("industryName"));
        assertEquals("paycode_monthly", made.getString("paycode"));
        assertEquals("增值税专用发票", made.getString("invoiceName"));
        assertEquals("精密齿轮", made.getString("product"));
        UserCompanyInfoActivity info = open(UserCompanyInfoActivity.class, new Intent().putExtra("userId", userId(me)));
        waitForText(info, "太仓新创精工有限公司");
        assertTrue(shows(info, "采购/需方") && shows(info, "企业信息（公开）"));
    }

    @Test
    public void createCompanyChecksItsFields() {
        loginAs("王经理", "13800000001");
        // Each press names the first empty field in a fixed order; industry is never asked for,
        // and the product screen starts without one.
        CreatCompanyInfoActivity create = open(CreatCompanyInfoActivity.class, new Intent().putExtra("userType", 2));
        AppRun.settle();
        click(create, R.id.tv_right);
        assertEquals("请填写企业名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_company_name, "太仓新创精工有限公司");
        click(create, R.id.tv_right);
        assertEquals("请填写注册资金", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_reg_money, "500");
        click(create, R.id.tv_right);
        assertEquals("请填写企业联系方式", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_tel, "0512-53000000");
        click(create, R.id.tv_right);
        assertEquals("请填写企业邮箱", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_email, "xc@example.com");
        click(create, R.id.tv_right);
        assertEquals("请填写企业成立日期", ShadowToast.getTextOfLatestToast());
        pickToday(create);
        click(create, R.id.tv_right);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pick(create.findViewById(R.id.gv_pay), "现款现货");
        click(create, R.id.tv_right);
        assertEquals("请选择发票要求", ShadowToast.getTextOfLatestToast());
        pick(create.findViewById(R.id.gv_invoice), "无需发票");
        click(create, R.id.tv_right);
        started(create, AddProductActivity.class);
    }

    @Test
    public void foundingDateMayLieInThePast() {
        loginAs("王经理", "13800000001");
        CreatCompanyInfoActivity create = open(CreatCompanyInfoActivity.class, new Intent().putExtra("userType", 1));
        // The founding-date picker opens as a dialog from ll_time.
        click(create, R.id.ll_time);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Picking a past year and confirming must give a date text starting with that year.
        pick(picker, "2015");
        tap(picker, "确定");
        assertTrue(AppRun.text(create, R.id.tv_date_choose).startsWith("2015-"));
    }

    @Test
    public void companySearchDetailAndUsers() {
        JSONObject other = AppRun.register("李工", "13900000002", "123456");
        link(other, "c1002", 2, 1);
        JSONObject me = loginAs("王经理", "13800000001");
        MainActivity main = open(MainActivity.class);
        // The search icon on the main screen opens the company list as a resource search.
        click(main, R.id.iv_search);
        CompanyListNewActivity list = follow(main, CompanyListNewActivity.class);
        assertTrue(shows(list, "企业资源查询"));
        waitForText(list, "太仓恒泰精密机械有限公司");
        // A reward dialog appears once the list loads; confirming it must leave exactly one task
        // log for this user.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && AppRun.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("5代金券+10互联值"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        synchronized (AppRun.server.store) {
            assertEquals(1, AppRun.server.store.taskLogs.stream()
                    .filter(l -> l.getIntValue("userId") == userId(me)).count());
        }

        // A name search must drop the first company from the list.
        search(list, "明远");
        AppRun.waitUntil(() -> !shows(list, "太仓恒泰精密机械有限公司"));
        row(list, "太仓明远电子科技有限公司").performClick();
        CompanyDetailActivity detail = follow(list, CompanyDetailActivity.class);
        // The detail loads asynchronously, so the test waits for one of its fields before checking
        // the rest.
        waitForText(detail, "91320585MA0000002B");
        assertTrue(shows(detail, "江苏省-太仓市") && shows(detail, "周明"));
        // Reached from search, the detail offers no join.
        assertFalse(shows(detail, "加入"));
        click(detail, R.id.rl_info);
        RelCompanyActivity users = follow(detail, RelCompanyActivity.class);
        waitForText(users, "李工");
        // The row's bt_sure starts chat with the other user's easeId.
        row(users, "李工").findViewById(R.id.bt_sure).performClick();
        assertEquals(easeId(other), started(users, ChatActivity.class).getStringExtra("userId"));
    }

    @Test
    public void companySearchByBusinessScopeAndArea() {
        // No login and no extras are needed to browse companies.
        CompanyListNewActivity list = open(CompanyListNewActivity.class);
        waitForText(list, "太仓恒泰精密机械有限公司");
        // tv_search_type switches the search to business scope, so a product word finds the
        // company selling it.
        click(list, R.id.tv_search_type);
        assertTrue(shows(list, "经营范围"));
        search(list, "线束");
        AppRun.waitUntil(() -> !shows(list, "太仓恒泰精密机械有限公司"));
        assertTrue(shows(list, "太仓明远电子科技有限公司"));

        // An empty search brings back the full list before the area filter is tried.
        search(list, "");
        waitForText(list, "太仓恒泰精密机械有限公司");
        click(list, R.id.tv_city);
        // The province, city and district picked limit the list to companies in that district.
        pickArea("江苏省", "苏州市", "昆山市");
        AppRun.waitUntil(() -> !shows(list, "太仓恒泰精密机械有限公司"));
        assertTrue(shows(list, "昆山鑫达五金制品有限公司") && shows(list, "昆山市"));
        // offline, a search says the request failed and shows the error view
        AppRun.goOffline();
        search(list, "线束");
        waitForToast("请求失败");
        assertTrue(shows(list, "加载失败，点击重试"));
    }

    @Test
    public void chattingWithACompanyUserNeedsLoginAndAnotherUser() {
        // Registered but logged out, so the chat button first offers login.
        JSONObject me = AppRun.register("王经理", "13800000001", "123456");
        link(me, "c1002", 1, 1);
        RelCompanyActivity users = open(RelCompanyActivity.class, new Intent().putExtra("companyId", "c1002"));
        waitForText(users, "王经理");
        row(users, "王经理").findViewById(R.id.bt_sure).performClick();
        MaterialDialog login = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button leads to the login screen.
        login.getActionButton(DialogAction.POSITIVE).performClick();
        started(users, LoginActivity.class);

        // Once logged in as the same user, the own row refuses chat with a toast and starts
        // nothing.
        loginAs("王经理", "13800000001");
        RelCompanyActivity again = open(RelCompanyActivity.class, new Intent().putExtra("companyId", "c1002"));
        waitForText(again, "王经理");
        row(again, "王经理").findViewById(R.id.bt_sure).performClick();
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    // ---- input made as a client, and moves on the screens ----

    /** Links the user to a company of the register through the server's API. */
    private static void link(JSONObject registered, String companyKey, int userType, int isPublic) {
        // callAs sends the request as that user, with name and value pairs; numbers become
        // strings, so userType 2 is sent as "2", and assertOk fails the test if the server reports
        // an error.
        AppRun.assertOk(AppRun.callAs(registered, "s/api/userCompany/updateUserCompany2", "userType", "" + userType,
                "companyKey", companyKey, "isPublic", "" + isPublic));
    }

    /** The company the server holds for the user. */
    private static JSONObject company(JSONObject registered) {
        // The store is locked while reading; records are keyed by the numeric userId.
        synchronized (AppRun.server.store) {
            return AppRun.server.store.userCompanies.get(userId(registered));
        }
    }

    /** 成立日期: opens the date picker and takes the date it offers first (today). */
    private static void pickToday(CreatCompanyInfoActivity create) {
        click(create, R.id.ll_time);
        // Confirming at once keeps the picker's starting date.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /**
     * Left by join, these hold the screens it passed through.
     */
    private CompanyDetailActivity detail;
    private CompleteInfoActivity complete;

    /** A row of the company list, through detail 加入 and 完善企业信息 下一步, to the product screen. */
    private AddProductActivity join(CompanyListNewActivity list, String name) {
        waitForText(list, name);
        row(list, name).performClick();
        detail = follow(list, CompanyDetailActivity.class);
        waitForText(detail, name);
        click(detail, R.id.tv_right);
        complete = follow(detail, CompleteInfoActivity.class);
        // The company from the list already carries its choices, so next goes straight to the
        // product screen here.
        click(complete, R.id.tv_right);
        return follow(complete, AddProductActivity.class);
    }
}
