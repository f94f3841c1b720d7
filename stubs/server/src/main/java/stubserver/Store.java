/*
 * Stand-in for the platform's server (its real server can't be had here): everything the
 * server holds, in memory. Records are plain fastjson JSONObjects with the field names the app
 * reads; reference data comes from the one data file stubserver/data.json.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    /** The token a logged-out app sends: such calls are a guest's. */
    public static final String DEFAULT_TOKEN = "8888888888888888888888888888888";

    /** Reference data (dictionaries, company register, adv, news, activities, grades, tasks). */
    public final JSONObject data;

    /** id → {id, phone, password, trueName, nickName, userName, position, avatar, email, easeId, registerTime, loginDays...} */
    public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    /** token → user id */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** authCodeId → {phone, code, time} */
    public final Map<String, JSONObject> smsCodes = new LinkedHashMap<>();
    /** phone → the last code sent to it */
    public final Map<String, String> lastSms = new HashMap<>();

    /** id → trade (stored fields; views add counts, names and the asker's identifier) */
    public final Map<Integer, JSONObject> trades = new LinkedHashMap<>();
    /** id → {id, tradeId, userId, offer, intention, message, state (docking|chosen|cancel), createTime} */
    public final Map<Integer, JSONObject> dockings = new LinkedHashMap<>();
    /** id → {id, userId, tradeId, type (demand|supply), createTime} */
    public final Map<Integer, JSONObject> collections = new LinkedHashMap<>();
    /** id → file cabinet entry {id, userId, title, fileName, fileExt, createTime} */
    public final Map<Integer, JSONObject> files = new LinkedHashMap<>();
    /** id → {id, tradeId, fileId, userId, createTime} */
    public final Map<Integer, JSONObject> tradeFiles = new LinkedHashMap<>();
    /** id → {id, userId, title, content, relationType, relationId, createTime, read} */
    public final Map<Integer, JSONObject> notices = new LinkedHashMap<>();
    /** userId → {id, userId, trueName, identityNumber, identityFront, identityBack, status, refuseReason} */
    public final Map<Integer, JSONObject> identityCerts = new LinkedHashMap<>();
    /** userId → {id, userId, enterpriseName, position, licensePic, status} */
    public final Map<Integer, JSONObject> enterpriseCerts = new LinkedHashMap<>();
    /** userId → the user's company {companyKey, companyName, userType, isPublic, industry..., product} */
    public final Map<Integer, JSONObject> userCompanies = new LinkedHashMap<>();
    /** userId → business card fields {job, email, companyProvince, companyCity, companyTown, companyAddress} */
    public final Map<Integer, JSONObject> cards = new LinkedHashMap<>();
    /** userId → {available, freeze, couponAvaliable, couponFreeze} */
    public final Map<Integer, JSONObject> wallets = new LinkedHashMap<>();
    /** userId → {alipayAccount, alipayBind, wxNickName, wxBind} */
    public final Map<Integer, JSONObject> payAccounts = new LinkedHashMap<>();
    /** wallet journal {id, userId, type 01..04, amount, couponAmount, memo, thirdChannel, opTime, state} */
    public final List<JSONObject> journal = new ArrayList<>();
    /** recharge orders, never paid here {id, outTradeNo, userId, amount, payType, state} */
    public final List<JSONObject> orders = new ArrayList<>();
    /** withdrawal requests awaiting review {id, userId, amount, refundChannel, state} */
    public final List<JSONObject> refunds = new ArrayList<>();
    /** completed tasks {userId, taskCode, type, day, time, coupon, integral} */
    public final List<JSONObject> taskLogs = new ArrayList<>();
    /** id → chat group {id, groupId, groupName, groupDesc, groupType, province, city, town, ownerId, isPublic} */
    public final Map<Integer, JSONObject> groups = new LinkedHashMap<>();
    /** id → industry news {id, title, content, easeGroupId, creatorId, state 1|2|3, attachmentList, createTime} */
    public final Map<Integer, JSONObject> news = new LinkedHashMap<>();
    /** trade reports as posted */
    public final List<JSONObject> reports = new ArrayList<>();
    /** uploaded name → bytes, served under the image and file folders */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    private int seq = 0;

    Store(JSONObject data) {
        this.data = data;
    }

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/data.json")) {
            if (in == null) {
                throw new IllegalStateException("stubserver/data.json is not on the classpath");
            }
            return new Store(JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public synchronized int nextId() {
        return ++seq;
    }

    public JSONObject user(int id) {
        return users.get(id);
    }

    public JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (u.getString("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public JSONObject userByEaseId(String easeId) {
        for (JSONObject u : users.values()) {
            if (u.getString("easeId").equals(easeId)) {
                return u;
            }
        }
        return null;
    }

    /** The user a token belongs to, or 0 for the default token, no token or an ended session. */
    public int tokenUser(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? 0 : id;
    }

    /** The user's intention wallet, made on first use. */
    public JSONObject wallet(int userId) {
        return wallets.computeIfAbsent(userId, k -> {
            JSONObject w = new JSONObject(true);
            w.put("available", 0.0);
            w.put("freeze", 0.0);
            w.put("couponAvaliable", 0.0);
            w.put("couponFreeze", 0.0);
            return w;
        });
    }

    public JSONObject card(int userId) {
        return cards.computeIfAbsent(userId, k -> new JSONObject(true));
    }

    /** Adds a journal line (state 01 = done). */
    public void addJournal(int userId, String type, double amount, double couponAmount, String memo, String thirdChannel) {
        JSONObject j = new JSONObject(true);
        j.put("id", nextId());
        j.put("userId", userId);
        j.put("type", type);
        j.put("amount", amount);
        j.put("couponAmount", couponAmount);
        j.put("memo", memo);
        j.put("thirdChannel", thirdChannel);
        j.put("opTime", System.currentTimeMillis());
        j.put("state", "01");
        journal.add(j);
    }

    /** Moves intention money from available to frozen; false when the balance is short. */
    public boolean freeze(int userId, double amount, String memo) {
        if (amount <= 0) {
            return true;
        }
        JSONObject w = wallet(userId);
        if (w.getDoubleValue("available") < amount) {
            return false;
        }
        w.put("available", w.getDoubleValue("available") - amount);
        w.put("freeze", w.getDoubleValue("freeze") + amount);
        addJournal(userId, "03", amount, 0, memo, null);
        return true;
    }

    public void unfreeze(int userId, double amount, String memo) {
        if (amount <= 0) {
            return;
        }
        JSONObject w = wallet(userId);
        w.put("freeze", Math.max(0, w.getDoubleValue("freeze") - amount));
        w.put("available", w.getDoubleValue("available") + amount);
        addJournal(userId, "04", amount, 0, memo, null);
    }

    public void addNotice(int userId, String title, String content, String relationType, int relationId) {
        JSONObject n = new JSONObject(true);
        int id = nextId();
        n.put("id", id);
        n.put("userId", userId);
        n.put("title", title);
        n.put("content", content);
        if (relationType != null) {
            n.put("relationType", relationType);
            n.put("relationId", relationId);
        }
        n.put("createTime", System.currentTimeMillis());
        n.put("read", false);
        notices.put(id, n);
    }

    /** Reference list from the data file, never null. */
    public JSONArray list(String key) {
        JSONArray a = data.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** Dictionary entry {code, value} of the given type, or null. */
    public JSONObject dict(String type, String code) {
        JSONObject d = data.getJSONObject("dictionaries");
        JSONArray a = d == null ? null : d.getJSONArray(type);
        if (a == null || code == null) {
            return null;
        }
        for (int i = 0; i < a.size(); i++) {
            if (code.equals(a.getJSONObject(i).getString("code"))) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    public String dictValue(String type, String code) {
        JSONObject e = dict(type, code);
        return e == null ? null : e.getString("value");
    }

    /** Company of the register behind company/v1, by key, or null. */
    public JSONObject company(String companyKey) {
        JSONArray a = list("companies");
        for (int i = 0; i < a.size(); i++) {
            if (a.getJSONObject(i).getString("companyKey").equals(companyKey)) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    /** Whether the user has done the task (base tasks once; daily tasks today). */
    public boolean taskDone(int userId, JSONObject task) {
        String today = LocalDate.now().toString();
        for (JSONObject l : taskLogs) {
            if (l.getIntValue("userId") == userId && l.getString("taskCode").equals(task.getString("taskCode"))
                    && (task.getIntValue("type") == 1 || today.equals(l.getString("day")))) {
                return true;
            }
        }
        return false;
    }

    /** The user's integral: the sum of the integral of the tasks done. */
    public int integral(int userId) {
        int sum = 0;
        for (JSONObject l : taskLogs) {
            if (l.getIntValue("userId") == userId) {
                sum += l.getIntValue("integral");
            }
        }
        return sum;
    }
}
