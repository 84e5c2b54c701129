// Stand-in for the shop's HTTP API server (www.shop-api.example), used by the tests and the start command.
package shopapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Accounts (agents and their shops), categories, goods, a notice and orders, held in memory from
 * stubs/shop-api-data.json. Form posts to /api/... answer JSON; GET /img/....png answers stubs/placeholder.png.
 */
public class ShopApiServer {
    static final String BASE = "http://www.shop-api.example", BAD_TOKEN = "登录已失效，请重新登录";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Account { String id, account, pwd, name, mobile, address; }
    static class Shop extends Account { String agentId; double lat, lng; }
    static class Category { String id, name; }
    static class Goods { String id, categoryId, name, price, size; }
    /** In the data file: items is an orderValue; the other fields are worked out from it. */
    static class Order {
        String id, shopId, orderNo, createTime, remark, status, items;
        transient String address, totalFee; transient long seq; transient List<Map<String, Object>> details;
    }
    static class Data { String notice; List<Account> agents; List<Shop> shops; List<Category> categories; List<Goods> goods; List<Order> orders; }
    /** A parsed orderValue: its lines and total, or the reason it was refused. */
    static class Parsed { String error; List<Map<String, Object>> details = new ArrayList<>(); BigDecimal total = BigDecimal.ZERO; }

    private final Data data;
    private final byte[] image;
    private final Map<String, Account> accounts = new HashMap<>(), agents = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, Goods> goods = new LinkedHashMap<>();
    private long orderSeq;
    private HttpServer server;
    private ExecutorService pool;

    ShopApiServer(Data data, byte[] image) {
        this.data = data;
        this.image = image;
        for (Account a : data.agents) { agents.put(a.id, a); addAccount(a); }
        for (Shop s : data.shops) { shops.put(s.id, s); addAccount(s); }
        for (Goods g : data.goods) goods.put(g.id, g);
        for (Order o : data.orders) {
            Parsed p = parseOrderValue(o.items);
            if (p.error != null || !shops.containsKey(o.shopId)) throw new IllegalArgumentException("order " + o.id + ": " + p.error);
            o.details = p.details;
            o.totalFee = p.total.toPlainString();
            o.address = shops.get(o.shopId).address;
            if (o.remark == null) o.remark = "";
            o.seq = ++orderSeq;
        }
        for (Order o : data.orders) if (o.id.matches("\\d{1,12}")) orderSeq = Math.max(orderSeq, Long.parseLong(o.id));
    }

    private void addAccount(Account a) {
        if (accounts.put(a.account, a) != null) throw new IllegalArgumentException("duplicate account " + a.account);
    }

