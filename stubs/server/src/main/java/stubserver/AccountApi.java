/*
 * Stand-in for the platform's server (its real server can't be had here): accounts. Login,
 * register with SMS codes (made here and printed on the console, since no SMS can be sent),
 * password reset, the user and personal data, certification, the user's company, the business
 * card, the intention wallet (recharge orders that no payment completes here), VIP growth and
 * tasks, and the withdrawal accounts.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.rows;

final class AccountApi {
    private final Store s;
    private final Random random = new Random();

    AccountApi(StubServer server, Store store) {
        this.s = store;
        server.open("api/login/sendSmsAuthCode", this::sendSmsAuthCode);
        server.open("api/login/userRegistV2", this::userRegistV2);
        server.open("api/login/userLogin", this::userLogin);
        server.open("api/login/findPassword", this::findPassword);

        server.on("s/api/user/getUser", r -> userOrFail(r.num("userId")));
        server.on("s/api/user/getUserByEaseId", r -> {
            JSONObject u = s.userByEaseId(r.text("easeId"));
            return u == null ? fail("用户不存在") : ok(userView(u));
        });
        server.on("s/api/user/updateNickName", this::updateNickName);
        server.on("s/api/user/updateAvatar", this::updateAvatar);
        server.on("s/api/user/getUserCertificationStatus", this::certificationStatus);
        server.on("s/api/user/businessCardInfo", this::businessCardInfo);
        server.on("s/api/user/updateBusinessCardInfo", this::updateBusinessCardInfo);
        server.on("s/api/personalCenter/getPersonalData", this::personalData);
        server.on("s/api/personalCenter/getUserGrowth", this::userGrowth);

        server.on("s/api/certification/getIdentityCertification", r -> ok(s.identityCerts.get(r.num("userId"))));
        server.on("s/api/certification/addIdentityCertification", r -> saveIdentity(r, false));
        server.on("s/api/certification/editIdentityCertification", r -> saveIdentity(r, true));
        server.on("s/api/certification/getEnterpriseCertification", r -> ok(s.enterpriseCerts.get(r.num("userId"))));
        server.on("s/api/certification/addEnterpriseCertification", r -> saveEnterprise(r, false));
        server.on("s/api/certification/editEnterpriseCertification", r -> saveEnterprise(r, true));

        server.on("s/api/userCompany/updateUserCompany2", this::updateUserCompany);
        server.on("s/api/userCompany/updateUserCompanyPublicConfig", this::updatePublicConfig);

        server.on("s/api/intention/getIntentionJournal", this::journal);
        server.on("s/api/intention/intentionRecharge", this::recharge);
        server.on("s/api/intention/intentionRefundRequest", this::refundRequest);

        server.on("s/api/task/undoTaskNum", r -> ok(undoTaskNum(r.num("userId"))));
        server.on("s/api/task/myTaskInfo", this::myTaskInfo);
        server.on("s/api/task/check", this::checkTask);

        server.on("s/api/auth/getAlipaySign", this::alipaySign);
        server.on("s/api/auth/bindAlipayAccount", this::bindAlipayAccount);
        server.on("s/api/alipay/getBindWxAccountInfo", this::bindAccountInfo);
    }

    // ---- login ----

    private JSONObject sendSmsAuthCode(Req r) {
        String phone = r.text("phone");
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String authCodeId = UUID.randomUUID().toString().replace("-", "");
        JSONObject c = new JSONObject(true);
        c.put("phone", phone);
        c.put("code", code);
        c.put("time", System.currentTimeMillis());
        s.smsCodes.put(authCodeId, c);
        s.lastSms.put(phone, code);
        // 这里发不了短信：验证码打印在服务端控制台
        System.out.println("[短信] 发往 " + phone + " 的验证码: " + code);
        return ok(authCodeId, "验证码已发送");
    }

    /** Checks a code the server made for this phone; the code is used up on success. */
    private String checkCode(Req r, String phone) {
        String authCodeId = r.text("authCodeId");
        JSONObject c = s.smsCodes.get(authCodeId);
        if (r.text("authCode").isEmpty()) {
            return "请输入验证码";
        }
        if (c == null || !c.getString("phone").equals(phone) || !c.getString("code").equals(r.text("authCode"))) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() - c.getLongValue("time") > 10 * 60 * 1000) {
            return "验证码已过期，请重新获取";
        }
        s.smsCodes.remove(authCodeId);
        return null;
    }

    private JSONObject userRegistV2(Req r) {
        String realName = r.text("realName");
        String phone = r.text("phone");
        String password = r.str("password");
        if (realName.isEmpty()) {
            return fail("请输入姓名");
        }
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        if (password == null || password.isEmpty()) {
            return fail("请输入密码");
        }
        if (s.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        String err = checkCode(r, phone);
        if (err != null) {
            return fail(err);
        }
        int id = s.nextId();
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        u.put("phone", phone);
        u.put("password", password);
        u.put("trueName", realName);
        u.put("nickName", realName);
        u.put("userName", realName);
        u.put("position", "");
        u.put("avatar", "");
        u.put("email", "");
        u.put("easeId", "mfg" + id);
        u.put("registerTime", System.currentTimeMillis());
        s.users.put(id, u);
        s.addNotice(id, "欢迎加入", "欢迎加入互联制造，完成实名认证并关联企业后即可发布需求和供应。", null, 0);
        return ok(session(u), "注册成功");
    }

    private JSONObject userLogin(Req r) {
        String phone = r.text("phone");
        String password = r.str("password");
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        if (password == null || password.isEmpty()) {
            return fail("请输入密码");
        }
        JSONObject u = s.userByPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!u.getString("password").equals(password)) {
            return fail("密码错误");
        }
        // 连续登录天数
        LocalDate today = LocalDate.now();
        String last = u.getString("lastLoginDay");
        if (last == null || LocalDate.parse(last).plusDays(1).isBefore(today)) {
            u.put("serialLoginDate", 1);
        } else if (LocalDate.parse(last).plusDays(1).equals(today)) {
            u.put("serialLoginDate", u.getIntValue("serialLoginDate") + 1);
        }
        u.put("lastLoginDay", today.toString());
        return ok(session(u), "登录成功");
    }

    /** {user, userCompany, userToken} with a new token for the user. */
    private JSONObject session(JSONObject u) {
        if (u.getString("lastLoginDay") == null) {
            u.put("lastLoginDay", LocalDate.now().toString());
            u.put("serialLoginDate", 1);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, u.getIntValue("id"));
        JSONObject o = new JSONObject(true);
        o.put("user", userView(u));
        JSONObject company = s.userCompanies.get(u.getIntValue("id"));
        if (company != null) {
            o.put("userCompany", company);
        }
        JSONObject t = new JSONObject(true);
        t.put("userId", u.getIntValue("id"));
        t.put("token", token);
        o.put("userToken", t);
        return o;
    }

    private JSONObject findPassword(Req r) {
        String phone = r.text("phone");
        String password = r.str("newPassword");
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        if (password == null || password.isEmpty()) {
            return fail("请输入密码");
        }
        JSONObject u = s.userByPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        String err = checkCode(r, phone);
        if (err != null) {
            return fail(err);
        }
        u.put("password", password);
        // 改密码后旧的登录失效
        s.tokens.values().removeIf(id -> id == u.getIntValue("id"));
        return ok(null, "密码修改成功");
    }

    // ---- user ----

    /** The user as the app reads it (no password). */
    JSONObject userView(JSONObject u) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "phone", "trueName", "nickName", "userName", "position", "avatar", "email", "easeId"}) {
            v.put(k, u.get(k));
        }
        return v;
    }

    private JSONObject userOrFail(int userId) {
        JSONObject u = s.user(userId);
        return u == null ? fail("用户不存在") : ok(userView(u));
    }

    private JSONObject updateNickName(Req r) {
        JSONObject u = s.user(r.userId());
        if (u == null) {
            return fail("用户不存在");
        }
        if (r.text("nickName").isEmpty()) {
            return fail("请输入昵称");
        }
        u.put("nickName", r.text("nickName"));
        return ok(null, "修改成功");
    }

    private JSONObject updateAvatar(Req r) {
        JSONObject u = s.user(r.userId());
        if (u == null) {
            return fail("用户不存在");
        }
        if (r.text("avatar").isEmpty()) {
            return fail("请上传头像");
        }
        u.put("avatar", r.text("avatar"));
        return ok(null, "修改成功");
    }

    private static int identifyStatus(JSONObject cert) {
        if (cert == null) {
            return 0;
        }
        switch (cert.getString("status")) {
            case "ic_verify":
                return 1;
            case "ic_pass":
                return 2;
            case "ic_refuse":
                return 3;
            default:
                return 0;
        }
    }

    private JSONObject certificationStatus(Req r) {
        int userId = r.num("userId");
        if (s.user(userId) == null) {
            return fail("用户不存在");
        }
        JSONObject company = s.userCompanies.get(userId);
        JSONObject o = new JSONObject(true);
        o.put("identifyStatus", identifyStatus(s.identityCerts.get(userId)));
        o.put("companyStatus", company == null ? 0 : 1);
        o.put("userType", company == null ? 0 : company.getIntValue("userType"));
        return ok(o);
    }

    private JSONObject personalData(Req r) {
        int userId = r.num("userId");
        JSONObject u = s.user(userId);
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject o = new JSONObject(true);
        o.put("user", userView(u));
        JSONObject cert = s.identityCerts.get(userId);
        if (cert != null) {
            o.put("identityCertification", cert);
        }
        JSONObject company = s.userCompanies.get(userId);
        if (company != null) {
            o.put("userCompanyInfo", company);
        }
        o.put("hasUserCompany", company != null);
        o.put("intention", s.wallet(userId));
        o.put("userVipInfo", vipInfo(userId));
        o.put("undoTaskNum", undoTaskNum(userId));
        o.put("firstInvite", true);
        return ok(o);
    }

    // ---- business card ----

    private JSONObject businessCardInfo(Req r) throws Exception {
        int userId = r.num("userId");
        JSONObject u = s.user(userId);
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject card = s.card(userId);
        JSONObject cert = s.identityCerts.get(userId);
        JSONObject company = s.userCompanies.get(userId);
        JSONObject o = new JSONObject(true);
        o.put("userId", userId);
        o.put("avatar", u.getString("avatar"));
        o.put("userName", cert != null && "ic_pass".equals(cert.getString("status")) ? cert.getString("trueName") : u.getString("userName"));
        o.put("job", card.getString("job"));
        o.put("companyName", company == null ? null : company.getString("companyName"));
        o.put("phone", u.getString("phone"));
        o.put("email", card.getString("email"));
        o.put("companyProvince", card.getString("companyProvince"));
        o.put("companyCity", card.getString("companyCity"));
        o.put("companyTown", card.getString("companyTown"));
        o.put("companyAddress", card.getString("companyAddress"));
        // 小程序码：微信在这里拿不到，用一张数据目录里的图代替
        try (InputStream in = AccountApi.class.getResourceAsStream("/stubserver/images/mpcode.png")) {
            if (in != null) {
                o.put("mpCodeImg", "data:image/png;base64," + Base64.getEncoder().encodeToString(Store.readAll(in)));
            }
        }
        return ok(o);
    }

    private JSONObject updateBusinessCardInfo(Req r) {
        int userId = r.userId();
        JSONObject u = s.user(userId);
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject card = s.card(userId);
        for (String k : new String[]{"job", "email", "companyProvince", "companyCity", "companyTown", "companyAddress"}) {
            if (r.str(k) != null) {
                card.put(k, r.text(k));
            }
        }
        if (card.getString("job") != null) {
            u.put("position", card.getString("job"));
        }
        if (card.getString("email") != null) {
            u.put("email", card.getString("email"));
        }
        return ok(null, "修改成功");
    }

    // ---- certification ----

    private JSONObject saveIdentity(Req r, boolean edit) {
        int userId = r.userId();
        if (s.user(userId) == null) {
            return fail("用户不存在");
        }
        if (r.text("trueName").isEmpty()) {
            return fail("请输入真实姓名");
        }
        if (r.text("identityNumber").isEmpty()) {
            return fail("请输入身份证号码");
        }
        if (r.text("identityFront").isEmpty() || r.text("identityBack").isEmpty()) {
            return fail("请上传身份证正反照片");
        }
        JSONObject old = s.identityCerts.get(userId);
        if (!edit && old != null) {
            return fail("已提交过实名认证");
        }
        if (edit && (old == null || old.getIntValue("id") != r.num("id"))) {
            return fail("认证信息不存在");
        }
        if (old != null && "ic_pass".equals(old.getString("status"))) {
            return fail("已通过实名认证");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", old == null ? s.nextId() : old.getIntValue("id"));
        c.put("userId", userId);
        c.put("trueName", r.text("trueName"));
        c.put("identityNumber", r.text("identityNumber"));
        c.put("identityFront", r.text("identityFront"));
        c.put("identityBack", r.text("identityBack"));
        // 提交后待后台审核
        c.put("status", "ic_verify");
        c.put("refuseReason", "");
        s.identityCerts.put(userId, c);
        return ok(null, "提交成功，请等待审核");
    }

    private JSONObject saveEnterprise(Req r, boolean edit) {
        int userId = r.userId();
        if (s.user(userId) == null) {
            return fail("用户不存在");
        }
        if (r.text("position").isEmpty()) {
            return fail("请输入您的职务");
        }
        if (r.text("enterpriseName").isEmpty()) {
            return fail("请填写企业全称");
        }
        if (r.text("licensePic").isEmpty()) {
            return fail("请上传企业营业执照");
        }
        JSONObject old = s.enterpriseCerts.get(userId);
        if (!edit && old != null) {
            return fail("已提交过企业认证");
        }
        if (edit && (old == null || old.getIntValue("id") != r.num("id"))) {
            return fail("认证信息不存在");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", old == null ? s.nextId() : old.getIntValue("id"));
        c.put("userId", userId);
        c.put("enterpriseName", r.text("enterpriseName"));
        c.put("position", r.text("position"));
        c.put("licensePic", r.text("licensePic"));
        c.put("status", "ec_verify");
        s.enterpriseCerts.put(userId, c);
        s.user(userId).put("position", r.text("position"));
        return ok(null, "提交成功，请等待审核");
    }

    // ---- the user's company ----

    private JSONObject updateUserCompany(Req r) {
        int userId = r.userId();
        JSONObject u = s.user(userId);
        if (u == null) {
            return fail("用户不存在");
        }
        int userType = r.num("userType");
        if (userType != 1 && userType != 2) {
            return fail("请选择用户身份");
        }
        JSONObject reg = s.company(r.text("companyKey"));
        if (reg == null && r.text("companyName").isEmpty()) {
            return fail("请选择企业");
        }
        JSONObject c = new JSONObject(true);
        c.put("userId", userId);
        c.put("companyKey", reg == null ? r.text("companyKey") : reg.getString("companyKey"));
        c.put("companyName", r.text("companyName").isEmpty() ? reg.getString("companyName") : r.text("companyName"));
        c.put("userType", userType);
        c.put("isPublic", r.str("isPublic") == null ? 1 : r.num("isPublic"));
        for (String k : new String[]{"industry", "invoice", "paycode"}) {
            String code = r.text(k).isEmpty() && reg != null ? reg.getString(k) : r.text(k);
            String name = r.text(k + "Name").isEmpty() ? s.dictValue(k, code) : r.text(k + "Name");
            c.put(k, code);
            c.put(k + "Name", name);
        }
        c.put("product", r.text("product").isEmpty() && reg != null ? reg.getString("product") : r.text("product"));
        c.put("userPhone", u.getString("phone"));
        s.userCompanies.put(userId, c);
        return ok(c, "关联成功");
    }

    private JSONObject updatePublicConfig(Req r) {
        JSONObject c = s.userCompanies.get(r.userId());
        if (c == null) {
            return fail("未关联企业");
        }
        int isPublic = r.num("isPublic");
        if (isPublic != 0 && isPublic != 1) {
            return fail("参数错误");
        }
        c.put("isPublic", isPublic);
        return ok(null, isPublic == 1 ? "企业信息已公开" : "企业信息已隐藏");
    }

    // ---- wallet ----

    private JSONObject journal(Req r) {
        int userId = r.num("userId");
        String state = r.str("state");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject j : s.journal) {
            if (j.getIntValue("userId") == userId && (state == null || state.isEmpty() || state.equals(j.getString("state")))) {
                list.add(j);
            }
        }
        boolean asc = "asc".equalsIgnoreCase(r.str("sortOrder"));
        list.sort((a, b) -> asc ? Long.compare(a.getLongValue("opTime"), b.getLongValue("opTime"))
                : Long.compare(b.getLongValue("opTime"), a.getLongValue("opTime")));
        return rows(list, r);
    }

    private JSONObject recharge(Req r) {
        int userId = r.userId();
        if (s.user(userId) == null) {
            return fail("用户不存在");
        }
        if (!r.isNumber("amount") || r.dbl("amount") <= 0) {
            return fail("充值金额有误");
        }
        int payType = r.num("payType");
        if (payType != 1 && payType != 2) {
            return fail("请选择支付方式");
        }
        int id = s.nextId();
        String outTradeNo = "R" + System.currentTimeMillis() + id;
        JSONObject order = new JSONObject(true);
        order.put("id", id);
        order.put("outTradeNo", outTradeNo);
        order.put("userId", userId);
        order.put("amount", r.dbl("amount"));
        order.put("payType", payType);
        // 这里没有支付渠道：订单一直是未支付
        order.put("state", "unpaid");
        s.orders.add(order);
        JSONObject o = new JSONObject(true);
        if (payType == 1) {
            JSONObject ali = new JSONObject(true);
            ali.put("outTradeNo", outTradeNo);
            ali.put("orderInfo", "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + "{\"out_trade_no\":\"" + outTradeNo + "\",\"total_amount\":\"" + r.text("amount") + "\",\"subject\":\"意向金充值\"}");
            o.put("aliRechargeDTO", ali);
        } else {
            JSONObject wx = new JSONObject(true);
            wx.put("partnerid", "stub");
            wx.put("prepayid", "wx" + outTradeNo);
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", Integer.toHexString(outTradeNo.hashCode()));
            o.put("wxRechargeDTO", wx);
        }
        return ok(o, "下单成功");
    }

    private JSONObject refundRequest(Req r) {
        int userId = r.userId();
        if (s.user(userId) == null) {
            return fail("用户不存在");
        }
        if (!r.isNumber("amount") || r.dbl("amount") <= 0) {
            return fail("提现金额有误");
        }
        double amount = r.dbl("amount");
        JSONObject w = s.wallet(userId);
        if (w.getDoubleValue("available") < amount) {
            return fail("可提现余额不足");
        }
        // 提现待审核：先冻结
        w.put("available", w.getDoubleValue("available") - amount);
        w.put("freeze", w.getDoubleValue("freeze") + amount);
        JSONObject q = new JSONObject(true);
        q.put("id", s.nextId());
        q.put("userId", userId);
        q.put("amount", amount);
        q.put("refundChannel", r.text("refundChannel"));
        q.put("state", "verify");
        q.put("createTime", System.currentTimeMillis());
        s.refunds.add(q);
        return ok(null, "提交成功，正在审核");
    }

    // ---- VIP and tasks ----

    private JSONObject vipInfo(int userId) {
        int integral = s.integral(userId);
        JSONArray grades = s.list("grades");
        JSONObject cur = null;
        JSONObject next = null;
        for (int i = 0; i < grades.size(); i++) {
            JSONObject g = grades.getJSONObject(i);
            if (integral >= g.getIntValue("minIntegral")) {
                cur = g;
            } else if (next == null) {
                next = g;
            }
        }
        JSONObject v = new JSONObject(true);
        v.put("gradeId", cur == null ? 0 : cur.getIntValue("id"));
        v.put("gradeName", cur == null ? "" : cur.getString("name"));
        v.put("integral", integral);
        v.put("nextGradeId", next == null ? v.getIntValue("gradeId") : next.getIntValue("id"));
        v.put("nextGradeName", next == null ? v.getString("gradeName") : next.getString("name"));
        v.put("nextGradeIntegral", next == null ? integral : next.getIntValue("minIntegral"));
        return v;
    }

    private JSONObject userGrowth(Req r) {
        int userId = r.num("userId");
        JSONObject u = s.user(userId);
        if (u == null) {
            return fail("用户不存在");
        }
        JSONArray growth = new JSONArray();
        JSONObject first = new JSONObject(true);
        first.put("logTime", u.getLongValue("registerTime"));
        first.put("integral", 0);
        growth.add(first);
        int sum = 0;
        for (JSONObject l : s.taskLogs) {
            if (l.getIntValue("userId") == userId && l.getIntValue("integral") > 0) {
                sum += l.getIntValue("integral");
                JSONObject g = new JSONObject(true);
                g.put("logTime", l.getLongValue("time"));
                g.put("integral", sum);
                growth.add(g);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("userVip", vipInfo(userId));
        o.put("userGrowthList", growth);
        o.put("grades", s.list("grades"));
        return ok(o);
    }

    private List<JSONObject> taskList(int userId) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray tasks = s.list("tasks");
        for (int i = 0; i < tasks.size(); i++) {
            JSONObject t = (JSONObject) tasks.getJSONObject(i).clone();
            // state 1 未完成, 2 已完成
            t.put("state", s.taskDone(userId, t) ? 2 : 1);
            list.add(t);
        }
        return list;
    }

    private int undoTaskNum(int userId) {
        int n = 0;
        for (JSONObject t : taskList(userId)) {
            if (t.getIntValue("state") == 1) {
                n++;
            }
        }
        return n;
    }

    private JSONObject myTaskInfo(Req r) {
        int userId = r.num("userId");
        JSONObject u = s.user(userId);
        if (u == null) {
            return fail("用户不存在");
        }
        List<JSONObject> list = taskList(userId);
        int baseNum = 0, baseDone = 0, dayNum = 0, dayDone = 0;
        int baseIntegralGet = 0, baseIntegralAll = 0, baseCouponGet = 0, baseCouponAll = 0, dayIntegralGet = 0, dayCouponGet = 0;
        for (JSONObject t : list) {
            boolean done = t.getIntValue("state") == 2;
            if (t.getIntValue("type") == 1) {
                baseNum++;
                baseIntegralAll += t.getIntValue("integral");
                baseCouponAll += t.getIntValue("coupon");
                if (done) {
                    baseDone++;
                    baseIntegralGet += t.getIntValue("integral");
                    baseCouponGet += t.getIntValue("coupon");
                }
            } else {
                dayNum++;
                if (done) {
                    dayDone++;
                    dayIntegralGet += t.getIntValue("integral");
                    dayCouponGet += t.getIntValue("coupon");
                }
            }
        }
        LocalDate registered = java.time.Instant.ofEpochMilli(u.getLongValue("registerTime")).atZone(ZoneId.systemDefault()).toLocalDate();
        JSONObject o = new JSONObject(true);
        o.put("registerDate", ChronoUnit.DAYS.between(registered, LocalDate.now()) + 1);
        o.put("serialLoginDate", Math.max(1, u.getIntValue("serialLoginDate")));
        o.put("inviteNum", 0);
        o.put("baseTaskNum", baseNum);
        o.put("baseTaskDoneNum", baseDone);
        o.put("dayTaskNum", dayNum);
        o.put("dayTaskDoneNum", dayDone);
        o.put("baseIntegralGet", baseIntegralGet);
        o.put("baseIntegralAll", baseIntegralAll);
        o.put("baseCouponGet", baseCouponGet);
        o.put("baseCouponAll", baseCouponAll);
        o.put("dayIntegralGet", dayIntegralGet);
        o.put("dayCouponGet", dayCouponGet);
        o.put("taskList", list);
        return ok(o);
    }

    /** Completes the task once (base) or once a day (daily) and answers its reward; otherwise nothing. */
    private JSONObject checkTask(Req r) {
        int userId = r.userId();
        if (s.user(userId) == null) {
            return fail("用户不存在");
        }
        JSONObject task = null;
        JSONArray tasks = s.list("tasks");
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.getJSONObject(i).getString("taskCode").equals(r.text("code"))) {
                task = tasks.getJSONObject(i);
            }
        }
        if (task == null || s.taskDone(userId, task)) {
            return ok(null);
        }
        JSONObject l = new JSONObject(true);
        l.put("userId", userId);
        l.put("taskCode", task.getString("taskCode"));
        l.put("type", task.getIntValue("type"));
        l.put("day", LocalDate.now().toString());
        l.put("time", System.currentTimeMillis());
        l.put("coupon", task.getIntValue("coupon"));
        l.put("integral", task.getIntValue("integral"));
        s.taskLogs.add(l);
        if (task.getIntValue("coupon") > 0) {
            JSONObject w = s.wallet(userId);
            w.put("couponAvaliable", w.getDoubleValue("couponAvaliable") + task.getIntValue("coupon"));
            s.addJournal(userId, "01", 0, task.getIntValue("coupon"), "任务奖励：" + task.getString("title"), null);
        }
        JSONObject info = new JSONObject(true);
        info.put("type", task.getIntValue("type"));
        info.put("title", task.getString("title"));
        info.put("coupon", task.getIntValue("coupon"));
        info.put("integral", task.getIntValue("integral"));
        return ok(info, "任务完成");
    }

    // ---- withdrawal accounts ----

    private JSONObject payAccount(int userId) {
        return s.payAccounts.computeIfAbsent(userId, k -> {
            JSONObject a = new JSONObject(true);
            a.put("alipayBind", false);
            a.put("wxBind", false);
            return a;
        });
    }

    /** The auth string the Alipay SDK would sign the account binding with. */
    private JSONObject alipaySign(Req r) {
        int userId = r.userId();
        if (s.user(userId) == null) {
            return fail("用户不存在");
        }
        return ok("apiname=com.alipay.account.auth&app_id=stub&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice"
                + "&method=alipay.open.auth.sdk.code.get&pid=stub&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2"
                + "&target_id=" + userId + "_" + System.currentTimeMillis());
    }

    private JSONObject bindAlipayAccount(Req r) {
        int userId = r.userId();
        if (s.user(userId) == null) {
            return fail("用户不存在");
        }
        String account = r.text("alipayAccount", "account", "authCode", "auth_code");
        if (account.isEmpty()) {
            return fail("支付宝授权失败");
        }
        JSONObject a = payAccount(userId);
        a.put("alipayAccount", account);
        a.put("alipayBind", true);
        return ok(null, "绑定成功");
    }

    private JSONObject bindAccountInfo(Req r) {
        int userId = r.userId();
        if (s.user(userId) == null) {
            return fail("用户不存在");
        }
        return ok(payAccount(userId));
    }
}
