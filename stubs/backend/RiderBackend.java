// Stand-in for the app's backend: an HTTP server on 127.0.0.1 that answers the app's paths from in-memory state loaded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class RiderBackend {
    public static class City { public String id, name, xx, yy; }
    /** riders: rider id -> "1" applied, "2" stationed, "3" invited by the shop. */
    public static class Shop { public String id, city, name, address, phone, xx, yy, logo = "", notice = ""; public Map<String, String> riders = new LinkedHashMap<>(); }
    /** password: lowercase MD5 hex; token null = not logged in; device = dltoken of the last login; state "1" working. */
    public static class Rider { public String id, mobile, password, name, city, audit = "0", state = "0", superRider = "0", photo = "", device, token, tokenTime, pushToken, xx, yy; public Map<String, String> papers = new HashMap<>(); }
    /**
     * status: "0" open in group, "1" new task (to accept), "2" to pick up, "3" delivering, "4" delivered.
     * xx/yy customer address, mxx/myy where the customer ordered, sxx/syy where the shop took the order.
     */
    public static class Order {
        public String id, no, marking = "外卖", shop, group, rider, status, riderState = "0", songtime = "秒送到家", ific = "1", miao = "0", tuan = "0",
                customer = "顾客", customerMobile = "13900000000", address, xx, yy, mxx, myy, sxx, syy, note = "", freeprice = "5.00", packing = "1.00", youhui = "0.00", goodsSum = "30.00",
                at, placeTime, paidanTime = "", jiedanTime = "", arriveTime = "", quhuoTime = "", songdaTime = "", turnTime = "", ysdTime, outTime, riderdata = "", rediorunleg = "", photographed = "0";
        public int took = 30;
        public List<Map<String, String>> goods = new ArrayList<>();
    }
    public static class Subsidy { public String id, city, title, orderType, subsidy, start, end, closed = "0", addTime; }
    public static class State {
        public String kefudianhua;
        public long tokenTtl = 7 * 86400;
        public List<City> cities = new ArrayList<>();
        public List<Shop> shops = new ArrayList<>();
        public List<Rider> riders = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public List<Subsidy> subsidies = new ArrayList<>();
        public Map<String, String> captchas = new HashMap<>(), sms = new HashMap<>();
        public Map<String, byte[]> files = new HashMap<>();
        /** Reports with no other home (push records, appeals, corrections...), each the request's params plus "kind". */
        public List<Map<String, String>> records = new ArrayList<>();
        /** The request addresses (path and query) as an access log keeps them. */
        public List<String> access = new ArrayList<>();
    }

    interface H { Object h(Req r) throws Exception; }

    static class Req {
        String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        String get(String k) { String v = p.get(k); return v == null ? "" : v; }
    }

    static class Fail extends RuntimeException {
        final String code; final Object result;
        Fail(String code, String msg) { this(code, msg, ""); }
        Fail(String code, String msg, Object result) { super(msg); this.code = code; this.result = result; }
    }

    static class Raw { final String type; final byte[] body; Raw(String t, byte[] b) { type = t; body = b; } }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String H = "/orderhistorynew/orderHistory/", P = "/orderprocessnew/orderprocess/";

    public State state;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, H> routes = new HashMap<>();
    private final Random rnd = new Random();

    public static RiderBackend start() {
        try {
            return new RiderBackend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private RiderBackend() throws IOException {
        reset();
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "rider-backend"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Reloads the state from seed.json. */
    public synchronized void reset() {
        try (InputStreamReader in = new InputStreamReader(RiderBackend.class.getResourceAsStream("seed.json"), UTF_8)) {
            state = GSON.fromJson(in, State.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Order o : state.orders) resolve(o);
        for (Subsidy s : state.subsidies) { s.start = fmt(spec(s.start)); s.end = fmt(spec(s.end)); s.addTime = fmt(spec(s.addTime)); }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public Rider rider(String mobile) { return first(state.riders, x -> x.mobile.equals(mobile)); }

    /** Binds the device and issues a new token, as the login does. */
    public String login(Rider x, String device) {
        x.device = device;
        x.token = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        x.tokenTime = String.valueOf(System.currentTimeMillis() / 1000);
        return x.token;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Req r = parse(ex);
            H h = routes.get(r.path);
            if (h == null) {
                status = 404;
                out = new Raw("text/plain", "not found".getBytes(UTF_8));
            } else {
                synchronized (this) { state.access.add(ex.getRequestURI().toString()); out = h.h(r); }
            }
        } catch (Fail f) {
            out = env(f.code, f.getMessage(), f.result);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = new Raw("text/plain", String.valueOf(e).getBytes(UTF_8));
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json;charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.body.length);
        ex.getResponseBody().write(raw.body);
        ex.close();
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getRawPath();
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (body.length > 0) {
            form(new String(body, UTF_8), r);
        }
        return r;
    }

    static void form(String s, Req r) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            r.p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String v = part.substring(h + 4);
            byte[] b = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) r.files.put(m.group(1), b);
            else r.p.put(m.group(1), new String(b, UTF_8));
        }
    }

    static Map<String, Object> env(String code, String msg, Object result) { return m("code", code, "message", msg, "resultCode", result); }

    static Map<String, Object> ok(String msg, Object result) { return env("10000", msg, result); }

    /** resultCode sent as JSON text, for the callers that read it with getString and parse it again. */
    static Map<String, Object> okS(String msg, Object result) { return env("10000", msg, GSON.toJson(result)); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Raw html(String title) {
        return new Raw("text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3></body></html>").getBytes(UTF_8));
    }

    // ---- helpers on the state ----

    static <T> T first(List<T> l, Predicate<T> p) { return l.stream().filter(p).findFirst().orElse(null); }

    public Shop shop(String id) { return first(state.shops, s -> s.id.equals(id)); }

    /** The rider a request is about (mobile, else riderId / rider_id / id), with the login checks. */
    Rider who(Req r, boolean login, boolean token) {
        String id = !r.get("riderId").isEmpty() ? r.get("riderId") : !r.get("rider_id").isEmpty() ? r.get("rider_id") : r.get("id");
        Rider x = r.p.containsKey("mobile") ? rider(r.get("mobile")) : first(state.riders, y -> y.id.equals(id));
        if (x == null || login && x.token == null) throw new Fail("70001", "请先登录");
        if (login && r.p.containsKey("dltoken") && !r.get("dltoken").equals(x.device)) throw new Fail("30000", "您的骑手账号已在别的手机登录");
        if (token && r.p.containsKey("token") && (!r.get("token").equals(x.token)
                || System.currentTimeMillis() / 1000 - Long.parseLong(x.tokenTime) > state.tokenTtl)) throw new Fail("60001", "登录已过期，请重试");
        return x;
    }

    Order own(Req r, Rider x, String... statuses) {
        Order o = first(state.orders, y -> y.id.equals(r.get("orderId")) && x.id.equals(y.rider));
        if (o == null) throw new Fail("50000", "订单不存在");
        if (statuses.length > 0 && !List.of(statuses).contains(o.status)) throw new Fail("50000", "订单状态已变化，请刷新");
        return o;
    }

    List<Order> orders(Predicate<Order> p) { return state.orders.stream().filter(p).collect(Collectors.toList()); }

    boolean active(Order o) { return "1".equals(o.status) || "2".equals(o.status) || "3".equals(o.status); }

    void record(String kind, Req r) {
        Map<String, String> m = new LinkedHashMap<>(r.p);
        m.put("kind", kind);
        state.records.add(m);
    }

    String store(String prefix, String part, byte[] b) {
        String name = prefix + "_" + part + "_" + (state.files.size() + 1) + ".jpg";
        state.files.put(name, b);
        return name;
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String now() { return fmt(LocalDateTime.now()); }

    static String fmt(LocalDateTime t) { return t.withNano(0).format(F); }

    static LocalDateTime t(String s) { return s == null || s.isEmpty() ? null : LocalDateTime.parse(s, F); }

    /** Seed times: minutes from now ("-40"), days from now ("d-1"), or "m-1/12 14:00" (day 12 of last month). */
    static LocalDateTime spec(String s) {
        LocalDateTime n = LocalDateTime.now().withNano(0);
        Matcher m = Pattern.compile("([md])([-+]?\\d+)(?:/(\\d+))?(?: (\\d+):(\\d+))?").matcher(s);
        if (!m.matches()) return n.plusMinutes(Long.parseLong(s));
        LocalDateTime d = "d".equals(m.group(1)) ? n.plusDays(Long.parseLong(m.group(2)))
                : n.withDayOfMonth(1).plusMonths(Long.parseLong(m.group(2))).withDayOfMonth(Integer.parseInt(m.group(3)));
        return m.group(4) == null ? d : d.withHour(Integer.parseInt(m.group(4))).withMinute(Integer.parseInt(m.group(5))).withSecond(0);
    }

    /** Fills the times of a seeded order up to its status, and coordinates left out. */
    void resolve(Order o) {
        LocalDateTime t0 = spec(o.at), midnight = LocalDate.now().atStartOfDay();
        Shop s = shop(o.shop);
        int st = Integer.parseInt(o.status);
        // an order delivered some minutes ago stays today's, so that today's counts hold just after midnight
        if (st >= 4 && o.at.matches("-\\d+") && t0.isBefore(midnight)) t0 = midnight;
        o.placeTime = fmt(t0);
        if (o.ysdTime == null) o.ysdTime = fmt(t0.plusMinutes(45));
        if (st >= 1) o.paidanTime = fmt(t0.plusMinutes(2));
        if (st >= 2) o.jiedanTime = fmt(t0.plusMinutes(3));
        if (st >= 3) { o.arriveTime = fmt(t0.plusMinutes(10)); o.quhuoTime = fmt(t0.plusMinutes(15)); }
        if (st >= 4) o.songdaTime = fmt(t0.plusMinutes(o.took));
        if (o.xx == null) { o.xx = String.format("%.6f", Double.parseDouble(s.xx) + 0.008); o.yy = s.yy; }
        if (o.address == null) o.address = "文三路" + o.id + "号";
        if (o.mxx == null) { o.mxx = o.xx; o.myy = o.yy; }
        if (o.sxx == null) { o.sxx = s.xx; o.syy = s.yy; }
    }

    static double[] pos(String xx, String yy) {
        try {
            return new double[]{Double.parseDouble(xx), Double.parseDouble(yy)};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Metres between two lat/lng points. */
    static int dist(double[] a, double[] b) {
        if (a == null || b == null) return 0;
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]), dl = la2 - la1, dn = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dn / 2) * Math.sin(dn / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    static String delay(Order o) {
        LocalDateTime end = "4".equals(o.status) ? t(o.songdaTime) : LocalDateTime.now();
        return end.isAfter(t(o.ysdTime)) ? "1" : "0";
    }

    /** A to D by minutes from order to delivery: up to 30, 45, 60, over 60. */
    static String grade(Order o) {
        long min = Duration.between(t(o.placeTime), t(o.songdaTime)).toMinutes();
        return min <= 30 ? "a" : min <= 45 ? "b" : min <= 60 ? "c" : "d";
    }

    List<Order> delivered(Rider x, Predicate<LocalDateTime> when) {
        List<Order> l = orders(o -> "4".equals(o.status) && x.id.equals(o.rider) && when.test(t(o.songdaTime)));
        l.sort(Comparator.comparing((Order o) -> o.songdaTime).reversed());
        return l;
    }

    Map<String, Object> done(Order o) {
        Shop s = shop(o.shop);
        return m("shouhuo_time", o.songdaTime, "title", s.name, "address", s.address, "sh_address", o.address, "orderId", o.id, "order_on", o.no, "delay", delay(o));
    }

    /** One row of the rider's task lists (in delivery, to pick up, new tasks). */
    Map<String, Object> task(Order o, double[] me) {
        Shop s = shop(o.shop);
        double[] sp = pos(s.xx, s.yy), from = me == null ? sp : me;
        return m("orderId", o.id, "order_on", o.no, "title", s.name, "address_name", s.name, "address", s.address, "address_u", s.address, "s_address", o.address,
                "mobile", o.customerMobile, "shop_mobile", s.phone, "xx", o.xx, "yy", o.yy, "o_xx", o.xx, "o_yy", o.yy, "mobile_xx", o.mxx, "mobile_yy", o.myy,
                "m_xx", s.xx, "m_yy", s.yy, "shop_xx", o.sxx, "shop_yy", o.syy, "jie_time", o.paidanTime, "distance_m", String.valueOf(dist(from, sp)),
                "distance", String.valueOf(dist(from, pos(o.xx, o.yy))), "rider_state", o.riderState, "songtime", o.songtime, "packing", o.packing,
                "miao", o.miao, "tuan", o.tuan, "c_time", o.ysdTime, "delaydata", o.ysdTime, "delay", delay(o), "riderdata", o.riderdata, "ific", o.ific,
                "rediorunleg", o.rediorunleg, "out_time", o.outTime);
    }

    /** One marker row of the group map. */
    Map<String, Object> mapRow(Order o) {
        Shop s = shop(o.shop);
        return m("market_name", s.name, "market_address", s.address, "orderId", o.id, "shops_id", s.id, "uid", o.customerMobile, "market_xx", s.xx, "market_yy", s.yy,
                "member_address", o.address, "member_xx", o.xx, "member_yy", o.yy, "order_on", o.no, "status", o.status,
                "place_time", Duration.between(t(o.placeTime), LocalDateTime.now()).toMinutes() + "分钟");
    }

    Map<String, Object> market(Shop s, Rider x) {
        return m("riderid", x.id, "marketid", s.id, "name", s.name, "status", s.riders.getOrDefault(x.id, "0"), "logo", s.logo, "phone", s.phone, "address", s.address,
                "ridersize", String.valueOf(s.riders.values().stream().filter("2"::equals).count()), "noticeshop", s.notice);
    }

    List<Map<String, Object>> markets(Rider x, String city, Predicate<String> rel) {
        double[] me = pos(x.xx, x.yy);
        return state.shops.stream().filter(s -> s.city.equals(city) && rel.test(s.riders.get(x.id)))
                .sorted(Comparator.comparingInt(s -> dist(me, pos(s.xx, s.yy)))).map(s -> market(s, x)).collect(Collectors.toList());
    }

    /** Riders a transfer may go to: same city, approved, working, not the sender. */
    List<Rider> mates(Rider x) {
        return state.riders.stream().filter(y -> y.city.equals(x.city) && "2".equals(y.audit) && "1".equals(y.state) && y != x).collect(Collectors.toList());
    }

    // ---- routes ----

    private void routes() {
        String c1 = "/center-important-business/centerimportant/", c2 = "/center-general-business/centergeneral/";
        routes.put(c1 + "RiderRegisterController/prepare", r -> {
            if (rider(r.get("mobile")) != null) throw new Fail("20000", "该手机号已注册", state.kefudianhua);
            return ok("该手机号未注册", "");
        });
        routes.put(c2 + "returnCity/selectCity", r -> {
            double[] me = pos(r.get("xx"), r.get("yy"));
            return okS("获取成功", state.cities.stream().sorted(Comparator.comparingInt(c -> dist(me, pos(c.xx, c.yy))))
                    .map(c -> m("id", c.id, "name", c.name)).collect(Collectors.toList()));
        });
        routes.put(P + "HcAuthenticationController/verification", r -> {
            String text = String.format("%04d", rnd.nextInt(10000));
            state.captchas.put(r.get("mobile"), text);
            return new Raw("image/png", captcha(text));
        });
        routes.put(H + "SendMsgController/sendMsg", r -> {
            String c = state.captchas.get(r.get("mobile"));
            if (c == null || !c.equalsIgnoreCase(r.get("code"))) throw new Fail("50000", "图形验证码错误");
            String code = String.format("%06d", rnd.nextInt(1000000));
            state.sms.put(r.get("mobile"), code);
            return ok("验证码已发送", "");
        });
        routes.put(H + "HcRiderController/riderRegister", r -> {
            String mob = r.get("mobile");
            if (rider(mob) != null) throw new Fail("20000", "该手机号已注册", state.kefudianhua);
            if (!r.get("code").equals(state.sms.get(mob))) throw new Fail("50000", "短信验证码错误");
            Rider x = new Rider();
            x.id = String.valueOf(state.riders.stream().mapToInt(y -> Integer.parseInt(y.id)).max().orElse(0) + 1);
            x.mobile = mob;
            x.name = r.get("name");
            x.password = md5(r.get("password"));
            x.city = r.get("city");
            state.riders.add(x);
            state.sms.remove(mob);
            return ok("注册成功", "");
        });
        routes.put(H + "HcRiderController/login", r -> {
            Rider x = rider(r.get("mobile"));
            if (x == null || !x.password.equalsIgnoreCase(r.get("password"))) throw new Fail("50000", "账号或密码错误");
            login(x, r.get("dltoken"));
            return okS("登录成功", m("mobile", x.mobile, "audit", x.audit, "id", x.id, "city", x.city, "name", x.name, "token", x.token, "token_time", x.tokenTime,
                    "tokenTime", x.tokenTime, "kefudianhua", state.kefudianhua, "super_rider", x.superRider, "state", x.state, "xx", x.xx == null ? "" : x.xx,
                    "yy", x.yy == null ? "" : x.yy, "groupid", "3", "version", r.get("version"), "service", baseUrl(), "image_service", baseUrl()));
        });
        routes.put("/service/index.php", r -> {
            H h = routes.get("service:" + r.get("controller"));
            if (h == null) throw new Fail("50000", "未知接口");
            return h.h(r);
        });
        routes.put("service:rider_token_s", r -> {
            Rider x = who(r, true, false);
            long s = System.currentTimeMillis() / 1000;
            boolean signed = false;
            for (long i = s - 300; i <= s + 300 && !signed; i++) signed = md5(x.mobile + i).equals(r.get("autograph"));
            if (!signed) throw new Fail("50000", "签名错误");
            x.tokenTime = String.valueOf(s);
            return okS("获取成功", m("token", x.token, "token_time", x.tokenTime));
        });
        routes.put(H + "HcRiderController/savePasswrd", r -> {
            Rider x = rider(r.get("mobile"));
            if (x == null) throw new Fail("50000", "该手机号未注册");
            if (!r.get("code").equals(state.sms.get(x.mobile))) throw new Fail("50000", "短信验证码错误");
            x.password = md5(r.get("password"));
            state.sms.remove(x.mobile);
            return ok("密码修改成功", "");
        });
        routes.put(H + "UpLoadController/uploadImage", r -> {
            Rider x = rider(r.get("mobile"));
            if (x == null) throw new Fail("50000", "该手机号未注册");
            Map<String, Object> names = m();
            for (String part : new String[]{"identity_z", "identity_f", "pic"}) {
                if (!r.files.containsKey(part)) throw new Fail("50000", "请上传完整的证件照");
                names.put(part, store(x.id, part, r.files.get(part)));
            }
            return ok("上传成功", names);
        });
        routes.put(H + "UpLoadController/uploadImageTwo", r -> {
            Rider x = rider(r.get("mobile"));
            if (x == null) throw new Fail("50000", "该手机号未注册");
            for (String k : new String[]{"identity_z", "identity_f", "pic"}) {
                if (!state.files.containsKey(r.get(k))) throw new Fail("50000", "证件照不存在，请重新上传");
            }
            for (String k : new String[]{"title", "identity", "identity_z", "identity_f", "pic"}) x.papers.put(k, r.get(k));
            x.audit = "1";
            return ok("提交成功，请等待审核", "");
        });
        routes.put(H + "HcRiderController/jichuxinxi", r -> {
            Rider x = who(r, true, false);
            return ok("获取成功", m("name", x.name, "state", x.state, "mobile", x.mobile, "photo", x.photo));
        });
        routes.put(H + "HcRiderController/riderState", r -> {
            Rider x = who(r, true, false);
            String st = r.get("state");
            if ("0".equals(st) && !orders(o -> x.id.equals(o.rider) && active(o)).isEmpty()) throw new Fail("40000", "你还有任务没完成");
            x.state = st;
            return ok("1".equals(st) ? "已开始接单" : "已暂停接单", "");
        });
        routes.put(P + "HcRiderOrderController/rider_controller", r -> {
            Rider x = who(r, true, true);
            String type = r.p.getOrDefault("type", "3");
            double[] me = pos(r.get("xx"), r.get("yy"));
            List<Map<String, Object>> l = orders(o -> x.id.equals(o.rider) && type.equals(o.status)).stream().map(o -> task(o, me)).collect(Collectors.toList());
            return ok("获取成功", "1".equals(type) ? m("banben", r.get("version"), "order", l) : l);
        });
        routes.put(P + "RiderRecommendController/recommendList", r -> {
            who(r, true, true);
            Map<String, List<Order>> groups = new LinkedHashMap<>();
            for (Order o : orders(o -> "0".equals(o.status) && shop(o.shop).city.equals(r.get("city")))) groups.computeIfAbsent(o.group, g -> new ArrayList<>()).add(o);
            List<Object> l = new ArrayList<>();
            groups.forEach((g, os) -> l.add(m("id", g, "goor", os.stream().map(o -> {
                Shop s = shop(o.shop);
                return m("id", o.id, "blage_id", g, "orderid", o.id, "market_name", s.name, "market_address", s.address, "marketXx", s.xx, "marketYy", s.yy,
                        "member_address", o.address, "memberXx", o.xx, "memberYy", o.yy, "place_time", o.placeTime, "da_time", o.songtime, "status", o.status,
                        "second", o.miao, "regiments", o.tuan, "predetermined", "3".equals(o.riderState) ? "1" : "0", "order_on", o.no, "ific", o.ific, "rediorunleg", o.rediorunleg);
            }).collect(Collectors.toList()))));
            return ok("获取成功", l);
        });
        routes.put(P + "RiderGrabController/checkRecommendClick", r -> {
            Order o = first(state.orders, y -> y.id.equals(r.get("orderId")));
            if (o == null || !"0".equals(o.status)) throw new Fail("60000", "该订单已被抢走了");
            return ok("可以抢单", "");
        });
        routes.put(P + "RiderGrabController/recommendClick", r -> {
            Rider x = who(r, true, true);
            List<Order> l = orders(o -> "0".equals(o.status) && r.get("id").equals(o.group));
            if (l.isEmpty()) throw new Fail("60000", "此订单已被抢走了！");
            for (Order o : l) { o.rider = x.id; o.status = "2"; o.paidanTime = o.jiedanTime = now(); }
            return ok("抢单成功", "");
        });
        routes.put(P + "TuiJianDetailsController/selectDetails", r -> {
            Rider x = who(r, true, true);
            List<Order> l = orders(o -> "0".equals(o.status) && r.get("blage_id").equals(o.group));
            if (l.isEmpty()) throw new Fail("80001", "该组订单已被抢走");
            return ok("获取成功", m("id", r.get("blage_id"), "goor", l.stream().map(this::mapRow).collect(Collectors.toList()),
                    "goor_1", orders(o -> x.id.equals(o.rider) && ("2".equals(o.status) || "3".equals(o.status))).stream().map(this::mapRow).collect(Collectors.toList())));
        });
        routes.put(P + "RiderGetOrderController/select", r -> {
            Order o = own(r, who(r, true, true), "1");
            o.status = "2";
            o.jiedanTime = now();
            return ok("接单成功", "");
        });
        routes.put(P + "HcOrderController/order", r -> {
            Order o = own(r, who(r, true, true), "2");
            if (o.arriveTime.isEmpty()) o.arriveTime = now();
            return okS("上报成功", m("dateArriveTime", o.arriveTime));
        });
        routes.put(P + "RiderTarkOrderController/select", r -> {
            Order o = own(r, who(r, true, true), "2");
            Shop s = shop(o.shop);
            o.status = "3";
            o.quhuoTime = now();
            double[] me = pos(r.get("xx"), r.get("yy"));
            return okS("取货成功", m("popup", me != null && dist(me, pos(s.xx, s.yy)) > 700 ? "1" : "0", "title", s.name, "shopxx", s.xx, "shopyy", s.yy));
        });
        routes.put(P + "RiderCompleteController/add", r -> {
            Order o = own(r, who(r, true, true), "3");
            o.status = "4";
            o.songdaTime = now();
            return ok("配送完成", "");
        });
        routes.put(P + "HcRiderSingleController/Single", r -> {
            Rider x = who(r, true, true);
            return ok("获取成功", mates(x).stream().map(y -> m("riderName", y.name, "riderMobile", y.mobile)).collect(Collectors.toList()));
        });
        routes.put(P + "RiderChangeOrderController/changeOrder", r -> {
            Rider x = who(r, true, true);
            Order o = own(r, x, "1", "2");
            String turn = r.get("turn");
            List<Rider> to = mates(x).stream().filter(y -> !turn.isEmpty() && y.mobile.endsWith(turn)).collect(Collectors.toList());
            if (to.size() != 1) throw new Fail("50000", to.isEmpty() ? "没有找到该骑手" : "请输入完整的手机号");
            o.rider = to.get(0).id;
            o.status = "1";
            o.riderState = "2";
            o.turnTime = now();
            o.riderdata = x.name + x.mobile;
            return ok("转单成功", "");
        });
        routes.put(P + "RiderSituationController/situation", r -> {
            Order o = own(r, who(r, true, true));
            Shop s = shop(o.shop);
            double[] me = pos(r.get("xx"), r.get("yy")), from = me == null ? pos(s.xx, s.yy) : me;
            return ok("获取成功", m("orderId", o.id, "title", s.name, "marking", o.marking, "userLogin_Mobile", s.phone, "address_shop", s.address, "mobile_shop", s.phone,
                    "address_name", o.customer, "mobile_member", o.customerMobile, "address_member", o.address, "m_xx", s.xx, "m_yy", s.yy, "shop_xx", o.sxx, "shop_yy", o.syy,
                    "xx", o.xx, "yy", o.yy, "mobile_xx", o.mxx, "mobile_yy", o.myy, "note", o.note, "support_time", o.placeTime, "freeprice", o.freeprice,
                    "packing", o.packing, "youhui", o.youhui, "goods_sumPrice", o.goodsSum, "paidan_time", o.paidanTime, "jiedan_time", o.jiedanTime,
                    "turn_time", o.turnTime, "quhuo_time", o.quhuoTime, "songda_time", o.songdaTime, "ysd_time", o.ysdTime, "arriveTime", o.arriveTime,
                    "out_time", o.outTime, "distance_m", String.valueOf(dist(from, pos(s.xx, s.yy))), "distance_member", String.valueOf(dist(from, pos(o.xx, o.yy))),
                    "order_on", o.no, "delay", delay(o), "rider_state", o.riderState, "songtime", o.songtime, "ific", o.ific, "photographed", o.photographed,
                    "riderdata", o.riderdata, "dtelet", o.goods.stream().map(g -> m("title", g.get("title"), "img", g.getOrDefault("img", ""), "price", g.get("price"),
                            "quantity", g.get("quantity"), "send", g.getOrDefault("send", "1"))).collect(Collectors.toList())));
        });
        routes.put(H + "RiderMap/getMarketLocation", r -> {
            Rider x = who(r, true, true);
            return ok("获取成功", orders(o -> x.id.equals(o.rider) && ("2".equals(o.status) || "3".equals(o.status))).stream().map(o -> {
                Shop s = shop(o.shop);
                return m("member_xx", o.xx, "member_yy", o.yy, "shops_id", s.id, "address", o.address, "orderId", o.id, "status", o.status, "order_on", o.no,
                        "songtime", o.songtime, "mobile", o.customerMobile, "market_xx", s.xx, "market_yy", s.yy, "market_name", s.name, "market_address", s.address,
                        "arrive_time", o.arriveTime, "shop_xx", o.sxx, "shop_yy", o.syy, "mobile_xx", o.mxx, "mobile_yy", o.myy, "address_username", o.customer,
                        "address_usermobile", o.customerMobile, "market_mobile", s.phone);
            }).collect(Collectors.toList()));
        });
        routes.put(H + "TodayOrderController/todayorder", r -> {
            Rider x = who(r, true, true);
            LocalDate today = LocalDate.now();
            List<Order> day = delivered(x, t -> t.toLocalDate().equals(today)), month = delivered(x, t -> t.getYear() == today.getYear() && t.getMonth() == today.getMonth());
            Map<String, Object> res = m("today_order", String.valueOf(day.size()), "delay_order", String.valueOf(day.stream().filter(o -> "1".equals(delay(o))).count()),
                    "complete_order", String.valueOf(month.size()));
            for (String g : new String[]{"a", "b", "c", "d"}) res.put("complete_" + g, String.valueOf(month.stream().filter(o -> g.equals(grade(o))).count()));
            res.put("details", day.stream().map(this::done).collect(Collectors.toList()));
            return ok("获取成功", res);
        });
        routes.put(H + "RiderSuccessHistoryController/accountHistory", r -> {
            Rider x = who(r, true, false);
            String ym = r.get("time");
            List<Order> month = delivered(x, t -> t.toString().startsWith(ym));
            List<Order> list = month;
            if ("wei".equals(r.get("type"))) list = orders(o -> x.id.equals(o.rider) && active(o) && o.placeTime.startsWith(ym));
            int size = r.get("pageSize").isEmpty() ? 15 : Integer.parseInt(r.get("pageSize")), page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
            Map<String, Object> res = m("f_m_order", String.valueOf(month.size()), "ot_m_order", String.valueOf(month.stream().filter(o -> "1".equals(delay(o))).count()));
            for (String g : new String[]{"a", "b", "c", "d"}) res.put(g + "_mark", String.valueOf(month.stream().filter(o -> g.equals(grade(o))).count()));
            res.put("list", list.stream().skip((long) (page - 1) * size).limit(size).map(this::done).collect(Collectors.toList()));
            return ok("获取成功", res);
        });
        routes.put(H + "HasBeenStationedController/getHasBeenStationed", r -> ok("获取成功", markets(who(r, true, false), r.get("city"), "2"::equals)));
        routes.put(H + "HcMarket/shoplist", r -> ok("获取成功", markets(who(r, true, false), r.get("city"), rel -> !"2".equals(rel))));
        routes.put(H + "HasBeenStationedController/InvitationShop", r -> ok("获取成功", markets(who(r, true, false), r.get("city"), "3"::equals)));
        routes.put(H + "HasBeenStationedController/settlementShop", r -> {
            Rider x = who(r, true, false);
            Shop s = shop(r.get("marketId"));
            if (s == null) throw new Fail("50000", "店铺不存在");
            if ("2".equals(s.riders.get(x.id))) throw new Fail("50000", "您已入驻该店铺");
            s.riders.put(x.id, "1");
            return ok("申请成功", "");
        });
        routes.put(H + "HasBeenStationedController/agreeEnterShop", r -> {
            Rider x = who(r, true, false);
            Shop s = shop(r.get("marketId"));
            if (s == null || !"3".equals(s.riders.get(x.id))) throw new Fail("50000", "没有该店铺的邀请");
            s.riders.put(x.id, "2");
            return ok("已同意入驻", "");
        });
        routes.put(H + "RiderCheckOrderController/ctrl", r -> {
            Rider x = who(r, true, false);
            LocalDate today = LocalDate.now();
            List<Order> l = delivered(x, t -> r.get("day").isEmpty() || t.toLocalDate().toString().equals(r.get("day")));
            l.removeIf(o -> !o.shop.equals(r.get("marketid")));
            return ok("获取成功", m("orderList", l.stream().map(o -> {
                Shop s = shop(o.shop);
                return m("marketTitle", s.name, "marketAddress", s.address, "sh_address", o.address, "orderId", o.id, "order_on", o.no, "delay", delay(o), "shouhuo_time", o.songdaTime);
            }).collect(Collectors.toList()), "today", String.valueOf(l.stream().filter(o -> t(o.songdaTime).toLocalDate().equals(today)).count()),
                    "comp", String.valueOf(l.size()), "delay", String.valueOf(l.stream().filter(o -> "1".equals(delay(o))).count())));
        });
        routes.put("/orderprocessnew/hcRiderActivitySubsidy/selectAll", r -> {
            LocalDateTime n = LocalDateTime.now();
            return okS("获取成功", m("data", state.subsidies.stream().filter(s -> s.city.equals(r.get("city"))).map(s -> m("id", s.id, "title", s.title,
                    "order_type", s.orderType, "rider_subsidy", s.subsidy, "start_time", s.start, "end_time", s.end,
                    "state", "1".equals(s.closed) ? "2" : n.isAfter(t(s.end)) ? "3" : n.isBefore(t(s.start)) ? "4" : "1", "add_time", s.addTime, "city", s.city))
                    .collect(Collectors.toList())));
        });
        routes.put(P + "HcRiderDeduction/deductionAppeal", r -> {
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) r.p.put(f.getKey(), store("appeal" + r.get("source_id"), f.getKey(), f.getValue()));
            record("appeal", r);
            return ok("申诉已提交", "");
        });
        routes.put("service:rider_feedback", r -> {
            who(r, true, true);
            record("correction", r);
            return ok("提交成功，等待审核", "");
        });
        routes.put("service:rider_order_photographed", r -> {
            Order o = own(r, who(r, true, true));
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) store("order" + o.id, f.getKey(), f.getValue());
            o.photographed = "1";
            return ok("上传成功", "");
        });
        routes.put(H + "RiderCaiJiController/toUpdateToken", r -> {
            who(r, false, false).pushToken = r.get("token");
            record("renew", r);
            return ok("更新成功", "");
        });
        routes.put(H + "HcRidAddressRecordController/riderSpeedNew", r -> {
            Rider x = who(r, false, false);
            x.xx = r.get("xx");
            x.yy = r.get("yy");
            record("cz", r);
            return ok("上报成功", "");
        });
        routes.put(H + "logOutRider", r -> {
            Rider x = who(r, false, false);
            x.token = x.device = null;
            return ok("退出成功", "");
        });
        for (String[] k : new String[][]{{"/backstageimportant/Important/HcOrderController/setPushNotificationRecord", "pushRecord"},
                {"/orderprocessnew/orderProcess/HcRiderController/searRiderPutOrder", "pushLimit"}, {P + "HcOrderController/AddRecords", "action"},
                {H + "RiderCaiJiController/caiji", "device"}}) {
            routes.put(k[0], r -> { record(k[1], r); return ok("记录成功", ""); });
        }
        routes.put(P + "ActionLogController/OtherInfo", r -> html("32".equals(r.get("id")) ? "隐私政策" : "用户协议"));
        String[][] pages = {{"/MyStatistics/MyStatistics", "我的统计"}, {"/MyTicket/MyTicket", "我的罚单"}, {"/MyBooks/MyBooks", "我的账本"},
                {"/SuperRider/orderList", "超级骑手"}, {"/SuperRider/orderList2", "退款记录"}, {"/MyComments/MyComments", "我的评价"}, {"/RiderMap/riderMap", "骑手地图"},
                {"/RiderInformation/myList", "个人信息"}, {"/OrderAllStatus/allStatus", "全部订单"}, {"/Register/SelectCity", "选择城市"},
                {"/UserProject/PushSetting/pushsetting", "推送设置"}, {"/UserProject/PushSetting/permissionSetting", "权限设置"}};
        for (String[] pg : pages) routes.put(pg[0], r -> html(pg[1]));
    }

    // ---- captcha image ----

    private static final int[] DIGITS = {0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7249, 0x7bef, 0x7bcf};

    /** A grey PNG showing the digits in a 3x5 font scaled by 6, with a little noise. */
    byte[] captcha(String text) throws IOException {
        int w = text.length() * 24 + 6, h = 42;
        byte[] px = new byte[w * h];
        for (int i = 0; i < px.length; i++) px[i] = (byte) (220 + rnd.nextInt(36));
        for (int c = 0; c < text.length(); c++) {
            int g = DIGITS[text.charAt(c) - '0'];
            for (int y = 0; y < 30; y++) {
                for (int x = 0; x < 18; x++) {
                    if ((g >> (14 - (y / 6) * 3 - x / 6) & 1) == 1) px[(y + 6) * w + c * 24 + 6 + x] = (byte) rnd.nextInt(60);
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) { raw.write(0); raw.write(px, y * w, w); }
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
        o.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).array());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        o.writeBytes(ByteBuffer.allocate(12 + data.length).putInt(data.length).put(type.getBytes(ISO_8859_1)).put(data).putInt((int) crc.getValue()).array());
    }
}