    /** Loads fresh data from stubs/shop-api-data.json and serves on 127.0.0.1:80. */
    public static ShopApiServer start() throws IOException {
        Data d = GSON.fromJson(Files.readString(Path.of("stubs/shop-api-data.json"), UTF_8), Data.class);
        ShopApiServer s = new ShopApiServer(d, Files.readAllBytes(Path.of("stubs/placeholder.png")));
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "shop-api"); t.setDaemon(true); return t; });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Shop API stand-in listening on http://127.0.0.1:80 (www.shop-api.example)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (path.matches("/img/[\\w/.-]+\\.png") && method.equals("GET")) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, image.length);
                ex.getResponseBody().write(image);
                return;
            }
            Object answer = null;
            if (path.startsWith("/api/") && method.equals("POST")) {
                Map<String, String> form;
                try {
                    form = parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8));
                } catch (IllegalArgumentException e) {
                    send(ex, 400, msg("请求格式错误"));
                    return;
                }
                answer = dispatch(path.substring(4), form);
            }
            send(ex, answer == null ? 404 : 200, answer == null ? msg("not found") : answer);
        }
    }

    private static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return m;
    }

    /** The answer for an API path, or null when the path is unknown. */
    private synchronized Object dispatch(String p, Map<String, String> f) {
        String token = f.get("token");
        switch (p) {
            case "/user/login": return login(f.get("account"), f.get("pwd"));
            case "/user/GetShopToken": return shopToken(token, f.get("id"));
            case "/user/GetAgentInfo": return info(token, true);
            case "/user/GetUserInfo": return info(token, false);
            case "/user/UserEdit": return userEdit(token, f.get("Mobile"), f.get("Address"), f.get("pwd"));
            case "/user/GetNotice": return tokens.containsKey(token) ? obj("Content", data.notice) : msg(BAD_TOKEN);
            case "/user/GetAgentUserInfo": return agentShops(token, f);
            case "/goods/GetCategorys": return categories(token);
            case "/goods/GetCategoryGoods": return categoryGoods(token, f);
            case "/Order/Create": return createOrder(token, f.get("orderValue"), f.get("address"), f.get("remark"));
            case "/Order/list": return listOrders(token, f);
            case "/Order/Cancel": return cancelOrder(token, f.get("id"));
            default: return null;
        }
    }

    private static Map<String, Object> msg(String m) { return obj("msg", m); }

    /** A JSON object from key, value pairs, keys in the order given. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private String newToken(Account a) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, a);
        return t;
    }

    private Account caller(String token) { return token == null ? null : tokens.get(token); }

    private Object login(String account, String pwd) {
        if (empty(account) || empty(pwd)) return msg("账号和密码不能为空");
        Account a = accounts.get(account.trim());
        if (a == null || !a.pwd.equals(pwd)) return msg("用户名或密码错误");
        return obj("msg", "ok", "token", newToken(a), "agentId", a instanceof Shop ? "0" : a.id);
    }

    private Object shopToken(String token, String id) {
        Account a = caller(token);
        if (a == null) return msg(BAD_TOKEN);
        if (a instanceof Shop) return msg("只有代理商可以获取店铺令牌");
        Shop s = id == null ? null : shops.get(id);
        if (s == null || !s.agentId.equals(a.id)) return msg("店铺不存在或不属于该代理商");
        return obj("msg", "ok", "userToken", newToken(s));
    }

    private Object info(String token, boolean agent) {
        Account a = caller(token);
        if (a == null) return msg(BAD_TOKEN);
        if (!agent) return obj("Account", a.account, "Mobile", a.mobile, "Address", a.address);
        Account ag = a instanceof Shop ? agents.get(((Shop) a).agentId) : a;
        return obj("AgentName", ag.name, "Mobile", ag.mobile);
    }

    private Object userEdit(String token, String mobile, String address, String pwd) {
        Account a = caller(token);
        if (a == null) return msg(BAD_TOKEN);
        if (empty(mobile) || empty(address)) return msg("手机号码和地址不能为空");
        a.mobile = mobile.trim();
        a.address = address.trim();
        if (!empty(pwd)) a.pwd = pwd.trim();
        return msg("ok");
    }

    /** The [from, to) slice of a list of the given size for a 1-based page, or null when malformed. */
    static int[] page(Map<String, String> f, int size) {
        try {
            long i = Long.parseLong(f.get("pageIndex").trim()), n = Long.parseLong(f.get("pageSize").trim());
            if (i < 1 || n < 1) return null;
            long from = Math.min((i - 1) * n, size);
            return new int[] {(int) from, (int) Math.min(from + n, size)};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private List<Object> agentShops(String token, Map<String, String> f) {
        List<Object> out = new ArrayList<>();
        Account a = caller(token);
        if (a == null || a instanceof Shop) return out;
        double lat, lng;
        try {
            lat = Double.parseDouble(f.get("lat").trim());
            lng = Double.parseDouble(f.get("lng").trim());
        } catch (RuntimeException e) {
            return out;
        }
        if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) return out;
        Map<Shop, Double> dist = new HashMap<>();
        for (Shop s : shops.values()) if (s.agentId.equals(a.id)) dist.put(s, haversine(lat, lng, s.lat, s.lng));
        List<Shop> mine = new ArrayList<>(dist.keySet());
        mine.sort(Comparator.comparingDouble((Shop s) -> dist.get(s)).thenComparing(s -> s.id));
        int[] pg = page(f, mine.size());
        if (pg != null)
            for (Shop s : mine.subList(pg[0], pg[1]))
                out.add(obj("Id", s.id, "Name", s.name, "Mobile", s.mobile,
                        "Meters", String.valueOf(Math.round(dist.get(s))), "Image", BASE + "/img/shop/" + s.id + ".png"));
        return out;
    }

    private List<Object> categories(String token) {
        List<Object> out = new ArrayList<>();
        if (caller(token) != null) for (Category c : data.categories) out.add(obj("Id", c.id, "Name", c.name));
        return out;
    }

    /** Goods are served to tokens acting as a shop only. */
    private List<Object> categoryGoods(String token, Map<String, String> f) {
        List<Object> out = new ArrayList<>();
        if (!(caller(token) instanceof Shop)) return out;
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods.values()) if (g.categoryId.equals(f.get("categoryId"))) list.add(g);
        int[] pg = page(f, list.size());
        if (pg != null)
            for (Goods g : list.subList(pg[0], pg[1]))
                out.add(obj("Id", g.id, "Name", g.name, "Price", g.price, "Size", g.size, "Image", BASE + "/img/goods/" + g.id + ".png"));
        return out;
    }

    /** Parses "productId-count#productId-count...", checking each product and count. */
    Parsed parseOrderValue(String value) {
        Parsed p = new Parsed();
        if (empty(value)) { p.error = "没有选择商品"; return p; }
        for (String item : value.trim().split("#", -1)) {
            String[] parts = item.trim().split("-", -1);
            if (parts.length != 2 || parts[0].isEmpty()) { p.error = "订单格式错误：" + item; return p; }
            Goods g = goods.get(parts[0]);
            if (g == null) { p.error = "商品不存在：" + parts[0]; return p; }
            int count = parts[1].matches("\\d{1,6}") ? Integer.parseInt(parts[1]) : 0;
            if (count < 1) { p.error = "商品数量错误：" + item; return p; }
            p.details.add(obj("GoodsName", g.name, "Count", String.valueOf(count), "Size", g.size));
            p.total = p.total.add(new BigDecimal(g.price).multiply(BigDecimal.valueOf(count)));
        }
        p.total = p.total.stripTrailingZeros();
        if (p.total.scale() < 0) p.total = p.total.setScale(0);
        return p;
    }

    private Object createOrder(String token, String orderValue, String address, String remark) {
        Account a = caller(token);
        if (a == null) return msg(BAD_TOKEN);
        if (!(a instanceof Shop)) return msg("请选择店铺后再下单");
        Parsed p = parseOrderValue(orderValue);
        if (p.error != null) return msg(p.error);
        Date now = new Date();
        Order o = new Order();
        o.seq = ++orderSeq;
        o.id = String.valueOf(o.seq);
        Set<String> used = new HashSet<>();
        for (Order x : data.orders) used.add(x.orderNo);
        String day = new SimpleDateFormat("yyyyMMdd").format(now);
        for (long n = o.seq; o.orderNo == null || used.contains(o.orderNo); n++) o.orderNo = day + String.format("%04d", n);
        o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        o.shopId = a.id;
        o.items = orderValue.trim();
        o.remark = remark == null ? "" : remark.trim();
        o.address = empty(address) ? a.address : address.trim();
        o.totalFee = p.total.toPlainString();
        o.status = "1";
        o.details = p.details;
        data.orders.add(o);
        return msg("ok");
    }

    /** Orders the caller may see and cancel: a shop's own, or all its shops' for an agent. */
    private boolean owns(Account a, Order o) {
        Shop s = shops.get(o.shopId);
        return a instanceof Shop ? o.shopId.equals(a.id) : s != null && s.agentId.equals(a.id);
    }

    private List<Object> listOrders(String token, Map<String, String> f) {
        List<Object> out = new ArrayList<>();
        Account a = caller(token);
        if (a == null) return out;
        List<Order> mine = new ArrayList<>();
        for (Order o : data.orders) if (owns(a, o)) mine.add(o);
        mine.sort(Comparator.comparing((Order o) -> o.createTime).thenComparingLong(o -> o.seq).reversed());
        int[] pg = page(f, mine.size());
        if (pg != null)
            for (Order o : mine.subList(pg[0], pg[1]))
                out.add(obj("Id", o.id, "OrderNo", o.orderNo, "CreateTime", o.createTime, "Remark", o.remark,
                        "TotalFee", o.totalFee, "Status", o.status, "OrderDetails", o.details));
        return out;
    }

    private Object cancelOrder(String token, String id) {
        Account a = caller(token);
        if (a == null) return msg(BAD_TOKEN);
        Order found = null;
        for (Order o : data.orders) if (o.id.equals(id)) found = o;
        if (found == null || !owns(a, found)) return msg("订单不存在");
        if ("2".equals(found.status)) return msg("订单已打印，不能取消");
        if ("3".equals(found.status)) return msg("订单已取消");
        found.status = "3";
        return msg("ok");
    }
}
