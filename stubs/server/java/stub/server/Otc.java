// Stand-in for the backend's OTC market: the OTC profile and merchant application, pay ways,
// ads and orders with their status changes. Coins of sell ads and sell orders are held by the
// platform's escrow account (data.json "otcAccount") until the seller releases them.
package stub.server;

import static stub.server.BackendStub.dec;
import static stub.server.BackendStub.empty;
import static stub.server.BackendStub.m;
import static stub.server.BackendStub.now;
import static stub.server.BackendStub.plain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.BackendStub.Fail;
import stub.server.BackendStub.Req;
import stub.server.LedgerCodec.Amt;
import stub.server.Users.User;

final class Otc {

    private static final String[] WAYS = {"", "alipay", "wepay", "card", "interac"};

    private final BackendStub s;
    /** Pay ways, ads and orders: each a map of its fields, keyed by id. */
    private final Map<String, Map<String, String>> ways = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> ads = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();

    Otc(BackendStub s) {
        this.s = s;
        s.get("api/basic/common/switch", r -> m("otc", Boolean.TRUE.equals(s.data.get("otcOpen"))));
        s.get("api/v1/otc/common/currency_list", r -> otcList("currencies"));
        s.get("api/v1/otc/common/legal_currency_list", r -> otcList("legalCurrencies"));
        s.get("api/v1/otc/common/all_currency_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Object c : otcList("currencies")) {
                list.add(m("currency", c, "trusted", s.ledger.lines(r.user.account).containsKey(s.ledger.key((String) c))));
            }
            return m("currencyList", list, "legalCurrencyList", otcList("legalCurrencies"));
        });
        s.get("api/v1/otc/common/ad_search_list", r -> s.obj("otc").get("adSearch"));
        s.get("api/v1/otc/common/order_search_list", r -> s.obj("otc").get("orderSearch"));
        s.get("api/v1/otc/user/get_userinfo", r -> merchantBean(r.user));
        s.post("api/v1/otc/user/edit_nickname", r -> {
            r.user.nickName = r.need("nickName");
            return m("nickName", r.user.nickName);
        });
        s.post("api/v1/otc/user/add_merauth", r -> {
            r.user.merchant.putAll(r.fields());
            r.user.merchantAuth = "0";
            return m("auth", "0");
        });
        s.get("api/v1/otc/user/get_merinfo", r -> {
            Map<String, String> mer = r.user.merchant;
            Map<String, Object> c = s.users.country(mer.get("area"));
            Map<String, Object> t = new HashMap<>();
            for (Map<String, Object> type : s.list("idTypes")) {
                if (type.get("typeId").equals(mer.get("idType"))) t = type;
            }
            Map<String, Object> info = new LinkedHashMap<>(mer);
            info.put("auth", r.user.merchantAuth);
            info.put("areaNameCn", c.get("nameCn"));
            info.put("areaNameEn", c.get("nameEn"));
            info.put("idTypeCn", t.get("typeCn"));
            info.put("idTypeEn", t.get("typeEn"));
            return info;
        });
        s.get("api/v1/otc/payways/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> w : ways(r.user, null)) {
                boolean card = "3".equals(w.get("type"));
                list.add(m("id", w.get("id"), "type", w.get("type"), "code", code(w), "status", w.get("status"), "areaType", w.get("areaType"),
                        "name", card ? ("0".equals(w.get("areaType")) ? w.get("cardBank") : w.get("bankName")) : w.get("name")));
            }
            return list;
        });
        s.get("api/v1/otc/payways/open", r -> setStatus(r, "1"));
        s.get("api/v1/otc/payways/close", r -> setStatus(r, "0"));
        s.get("api/v1/otc/payways/alipay_info", r -> wayInfo(r.p("alipayId")));
        s.get("api/v1/otc/payways/wepay_info", r -> wayInfo(r.p("wepayId")));
        s.get("api/v1/otc/payways/card_info", r -> wayInfo(r.p("bankcardId")));
        s.get("api/v1/otc/payways/interac_info", r -> wayInfo(r.p("interacId")));
        for (int t = 1; t <= 4; t++) {
            String type = String.valueOf(t);
            s.post("api/v1/otc/payways/addoredit_" + WAYS[t], r -> {
                Map<String, String> w = empty(r.p("id")) ? new HashMap<>() : own(r, r.p("id"));
                if (w.isEmpty()) {
                    w.put("id", s.id());
                    w.put("userId", r.user.id);
                    w.put("type", type);
                    w.put("status", "1");
                    ways.put(w.get("id"), w);
                }
                w.putAll(r.fields());
                return null;
            });
            s.post("api/v1/otc/payways/delete_" + WAYS[t], r -> {
                ways.remove(own(r, r.need("id")).get("id"));
                return null;
            });
        }
        s.get("api/v1/otc/ad/index_list", r -> {
            List<Object> list = new ArrayList<>();
            String adType = "0".equals(r.p("type")) ? "1" : "0";
            for (Map<String, String> ad : ads.values()) {
                if (!adType.equals(ad.get("type")) || !"0".equals(ad.get("status")) || dec(ad.get("leftNum")).signum() <= 0) continue;
                if (!empty(r.p("currency")) && !r.p("currency").equals(ad.get("currency"))) continue;
                if (!empty(r.p("legalCurrency")) && !r.p("legalCurrency").equals(ad.get("legalCurrency"))) continue;
                if (!empty(r.p("payway")) && !types(ad).contains(r.p("payway"))) continue;
                list.add(adHomeBean(ad));
            }
            list.sort((a, b) -> dec((String) ((Map<?, ?>) a).get("price")).compareTo(dec((String) ((Map<?, ?>) b).get("price")))
                    * ("1".equals(adType) ? 1 : -1));
            return m("list", BackendStub.page(list, r.p("page"), r.p("rows")));
        });
        s.get("api/v1/otc/ad/detail", r -> adHomeBean(ad(r.need("adOrderId"))));
        s.get("api/v1/otc/ad/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> ad : ads.values()) {
                if (!ad.get("userId").equals(r.user.id) || !empty(r.p("status")) && !r.p("status").equals(ad.get("status"))) continue;
                Map<String, Object> bean = new LinkedHashMap<>(ad);
                bean.put("payWays", String.join(",", types(ad)));
                bean.putAll(wayLists(adWays(ad)));
                list.add(bean);
            }
            return list;
        });
        s.post("api/v1/otc/ad/add", this::addAd);
        s.post("api/v1/otc/ad/edit", r -> {
            Map<String, String> ad = myAd(r);
            if ("0".equals(ad.get("type")) && !empty(r.p("num"))) {
                BigDecimal taken = dec(ad.get("num")).subtract(dec(ad.get("leftNum")));
                ad.put("leftNum", plain(dec(r.p("num")).subtract(taken).max(BigDecimal.ZERO)));
                ad.put("num", r.p("num"));
            }
            for (String k : Arrays.asList("price", "legalCurrency", "payWays", "limitMin", "limitMax")) {
                if (!empty(r.p(k))) ad.put(k, r.p(k));
            }
            return m("orderAdId", ad.get("id"));
        });
        s.post("api/v1/otc/ad/putdown", r -> {
            myAd(r).put("status", "2");
            return m("orderAdId", r.p("otcOrderId"));
        });
        s.post("api/v1/otc/ad/release", r -> {
            Map<String, String> ad = myAd(r);
            if (!"2".equals(ad.get("status"))) throw new Fail("fail_ad_status", "Only an ad taken down can be released.");
            ad.put("status", "0");
            return m("orderAdId", ad.get("id"));
        });
        s.post("api/v1/otc/ad/delete", r -> {
            Map<String, String> ad = myAd(r);
            if ("1".equals(ad.get("type")) && !"1".equals(ad.get("status"))) {
                s.ledger.transfer(escrow(), r.user.account, key(ad), dec(ad.get("leftNum")), "Ad " + ad.get("id") + " deleted");
            }
            ads.remove(ad.get("id"));
            return m("orderAdId", ad.get("id"));
        });
        s.post("api/v1/otc/common/sign_submit", this::signSubmit);
        s.post("api/v1/otc/order/buy", r -> {
            Map<String, String> ad = tradableAd(r, "1");
            Map<String, String> o = newOrder(r, ad, "0", r.user, s.users.byId(ad.get("userId")));
            o.put("status", "0");
            r.message = "The order is placed.";
            return detail(o, r.user);
        });
        s.post("api/v1/otc/order/sell", r -> {
            Map<String, String> ad = tradableAd(r, "0");
            s.users.checkOwnCode(r);
            Users.checkWalletPassword(r.user, r.p("walletPassword"));
            BigDecimal num = dec(r.need("num"));
            if (s.ledger.balance(r.user.account, key(ad)).compareTo(num) < 0) throw new Fail("fail_balance", "The balance is not enough.");
            Map<String, String> o = newOrder(r, ad, "1", s.users.byId(ad.get("userId")), r.user);
            o.put("status", "3");
            Map<String, Object> d = detail(o, r.user);
            d.put("txJson", s.ledger.payment(r.user.account, escrow(), key(ad), num, "Order " + o.get("orderId")));
            return d;
        });
        s.get("api/v1/otc/order/list", r -> {
            List<Object> list = new ArrayList<>();
            List<Map<String, String>> all = new ArrayList<>(orders.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Map<String, String> o = all.get(i);
                if (!o.get("buyerId").equals(r.user.id) && !o.get("sellerId").equals(r.user.id)) continue;
                String st = o.get("status");
                String want = r.p("status");
                boolean inProgress = Arrays.asList("0", "1", "3", "12").contains(st);
                if (!empty(want) && !("5".equals(want) ? inProgress : want.equals(st))) continue;
                boolean taker = o.get("takerId").equals(r.user.id);
                String role = taker ? o.get("type") : flip(o.get("type"));
                if (!empty(r.p("type")) && !r.p("type").equals(role)) continue;
                User other = s.users.byId(o.get(o.get("buyerId").equals(r.user.id) ? "sellerId" : "buyerId"));
                list.add(m("orderId", o.get("orderId"), "type", o.get("type"), "authType", !taker, "status", st, "currency", o.get("currency"),
                        "issuer", o.get("issuer"), "legalCurrency", o.get("legalCurrency"), "num", o.get("num"), "totalPrice", o.get("totalPrice"),
                        "payNo", o.get("payNo"), "otcName", other.nickName, "createdTimes", o.get("createdTime")));
            }
            return m("rowNum", String.valueOf(list.size()), "list", BackendStub.page(list, r.p("page"), r.p("rows")));
        });
        s.get("api/v1/otc/order/detail", r -> detail(order(r.need("orderId"), r.user), r.user));
        s.post("api/v1/otc/order/buypay_confirm", r -> {
            Map<String, String> o = order(r.need("orderId"), r.user);
            if (!o.get("buyerId").equals(r.user.id) || !"0".equals(o.get("status"))) throw new Fail("fail_order_status", "This order cannot be marked as paid.");
            Map<String, String> w = ways.get(r.need("payId"));
            if (w == null || !w.get("userId").equals(o.get("sellerId"))) throw new Fail("fail_payway", "Choose a pay way of the seller.");
            o.put("payways", w.get("type"));
            o.put("payAccount", code(w));
            o.put("payBankName", "3".equals(w.get("type")) ? ("0".equals(w.get("areaType")) ? w.get("cardBank") : w.get("bankName")) : "");
            o.put("payDeteail", w.get("id"));
            o.put("status", "1");
            o.put("payTime", now());
            o.put("updateTime", now());
            r.message = "The order is marked as paid.";
            return null;
        });
        s.post("api/v1/otc/order/send_currency", r -> {
            Map<String, String> o = order(r.need("orderId"), r.user);
            if (!o.get("sellerId").equals(r.user.id) || !"1".equals(o.get("status"))) throw new Fail("fail_order_status", "The coins of this order cannot be released now.");
            s.users.checkOwnCode(r);
            Users.checkWalletPassword(r.user, r.p("walletPassword"));
            User buyer = s.users.byId(o.get("buyerId"));
            o.put("txnNo", s.ledger.transfer(escrow(), buyer.account, s.ledger.key(o.get("currency"), o.get("issuer")),
                    dec(o.get("num")), "Order " + o.get("orderId")));
            o.put("status", "2");
            o.put("sendTime", now());
            o.put("updateTime", now());
            r.message = "The coins are released.";
            return m();
        });
        s.post("api/v1/otc/order/cancel", r -> {
            Map<String, String> o = order(r.need("otcOrderId"), r.user);
            if (!o.get("buyerId").equals(r.user.id) && !"3".equals(o.get("status")) || !Arrays.asList("0", "3").contains(o.get("status"))) {
                throw new Fail("fail_order_status", "This order cannot be cancelled.");
            }
            Map<String, String> ad = ads.get(o.get("adId"));
            if (ad != null) ad.put("leftNum", plain(dec(ad.get("leftNum")).add(dec(o.get("num")))));
            if ("1".equals(o.get("type")) && "0".equals(o.get("status"))) {
                User seller = s.users.byId(o.get("sellerId"));
                s.ledger.transfer(escrow(), seller.account, s.ledger.key(o.get("currency"), o.get("issuer")), dec(o.get("num")),
                        "Order " + o.get("orderId") + " cancelled");
            }
            o.put("status", "4");
            o.put("updateTime", now());
            r.message = "The order is cancelled.";
            return detail(o, r.user);
        });
    }

    /** Adds an open pay way of this type (1-4) with its fields, as the pay-way screen leaves it; answers its id. */
    String seedWay(User u, String type, Map<String, String> fields) {
        Map<String, String> w = new HashMap<>(fields);
        w.put("id", s.id());
        w.put("userId", u.id);
        w.put("type", type);
        w.put("status", "1");
        ways.put(w.get("id"), w);
        return w.get("id");
    }

    /** Opens an ad (type, currency, legalCurrency, price, num, payWays, limitMin, limitMax) as the ad screens
     *  leave it once released: a sell ad's coins move to escrow. Answers its id. */
    String seedAd(User u, Map<String, String> fields) {
        Map<String, String> ad = new HashMap<>(fields);
        ad.put("issuer", s.ledger.key(ad.get("currency")).split("\\+")[1]);
        ad.put("id", s.id());
        ad.put("userId", u.id);
        ad.put("leftNum", ad.get("num"));
        ad.put("createdTime", now());
        ad.put("status", "0");
        if ("1".equals(ad.get("type"))) s.ledger.transfer(u.account, escrow(), key(ad), dec(ad.get("num")), "Ad " + ad.get("id"));
        ads.put(ad.get("id"), ad);
        return ad.get("id");
    }

    /** Places a buy order of this user on a sell ad, as the trade screen leaves it; "1" marks it paid with the
     *  seller's first pay way. Answers its id. */
    String seedOrder(User buyer, String adId, String num, boolean paid) {
        Map<String, String> ad = ad(adId);
        Req r = new Req();
        r.user = buyer;
        r.p.put("num", num);
        Map<String, String> o = newOrder(r, ad, "0", buyer, s.users.byId(ad.get("userId")));
        o.put("status", "0");
        if (paid) {
            Map<String, String> w = adWays(ad).get(0);
            o.put("payways", w.get("type"));
            o.put("payAccount", code(w));
            o.put("payDeteail", w.get("id"));
            o.put("payTime", now());
            o.put("status", "1");
        }
        return o.get("orderId");
    }

    boolean hasPayWay(User u) {
        return !ways(u, null).isEmpty();
    }

    @SuppressWarnings("unchecked")
    private List<Object> otcList(String key) {
        return (List<Object>) s.obj("otc").get(key);
    }

    private String escrow() {
        return (String) s.data.get("otcAccount");
    }

    private static String flip(String type) {
        return "0".equals(type) ? "1" : "0";
    }

    private String key(Map<String, String> ad) {
        return s.ledger.key(ad.get("currency"), ad.get("issuer"));
    }

    // ---- pay ways ----

    /** The user's pay ways, open ones only when a type list is given (and then of those types). */
    private List<Map<String, String>> ways(User u, List<String> types) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> w : ways.values()) {
            if (!w.get("userId").equals(u.id)) continue;
            if (types != null && (!"1".equals(w.get("status")) || !types.contains(w.get("type")))) continue;
            list.add(w);
        }
        return list;
    }

    private static String code(Map<String, String> w) {
        switch (w.get("type")) {
            case "1": return w.get("aliNo");
            case "2": return w.get("wechartNo");
            case "3": return "0".equals(w.get("areaType")) ? w.get("cardNo") : w.get("account");
            default: return w.get("interacAccount");
        }
    }

    private Map<String, String> own(Req r, String id) {
        Map<String, String> w = ways.get(id);
        if (w == null || !w.get("userId").equals(r.user.id)) throw new Fail("fail_payway", "This pay way does not exist.");
        return w;
    }

    private Object setStatus(Req r, String status) {
        own(r, r.need("id")).put("status", status);
        return m();
    }

    private Object wayInfo(String id) {
        Map<String, String> w = ways.get(id);
        if (w == null) throw new Fail("fail_payway", "This pay way does not exist.");
        Map<String, Object> info = new LinkedHashMap<>(w);
        info.put("picurl", w.get("picUrl"));
        return info;
    }

    /** Lists of the given pay ways by kind, as ads and orders show them. */
    private static Map<String, Object> wayLists(List<Map<String, String>> list) {
        List<Object> ali = new ArrayList<>(), wx = new ArrayList<>(), card = new ArrayList<>(), interac = new ArrayList<>();
        for (Map<String, String> w : list) {
            switch (w.get("type")) {
                case "1": ali.add(m("alipayId", w.get("id"), "aliNo", w.get("aliNo"), "name", w.get("name"))); break;
                case "2": wx.add(m("wepayId", w.get("id"), "weNo", w.get("wechartNo"), "name", w.get("name"))); break;
                case "3":
                    card.add(m("cardId", w.get("id"), "cardNo", w.get("cardNo"), "cardBank", w.get("cardBank"), "cardName", w.get("cardName"),
                            "cardAddress", w.get("cardAddress"), "areaType", w.get("areaType"), "account", w.get("account"),
                            "bankName", w.get("bankName"), "beneficiaryAddress", w.get("beneficiaryAddress"), "instituionNo", w.get("instituionNo"),
                            "transitNo", w.get("transitNo"), "swiftcode", w.get("swiftcode")));
                    break;
                default: interac.add(m("interacId", w.get("id"), "interacAccount", w.get("interacAccount"), "name", w.get("name")));
            }
        }
        return m("aliList", ali, "wxList", wx, "cardList", card, "interacList", interac);
    }

    private static String join(List<Map<String, String>> list, String type, String field) {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> w : list) {
            if (!type.equals(w.get("type"))) continue;
            if (b.length() > 0) b.append(',');
            b.append(field.equals("code") ? code(w) : field.equals("bankName") && "0".equals(w.get("areaType")) ? w.get("cardBank") : w.get(field));
        }
        return b.toString();
    }

    private Map<String, Object> merchantBean(User u) {
        List<Map<String, String>> open = ways(u, Arrays.asList("1", "2", "3", "4"));
        int all = 0, month = 0, done = 0;
        long monthAgo = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        for (Map<String, String> o : orders.values()) {
            if (!o.get("buyerId").equals(u.id) && !o.get("sellerId").equals(u.id)) continue;
            all++;
            if ("2".equals(o.get("status"))) done++;
            if (Long.parseLong(o.get("createdTime")) > monthAgo) month++;
        }
        // card lists the card accounts as the ad forms read them, cardNo their last four digits, bankName the banks' names.
        return m("userId", u.id, "nickName", u.nickName, "auth", u.merchantAuth, "allOrders", String.valueOf(all),
                "monthOrders", String.valueOf(month), "percent", all == 0 ? "0" : plain(BigDecimal.valueOf(done).divide(BigDecimal.valueOf(all), 4, java.math.RoundingMode.HALF_UP)),
                "merRealName", u.merchant.getOrDefault("realName", u.realName), "isSetPayway", open.isEmpty() ? "0" : "1",
                "aliPay", join(open, "1", "code"), "aliPayId", join(open, "1", "id"), "wepay", join(open, "2", "code"), "wePayId", join(open, "2", "id"),
                "card", join(open, "3", "code"), "cardId", join(open, "3", "id"), "cardNo", join(open, "3", "code").replaceAll("[^,]*([^,]{4})", "$1"), "bankName", join(open, "3", "bankName"),
                "interacAccount", join(open, "4", "code"), "interacId", join(open, "4", "id"));
    }

    // ---- ads ----

    /** The pay-way types of an ad: sell ads list "id+type", buy ads list types. */
    private static List<String> types(Map<String, String> ad) {
        List<String> types = new ArrayList<>();
        for (String part : ad.get("payWays").split(",")) {
            String t = part.contains("+") ? part.substring(part.indexOf('+') + 1) : part.trim();
            if (!t.isEmpty() && !types.contains(t)) types.add(t);
        }
        return types;
    }

    /** The owner's pay ways an ad offers: those it names (sell ads), or the open ones of its types. */
    private List<Map<String, String>> adWays(Map<String, String> ad) {
        List<Map<String, String>> list = ways(s.users.byId(ad.get("userId")), types(ad));
        if (ad.get("payWays").contains("+")) {
            List<String> ids = new ArrayList<>();
            for (String part : ad.get("payWays").split(",")) ids.add(part.split("\\+")[0]);
            list.removeIf(w -> !ids.contains(w.get("id")));
        }
        return list;
    }

    private Map<String, Object> adHomeBean(Map<String, String> ad) {
        User owner = s.users.byId(ad.get("userId"));
        Map<String, Object> merchant = merchantBean(owner);
        return m("orderId", ad.get("id"), "userId", ad.get("userId"), "otcUserName", owner.nickName, "type", ad.get("type"),
                "currency", ad.get("currency"), "issuer", ad.get("issuer"), "legalCurrency", ad.get("legalCurrency"), "price", ad.get("price"),
                "num", ad.get("num"), "leftNum", ad.get("leftNum"), "latelyNum", merchant.get("monthOrders"), "limitMin", ad.get("limitMin"),
                "limitMax", ad.get("limitMax"), "payWays", String.join(",", types(ad)), "status", ad.get("status"),
                "succPercent", Double.parseDouble((String) merchant.get("percent")), "authType", "1".equals(owner.merchantAuth),
                "adPayWayMo", wayLists(adWays(ad)));
    }

    private Map<String, String> ad(String id) {
        Map<String, String> ad = ads.get(id);
        if (ad == null) throw new Fail("fail_ad_not_exists", "This ad does not exist.");
        return ad;
    }

    private Map<String, String> myAd(Req r) {
        Map<String, String> ad = ad(r.need("otcOrderId"));
        if (!ad.get("userId").equals(r.user.id)) throw new Fail("fail_ad_not_exists", "This ad is not yours.");
        return ad;
    }

    private Object addAd(Req r) {
        String type = r.need("type");
        BigDecimal num = dec(r.need("num"));
        Map<String, String> ad = new HashMap<>();
        for (String k : Arrays.asList("type", "currency", "legalCurrency", "price", "payWays", "limitMin", "limitMax")) ad.put(k, r.need(k));
        ad.put("issuer", empty(r.p("issuer")) ? s.ledger.key(r.p("currency")).split("\\+")[1] : r.p("issuer"));
        ad.put("id", s.id());
        ad.put("userId", r.user.id);
        ad.put("num", plain(num));
        ad.put("leftNum", plain(num));
        ad.put("createdTime", now());
        if (dec(ad.get("limitMin")).compareTo(dec(ad.get("limitMax"))) > 0) throw new Fail("fail_param", "The minimum is above the maximum.");
        if ("1".equals(type)) {
            Users.checkWalletPassword(r.user, r.p("walletPassword"));
            if (s.ledger.balance(r.user.account, key(ad)).compareTo(num) < 0) throw new Fail("fail_balance", "The balance is not enough.");
            ad.put("status", "1");
            ads.put(ad.get("id"), ad);
            return m("tx_json", s.ledger.payment(r.user.account, escrow(), key(ad), num, "Ad " + ad.get("id")), "orderAdId", ad.get("id"));
        }
        ad.put("status", "0");
        ads.put(ad.get("id"), ad);
        r.message = "The ad is released.";
        return m("orderAdId", ad.get("id"));
    }

    /** The signed escrow payment of a sell ad or a sell order: applies it and opens the ad or order. */
    private Object signSubmit(Req r) {
        String id = r.need("orderAdId");
        Map<String, String> ad = ads.get(id);
        Map<String, String> o = orders.get(id);
        boolean adWaits = ad != null && ad.get("userId").equals(r.user.id) && "1".equals(ad.get("status"));
        boolean orderWaits = o != null && o.get("sellerId").equals(r.user.id) && "3".equals(o.get("status"));
        if (!adWaits && !orderWaits) throw new Fail("fail_order_not_exists", "Nothing waits for this signature.");
        Map<String, String> target = adWaits ? ad : o;
        Map<String, Object> tx = Ledger.decode(r.need("txBlob"));
        Amt a = (Amt) tx.get("Amount");
        BigDecimal num = dec(adWaits ? ad.get("num") : o.get("num"));
        if (a == null || !escrow().equals(tx.get("Destination")) || a.value.compareTo(num) != 0
                || !a.key().equals(s.ledger.key(target.get("currency"), target.get("issuer")))) {
            throw new Fail("fail_tx", "The payment does not match.");
        }
        Map<String, Object> applied = s.ledger.apply(r.p("txBlob"), r.user, "Payment");
        if (adWaits) {
            ad.put("status", "0");
            r.message = "The ad is released.";
        } else {
            o.put("status", "0");
            o.put("txnNo", (String) applied.get("hash"));
            o.put("updateTime", now());
            r.message = "The order is placed.";
        }
        return s.ledger.balancesBean(r.user.account);
    }

    // ---- orders ----

    private Map<String, String> tradableAd(Req r, String adType) {
        Map<String, String> ad = ad(r.need("otcOrderId"));
        if (!adType.equals(ad.get("type")) || !"0".equals(ad.get("status"))) throw new Fail("fail_ad_status", "This ad is not open.");
        if (ad.get("userId").equals(r.user.id)) throw new Fail("fail_own_ad", "You cannot trade with your own ad.");
        BigDecimal num = dec(r.need("num"));
        if (num.compareTo(dec(ad.get("leftNum"))) > 0) throw new Fail("fail_ad_amount", "The ad has not that much left.");
        BigDecimal total = empty(r.p("totalPrice")) ? num.multiply(dec(ad.get("price"))) : dec(r.p("totalPrice"));
        if (total.compareTo(dec(ad.get("limitMin"))) < 0 || total.compareTo(dec(ad.get("limitMax"))) > 0) {
            throw new Fail("fail_ad_limit", "The amount is outside the limits of this ad.");
        }
        return ad;
    }

    private Map<String, String> newOrder(Req r, Map<String, String> ad, String type, User buyer, User seller) {
        BigDecimal num = dec(r.need("num"));
        ad.put("leftNum", plain(dec(ad.get("leftNum")).subtract(num)));
        Map<String, String> o = new HashMap<>();
        o.put("orderId", s.id());
        o.put("adId", ad.get("id"));
        o.put("type", type);
        o.put("takerId", r.user.id);
        o.put("buyerId", buyer.id);
        o.put("sellerId", seller.id);
        o.put("currency", ad.get("currency"));
        o.put("issuer", ad.get("issuer"));
        o.put("legalCurrency", ad.get("legalCurrency"));
        o.put("num", plain(num));
        o.put("price", ad.get("price"));
        o.put("totalPrice", plain(num.multiply(dec(ad.get("price")))));
        o.put("payNo", String.valueOf(100000 + BackendStub.RANDOM.nextInt(900000)));
        o.put("createdTime", now());
        o.put("updateTime", now());
        o.put("adpayWays", String.join(",", types(ad)));
        orders.put(o.get("orderId"), o);
        return o;
    }

    private Map<String, String> order(String id, User u) {
        Map<String, String> o = orders.get(id);
        if (o == null || !o.get("buyerId").equals(u.id) && !o.get("sellerId").equals(u.id)) {
            throw new Fail("fail_order_not_exists", "This order does not exist.");
        }
        return o;
    }

    /** An order as its buyer or seller sees it. */
    private Map<String, Object> detail(Map<String, String> o, User viewer) {
        User buyer = s.users.byId(o.get("buyerId"));
        User seller = s.users.byId(o.get("sellerId"));
        Map<String, String> ad = ads.get(o.get("adId"));
        List<String> types = Arrays.asList(o.get("adpayWays").split(","));
        List<Map<String, String>> sellerWays = ad != null && "1".equals(ad.get("type")) ? adWays(ad) : ways(seller, types);
        List<Map<String, String>> buyerWays = ways(buyer, Arrays.asList("1", "2", "3", "4"));
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : Arrays.asList("orderId", "type", "status", "currency", "issuer", "legalCurrency", "num", "price", "totalPrice",
                "createdTime", "payTime", "sendTime", "updateTime", "txnNo", "payNo", "payways", "adpayWays", "payAccount", "payBankName", "payDeteail")) {
            d.put(k, o.get(k));
        }
        d.put("authType", !o.get("takerId").equals(viewer.id));
        d.put("buyerOtcNickName", buyer.nickName);
        d.put("buyerOtcRealName", buyer.merchant.getOrDefault("realName", ""));
        d.put("buyerUserRealName", buyer.realName);
        d.put("buyerEmail", buyer.email);
        d.put("sellerOtcNickName", seller.nickName);
        d.put("sellerOtcRealName", seller.merchant.getOrDefault("realName", ""));
        d.put("sellerUserRealName", seller.realName);
        d.put("sellerEmail", seller.email);
        Map<String, Object> sl = wayLists(sellerWays);
        Map<String, Object> bl = wayLists(buyerWays);
        for (String kind : Arrays.asList("aliList", "wxList", "cardList", "interacList")) {
            String cap = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
            d.put("seller" + cap, sl.get(kind));
            if (!((List<?>) bl.get(kind)).isEmpty()) d.put("buyer" + cap, bl.get(kind));
        }
        String[][] firsts = {{"1", "aliNo", "sellerAliNo", "id", "sellerAlipayId"}, {"2", "wechartNo", "sellerWeNo", "id", "sellerWepayId"},
                {"3", "cardNo", "sellerCardNo", "id", "sellerBankcardId"}, {"4", "interacAccount", "sellerInteracAccount", "id", "sellerInteracId"}};
        for (String[] f : firsts) {
            for (Map<String, String> w : sellerWays) {
                if (!f[0].equals(w.get("type"))) continue;
                d.put(f[2], w.get(f[1]));
                d.put(f[4], w.get(f[3]));
                if (f[0].equals("3")) {
                    d.put("sellerCardBank", w.get("cardBank"));
                    d.put("sellerCardAddress", w.get("cardAddress"));
                }
                break;
            }
        }
        return d;
    }
}
