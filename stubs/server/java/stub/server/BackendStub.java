// Stand-in for the app's REST backend and its market websocket: an in-memory server on a free
// loopback port that answers from what the app sent before. Static lists come from data.json
// beside it. Not part of the app.
package stub.server;

import com.calvivan.adt.common.Common;
import com.calvivan.adt.common.Constants;
import com.calvivan.adt.utils.Md5Algorithm;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackendStub {

    /** A handler answers a request with the envelope's data, or throws {@link Fail}. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An error answer: the envelope's code and message. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its parameters, uploaded files, and the user its token names. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final List<byte[]> files = new ArrayList<>();
        String token;
        Users.User user;
        String message = "Success";

        String p(String key) {
            return p.get(key);
        }

        /** The parameters the caller put, without those every request carries. */
        Map<String, String> fields() {
            Map<String, String> f = new HashMap<>(p);
            f.keySet().removeAll(java.util.Arrays.asList("lang", "timestamp", "nonceStr", "sign", "apptoken"));
            return f;
        }

        String need(String key) {
            String v = p.get(key);
            if (v == null || v.isEmpty()) throw new Fail("fail_param", "The field " + key + " is missing.");
            return v;
        }
    }

    static final Gson GSON = new Gson();
    private static int lastPort;
    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    static final SecureRandom RANDOM = new SecureRandom();

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Served files: path to {content type, bytes}. */
    private final Map<String, Object[]> media = new HashMap<>();
    private long nextId = 1000;
    final Map<String, Object> data;
    final Users users;
    final Ledger ledger;
    final Market market;
    final Otc otc;
    final Fiat fiat;

    private BackendStub() {
        data = GSON.fromJson(new InputStreamReader(BackendStub.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        users = new Users(this);
        ledger = new Ledger(this);
        market = new Market(this);
        otc = new Otc(this);
        fiat = new Fiat(this);
        new Catalog(this);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return BackendStub.this.dispatch(request);
            }
        });
    }

    /**
     * Starts the stand-in on a free loopback port and points adt.api.url and adt.ws.url at it. A
     * later start in the same class loader takes the port of the one before when it can, since the
     * app builds its Retrofit once from adt.api.url.
     */
    public static BackendStub start() throws IOException {
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
        BackendStub stub = new BackendStub();
        try {
            stub.server.start(InetAddress.getByName("localhost"), lastPort);
        } catch (IOException e) {
            if (lastPort == 0) throw e;
            stub = new BackendStub();
            stub.server.start(InetAddress.getByName("localhost"), 0);
        }
        lastPort = stub.server.getPort();
        System.setProperty("adt.api.url", stub.url(""));
        System.setProperty("adt.ws.url", "ws://localhost:" + stub.server.getPort());
        return stub;
    }

    public void shutdown() throws IOException {
        market.closeAll();
        server.shutdown();
    }

    // ---- what tests read and seed ----

    /** The last email or SMS code sent to this email address or phone number. */
    public synchronized String code(String emailOrPhone) {
        return users.lastCode.get(emailOrPhone);
    }

    /** The text of the last picture captcha issued. */
    public synchronized String captcha() {
        return users.lastCaptcha;
    }

    /** The user registered under this user name, email or phone; its fields may be changed. */
    public synchronized Users.User user(String name) {
        return users.find(name);
    }

    /** Registers a user with an email address and a wallet, as the register screens leave it. */
    public synchronized Users.User addUser(String email, String password, String account, String secret, String walletPassword) {
        Users.User u = users.add(email, password, account, secret, walletPassword);
        u.email = email;
        return u;
    }

    /** The Google-authenticator secret issued to this user. */
    public synchronized String gauthSecret(String name) {
        return users.find(name).gauthSecret;
    }

    /** The Google-authenticator code of this user's secret for the current 30-second step. */
    public synchronized String gauthCode(String name) {
        return Users.totp(users.find(name).gauthSecret, System.currentTimeMillis() / 30000);
    }

    /** Publishes an app version: its code, and the lowest code that may still run without updating. */
    public synchronized void setVersion(String versionCode, String minVersionCode) {
        obj("version").put("versionCode", versionCode);
        obj("version").put("minVersionCode", minVersionCode);
    }

    /** Ends every session of this user, as when its login expires. */
    public synchronized void expire(String name) {
        users.sessions.values().removeIf(u -> u == users.find(name));
    }

    /** Sets a wallet balance: currency "BVC", or a currency of data.json's list (with its issuer). */
    public synchronized void setBalance(String account, String currency, String value) {
        ledger.seed(account, currency, new BigDecimal(value));
    }

    public synchronized String balance(String account, String currency) {
        return plain(ledger.balance(account, ledger.key(currency)));
    }

    /** Whether this wallet holds a trust line to the currency. */
    public synchronized boolean trusts(String account, String currency) {
        return ledger.lines(account).containsKey(ledger.key(currency));
    }

    /** Records a payment between two wallets as the ledger does; answers its hash. */
    public synchronized String pay(String from, String to, String currency, String value) {
        return ledger.transfer(from, to, ledger.key(currency), new BigDecimal(value), null);
    }

    /** Adds an entry to this user's address book, as add_link leaves it. */
    public synchronized void addContact(String name, String account, String memo) {
        users.find(name).links.add(m("linkId", id(), "account", account, "memo", memo));
    }

    /** Books an exchange offer of this account as its signed OfferCreate does: "buy" or "sell" qty of left at price in right. */
    public synchronized void addOffer(String account, String type, String left, String right, String qty, String price) {
        String[] l = ledger.key(left).split("\\+");
        String[] r = ledger.key(right).split("\\+");
        BigDecimal q = new BigDecimal(qty);
        LedgerCodec.Amt lAmt = new LedgerCodec.Amt(l[0], l.length > 1 ? l[1] : null, q);
        LedgerCodec.Amt rAmt = new LedgerCodec.Amt(r[0], r.length > 1 ? r[1] : null, q.multiply(new BigDecimal(price)));
        boolean buy = "buy".equals(type);
        String seq = id();
        market.create(account, Long.parseLong(seq), buy ? lAmt : rAmt, buy ? rAmt : lAmt, LedgerCodec.hash(LedgerCodec.hex(seq.getBytes(StandardCharsets.UTF_8))));
    }

    /** Adds a third-party merchant order to pay; answers {id, orderSign, ts} for its QR text. */
    public synchronized Map<String, Object> addMerchantOrder(String destination, String currency, String amount, String description) {
        return ledger.addBizOrder(destination, currency, amount, description);
    }

    /** Adds an open OTC pay way (type 1 Alipay, 2 WeChat, 3 card, 4 Interac) to this user; answers its id. */
    public synchronized String addPayWay(String name, String type, Map<String, String> fields) {
        return otc.seedWay(users.find(name), type, fields);
    }

    /** Opens an OTC ad of this user (fields as api/v1/otc/ad/add takes them; a sell ad's coins go to escrow). */
    public synchronized String addAd(String name, Map<String, String> fields) {
        return otc.seedAd(users.find(name), fields);
    }

    /** Adds a bank card of this user with the fields the add-card screen sends; answers the stored card. */
    public synchronized Map<String, String> addCard(String name, Map<String, String> fields) {
        return fiat.addCard(users.find(name), fields);
    }

    /** Adds a deposit request of this user to one of its cards; answers the stored record. */
    public synchronized Map<String, String> addDeposit(String name, String currency, String amount, String cardId) {
        return fiat.addDeposit(users.find(name), currency, amount, cardId, null);
    }

    /** Adds a withdrawal of this user to one of its cards, as a signed one leaves it; answers the stored record. */
    public synchronized Map<String, String> addWithdrawal(String name, String currency, String amount, String cardId) {
        return fiat.addWithdrawal(users.find(name), currency, amount, cardId);
    }

    /** Places a buy order of this user on a sell ad, marked paid or not; answers its id. */
    public synchronized String addOrder(String buyer, String adId, String num, boolean paid) {
        return otc.seedOrder(users.find(buyer), adId, num, paid);
    }

    // ---- routing ----

    void get(String path, Handler h) {
        routes.put("GET " + path, h);
    }

    void post(String path, Handler h) {
        routes.put("POST " + path, h);
    }

    String url(String path) {
        return "http://localhost:" + server.getPort() + "/" + path;
    }

    String id() {
        return String.valueOf(++nextId);
    }

    /** Keeps a file (an uploaded picture, a news page) to serve at this path. */
    void serve(String path, String contentType, byte[] bytes) {
        media.put(path, new Object[]{contentType, bytes});
    }

    private synchronized MockResponse dispatch(RecordedRequest rr) {
        HttpUrl url = rr.getRequestUrl();
        String path = String.join("/", url.pathSegments()).replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        String token = rr.getHeader("access-token");
        if ("websocket".equalsIgnoreCase(rr.getHeader("Upgrade"))) return market.upgrade(path);
        if (media.containsKey(path)) {
            Object[] file = media.get(path);
            return new MockResponse().addHeader("Content-Type", file[0]).setBody(new Buffer().write((byte[]) file[1]));
        }
        Handler h = routes.get(rr.getMethod() + " " + path);
        if (h == null) return new MockResponse().setResponseCode(404);
        Req r = new Req();
        Map<String, String> signed = new HashMap<>();
        String sign;
        try {
            sign = parse(rr, url, r, signed);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(400);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        try {
            if (sign == null || !sign.equals(new Md5Algorithm().sign(Common.getSigin(new HashMap<>(signed)), Constants.MD5KEY))) {
                throw new Fail("fail_sign_check", "The request signature is not valid.");
            }
            r.token = token != null ? token : r.p("apptoken");
            r.user = r.token == null ? null : users.sessions.get(r.token);
            boolean open = path.contains("/noauth/") || path.contains("/public/");
            if (r.user == null && !open) throw new Fail("fail_auth_check", "Please log in again.");
            Object result = h.handle(r);
            body.put("code", "success");
            body.put("message", r.message);
            body.put("data", result == null ? new HashMap<>() : result);
        } catch (Fail f) {
            body.put("code", f.code);
            body.put("message", f.getMessage());
        } catch (Exception e) {
            body.put("code", "fail_server");
            body.put("message", "The server could not do this: " + e);
        }
        return new MockResponse().addHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    /** Fills the request's parameters and the set the app signed; answers the sign sent. */
    private static String parse(RecordedRequest rr, HttpUrl url, Req r, Map<String, String> signed) throws IOException {
        for (int i = 0; i < url.querySize(); i++) {
            String k = url.queryParameterName(i);
            String v = url.queryParameterValue(i);
            if (k == null || k.isEmpty() || v == null || v.isEmpty()) continue;
            r.p.put(k, v);
            if (!k.equals("sign")) signed.put(URLEncoder.encode(k, "UTF-8"), URLEncoder.encode(v, "UTF-8"));
        }
        String type = rr.getHeader("Content-Type");
        byte[] body = rr.getBody().readByteArray();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String k = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                String v = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                r.p.put(k, v);
                if (!k.equals("sign")) signed.put(k, v);
            }
        } else if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, part.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                if (headers.contains("filename=")) {
                    r.files.add(content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    String v = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    r.p.put(name.group(1), v);
                    if (!name.group(1).equals("sign")) signed.put(name.group(1), v);
                }
            }
        }
        return r.p.get("sign");
    }

    // ---- small helpers shared by the resources ----

    /** A JSON object from key, value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> obj(String key) {
        return (Map<String, Object>) data.get(key);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            throw new Fail("fail_param", "The amount " + s + " is not a number.");
        }
    }

    static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty() || "-1".equals(s);
    }

    /** One page of a list: page numbers from 1, rows per page. */
    static <T> List<T> page(List<T> all, String page, String rows) {
        int size = empty(rows) ? 10 : Integer.parseInt(rows);
        int from = (empty(page) ? 0 : Integer.parseInt(page) - 1) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }
}
