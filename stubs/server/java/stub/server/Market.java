// Stand-in for the backend's exchange and its market websocket: offers placed through signed
// OfferCreate/OfferCancel transactions, crossed against each other, the open orders and trade
// history of each account, and the order book and recent deals pushed to the sockets of a pair.
package stub.server;

import static stub.server.BackendStub.dec;
import static stub.server.BackendStub.empty;
import static stub.server.BackendStub.m;
import static stub.server.BackendStub.now;
import static stub.server.BackendStub.plain;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import stub.server.BackendStub.Fail;
import stub.server.LedgerCodec.Amt;

final class Market {

    private static final class Offer {
        String account;
        long seq;
        String paysKey;
        String getsKey;
        BigDecimal pays;
        BigDecimal gets;
        BigDecimal pays0;
        BigDecimal gets0;
    }

    private final BackendStub s;
    private final List<Offer> offers = new ArrayList<>();
    private final List<Map<String, Object>> history = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> deals = new HashMap<>();
    private final Map<WebSocket, String[]> sockets = new HashMap<>();

    Market(BackendStub s) {
        this.s = s;
        s.get("api/order/public/v1/pairs", r -> s.list("pairs"));
        s.get("api/order/build_OfferCreate", r -> {
            String account = r.user.account;
            String qtyKey = s.ledger.key(r.need("quantityCurrency"), r.p("quantityIssuer"));
            String priceKey = s.ledger.key(r.need("priceCurrency"), r.p("priceIssuer"));
            BigDecimal qty = dec(r.need("quantityValue"));
            BigDecimal total = qty.multiply(dec(r.need("priceValue")));
            boolean buy = "buy".equals(r.need("offerType"));
            String getsKey = buy ? priceKey : qtyKey;
            BigDecimal gets = buy ? total : qty;
            if (!Ledger.isIssuer(account, getsKey) && s.ledger.balance(account, getsKey).compareTo(gets) < 0) {
                throw new Fail("tecUNFUNDED_OFFER", "The balance is not enough for this order.");
            }
            return buy ? s.ledger.offerCreate(account, qtyKey, qty, priceKey, total) : s.ledger.offerCreate(account, priceKey, total, qtyKey, qty);
        });
        s.get("api/order/build_offerCancel", r -> {
            long seq = Long.parseLong(r.need("offerSequence"));
            if (find(r.user.account, seq) == null) throw new Fail("tecNO_ENTRY", "This order is no longer open.");
            return s.ledger.offerCancel(r.user.account, seq);
        });
        s.post("api/order/trans_submit", r -> {
            Map<String, Object> tx = s.ledger.apply(r.need("txBlob"), r.user, null);
            r.message = "OfferCancel".equals(tx.get("TransactionType")) ? "The order is cancelled." : "The order is placed.";
            return m("tx_json", tx);
        });
        s.get("api/order/list", r -> {
            List<Object> mine = new ArrayList<>();
            for (int i = offers.size() - 1; i >= 0; i--) {
                Offer o = offers.get(i);
                if (!o.account.equals(r.user.account)) continue;
                mine.add(m("type", type(o.paysKey, o.getsKey), "sequence", String.valueOf(o.seq), "getsCurrency", cur(o.getsKey),
                        "getsValue", plain(o.gets0), "paysCurrency", cur(o.paysKey), "paysValue", plain(o.pays0),
                        "proportion", dec(price(o.paysKey, o.getsKey, o.pays0, o.gets0)).doubleValue(), "status", 0));
            }
            Map<String, Object> page = page(mine, r.p("marker"), r.p("limit"));
            return m("ordersLists", page.get("list"), "marker", page.get("marker"), "ledger", String.valueOf(s.ledger.ledgerIndex));
        });
        s.get("api/order/his_search_list", r -> {
            List<Object> pairs = new ArrayList<>();
            pairs.add(m("-1", "All"));
            for (Map<String, Object> p : s.list("pairs")) {
                String name = p.get("currency") + "/" + p.get("baseCurrency");
                pairs.add(m(name, name));
            }
            return m("pairsArr", pairs, "typeArr", list(m("-1", "All"), m("buy", "Buy"), m("sell", "Sell")),
                    "statusArr", list(m("-1", "All"), m("OfferCreate", "Placed"), m("OfferClinch", "Filled"), m("OfferCancel", "Cancelled")));
        });
        s.get("api/order/history_list1", r -> {
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> h : history) {
                if (!h.get("account").equals(r.user.account)) continue;
                if (!empty(r.p("pair")) && !r.p("pair").equals(h.get("pair"))) continue;
                if (!empty(r.p("type")) && !r.p("type").equals(h.get("offerType"))) continue;
                if (!empty(r.p("status")) && !r.p("status").equals(h.get("transactionType"))) continue;
                mine.add(h);
            }
            Map<String, Object> page = page(mine, r.p("marker"), r.p("limit"));
            return m("hisList", page.get("list"), "marker", page.get("marker"));
        });
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(java.util.Arrays.asList(items));
    }

    /** A page from marker (an index) of limit rows; the next marker is null after the last page. */
    private static Map<String, Object> page(List<Object> all, String marker, String limit) {
        int from = Math.min(empty(marker) ? 0 : Integer.parseInt(marker), all.size());
        int to = Math.min(from + (empty(limit) ? 10 : Integer.parseInt(limit)), all.size());
        return m("list", all.subList(from, to), "marker", to < all.size() ? String.valueOf(to) : null);
    }

    private static String cur(String key) {
        return key.split("\\+")[0];
    }

    /** The data.json pair of two currency keys, as {left key, right key}, or null. */
    private String[] pair(String a, String b) {
        for (Map<String, Object> p : s.list("pairs")) {
            String left = s.ledger.key((String) p.get("currency"), (String) p.get("issuer"));
            String right = s.ledger.key((String) p.get("baseCurrency"), (String) p.get("baseIssuer"));
            if (left.equals(a) && right.equals(b) || left.equals(b) && right.equals(a)) return new String[]{left, right};
        }
        return new String[]{a, b};
    }

    /** "buy" when the offer receives the pair's left currency, else "sell". */
    private String type(String paysKey, String getsKey) {
        return pair(paysKey, getsKey)[0].equals(paysKey) ? "buy" : "sell";
    }

    /** The price of the pair's left currency in its right currency. */
    private String price(String paysKey, String getsKey, BigDecimal pays, BigDecimal gets) {
        boolean buy = type(paysKey, getsKey).equals("buy");
        return plain(buy ? gets.divide(pays, 8, RoundingMode.HALF_UP) : pays.divide(gets, 8, RoundingMode.HALF_UP));
    }

    private Offer find(String account, long seq) {
        for (Offer o : offers) {
            if (o.account.equals(account) && o.seq == seq) return o;
        }
        return null;
    }

    /** Places an offer: crosses it with the best opposite offers, then books what is left. */
    void create(String account, long seq, Amt pays, Amt gets, String hash) {
        if (!Ledger.isIssuer(account, gets.key()) && s.ledger.balance(account, gets.key()).compareTo(gets.value) < 0) {
            throw new Fail("tecUNFUNDED_OFFER", "The balance is not enough for this order.");
        }
        Offer o = new Offer();
        o.account = account;
        o.seq = seq;
        o.paysKey = pays.key();
        o.getsKey = gets.key();
        o.pays = o.pays0 = pays.value;
        o.gets = o.gets0 = gets.value;
        String[] pair = pair(o.paysKey, o.getsKey);
        String type = type(o.paysKey, o.getsKey);
        boolean buy = type.equals("buy");
        BigDecimal gotTotal = BigDecimal.ZERO;
        BigDecimal gaveTotal = BigDecimal.ZERO;
        List<Object> results = new ArrayList<>();
        List<Offer> book = new ArrayList<>();
        for (Offer c : offers) {
            if (c.getsKey.equals(o.paysKey) && c.paysKey.equals(o.getsKey)) book.add(c);
        }
        book.sort((x, y) -> x.pays.multiply(y.gets).compareTo(y.pays.multiply(x.gets)));
        for (Offer c : book) {
            if (o.pays.signum() <= 0 || o.gets.signum() <= 0) break;
            if (c.pays.multiply(o.pays).compareTo(o.gets.multiply(c.gets)) > 0) break;
            // A buy takes up to what it still receives, a sell gives up to what it still gives.
            BigDecimal x = buy ? o.pays.min(c.gets) : c.gets;
            BigDecimal y = x.multiply(c.pays).divide(c.gets, 8, RoundingMode.HALF_UP);
            if (y.compareTo(o.gets) > 0) {
                y = o.gets;
                x = y.multiply(c.gets).divide(c.pays, 8, RoundingMode.HALF_UP);
            }
            if (!Ledger.isIssuer(c.account, c.getsKey) && s.ledger.balance(c.account, c.getsKey).compareTo(x) < 0) {
                offers.remove(c);
                continue;
            }
            s.ledger.move(c.account, account, c.getsKey, x);
            s.ledger.move(account, c.account, o.getsKey, y);
            // The rest of the offer keeps its own rate, from what a buy still receives or a sell still gives.
            o.pays = buy ? o.pays.subtract(x) : o.gets.subtract(y).multiply(o.pays0).divide(o.gets0, 8, RoundingMode.HALF_UP);
            o.gets = buy ? o.pays.multiply(o.gets0).divide(o.pays0, 8, RoundingMode.HALF_UP) : o.gets.subtract(y);
            c.gets = c.gets.subtract(x);
            c.pays = c.pays.subtract(y);
            if (c.gets.signum() <= 0 || c.pays.signum() <= 0) offers.remove(c);
            gotTotal = gotTotal.add(x);
            gaveTotal = gaveTotal.add(y);
            results.add(m("askAmount", amt(o.getsKey, y), "bidAmount", amt(o.paysKey, x), "askAmountX", amt(o.getsKey, y), "bidAmountX", amt(o.paysKey, x)));
            String cType = type(c.paysKey, c.getsKey);
            boolean cBuy = cType.equals("buy");
            history.add(0, entry(c.account, hash, "OfferClinch", cType, pair, amt(c.getsKey, x), amt(c.paysKey, y),
                    BigDecimal.ZERO, cBuy ? y : x, cBuy ? x : y, BigDecimal.ZERO, new ArrayList<>()));
            List<Map<String, Object>> pairDeals = deals.computeIfAbsent(pair[0] + "/" + pair[1], k -> new ArrayList<>());
            pairDeals.add(0, m("type", type, "price", price(o.paysKey, o.getsKey, x, y), "takerPaysValue", plain(x), "takerGetsValue", plain(y),
                    "formatTime", new SimpleDateFormat("HH:mm:ss").format(new Date())));
            if (pairDeals.size() > 20) pairDeals.remove(20);
        }
        history.add(0, entry(account, hash, "OfferCreate", type, pair, amt(o.getsKey, o.gets0), amt(o.paysKey, o.pays0),
                buy ? o.pays0 : o.gets0, buy ? gotTotal : gaveTotal, buy ? gaveTotal : gotTotal, BigDecimal.ZERO, results));
        if (o.pays.signum() > 0 && o.gets.signum() > 0) offers.add(o);
        push();
    }

    /** Removes an open offer (a cancel of an offer already gone changes nothing, as on the ledger). */
    void cancel(String account, long seq, String hash) {
        Offer o = find(account, seq);
        if (o == null) return;
        offers.remove(o);
        String type = type(o.paysKey, o.getsKey);
        history.add(0, entry(account, hash, "OfferCancel", type, pair(o.paysKey, o.getsKey), amt(o.getsKey, o.gets), amt(o.paysKey, o.pays),
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, type.equals("buy") ? o.pays : o.gets, new ArrayList<>()));
        push();
    }

    private Map<String, Object> amt(String key, BigDecimal value) {
        return m("currency", cur(key), "value", plain(value));
    }

    private Map<String, Object> entry(String account, String hash, String txType, String offerType, String[] pair, Map<String, Object> ask,
                                      Map<String, Object> bid, BigDecimal created, BigDecimal clinched, BigDecimal total, BigDecimal cancelled,
                                      List<Object> results) {
        return m("hash", hash, "ledger", String.valueOf(s.ledger.ledgerIndex), "date", now(), "account", account, "fee", "0.000012",
                "offerType", offerType, "transactionType", txType, "transactionResult", "tesSUCCESS", "pair", cur(pair[0]) + "/" + cur(pair[1]),
                "askAmount", ask, "bidAmount", bid, "askAmountX", ask, "bidAmountX", bid, "createAmount", amt(pair[0], created),
                "clinchAmount", amt(pair[0], clinched), "clinchTotal", amt(pair[1], total), "cancelAmount", amt(pair[0], cancelled),
                "orderResults", results);
    }

    // ---- websocket ----

    /** Accepts a socket at ws/order/market/{token or time}/{LEFT}/{RIGHT}/CADT. */
    MockResponse upgrade(String path) {
        String[] parts = path.substring(path.indexOf("market/") + 7).split("/");
        if (parts.length < 4) return new MockResponse().setResponseCode(404);
        String[] pair;
        try {
            pair = new String[]{side(parts[1]), side(parts[2])};
        } catch (Fail f) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (s) {
                    sockets.put(ws, pair);
                    ws.send(snapshot(pair));
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                synchronized (s) {
                    sockets.remove(ws);
                }
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                synchronized (s) {
                    sockets.remove(ws);
                }
            }
        });
    }

    private String side(String part) {
        return part.contains("+") ? part : s.ledger.key(part);
    }

    private void push() {
        for (Map.Entry<WebSocket, String[]> e : sockets.entrySet()) e.getKey().send(snapshot(e.getValue()));
    }

    void closeAll() {
        synchronized (s) {
            for (WebSocket ws : sockets.keySet()) ws.close(1001, "The server stops.");
            sockets.clear();
        }
    }

    /** The order book of a pair: on both sides, base is the pair's left currency and counter its right. */
    private String snapshot(String[] pair) {
        List<Map<String, Object>> buys = new ArrayList<>();
        List<Map<String, Object>> sells = new ArrayList<>();
        for (Offer o : offers) {
            if (o.paysKey.equals(pair[0]) && o.getsKey.equals(pair[1])) {
                buys.add(m("price", price(o.paysKey, o.getsKey, o.pays, o.gets), "base_amount", plain(o.pays), "base_currency", cur(o.paysKey),
                        "counter_amount", plain(o.gets), "counter_currency", cur(o.getsKey)));
            } else if (o.getsKey.equals(pair[0]) && o.paysKey.equals(pair[1])) {
                sells.add(m("price", price(o.paysKey, o.getsKey, o.pays, o.gets), "base_amount", plain(o.gets), "base_currency", cur(o.getsKey),
                        "counter_amount", plain(o.pays), "counter_currency", cur(o.paysKey)));
            }
        }
        buys.sort((a, b) -> dec((String) b.get("price")).compareTo(dec((String) a.get("price"))));
        sells.sort((a, b) -> dec((String) a.get("price")).compareTo(dec((String) b.get("price"))));
        List<Map<String, Object>> pairDeals = deals.getOrDefault(pair[0] + "/" + pair[1], new ArrayList<>());
        return BackendStub.GSON.toJson(m("market", m("exchangesBuy", buys, "exchangesSell", sells), "deal", pairDeals));
    }
}
