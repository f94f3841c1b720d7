/*
 * Stand-in for the platform's server (its real server can't be had here): trades. Purchase
 * demands (trade_demand) and supply resources (trade_supply): publish, the lists and their
 * filters, the detail as the asking user sees it, edit, shelving, docking, collections and
 * reports.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.rows;

final class TradeApi {
    static final List<String> SUCCESS = Arrays.asList("trade_success", "trade_own_success", "trade_3rd_success");

    private final Store s;

    TradeApi(StubServer server, Store store) {
        this.s = store;
        server.on("s/api/trade/publishTrade", this::publishTrade);
        server.on("s/api/trade/editTrade", this::editTrade);
        server.on("s/api/trade/getTrade", this::getTrade);
        server.on("s/api/trade/getTradeList", this::getTradeList);
        server.on("s/api/trade/getOwnPublishTradeList", this::getOwnPublishTradeList);
        server.on("s/api/trade/getLastest10TradeList", this::getLastest10TradeList);
        server.on("s/api/trade/getRecommendedTradeList", this::getRecommendedTradeList);
        server.on("s/api/trade/getSuccessedTradeList", this::successList);
        server.on("s/api/trade/getTradeSuccessMatchList", this::successList);
        server.on("s/api/trade/setTradeUnderCarriage", this::underCarriage);
        server.on("s/api/trade/setTradeOnShelves", this::onShelves);
        server.on("s/api/trade/addTradeDocking", this::addTradeDocking);
        server.on("s/api/trade/getTradeDockingList", this::getTradeDockingList);
        server.on("s/api/trade/chooseTradeDocking", this::chooseTradeDocking);
        server.on("s/api/trade/trade3rdCancel", this::trade3rdCancel);
        server.on("s/api/trade/getDockingTradeList", this::getDockingTradeList);
        server.on("s/api/userCollection/addCollection", this::addCollection);
        server.on("s/api/userCollection/delCollection", this::delCollection);
        server.on("s/api/trade/getCollectionTrade", this::getCollectionTrade);
        server.on("s/api/trade/getCollectionTradeByUser", this::getCollectionTradeByUser);
        server.on("s/api/tradeReport/addTradeReport", this::addTradeReport);
    }

    static String statusName(String status) {
        switch (status) {
            case "trade_verify":
                return "审核中";
            case "trade_tendering":
                return "招标中";
            case "trade_under_carriage":
                return "已下架";
            case "trade_docking":
                return "对接中";
            case "trade_cancel":
            case "trade_own_cancel":
            case "trade_3rd_cancel":
                return "已取消";
            default:
                return SUCCESS.contains(status) ? "交易成功" : status;
        }
    }

    // ---- views ----

    private List<JSONObject> activeDockings(int tradeId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : s.dockings.values()) {
            if (d.getIntValue("tradeId") == tradeId && !"cancel".equals(d.getString("state"))) {
                list.add(d);
            }
        }
        return list;
    }

    private String enterpriseName(int userId) {
        JSONObject c = s.userCompanies.get(userId);
        if (c != null) {
            return c.getString("companyName");
        }
        JSONObject e = s.enterpriseCerts.get(userId);
        return e == null ? "" : e.getString("enterpriseName");
    }

    /** How others are told who did something: the company, else the person. */
    private String displayName(int userId) {
        String name = enterpriseName(userId);
        return name == null || name.isEmpty() ? identityName(userId) : name;
    }

    private String identityName(int userId) {
        JSONObject c = s.identityCerts.get(userId);
        if (c != null && !c.getString("trueName").isEmpty()) {
            return c.getString("trueName");
        }
        JSONObject u = s.user(userId);
        return u == null ? "" : u.getString("userName");
    }

    /** The trade as the app reads it, for the asking user (0 = guest). */
    JSONObject view(JSONObject t, int askingUserId) {
        JSONObject v = (JSONObject) t.clone();
        int id = t.getIntValue("id");
        int publisher = t.getIntValue("userId");
        v.put("statusName", statusName(t.getString("status")));
        v.put("industryName", s.dictValue("industry", t.getString("industryCode")));
        v.put("paycodeName", s.dictValue("paycode", t.getString("paycodeCode")));
        v.put("invoiceName", s.dictValue("invoice", t.getString("invoiceCode")));
        List<JSONObject> dockings = activeDockings(id);
        v.put("dockingCount", dockings.size());
        int collections = 0;
        int collectionId = 0;
        for (JSONObject c : s.collections.values()) {
            if (c.getIntValue("tradeId") == id) {
                collections++;
                if (askingUserId > 0 && c.getIntValue("userId") == askingUserId) {
                    collectionId = c.getIntValue("id");
                }
            }
        }
        v.put("collectionCount", collections);
        v.put("collectionId", collectionId);
        int files = 0;
        for (JSONObject f : s.tradeFiles.values()) {
            if (f.getIntValue("tradeId") == id) {
                files++;
            }
        }
        v.put("tradeFileCount", files);
        String identifier = askingUserId <= 0 ? "visitor" : askingUserId == publisher ? "publisher" : "other";
        JSONObject chosen = null;
        for (JSONObject d : dockings) {
            if (askingUserId > 0 && d.getIntValue("userId") == askingUserId && askingUserId != publisher) {
                identifier = "docker";
            }
            if ("chosen".equals(d.getString("state"))) {
                chosen = d;
            }
        }
        v.put("identifier", identifier);
        JSONObject u = s.user(publisher);
        v.put("publishEnterpriseName", enterpriseName(publisher));
        v.put("publishIdentityName", identityName(publisher));
        v.put("enterpriseName", enterpriseName(publisher));
        v.put("identityName", identityName(publisher));
        if (u != null) {
            v.put("publishPosition", u.getString("position"));
            v.put("publishPhone", u.getString("phone"));
            v.put("publishEaseId", u.getString("easeId"));
        }
        if (chosen != null) {
            v.put("dockOffer", chosen.getDoubleValue("offer"));
            v.put("dockEnterpriseName", enterpriseName(chosen.getIntValue("userId")));
        }
        return v;
    }

    private List<JSONObject> views(List<JSONObject> trades, int askingUserId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : trades) {
            list.add(view(t, askingUserId));
        }
        return list;
    }

    private static Comparator<JSONObject> newestFirst() {
        return (a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));
    }

    // ---- publish and edit ----

    private static Double number(String s) {
        try {
            return s.trim().isEmpty() ? 0.0 : new java.math.BigDecimal(s.trim()).doubleValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Copies the trade fields of a publish or edit body onto the stored trade; null when fine, else the error. */
    private String fill(JSONObject t, JSONObject body) {
        JSONObject in = body.getJSONObject("trade");
        if (in == null) {
            return "参数错误";
        }
        for (String k : new String[]{"title", "content", "provinceName", "cityName", "townName", "resourceName"}) {
            if (in.get(k) != null) {
                t.put(k, in.getString(k).trim());
            }
        }
        for (String k : new String[]{"quantity", "budget"}) {
            if (in.get(k) != null) {
                Double n = number(in.getString(k));
                if (n == null) {
                    return "请填写正确的数字";
                }
                t.put(k, n.intValue());
            }
        }
        if (in.get("capacity") != null) {
            Double n = number(in.getString("capacity"));
            if (n == null) {
                return "请填写正确的产能";
            }
            t.put("capacity", n);
        }
        String time = body.getString("tradeDeliveryTimeStr");
        if (time != null && !time.trim().isEmpty()) {
            String day = time.trim().split(" ")[0];
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            f.setLenient(false);
            try {
                t.put("deliveryTime", f.parse(day).getTime());
            } catch (java.text.ParseException e) {
                return "交付时间有误";
            }
        }
        for (String[] k : new String[][]{{"tradeIndustryList", "industryCode", "industry"},
                {"tradePaycodeList", "paycodeCode", "paycode"}, {"tradeInvoiceList", "invoiceCode", "invoice"}}) {
            JSONArray a = body.getJSONArray(k[0]);
            if (a != null && !a.isEmpty()) {
                String code = a.getJSONObject(0).getString("code");
                if (s.dict(k[2], code) == null) {
                    return "字典项不存在: " + code;
                }
                t.put(k[1], code);
            }
        }
        JSONArray att = body.getJSONArray("tradeAttachmentList");
        if (att != null) {
            JSONArray list = new JSONArray();
            String preview = null;
            for (int i = 0; i < att.size(); i++) {
                JSONObject a = att.getJSONObject(i);
                if (a.getString("name") == null || a.getString("name").isEmpty()) {
                    continue;
                }
                JSONObject o = new JSONObject(true);
                o.put("name", a.getString("name"));
                o.put("fullName", a.getString("fullName") == null || a.getString("fullName").isEmpty() ? a.getString("name") : a.getString("fullName"));
                list.add(o);
                if (preview == null && a.getBooleanValue("preview")) {
                    preview = a.getString("name");
                }
            }
            if (preview == null && !list.isEmpty()) {
                preview = list.getJSONObject(0).getString("name");
            }
            t.put("tradeAttachmentList", list);
            t.put("previewImageName", preview == null ? "" : preview);
        }
        if (t.getString("title") == null || t.getString("title").isEmpty()) {
            return "请填写标题";
        }
        if (t.getString("provinceName") == null || t.getString("provinceName").isEmpty()) {
            return "请选择区域";
        }
        return null;
    }

    private JSONObject publishTrade(Req r) throws Exception {
        int me = s.tokenUser(r.token());
        if (me == 0) {
            return fail("请先登录");
        }
        if (r.json == null) {
            return fail("参数错误");
        }
        JSONObject in = r.json.getJSONObject("trade");
        String type = in == null ? null : in.getString("type");
        if (type == null || type.isEmpty()) {
            // 需求带交付时间，供应没有
            type = r.json.get("tradeDeliveryTimeStr") != null ? "trade_demand" : "trade_supply";
        }
        if (!type.equals("trade_demand") && !type.equals("trade_supply")) {
            return fail("贸易类型错误");
        }
        int id = s.nextId();
        JSONObject t = new JSONObject(true);
        t.put("id", id);
        t.put("userId", me);
        t.put("type", type);
        t.put("sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id));
        t.put("status", "trade_tendering");
        t.put("title", "");
        t.put("content", "");
        t.put("quantity", 0);
        t.put("budget", 0);
        t.put("capacity", 0);
        t.put("intention", 0.0);
        t.put("coupon", 0.0);
        t.put("readCount", 0);
        t.put("highLightTitle", false);
        t.put("previewImageName", "");
        t.put("tradeAttachmentList", new JSONArray());
        t.put("createTime", System.currentTimeMillis());
        String err = fill(t, r.json);
        if (err != null) {
            return fail(err);
        }
        double freeze = r.dbl("freezeIntention");
        if (freeze < 0) {
            return fail("意向金有误");
        }
        if (!s.freeze(me, freeze, "发布冻结意向金：" + t.getString("title"))) {
            return fail("意向金余额不足，请先充值");
        }
        t.put("intention", freeze);
        t.put("highLightTitle", freeze > 0);
        s.trades.put(id, t);
        return ok(id, "发布成功");
    }

    private JSONObject editTrade(Req r) throws Exception {
        int me = s.tokenUser(r.token());
        if (me == 0) {
            return fail("请先登录");
        }
        JSONObject in = r.json == null ? null : r.json.getJSONObject("trade");
        JSONObject t = in == null ? null : s.trades.get(in.getIntValue("id"));
        if (t == null) {
            return fail("该贸易不存在");
        }
        if (t.getIntValue("userId") != me) {
            return fail("只能修改自己发布的贸易");
        }
        JSONObject copy = (JSONObject) t.clone();
        String err = fill(copy, r.json);
        if (err != null) {
            return fail(err);
        }
        t.putAll(copy);
        return ok(null, "修改成功");
    }

    // ---- detail and lists ----

    private JSONObject getTrade(Req r) {
        JSONObject t = s.trades.get(r.num("tradeId"));
        if (t == null) {
            return fail("该贸易不存在");
        }
        int userId = r.num("userId");
        if (userId != t.getIntValue("userId")) {
            t.put("readCount", t.getIntValue("readCount") + 1);
        }
        return ok(view(t, userId));
    }

    private static boolean contains(String hay, String needle) {
        return needle == null || needle.isEmpty() || (hay != null && hay.contains(needle));
    }

    private static boolean same(String value, String filter) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    private JSONObject getTradeList(Req r) {
        int asking = r.num("userId");
        String status = r.str("status");
        boolean ignore = "true".equals(r.str("ignoreSuccessAndDown"));
        String identityStatus = r.str("identityStatus");
        String enterpriseStatus = r.str("enterpriseStatus");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : s.trades.values()) {
            String st = t.getString("status");
            int owner = t.getIntValue("userId");
            if (!same(t.getString("type"), r.str("type")) || !same(st, status)
                    || !contains(t.getString("title"), r.str("title"))
                    || !same(t.getString("provinceName"), r.str("provinceName"))
                    || !same(t.getString("cityName"), r.str("cityName"))
                    || !same(t.getString("townName"), r.str("townName"))
                    || !same(t.getString("industryCode"), r.str("industryCode"))
                    || !same(t.getString("invoiceCode"), r.str("invoiceCode"))
                    || !same(t.getString("paycodeCode"), r.str("payCode", "paycodeCode"))) {
                continue;
            }
            if (ignore && (SUCCESS.contains(st) || "trade_under_carriage".equals(st))) {
                continue;
            }
            // 下架的和审核中的只有发布人自己看得到
            if ((status == null || status.isEmpty()) && owner != asking
                    && ("trade_under_carriage".equals(st) || "trade_verify".equals(st))) {
                continue;
            }
            if (identityStatus != null && !identityStatus.isEmpty()) {
                JSONObject c = s.identityCerts.get(owner);
                if (c == null || !identityStatus.equals(c.getString("status"))) {
                    continue;
                }
            }
            if (enterpriseStatus != null && !enterpriseStatus.isEmpty()) {
                JSONObject c = s.enterpriseCerts.get(owner);
                if (c == null || !enterpriseStatus.equals(c.getString("status"))) {
                    continue;
                }
            }
            list.add(t);
        }
        List<JSONObject> views = views(list, asking);
        String sortName = r.str("sortName");
        Comparator<JSONObject> order = newestFirst();
        if ("intention".equals(sortName)) {
            order = Comparator.comparingDouble((JSONObject v) -> v.getDoubleValue("intention") + v.getDoubleValue("coupon"));
        } else if ("create_time".equals(sortName)) {
            order = Comparator.comparingLong((JSONObject v) -> v.getLongValue("createTime"));
        } else if ("docking_count".equals(sortName)) {
            order = Comparator.comparingInt((JSONObject v) -> v.getIntValue("dockingCount"));
        }
        if (sortName != null && !sortName.isEmpty() && !"asc".equalsIgnoreCase(r.str("sortOrder"))) {
            order = order.reversed();
        }
        views.sort(order.thenComparing(newestFirst()));
        return rows(views, r);
    }

    private JSONObject getOwnPublishTradeList(Req r) {
        int userId = r.num("userId");
        boolean ignore = "true".equals(r.str("ignoreSuccessAndDown"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : s.trades.values()) {
            String st = t.getString("status");
            if (t.getIntValue("userId") == userId && same(t.getString("type"), r.str("type"))
                    && contains(t.getString("title"), r.str("title"))
                    && !(ignore && (SUCCESS.contains(st) || "trade_under_carriage".equals(st) || "trade_verify".equals(st)))) {
                list.add(t);
            }
        }
        list.sort(newestFirst());
        return rows(views(list, s.tokenUser(r.token())), r);
    }

    private List<JSONObject> tendering() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : s.trades.values()) {
            if ("trade_tendering".equals(t.getString("status"))) {
                list.add(t);
            }
        }
        return list;
    }

    private JSONObject getLastest10TradeList(Req r) {
        List<JSONObject> list = tendering();
        list.sort(newestFirst());
        return ok(views(StubServer.page(list, 1, 10), s.tokenUser(r.token())));
    }

    /** 热门推荐: the tendering trades by intention, then by how much they are looked at. */
    private JSONObject getRecommendedTradeList(Req r) {
        List<JSONObject> views = views(tendering(), s.tokenUser(r.token()));
        views.sort(Comparator.comparingDouble((JSONObject v) -> v.getDoubleValue("intention") + v.getDoubleValue("coupon"))
                .thenComparingInt(v -> v.getIntValue("readCount") + v.getIntValue("collectionCount") + v.getIntValue("dockingCount"))
                .reversed().thenComparing(newestFirst()));
        return rows(views, r);
    }

    private JSONObject successList(Req r) {
        String status = r.str("status");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : s.trades.values()) {
            String st = t.getString("status");
            boolean match = "trade_success".equals(status) || status == null || status.isEmpty() ? SUCCESS.contains(st) : status.equals(st);
            if (match && same(t.getString("type"), r.str("type"))) {
                list.add(t);
            }
        }
        list.sort(newestFirst());
        return rows(views(list, s.tokenUser(r.token())), r);
    }

    // ---- shelving ----

    private JSONObject ownTrade(Req r) {
        return s.trades.get(r.num("tradeId", "trade_id"));
    }

    private JSONObject underCarriage(Req r) {
        JSONObject t = ownTrade(r);
        if (t == null) {
            return fail("该贸易不存在");
        }
        if (t.getIntValue("userId") != r.userId()) {
            return fail("只能下架自己发布的贸易");
        }
        String st = t.getString("status");
        if (!"trade_tendering".equals(st) && !"trade_verify".equals(st)) {
            return fail("当前状态不能下架");
        }
        t.put("status", "trade_under_carriage");
        double intention = t.getDoubleValue("intention");
        if (intention > 0) {
            s.unfreeze(t.getIntValue("userId"), intention, "下架解冻意向金：" + t.getString("title"));
            t.put("intention", 0.0);
            t.put("highLightTitle", false);
        }
        return ok(null, "下架成功");
    }

    private JSONObject onShelves(Req r) {
        JSONObject t = ownTrade(r);
        if (t == null) {
            return fail("该贸易不存在");
        }
        if (t.getIntValue("userId") != r.userId()) {
            return fail("只能上架自己发布的贸易");
        }
        if (!"trade_under_carriage".equals(t.getString("status"))) {
            return fail("当前状态不能上架");
        }
        double intention = r.dbl("tradeIntention");
        if (intention < 0) {
            return fail("意向金有误");
        }
        if (!s.freeze(r.userId(), intention, "上架冻结意向金：" + t.getString("title"))) {
            return fail("意向金余额不足，请先充值");
        }
        t.put("intention", intention);
        t.put("highLightTitle", intention > 0);
        t.put("status", "trade_tendering");
        return ok(null, "上架成功");
    }

    // ---- docking ----

    private JSONObject addTradeDocking(Req r) {
        int userId = r.userId();
        JSONObject t = s.trades.get(r.num("tradeId", "trade_id"));
        if (s.user(userId) == null) {
            return fail("请先登录");
        }
        if (t == null) {
            return fail("该贸易不存在");
        }
        if (t.getIntValue("userId") == userId) {
            return fail("不能对接自己发布的贸易");
        }
        String st = t.getString("status");
        if (!"trade_tendering".equals(st) && !"trade_verify".equals(st)) {
            return fail("该贸易当前不能申请对接");
        }
        for (JSONObject d : activeDockings(t.getIntValue("id"))) {
            if (d.getIntValue("userId") == userId) {
                return fail("您已申请过对接");
            }
        }
        double offer = r.dbl("offer");
        double intention = r.dbl("intention");
        if (offer < 0 || intention < 0) {
            return fail("金额有误");
        }
        if (!s.freeze(userId, intention, "申请对接冻结意向金：" + t.getString("title"))) {
            return fail("意向金余额不足，请先充值");
        }
        int id = s.nextId();
        JSONObject d = new JSONObject(true);
        d.put("id", id);
        d.put("tradeId", t.getIntValue("id"));
        d.put("userId", userId);
        d.put("offer", offer);
        d.put("intention", intention);
        d.put("message", r.text("message"));
        d.put("state", "docking");
        d.put("createTime", System.currentTimeMillis());
        s.dockings.put(id, d);
        s.addNotice(t.getIntValue("userId"), "新的对接申请", displayName(userId) + " 申请对接您发布的「" + t.getString("title") + "」",
                t.getString("type"), t.getIntValue("id"));
        return ok(id, "申请成功");
    }

    private JSONObject getTradeDockingList(Req r) {
        JSONObject t = s.trades.get(r.num("tradeId"));
        if (t == null) {
            return fail("该贸易不存在");
        }
        if (t.getIntValue("userId") != r.userId()) {
            return fail("只有发布人可以查看申请");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : activeDockings(t.getIntValue("id"))) {
            int docker = d.getIntValue("userId");
            JSONObject u = s.user(docker);
            JSONObject v = (JSONObject) d.clone();
            v.put("identityName", identityName(docker));
            v.put("enterpriseName", enterpriseName(docker));
            v.put("dockerAvatar", u == null ? "" : u.getString("avatar"));
            v.put("easeId", u == null ? "" : u.getString("easeId"));
            list.add(v);
        }
        list.sort(newestFirst());
        return rows(list, r);
    }

    private JSONObject chooseTradeDocking(Req r) {
        JSONObject t = s.trades.get(r.num("tradeId"));
        JSONObject d = s.dockings.get(r.num("tradeDockingId"));
        if (t == null || d == null || d.getIntValue("tradeId") != t.getIntValue("id") || "cancel".equals(d.getString("state"))) {
            return fail("对接申请不存在");
        }
        int me = s.tokenUser(r.token());
        if (me != 0 && me != t.getIntValue("userId")) {
            return fail("只有发布人可以选择对接方");
        }
        if (!"trade_tendering".equals(t.getString("status")) && !"trade_verify".equals(t.getString("status"))) {
            return fail("当前状态不能选择对接方");
        }
        d.put("state", "chosen");
        t.put("status", "trade_docking");
        s.addNotice(d.getIntValue("userId"), "对接成功", "您申请对接的「" + t.getString("title") + "」已被发布人选中",
                t.getString("type"), t.getIntValue("id"));
        return ok(null, "已选择对接方");
    }

    private JSONObject trade3rdCancel(Req r) {
        int userId = r.userId();
        JSONObject t = s.trades.get(r.num("tradeId"));
        if (t == null) {
            return fail("该贸易不存在");
        }
        for (JSONObject d : activeDockings(t.getIntValue("id"))) {
            if (d.getIntValue("userId") == userId) {
                if ("chosen".equals(d.getString("state"))) {
                    t.put("status", "trade_tendering");
                }
                d.put("state", "cancel");
                s.unfreeze(userId, d.getDoubleValue("intention"), "取消对接解冻意向金：" + t.getString("title"));
                s.addNotice(t.getIntValue("userId"), "对接申请已取消", displayName(userId) + " 取消了对「" + t.getString("title") + "」的对接申请",
                        t.getString("type"), t.getIntValue("id"));
                return ok(null, "取消申请成功");
            }
        }
        return fail("您没有申请过对接");
    }

    private JSONObject getDockingTradeList(Req r) {
        int userId = r.num("userId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : s.dockings.values()) {
            JSONObject t = s.trades.get(d.getIntValue("tradeId"));
            if (d.getIntValue("userId") == userId && !"cancel".equals(d.getString("state")) && t != null
                    && same(t.getString("type"), r.str("type"))) {
                list.add(t);
            }
        }
        list.sort(newestFirst());
        return rows(views(list, userId), r);
    }

    // ---- collections ----

    private JSONObject addCollection(Req r) {
        int userId = r.userId();
        JSONObject t = s.trades.get(r.num("tradeId"));
        if (s.user(userId) == null) {
            return fail("请先登录");
        }
        if (t == null) {
            return fail("该贸易不存在");
        }
        for (JSONObject c : s.collections.values()) {
            if (c.getIntValue("userId") == userId && c.getIntValue("tradeId") == t.getIntValue("id")) {
                return ok(c.getIntValue("id"), "已收藏");
            }
        }
        int id = s.nextId();
        JSONObject c = new JSONObject(true);
        c.put("id", id);
        c.put("userId", userId);
        c.put("tradeId", t.getIntValue("id"));
        c.put("type", t.getString("type").replace("trade_", ""));
        c.put("createTime", System.currentTimeMillis());
        s.collections.put(id, c);
        return ok(id, "收藏成功");
    }

    private JSONObject delCollection(Req r) {
        JSONObject c = s.collections.get(r.num("collectionId"));
        if (c == null) {
            return fail("收藏不存在");
        }
        int me = s.tokenUser(r.token());
        if (me != 0 && me != c.getIntValue("userId")) {
            return fail("收藏不存在");
        }
        s.collections.remove(c.getIntValue("id"));
        return ok(null, "取消收藏成功");
    }

    private List<JSONObject> collected(List<Integer> userIds, String tradeType) {
        List<JSONObject> cs = new ArrayList<>();
        for (JSONObject c : s.collections.values()) {
            JSONObject t = s.trades.get(c.getIntValue("tradeId"));
            if (userIds.contains(c.getIntValue("userId")) && t != null && same(t.getString("type"), tradeType)) {
                cs.add(c);
            }
        }
        cs.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : cs) {
            JSONObject t = s.trades.get(c.getIntValue("tradeId"));
            if (!list.contains(t)) {
                list.add(t);
            }
        }
        return list;
    }

    private JSONObject getCollectionTrade(Req r) {
        int userId = r.num("userId");
        String type = r.text("type");
        String tradeType = type.isEmpty() ? null : type.startsWith("trade_") ? type : "trade_" + type;
        return rows(views(collected(java.util.Collections.singletonList(userId), tradeType), userId), r);
    }

    /** The trades the group members (by easeId) have collected. */
    private JSONObject getCollectionTradeByUser(Req r) {
        List<Integer> ids = new ArrayList<>();
        JSONArray easeIds = r.json == null ? null : r.json.getJSONArray("easeIds");
        if (easeIds != null) {
            for (int i = 0; i < easeIds.size(); i++) {
                JSONObject u = s.userByEaseId(easeIds.getString(i));
                if (u != null) {
                    ids.add(u.getIntValue("id"));
                }
            }
        }
        return rows(views(collected(ids, r.str("type")), s.tokenUser(r.token())), r);
    }

    // ---- report ----

    private JSONObject addTradeReport(Req r) {
        if (r.json == null) {
            return fail("参数错误");
        }
        JSONObject info = r.json.getJSONObject("tradeReportInformation");
        if (info == null || info.getString("content") == null || info.getString("content").trim().isEmpty()) {
            return fail("请输入举报内容");
        }
        JSONObject rep = (JSONObject) r.json.clone();
        rep.put("id", s.nextId());
        rep.put("createTime", System.currentTimeMillis());
        s.reports.add(rep);
        return ok(null, "举报成功，我们会尽快处理");
    }
}
