// Stand-in for the backend's fiat side: bank cards (entered by hand or taken from the Flink list),
// deposits and withdrawals with their records and filters, and the address of the fiat KYC.
// Withdrawals pay the tokens to the gateway account (data.json "fiatAccount").
package stub.server;

import static stub.server.BackendStub.dec;
import static stub.server.BackendStub.empty;
import static stub.server.BackendStub.m;
import static stub.server.BackendStub.now;
import static stub.server.BackendStub.plain;

import java.math.BigDecimal;
import java.math.RoundingMode;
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

final class Fiat {

    private final BackendStub s;
    private final Map<String, Map<String, String>> cards = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> deposits = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> withdrawals = new LinkedHashMap<>();

    Fiat(BackendStub s) {
        this.s = s;
        s.get("api/basic/common/bank_list", r -> s.list("banks"));
        s.get("api/v1/basic/bankcard/list", r -> cards(r.user));
        s.post("api/v1/basic/bankcard/add_card", r -> m("smsId", addCard(r.user, r.fields()).get("id")));
        s.post("api/v1/basic/bankcard/edit_card", r -> {
            Map<String, String> card = card(r);
            card.putAll(r.fields());
            card.remove("cardId");
            area(card);
            return m("smsId", card.get("id"));
        });
        s.post("api/v1/basic/bankcard/delete_card", r -> {
            cards.remove(card(r).get("id"));
            return m();
        });
        s.post("api/basic/bankcard/set_default", r -> {
            Map<String, String> card = card(r);
            for (Map<String, String> c : cards(r.user)) c.put("status", "0");
            card.put("status", "1");
            return m();
        });
        s.get("api/v1/basic/bankcard/query_flink", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> f : s.list("flinkCards")) {
                list.add(m("id", f.get("id"), "bankName", f.get("bankName"), "account", f.get("account"),
                        "selected", flinkSaved(r.user, (String) f.get("id")) ? "1" : "0"));
            }
            return m("status", r.user.flinkStatus, "list", list);
        });
        s.post("api/v1/basic/bankcard/save_flink", r -> {
            // With nothing chosen the app's empty ids do not arrive and nothing is saved: the app then opens the Flink
            // page to authorise again.
            for (String id : (r.p("ids") == null ? "" : r.p("ids")).split(",")) {
                for (Map<String, Object> f : s.list("flinkCards")) {
                    if (!f.get("id").equals(id.trim()) || flinkSaved(r.user, id.trim())) continue;
                    Map<String, String> card = new HashMap<>();
                    for (Map.Entry<String, Object> e : f.entrySet()) card.put(e.getKey(), String.valueOf(e.getValue()));
                    card.put("flinkId", card.remove("id"));
                    card.put("id", s.id());
                    card.put("userId", r.user.id);
                    card.put("areaId", "1");
                    card.put("status", cards(r.user).isEmpty() ? "1" : "0");
                    card.put("reviewed", "1");
                    area(card);
                    cards.put(card.get("id"), card);
                }
            }
            return m();
        });
        s.get("api/fiat/common/currency_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> f : s.list("fiat")) {
                String key = s.ledger.key((String) f.get("currency"));
                list.add(m("currency", f.get("currency"), "secCurrency", f.get("secCurrency"), "amount", f.get("amount"),
                        "trusted", s.ledger.lines(r.user.account).containsKey(key)));
            }
            return list;
        });
        s.get("api/fiat/common/static_info", r -> s.obj("contact"));
        s.get("api/fiat/deposit/info", r -> {
            Map<String, Object> f = fiat(r.need("currency"));
            return m("rechargerPairsResVo", m("currency", f.get("currency"), "amount", f.get("amount"),
                    "trusted", s.ledger.lines(r.user.account).containsKey(s.ledger.key((String) f.get("currency")))),
                    "staticResVo", m("minValue", f.get("minValue"), "minPercent", f.get("feePercent")));
        });
        s.post("api/fiat/deposit/submit", r -> addDeposit(r.user, r.need("currency"), r.need("amount"), r.need("cardId"), r.p("description")));
        s.post("api/fiat/deposit/transfer_confirm", r -> setStatus(deposit(r), "0", "1"));
        s.post("api/fiat/deposit/cancel", r -> {
            Map<String, String> d = deposit(r);
            if (!Arrays.asList("0", "1").contains(d.get("status"))) throw new Fail("fail_status", "This deposit cannot be cancelled.");
            d.put("status", "3");
            d.put("updateTime", now());
            return m();
        });
        s.get("api/fiat/deposit/detail", r -> deposit(r));
        s.get("api/fiat/deposit/list", r -> records(r, deposits));
        s.get("api/fiat/deposit/search_info", r -> s.obj("fiatFilters").get("deposit"));
        // 1 while the fiat KYC still lacks the address that KycMessageActivity fills in.
        s.get("api/fiat/kyc/query_status", r -> m("passportCanUpdate", r.user.kycLevel >= 3 && r.user.kyc.get("passportStreet") == null ? 1 : 0));
        s.get("api/fiat/kyc/query", r -> {
            Map<String, String> k = r.user.kyc;
            Map<String, Object> type = new HashMap<>();
            for (Map<String, Object> t : s.list("idTypes")) {
                if (t.get("typeId").equals(k.get("idtype"))) type = t;
            }
            return m("passportName", k.get("name"), "passportSurname", k.get("surname"), "passportBirthday", k.get("birthday"),
                    "passportCode", k.get("passportNo"), "passportTypeName", type.get("typeEn"), "areaName", s.users.country(k.get("area")).get("nameEn"),
                    "passportStreet", k.get("passportStreet"), "passportCity", k.get("passportCity"), "passportProvince", k.get("passportProvince"),
                    "passportCountry", k.get("passportCountry"), "passportZip", k.get("passportZip"));
        });
        s.post("api/fiat/kyc/edit", r -> {
            for (String k : Arrays.asList("passportStreet", "passportCity", "passportProvince", "passportCountry", "passportZip")) {
                r.user.kyc.put(k, r.need(k));
            }
            return m();
        });
        s.get("api/fiat/withdraw/info", r -> {
            Map<String, Object> f = fiat(r.need("currency"));
            String key = s.ledger.key((String) f.get("currency"));
            return m("balances", Arrays.asList(m("currency", f.get("currency"), "value", plain(s.ledger.balance(r.user.account, key)),
                    "counterparty", key.split("\\+")[1])), "feePercent", f.get("feePercent"), "minValue", f.get("minValue"));
        });
        s.post("api/fiat/withdraw/sign", r -> {
            Map<String, Object> f = fiat(r.need("currency"));
            Map<String, String> card = own(r.user, r.need("cardId"));
            s.users.checkOwnCode(r);
            Users.checkWalletPassword(r.user, r.p("walletPassword"));
            BigDecimal amount = dec(r.need("amount"));
            if (amount.compareTo(dec((String) f.get("minValue"))) < 0) throw new Fail("fail_amount", "The amount is below the minimum.");
            String key = s.ledger.key((String) f.get("currency"));
            if (s.ledger.balance(r.user.account, key).compareTo(amount) < 0) throw new Fail("fail_balance", "The balance is not enough.");
            String id = addWithdrawal(r.user, f, amount, card, r.p("description")).get("withdrawId");
            return m("tx_json", s.ledger.payment(r.user.account, (String) s.data.get("fiatAccount"), key, amount, "Withdrawal " + id),
                    "withdrawId", id);
        });
        s.post("api/fiat/withdraw/sign_submit", r -> {
            Map<String, String> w = withdrawals.get(r.need("withdrawId"));
            if (w == null || !w.get("userId").equals(r.user.id) || !"signing".equals(w.get("status"))) {
                throw new Fail("fail_order_not_exists", "Nothing waits for this signature.");
            }
            Map<String, Object> tx = Ledger.decode(r.need("txBlob"));
            Amt a = (Amt) tx.get("Amount");
            if (a == null || !s.data.get("fiatAccount").equals(tx.get("Destination")) || a.value.compareTo(dec(w.get("amount"))) != 0) {
                throw new Fail("fail_tx", "The payment does not match the withdrawal.");
            }
            w.put("txnNo", (String) s.ledger.apply(r.p("txBlob"), r.user, "Payment").get("hash"));
            w.put("status", "0");
            w.put("updateTime", now());
            return w;
        });
        s.get("api/fiat/withdraw/detail", r -> {
            Map<String, String> w = withdrawals.get(r.need("withdrawId"));
            if (w == null || !w.get("userId").equals(r.user.id)) throw new Fail("fail_order_not_exists", "This withdrawal does not exist.");
            return w;
        });
        s.get("api/fiat/withdraw/list", r -> records(r, withdrawals));
        s.get("api/fiat/withdraw/search_info", r -> s.obj("fiatFilters").get("withdraw"));
        s.get("api/fiat/common/search_info", r -> s.obj("fiatFilters").get("deposit"));
        s.get("api/fiat/common/list", r -> {
            Map<String, Map<String, String>> both = new LinkedHashMap<>(deposits);
            both.putAll(withdrawals);
            List<?> page = (List<?>) records(r, both);
            return m("rowNum", String.valueOf(page.size()), "his", page);
        });
    }

    /** A card of this user with the fields the add-card screen sends. */
    Map<String, String> addCard(User u, Map<String, String> fields) {
        Map<String, String> card = new HashMap<>(fields);
        card.put("id", s.id());
        card.put("userId", u.id);
        card.put("status", cards(u).isEmpty() ? "1" : "0");
        card.put("reviewed", "0");
        area(card);
        cards.put(card.get("id"), card);
        return card;
    }

    /** A deposit request of this user to one of the user's cards, waiting for the transfer. */
    Map<String, String> addDeposit(User u, String currency, String amount, String cardId, String description) {
        Map<String, Object> f = fiat(currency);
        BigDecimal value = dec(amount);
        if (value.compareTo(dec((String) f.get("minValue"))) < 0) throw new Fail("fail_amount", "The amount is below the minimum.");
        Map<String, String> card = own(u, cardId);
        BigDecimal fee = value.multiply(dec((String) f.get("feePercent"))).setScale(2, RoundingMode.HALF_UP);
        Map<String, String> d = new HashMap<>();
        for (Map.Entry<String, Object> e : s.obj("depositBank").entrySet()) d.put(e.getKey(), (String) e.getValue());
        String id = s.id();
        d.putAll(record(u, id, (String) f.get("currency"), (String) f.get("secCurrency"), value, fee));
        d.put("rechargeId", id);
        d.put("rechargerId", id);
        d.put("value", plain(value));
        d.put("amount", plain(value.subtract(fee).multiply(dec((String) f.get("amount")))));
        d.put("note", d.get("txnNo"));
        d.put("cardId", card.get("id"));
        d.put("description", description == null ? "" : description);
        deposits.put(id, d);
        return d;
    }

    /** A withdrawal of this user to one of the user's cards, waiting for its signed payment. */
    Map<String, String> addWithdrawal(User u, Map<String, Object> f, BigDecimal amount, Map<String, String> card, String description) {
        BigDecimal fee = amount.multiply(dec((String) f.get("feePercent"))).setScale(2, RoundingMode.HALF_UP);
        String id = s.id();
        Map<String, String> w = record(u, id, (String) f.get("currency"), (String) f.get("secCurrency"), amount, fee);
        w.put("withdrawId", id);
        w.put("status", "signing");
        w.put("bankName", card.get("bankName"));
        w.put("bankArea", card.get("bankArea"));
        w.put("bankAreaEn", card.get("bankAreaEn"));
        w.put("account", card.get("account"));
        w.put("cardNo", card.get("account"));
        w.put("description", description == null ? "" : description);
        withdrawals.put(id, w);
        return w;
    }

    /** A withdrawal of this user that the gateway has received, as a signed one leaves it. */
    Map<String, String> addWithdrawal(User u, String currency, String amount, String cardId) {
        Map<String, String> w = addWithdrawal(u, fiat(currency), dec(amount), own(u, cardId), null);
        w.put("status", "0");
        return w;
    }

    private Map<String, Object> fiat(String currency) {
        for (Map<String, Object> f : s.list("fiat")) {
            if (f.get("currency").equals(currency)) return f;
        }
        throw new Fail("fail_currency", "The currency " + currency + " cannot be deposited or withdrawn.");
    }

    private List<Map<String, String>> cards(User u) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : cards.values()) {
            if (c.get("userId").equals(u.id)) list.add(c);
        }
        return list;
    }

    private Map<String, String> own(User u, String id) {
        Map<String, String> c = cards.get(id);
        if (c == null || !c.get("userId").equals(u.id)) throw new Fail("fail_card_not_exists", "This bank card does not exist.");
        return c;
    }

    private Map<String, String> card(Req r) {
        return own(r.user, r.need("cardId"));
    }

    private boolean flinkSaved(User u, String flinkId) {
        for (Map<String, String> c : cards(u)) {
            if (flinkId.equals(c.get("flinkId"))) return true;
        }
        return false;
    }

    /** Names the card's bank area from its areaId (data.json "bankAreas"). */
    private void area(Map<String, String> card) {
        for (Map<String, Object> a : s.list("bankAreas")) {
            if (a.get("id").equals(card.get("areaId"))) {
                card.put("bankArea", (String) a.get("nameCn"));
                card.put("bankAreaEn", (String) a.get("nameEn"));
            }
        }
    }

    private static Map<String, String> record(User u, String id, String currency, String secCurrency, BigDecimal amount, BigDecimal fee) {
        Map<String, String> d = new HashMap<>();
        d.put("userId", u.id);
        d.put("status", "0");
        d.put("currency", currency);
        d.put("secCurrency", secCurrency);
        d.put("amount", plain(amount));
        d.put("fee", plain(fee));
        d.put("realAmount", plain(amount.subtract(fee)));
        d.put("txnNo", "R" + id);
        d.put("rejectMessage", "");
        d.put("createdTime", now());
        d.put("updateTime", now());
        return d;
    }

    private Map<String, String> deposit(Req r) {
        Map<String, String> d = deposits.get(r.need("rechargeId"));
        if (d == null || !d.get("userId").equals(r.user.id)) throw new Fail("fail_order_not_exists", "This deposit does not exist.");
        return d;
    }

    private static Object setStatus(Map<String, String> d, String from, String to) {
        if (!from.equals(d.get("status"))) throw new Fail("fail_status", "This deposit cannot change to that state.");
        d.put("status", to);
        d.put("updateTime", now());
        return d;
    }

    /** The user's records, newest first, filtered by type, currency and status ("-1" for all). */
    private static Object records(Req r, Map<String, Map<String, String>> all) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> d : all.values()) {
            if (!d.get("userId").equals(r.user.id) || "signing".equals(d.get("status"))) continue;
            if (!empty(r.p("currency")) && !r.p("currency").equals(d.get("currency"))) continue;
            if (!empty(r.p("status")) && !r.p("status").equals(d.get("status"))) continue;
            list.add(0, d);
        }
        return BackendStub.page(list, r.p("page"), r.p("rows"));
    }
}
