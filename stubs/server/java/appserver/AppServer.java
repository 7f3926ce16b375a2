/*
 * Stand-in for the app's own server, which can't be had here. It answers the app's endpoints from
 * in-memory state seeded from stubs/server/data.json (override with -Dappserver.data=<file>).
 * Billing is a plain stand-in that always answers "unpaid": no endpoint ever credits gold or a
 * membership; only the Java method pay(...) completes an order. Port 8080 speaks TLS with the JVM's
 * default context, whose key store (stubs/server/tls.p12) surefire's argLine names. On port 80 as
 * well, where it may bind, it serves the pictures the app loads: a GET answers the file of that path
 * under stubs/server/img.
 */
package appserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppServer {
    public static final int PORT = 8080;
    /** The app loads its pictures from the same hosts without a port. */
    public static final int PICTURE_PORT = 80;
    private static final String PICTURES = "stubs/server/img";
    private static final String PAY_PAGE = "https://www.server.example:" + PORT + "//web_pay?order=";
    private static final String NO_USER = "用户不存在，请重新打开应用";
    /** Chest id 1, 2, 3 is opened at the pack's qing, bai, huang price. */
    private static final List<String> CHEST_TYPES = Arrays.asList("qing", "bai", "huang");

    private static final class User {
        String id, usermac, uids, qq = "", members = "普通用户";
        int balance, price, lotterySum;
        final Map<String, DebrisSet> sets = new HashMap<>();   // pack id -> set
        final List<JSONObject> cdks = new ArrayList<>();       // {cdk_name, addtime, game}
        final List<JSONObject> wins = new ArrayList<>();       // {id, img, name, cdk_name}
    }

    private static final class DebrisSet {
        String id, packId;
        User owner;
        final int[] pieces = new int[10];
    }

    private static final class Order {
        String id, usermac, type, itemId;
        boolean paid;
    }

    private final MockWebServer server = new MockWebServer();
    private MockWebServer pictures;
    private final Random random = new Random();
    private final JSONObject data;
    private final Map<String, JSONObject> games = new LinkedHashMap<>();
    private final Map<String, JSONObject> packs = new LinkedHashMap<>();
    private final Map<String, ArrayDeque<String>> packCodes = new HashMap<>();
    private final Map<String, JSONObject> lotteries = new LinkedHashMap<>();
    private final Map<String, ArrayDeque<String>> itemCodes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, DebrisSet> sets = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int setSeq, winSeq, orderSeq;

    private AppServer(JSONObject data) throws JSONException {
        this.data = data;
        for (JSONObject g : list(data, "games")) games.put(g.getString("id"), g);
        for (JSONObject p : list(data, "packs")) {
            packs.put(p.getString("id"), p);
            packCodes.put(p.getString("id"), strings(p.optJSONArray("codes")));
        }
        for (JSONObject l : list(data, "lotteries")) {
            lotteries.put(l.getString("id"), l);
            for (JSONObject item : list(l, "items")) itemCodes.put(item.getString("id"), strings(item.optJSONArray("codes")));
        }
    }

    /** Starts a fresh server (state reseeded from the data file) on 127.0.0.1:8080, and on port 80 where it may. */
    public static AppServer start() throws IOException {
        String file = System.getProperty("appserver.data", "stubs/server/data.json");
        try {
            AppServer app = new AppServer(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            Dispatcher dispatcher = new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return app.answer(request);
                }
            };
            InetAddress local = InetAddress.getByName("127.0.0.1");
            app.server.setDispatcher(dispatcher);
            app.server.useHttps(SSLContext.getDefault().getSocketFactory(), false);
            app.server.start(local, PORT);
            MockWebServer pictures = new MockWebServer();
            pictures.setDispatcher(dispatcher);
            try {
                pictures.start(local, PICTURE_PORT);
                app.pictures = pictures;
            } catch (IOException e) {
                System.out.println("AppServer: pictures are not served, port " + PICTURE_PORT + " can't be bound: " + e.getMessage());
            }
            return app;
        } catch (JSONException e) {
            throw new IOException("bad data file " + file, e);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("no TLS", e);
        }
    }

    public void shutdown() throws IOException {
        server.shutdown();
        if (pictures != null) pictures.shutdown();
    }

    /**
     * Completes a payment, the only way gold or a membership is credited. "gold": balance + the
     * package's gold (its name), price + its price in yuan, one lottery draw. "vip": members becomes
     * the membership's name, balance + its send gold. Marks the user's oldest matching unpaid order paid.
     */
    public synchronized void pay(String usermac, String type, String id) {
        User u = users.get(usermac);
        JSONObject item = product(type, id);
        if (u == null || item == null) throw new IllegalArgumentException("unknown user or product: " + usermac + " " + type + " " + id);
        if (type.equals("gold")) {
            u.balance += num(item.optString("name"));
            u.price += num(item.optString("price"));
            u.lotterySum++;
        } else {
            u.members = item.optString("name");
            u.balance += num(item.optString("send"));
        }
        for (Order o : orders.values()) {
            if (!o.paid && o.usermac.equals(usermac) && o.type.equals(type) && o.itemId.equals(id)) {
                o.paid = true;
                break;
            }
        }
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        int q = path.indexOf('?');
        String endpoint = (q < 0 ? path : path.substring(0, q)).replaceFirst("^/+", "");
        Path picture = Paths.get(PICTURES, endpoint);
        try {
            if (request.getMethod().equals("GET") && Files.isRegularFile(picture)) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(Files.readAllBytes(picture)));
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
        Map<String, String> p = new HashMap<>();
        if (q >= 0) parseForm(path.substring(q + 1), p);
        parseForm(request.getBody().clone().readUtf8(), p);
        try {
            synchronized (this) {
                if (endpoint.equals("web_pay")) return webPay(p);
                JSONObject answer = handle(endpoint, p);
                if (answer == null) return new MockResponse().setResponseCode(404).setBody("not found: " + endpoint);
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
            }
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private JSONObject handle(String endpoint, Map<String, String> p) throws JSONException {
        User u = users.get(p.get("usermac"));
        switch (endpoint) {
            case "load_welcome": {
                JSONArray out = new JSONArray();
                for (JSONObject g : games.values()) out.put(pick(g, "id", "name", "img", "figure", "cdkurl", "bulletin"));
                return ok(out);
            }
            case "load_user": return loadUser(p);
            case "update_user_info": {
                if (u == null) return fail(NO_USER);
                String qq = p.get("qq") == null ? "" : p.get("qq").trim();
                if (qq.isEmpty()) return fail("QQ号码不能为空");
                u.qq = qq;
                return ok("保存成功");
            }
            case "load_props": {
                if (!games.containsKey(p.get("type"))) return fail("游戏不存在");
                JSONArray out = new JSONArray();
                for (JSONObject pack : packsOf(p.get("type"))) out.put(pick(pack, "id", "name", "p_img", "qing", "bai", "huang"));
                return ok(out);
            }
            case "load_treasure": {
                JSONArray out = new JSONArray();
                for (JSONObject t : list(data, "treasures")) out.put(pick(t, "id", "name", "ratio", "debris"));
                return ok(out);
            }
            case "load_luckdraw": return luckDraw(u, p);
            case "load_debris": {
                if (u == null) return fail(NO_USER);
                if (!games.containsKey(p.get("id"))) return fail("游戏不存在");
                JSONArray out = new JSONArray();
                for (JSONObject pack : packsOf(p.get("id"))) {
                    DebrisSet s = setOf(u, pack.getString("id"));
                    out.put(pieces(s.pieces).put("id", s.id).put("name", pack.getString("name")).put("p_img", pack.getString("p_img")));
                }
                return ok(out);
            }
            case "load_getcdk": return getCdk(u, p);
            case "load_user_cdk": {
                if (u == null) return fail(NO_USER);
                if (!games.containsKey(p.get("id"))) return fail("游戏不存在");
                JSONArray out = new JSONArray();
                for (JSONObject c : u.cdks) if (c.getString("game").equals(p.get("id"))) out.put(pick(c, "cdk_name", "addtime"));
                return ok(out).put("lottery_sum", u.lotterySum).put("price", u.price).put("top_num", data.getInt("top_num"));
            }
            case "load_lottery_list": {
                JSONArray out = new JSONArray();
                for (JSONObject l : lotteries.values()) out.put(pick(l, "id", "name", "bulletin"));
                return ok(out);
            }
            case "load_lottery": {
                JSONObject lottery = lotteries.get(p.get("lottery_id"));
                if (lottery == null) return fail("抽奖活动不存在");
                if (u == null) return fail(NO_USER);
                JSONArray items = new JSONArray();
                for (JSONObject item : list(lottery, "items")) items.put(pick(item, "id", "name", "img"));
                return ok(new JSONObject().put("list", items).put("rule", lottery.getString("rule")).put("lottery_sum", u.lotterySum));
            }
            case "load_start_lottery": return startLottery(u, p);
            case "load_lottery_cdk": {
                if (u == null) return fail(NO_USER);
                return ok(new JSONArray(u.wins));
            }
            case "load_delete_cdk": {
                if (u == null) return fail(NO_USER);
                u.wins.clear();
                return ok("中奖记录已清除");
            }
            case "load_gold": {
                JSONArray out = new JSONArray();
                for (JSONObject g : list(data, "golds")) out.put(pick(g, "id", "name", "price"));
                return paySwitches(ok(out));
            }
            case "load_members": {
                JSONArray out = new JSONArray();
                for (JSONObject m : list(data, "members")) out.put(pick(m, "id", "name", "send", "price", "rate", "ti"));
                return paySwitches(ok(out));
            }
            case "load_pay_notice": {
                String notice = data.getJSONObject("notices").optString(String.valueOf(p.get("type")), null);
                return notice == null ? fail("公告不存在") : ok(notice);
            }
            case "load_pay_jby":
            case "pay/alipay": {
                String why = refusal(u, p.get("type"), p.get("id"));
                if (why != null) return fail(why).put("top_num", u != null && u.lotterySum > 0 ? 1 : 0);
                Order o = newOrder(u, p);
                return ok(endpoint.equals("load_pay_jby") ? "weixin://wxpay/bizpayurl?pr=" + o.id : PAY_PAGE + o.id);
            }
            default: return null;
        }
    }

    private JSONObject loadUser(Map<String, String> p) throws JSONException {
        String mac = p.get("usermac");
        if (mac == null || mac.trim().isEmpty()) return fail("无法识别设备，请重新打开应用");
        User u = users.get(mac);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(users.size() + 1);
            u.usermac = mac;
            do {
                u.uids = String.valueOf(100000 + random.nextInt(900000));
            } while (uidTaken(u.uids));
            users.put(mac, u);
        }
        return ok(new JSONObject().put("id", u.id).put("usermac", u.usermac).put("uids", u.uids)
                .put("balance", String.valueOf(u.balance)).put("members", u.members).put("qq", u.qq));
    }

    private JSONObject luckDraw(User u, Map<String, String> p) throws JSONException {
        if (u == null) return fail(NO_USER);
        JSONObject pack = packs.get(p.get("props_id"));
        if (pack == null) return fail("礼包不存在");
        JSONObject chest = null;
        for (JSONObject t : list(data, "treasures")) if (t.getString("id").equals(p.get("treasure_id"))) chest = t;
        if (chest == null) return fail("宝箱不存在");
        String type = p.get("treasure_type");
        if (CHEST_TYPES.indexOf(type) + 1 != num(chest.getString("id"))) return fail("宝箱类型错误");
        int price = num(pack.getString(type));
        if (u.balance < price) return fail("金币不足，请充值");
        u.balance -= price;
        int[] drawn = new int[10];
        for (int i = num(chest.getString("debris")); i > 0; i--) drawn[random.nextInt(10)]++;
        DebrisSet s = setOf(u, pack.getString("id"));
        for (int i = 0; i < 10; i++) s.pieces[i] += drawn[i];
        return ok(pieces(drawn));
    }

    private JSONObject getCdk(User u, Map<String, String> p) throws JSONException {
        if (u == null) return fail(NO_USER);
        DebrisSet s = sets.get(p.get("id"));
        if (s == null || s.owner != u) return fail("碎片记录不存在");
        for (int n : s.pieces) if (n == 0) return fail("碎片不足，集齐10种碎片才能兑换");
        ArrayDeque<String> pool = packCodes.get(s.packId);
        if (pool.isEmpty()) return fail("该礼包的激活码已兑换完，请联系客服");
        for (int i = 0; i < 10; i++) s.pieces[i]--;
        String code = pool.poll();
        String addtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        u.cdks.add(new JSONObject().put("cdk_name", code).put("addtime", addtime).put("game", packs.get(s.packId).getString("type")));
        return ok(code);
    }

    private JSONObject startLottery(User u, Map<String, String> p) throws JSONException {
        if (u == null) return fail(NO_USER);
        JSONObject lottery = lotteries.get(p.get("lottery_id"));
        if (lottery == null) return fail("抽奖活动不存在");
        if (u.lotterySum <= 0) return fail("您没有抽奖机会了，充值金币即可获得抽奖机会");
        // Only prizes that still have a code are drawn; the app shows no result for an empty code.
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : list(lottery, "items")) if (!itemCodes.get(item.getString("id")).isEmpty()) items.add(item);
        if (items.isEmpty()) return fail("奖品已抽完，请稍后再来");
        u.lotterySum--;
        JSONObject item = items.get(random.nextInt(items.size()));
        String code = itemCodes.get(item.getString("id")).poll();
        u.wins.add(new JSONObject().put("id", ++winSeq).put("img", item.getString("img"))
                .put("name", item.getString("name")).put("cdk_name", code));
        return ok(new JSONObject().put("item_id", item.getString("id")).put("cdk_name", code).put("lottery_sum", u.lotterySum));
    }

    /** GET page for web payments: an existing order (order=) or a new one (type, tg, id, usermac). */
    private MockResponse webPay(Map<String, String> p) throws JSONException {
        Order o;
        if (p.containsKey("order")) {
            o = orders.get(p.get("order"));
            if (o == null) return html(404, "订单不存在", "未找到订单 " + p.get("order") + "。");
        } else {
            User u = users.get(p.get("usermac"));
            String why = refusal(u, p.get("type"), p.get("id"));
            if (why != null) return html(400, "无法创建订单", why);
            o = newOrder(u, p);
        }
        JSONObject item = product(o.type, o.itemId);
        String what = o.type.equals("gold") ? item.getString("name") + "金币" : item.getString("name");
        if (o.paid) return html(200, "订单已支付", "订单 " + o.id + "（" + what + "）已支付。");
        return html(200, "订单等待支付", "订单 " + o.id + "：" + what + "，金额 " + item.getString("price")
                + " 元。订单等待支付（本服务为替身，不接受真实付款）。");
    }

    /** Why an order can't be made, or null. Unused lottery draws come first (the app then offers them). */
    private String refusal(User u, String type, String id) {
        if (u == null) return NO_USER;
        if (u.lotterySum > 0) return "您还有" + u.lotterySum + "次抽奖机会未使用，请先去抽奖";
        if (product(type, id) == null) return "商品不存在";
        return null;
    }

    private Order newOrder(User u, Map<String, String> p) {
        Order o = new Order();
        o.id = String.format("EV%06d", ++orderSeq);
        o.usermac = u.usermac;
        o.type = p.get("type");
        o.itemId = p.get("id");
        orders.put(o.id, o);
        return o;
    }

    private JSONObject product(String type, String id) {
        String key = "gold".equals(type) ? "golds" : "vip".equals(type) ? "members" : null;
        if (key == null || id == null) return null;
        for (JSONObject item : list(data, key)) if (item.optString("id").equals(id)) return item;
        return null;
    }

    private DebrisSet setOf(User u, String packId) {
        DebrisSet s = u.sets.get(packId);
        if (s == null) {
            s = new DebrisSet();
            s.id = String.valueOf(++setSeq);
            s.packId = packId;
            s.owner = u;
            u.sets.put(packId, s);
            sets.put(s.id, s);
        }
        return s;
    }

    private List<JSONObject> packsOf(String gameId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject pack : packs.values()) if (pack.optString("type").equals(gameId)) out.add(pack);
        return out;
    }

    private boolean uidTaken(String uids) {
        for (User other : users.values()) if (other.uids.equals(uids)) return true;
        return false;
    }

    private JSONObject paySwitches(JSONObject answer) throws JSONException {
        for (String k : new String[] {"server_qq", "wxpay", "alipay", "qqpay", "webpay"}) answer.put(k, data.getString(k));
        return answer;
    }

    private static JSONObject ok(Object msg) throws JSONException {
        return new JSONObject().put("flag", "1").put("msg", msg);
    }

    private static JSONObject fail(String why) throws JSONException {
        return new JSONObject().put("flag", "0").put("msg", why);
    }

    private static JSONObject pieces(int[] counts) throws JSONException {
        JSONObject out = new JSONObject();
        for (int i = 0; i < 10; i++) out.put("debris" + (i + 1), String.valueOf(counts[i]));
        return out;
    }

    private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, src.get(k));
        return out;
    }

    private static List<JSONObject> list(JSONObject src, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = src.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static ArrayDeque<String> strings(JSONArray a) {
        ArrayDeque<String> out = new ArrayDeque<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    private static int num(String s) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // skip a malformed pair
            }
        }
    }

    private static MockResponse html(int code, String title, String text) {
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
