/*
 * Drives the login, registration, password reset and logout screens against the stub server. It
 * checks what the app keeps (MainApp.theApp.userId and the stored token) and what the server's
 * store holds. Accounts a test needs are made first with AppRun.register, which calls the server
 * directly. The screens are then driven by typing into fields and clicking buttons. Answers come
 * back on network threads, so AppRun.waitUntil pumps the main looper until the expected effect
 * shows. A userId of 0 is the app's state with nobody logged in, and the guest, failed-login and
 * logout cases all assert it.
 */
package com.peldevo.interconnectedmanufacturing;

import com.alibaba.fastjson.JSONObject;
import com.peldevo.interconnectedmanufacturing.activity.CompanyListNewActivity;
import com.peldevo.interconnectedmanufacturing.activity.ForgetActivity;
import com.peldevo.interconnectedmanufacturing.activity.LoginActivity;
import com.peldevo.interconnectedmanufacturing.activity.MessageActivity;
import com.peldevo.interconnectedmanufacturing.activity.ModifyInfoActivity;
import com.peldevo.interconnectedmanufacturing.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1 to J4: log in, register, reset the password, log out. */
public class AccountTest extends JobTest {

    @Test
    public void loginWithPhoneAndPassword() {
        // register answers {user, userToken}, so the token here is the one issued at registration;
        // the login below must produce a different one.
        JSONObject registered = AppRun.register("王经理", "13800000001", "123456");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.bt_sure);
        // The activity finishing is the sign that the app accepted the server's login answer;
        // checking userId before this would race the network thread.
        AppRun.waitUntil(login::isFinishing);
        assertEquals(AppRun.userId(registered), MainApp.theApp.userId);
        // The store's token map holds the registration token plus the one login issued; dropping
        // the registration token leaves the login one, which is the token the app must have saved.
        assertEquals(MainApp.theApp.mSharedPreferencesUtil.getTokenInfo().getToken(),
                AppRun.server.store.tokens.keySet().stream().filter(t -> !t.equals(AppRun.token(registered)))
                        .findFirst().get());
    }

    @Test
    public void loginChecksItsFieldsAndThePassword() {
        AppRun.register("王经理", "13800000001", "123456");
        LoginActivity login = open(LoginActivity.class);
        // Both fields are empty, and the phone prompt is the toast that appears, so the phone is
        // checked before the password.
        click(login, R.id.bt_sure);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800000001");
        click(login, R.id.bt_sure);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Wrong password: the account was registered with 123456.
        type(login, R.id.et_pwd, "654321");
        click(login, R.id.bt_sure);
        // The toast changing away from the password prompt shows the server's refusal has been
        // handled; only after that are userId 0 and an unfinished screen meaningful.
        AppRun.waitUntil(() -> !"请输入密码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MainApp.theApp.userId);
        assertTrue(!login.isFinishing());
    }

    @Test
    public void failedLoginRequestIsShownAndReleasesTheScreen() {
        AppRun.register("王经理", "13800000001", "123456");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_pwd, "123456");
        // goOffline points mfg.server at a loopback port with nothing listening, so the click's
        // request fails on connect.
        AppRun.goOffline();
        click(login, R.id.bt_sure);
        waitForToast("请求失败");
        // The progress dialog shown while the request ran must be dismissed on failure; otherwise
        // the screen would stay blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Retrying with the same typed fields shows the failure left the screen usable.
        AppRun.goOnline();
        click(login, R.id.bt_sure);
        AppRun.waitUntil(login::isFinishing);
    }

    @Test
    public void guestEntersTheMainScreen() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_visitory);
        // follow must find MainActivity started, and no user is logged in afterwards.
        follow(login, MainActivity.class);
        assertEquals(0, MainApp.theApp.userId);
    }

    @Test
    public void registerWithSmsCode() {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.et_name, "李工");
        type(register, R.id.et_phone, "13900000002");
        click(register, R.id.tv_code);
        waitForToast("验证码已发送");
        // The server records each SMS code it sends, so the test types the real code rather than
        // guessing one.
        type(register, R.id.et_code, AppRun.server.lastSmsCode("13900000002"));
        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_pwd2, "abc123");
        click(register, R.id.bt_sure);
        // The first attempt without ticking cb_xieyi is refused with this toast; the second click,
        // after ticking it, goes through.
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
        click(register, R.id.cb_xieyi);
        click(register, R.id.bt_sure);
        AppRun.waitUntil(register::isFinishing);
        // Registration ends by opening CompanyListNewActivity with from=2.
        assertEquals(2, started(register, CompanyListNewActivity.class).getIntExtra("from", 0));
        assertTrue(MainApp.theApp.userId > 0);
        // The name typed into et_name is stored on the server as trueName.
        assertEquals("李工", AppRun.server.store.userByPhone("13900000002").getString("trueName"));
    }

    @Test
    public void registerRefusesDifferentPasswords() {
        RegisterActivity register = open(RegisterActivity.class);
        // The box is ticked first so that the password mismatch is the check that refuses the
        // form.
        click(register, R.id.cb_xieyi);
        type(register, R.id.et_name, "李工");
        type(register, R.id.et_phone, "13900000002");
        type(register, R.id.et_code, "1234");
        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_pwd2, "abc124");
        click(register, R.id.bt_sure);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // No account exists for the phone, so nothing reached the server's register endpoint.
        assertNull(AppRun.server.store.userByPhone("13900000002"));
    }

    @Test
    public void resetForgottenPassword() {
        AppRun.register("王经理", "13800000001", "123456");
        ForgetActivity forget = open(ForgetActivity.class);
        type(forget, R.id.et_phone, "13800000001");
        click(forget, R.id.tv_code);
        waitForToast("验证码已发送");
        type(forget, R.id.et_code, AppRun.server.lastSmsCode("13800000001"));
        type(forget, R.id.et_pwd, "newpass");
        type(forget, R.id.et_pwd2, "newpass");
        click(forget, R.id.bt_sure);
        AppRun.waitUntil(forget::isFinishing);
        // Logging in through the API with the new password proves the server changed it; assertOk
        // requires resultCode 1.
        AppRun.assertOk(AppRun.call("api/login/userLogin", "phone", "13800000001", "password", "newpass",
                "clientType", "Android"));
    }

    @Test
    public void logOut() {
        loginAs("王经理", "13800000001");
        ModifyInfoActivity info = open(ModifyInfoActivity.class);
        click(info, R.id.bt_outlogin);
        // Logging out starts LoginActivity with exitflag true, clears userId and removes the saved
        // token info.
        assertTrue(started(info, LoginActivity.class).getBooleanExtra("exitflag", false));
        assertEquals(0, MainApp.theApp.userId);
        assertNull(MainApp.theApp.mSharedPreferencesUtil.getTokenInfo());
    }

    @Test
    public void endedSessionLogsOut() {
        loginAs("王经理", "13800000001");
        // The store is locked because server threads read it; emptying tokens ends every session
        // on the server side.
        synchronized (AppRun.server.store) {
            AppRun.server.store.tokens.clear();
        }
        // MessageActivity's request now carries a token the server no longer knows. The app reacts
        // by logging out and opening LoginActivity with exitflag true.
        MessageActivity messages = open(MessageActivity.class);
        AppRun.waitUntil(() -> MainApp.theApp.userId == 0);
        assertTrue(started(messages, LoginActivity.class).getBooleanExtra("exitflag", false));
    }
}
