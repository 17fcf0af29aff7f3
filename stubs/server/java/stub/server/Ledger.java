// Stand-in for the backend's wallet side and the ledger behind it: balances, trust lines,
// payments and their history, the wallet password and secret, and third-party merchant orders.
// Transactions are built here as JSON for the app to sign and applied when their signed blob
// comes back.
package stub.server;

import static stub.server.BackendStub.dec;
import static stub.server.BackendStub.empty;
import static stub.server.BackendStub.m;
import static stub.server.BackendStub.now;
import static stub.server.BackendStub.plain;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.server.BackendStub.Fail;
import stub.server.BackendStub.Req;
import stub.server.LedgerCodec.Amt;
import stub.server.Users.User;

final class Ledger {

    private final BackendStub s;
    private final Map<String, Map<String, BigDecimal>> balances = new HashMap<>();
    private final Map<String, Map<String, BigDecimal>> lines = new HashMap<>();
    private final Map<String, Long> sequences = new HashMap<>();
    private final Map<String, String> memos = new HashMap<>();
    private final List<Map<String, Object>> payments = new ArrayList<>();
    private final Map<String, Map<String, Object>> bizOrders = new HashMap<>();
    private final List<Map<String, Object>> trustHistory = new ArrayList<>();
    long ledgerIndex = 5000;

    Ledger(BackendStub s) {
        this.s = s;
        s.get("api/finance/wallet/balance", r -> balancesBean(empty(r.p("account")) ? r.user.account : r.p("account")));
        s.get("api/finance/wallet/get_secret", r -> {
            Users.checkWalletPassword(r.user, r.p("password"));
            return m("account", r.user.account, "secret", r.user.secret);
        });
        s.post("api/finance/wallet/update_password", r -> {
            Users.checkWalletPassword(r.user, r.p("walletPassword"));
            r.user.walletPassword = r.need("newWalletPassword");
            r.user.secret = r.need("secret");
            return balancesBean(r.user.account);
        });
        s.post("api/finance/wallet/forget_password", r -> {
            if (!r.user.account.equals(r.p("account"))) throw new Fail("fail_account", "The secret key belongs to another wallet.");
            r.user.walletPassword = r.need("newWalletPassword");
            r.user.secret = r.need("secret");
            return balancesBean(r.user.account);
        });
        s.post("api/pay/payment/issue_currency", r -> {
            Users.checkWalletPassword(r.user, r.p("walletPassword"));
            String key = key(r.need("currency"), r.p("issuer"));
            BigDecimal value = dec(r.need("value"));
            if (balance(r.user.account, key).compareTo(value) < 0 && !isIssuer(r.user.account, key)) {
                throw new Fail("tecUNFUNDED_PAYMENT", "The balance is not enough.");
            }
            return m("tx_json", payment(r.user.account, r.need("destinationAccount"), key, value, r.p("memo")));
        });
        s.post("api/pay/payment/trans_submit", r -> m("tx_json", apply(r.need("txBlob"), r.user, "Payment")));
        s.get("api/pay/payment/list", r -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> p : payments) {
                boolean out = r.user.account.equals(p.get("source_account"));
                if (!out && !r.user.account.equals(p.get("destination_account"))) continue;
                Object currency = ((Map<?, ?>) p.get("amount")).get("currency");
                if (!empty(r.p("currency")) && !r.p("currency").equalsIgnoreCase((String) currency)) continue;
                Map<String, Object> item = new LinkedHashMap<>(p);
                item.put("direction", out ? "outgoing" : "incoming");
                mine.add(item);
            }
            int from = empty(r.p("marker")) ? 0 : Integer.parseInt(r.p("marker"));
            int to = Math.min(from + 10, mine.size());
            return m("payments", mine.subList(Math.min(from, to), to), "marker", to < mine.size() ? String.valueOf(to) : null);
        });
        s.get("api/pay/payment/info", r -> {
            for (Map<String, Object> p : payments) {
                if (p.get("hash").equals(r.p("hash"))) {
                    Map<String, Object> item = new LinkedHashMap<>(p);
                    item.put("direction", r.user.account.equals(p.get("source_account")) ? "outgoing" : "incoming");
                    return item;
                }
            }
            throw new Fail("fail_payment_not_exists", "This payment does not exist.");
        });
        s.get("api/basic/common/public/all_currency_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : s.list("currencies")) {
                list.add(m("currency", c.get("currency"), "counterparty", c.get("issuer"), "pic", c.get("pic"),
                        "limit", c.get("limit"), "trusted", false));
            }
            return list;
        });
        s.get("api/basic/common/currency_list", r -> {
            List<Object> list = new ArrayList<>();
            if (!empty(r.p("page")) && !r.p("page").equals("1")) return list;
            String account = empty(r.p("account")) ? r.user.account : r.p("account");
            for (Map<String, Object> c : s.list("currencies")) {
                String cur = (String) c.get("currency");
                if (!empty(r.p("code")) && !cur.toUpperCase().contains(r.p("code").toUpperCase())) continue;
                String key = cur + "+" + c.get("issuer");
                BigDecimal limit = lines(account).get(key);
                list.add(m("currency", cur, "counterparty", c.get("issuer"), "pic", c.get("pic"),
                        "limit", limit == null ? c.get("limit") : plain(limit), "trusted", limit != null,
                        "value", plain(balance(account, key)), "status", limit != null ? "1" : "0"));
            }
            return list;
        });
        s.post("api/trust/line", r -> trustTx(r, r.need("limit")));
        s.post("api/trust/cancel", r -> trustTx(r, "0"));
        s.post("api/trust/trans_submit", r -> {
            r.message = "The trust line is saved.";
            return m("tx_json", apply(r.need("txBlob"), r.user, "TrustSet"));
        });
        s.get("api/trust/history", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> h : trustHistory) {
                if (h.get("account").equals(empty(r.p("account")) ? r.user.account : r.p("account"))) list.add(h);
            }
            return m("transactions", list);
        });
        s.get("api/pay/biz/order/info", r -> bizOrder(r, true));
        s.get("api/pay/biz/order/info_qr", r -> bizOrder(r, true));
        s.get("api/pay/biz/order/build", r -> {
            Map<String, Object> o = bizOrder(r, false);
            Users.checkWalletPassword(r.user, r.p("walletPassword"));
            String key = key((String) o.get("currency"));
            BigDecimal amount = dec((String) o.get("amount"));
            if (balance(r.user.account, key).compareTo(amount) < 0) {
                throw new Fail("fail_wallet_balance_error", "The wallet balance is not enough.");
            }
            return m("txJson", payment(r.user.account, (String) o.get("destination"), key, amount, (String) o.get("orderNo")));
        });
        s.post("api/pay/biz/order/submit", r -> {
            Map<String, Object> o = bizOrder(r, false);
            Map<String, Object> tx = decode(r.need("txBlob"));
            Amt a = (Amt) tx.get("Amount");
            if (!o.get("destination").equals(tx.get("Destination")) || a == null
                    || a.value.compareTo(dec((String) o.get("amount"))) != 0 || !a.key().equals(key((String) o.get("currency")))) {
                throw new Fail("fail_tx", "The payment does not match the order.");
            }
            apply(r.p("txBlob"), r.user, "Payment");
            o.put("status", "1");
            return null;
        });
        s.post("api/pay/biz/order/pay_cancel", r -> {
            bizOrder(r, false).put("status", "2");
            return null;
        });
    }

    // ---- state ----

    private Map<String, BigDecimal> balances(String account) {
        return balances.computeIfAbsent(account, a -> new LinkedHashMap<>());
    }

    Map<String, BigDecimal> lines(String account) {
        return lines.computeIfAbsent(account, a -> new LinkedHashMap<>());
    }

    BigDecimal balance(String account, String key) {
        return balances(account).getOrDefault(key, BigDecimal.ZERO);
    }

    /** The key of a currency: "BVC", or "CUR+issuer" with the issuer data.json gives it. */
    String key(String currency) {
        if (LedgerCodec.NATIVE.equals(currency)) return currency;
        for (Map<String, Object> c : s.list("currencies")) {
            if (c.get("currency").equals(currency)) return currency + "+" + c.get("issuer");
        }
        throw new Fail("fail_currency", "The currency " + currency + " is not known.");
    }

    String key(String currency, String issuer) {
        return empty(issuer) || LedgerCodec.NATIVE.equals(currency) ? key(currency) : currency + "+" + issuer;
    }

    static boolean isIssuer(String account, String key) {
        return key.endsWith("+" + account);
    }

    /** Accounts of the platform (OTC escrow, fiat gateway) hold any currency without a trust line. */
    private boolean platform(String account) {
        return account.equals(s.data.get("otcAccount")) || account.equals(s.data.get("fiatAccount"));
    }

    void seed(String account, String currency, BigDecimal value) {
        String key = key(currency);
        balances(account).put(key, value);
        if (!key.equals(LedgerCodec.NATIVE)) lines(account).putIfAbsent(key, value.max(BigDecimal.valueOf(1000000)));
    }

    long sequence(String account) {
        return sequences.getOrDefault(account, 1L);
    }

    /** Moves value from one account to another; an issuer's side is issued or redeemed, not counted. */
    void move(String from, String to, String key, BigDecimal value) {
        if (!isIssuer(from, key)) {
            if (balance(from, key).compareTo(value) < 0) throw new Fail("tecUNFUNDED_PAYMENT", "The balance is not enough.");
            balances(from).put(key, balance(from, key).subtract(value));
        }
        if (!isIssuer(to, key)) balances(to).put(key, balance(to, key).add(value));
    }

    /** Moves and records the payment in the history, as the platform does for OTC releases. */
    String transfer(String from, String to, String key, BigDecimal value, String memo) {
        move(from, to, key, value);
        String hash = LedgerCodec.hash(LedgerCodec.hex((from + to + key + value + System.nanoTime()).getBytes(StandardCharsets.UTF_8)));
        record(hash, from, to, key, value, "0", memo);
        ledgerIndex++;
        return hash;
    }

    private void record(String hash, String from, String to, String key, BigDecimal value, String fee, String memo) {
        User source = s.users.byAccount(from);
        User dest = s.users.byAccount(to);
        payments.add(0, m("hash", hash, "date", now(), "result", "tesSUCCESS", "state", "validated",
                "amount", m("currency", key.split("\\+")[0], "value", plain(value)), "fee", fee, "ledger", String.valueOf(ledgerIndex),
                "memos", memo == null ? "" : memo, "source_account", from, "destination_account", to,
                "sourceRealName", source == null ? "" : source.realName, "destinationRealName", dest == null ? "" : dest.realName));
    }

    // ---- transactions ----

    Object amountJson(String key, BigDecimal value) {
        if (key.equals(LedgerCodec.NATIVE)) return value.movePointRight(6).setScale(0, RoundingMode.DOWN).toPlainString();
        String[] k = key.split("\\+");
        return m("currency", LedgerCodec.currencyJson(k[0]), "issuer", k[1], "value", plain(value));
    }

    private Map<String, Object> tx(String type, String account) {
        return m("TransactionType", type, "Account", account, "Fee", "12", "Flags", 0, "Sequence", sequence(account));
    }

    Map<String, Object> payment(String from, String to, String key, BigDecimal value, String memo) {
        Map<String, Object> tx = tx("Payment", from);
        tx.put("Destination", to);
        tx.put("Amount", amountJson(key, value));
        if (!empty(memo)) {
            memos.put(from + ":" + sequence(from), memo);
            tx.put("Memos", Collections.singletonList(m("Memo", m("MemoType", LedgerCodec.hex("text".getBytes(StandardCharsets.UTF_8)),
                    "MemoData", LedgerCodec.hex(memo.getBytes(StandardCharsets.UTF_8))))));
        }
        return tx;
    }

    Map<String, Object> offerCreate(String account, String paysKey, BigDecimal pays, String getsKey, BigDecimal gets) {
        Map<String, Object> tx = tx("OfferCreate", account);
        tx.put("TakerPays", amountJson(paysKey, pays));
        tx.put("TakerGets", amountJson(getsKey, gets));
        return tx;
    }

    Map<String, Object> offerCancel(String account, long offerSequence) {
        Map<String, Object> tx = tx("OfferCancel", account);
        tx.put("OfferSequence", offerSequence);
        return tx;
    }

    private Object trustTx(Req r, String limit) {
        Users.checkWalletPassword(r.user, r.p("walletPassword"));
        Map<String, Object> tx = tx("TrustSet", r.user.account);
        tx.put("LimitAmount", amountJson(key(r.need("currency"), r.need("counterparty")), dec(limit)));
        return m("tx_json", tx);
    }

    /**
     * Applies a signed transaction: it must come from the user's wallet (when given), be of the
     * expected type and carry the account's next sequence. Answers the decoded fields and "hash".
     */
    Map<String, Object> apply(String blob, User user, String type) {
        Map<String, Object> tx = decode(blob);
        String account = (String) tx.get("Account");
        if (account == null || user != null && !account.equals(user.account)) {
            throw new Fail("fail_tx_account", "The transaction is not signed by this wallet.");
        }
        if (type != null && !type.equals(tx.get("TransactionType"))) throw new Fail("fail_tx", "The transaction is of the wrong type.");
        long seq = tx.get("Sequence") == null ? -1 : (Long) tx.get("Sequence");
        // Any sequence other than the account's next one, whether lower or higher, fails here with
        // tefPAST_SEQ. The XRP Ledger answers tefPAST_SEQ only for a sequence already used, and
        // terPRE_SEQ for one that is still ahead.
        if (seq != sequence(account)) throw new Fail("tefPAST_SEQ", "The transaction sequence is out of date.");
        String hash = LedgerCodec.hash(blob);
        // The fee is read only to show it in the payment history and is never taken from the
        // sender's balance. The XRP Ledger destroys the fee from the sending account's native
        // balance for every applied transaction.
        Amt fee = (Amt) tx.get("Fee");
        switch ((String) tx.get("TransactionType")) {
            case "Payment": {
                Amt a = (Amt) tx.get("Amount");
                String to = (String) tx.get("Destination");
                if (!a.key().equals(LedgerCodec.NATIVE) && !isIssuer(to, a.key()) && !platform(to) && !lines(to).containsKey(a.key())) {
                    throw new Fail("tecPATH_DRY", "The receiver does not trust this currency.");
                }
                move(account, to, a.key(), a.value);
                record(hash, account, to, a.key(), a.value, fee == null ? "0" : plain(fee.value), memos.remove(account + ":" + seq));
                break;
            }
            case "TrustSet": {
                Amt limit = (Amt) tx.get("LimitAmount");
                String key = limit.currency + "+" + limit.issuer;
                if (limit.value.signum() > 0) {
                    lines(account).put(key, limit.value);
                } else {
                    // A zero limit while a balance is still held fails here with tecNO_PERMISSION.
                    // On the XRP Ledger such a TrustSet succeeds, and the line stays until its
                    // balance reaches zero.
                    if (balance(account, key).signum() != 0) throw new Fail("tecNO_PERMISSION", "The balance of this currency is not zero.");
                    lines(account).remove(key);
                    balances(account).remove(key);
                }
                trustHistory.add(0, m("account", account, "code", limit.currency, "issuer", limit.issuer, "value", plain(limit.value),
                        "date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
                break;
            }
            case "OfferCreate":
                s.market.create(account, seq, (Amt) tx.get("TakerPays"), (Amt) tx.get("TakerGets"), hash);
                break;
            case "OfferCancel":
                s.market.cancel(account, (Long) tx.get("OfferSequence"), hash);
                break;
            default:
                throw new Fail("temUNKNOWN", "This transaction type is not supported.");
        }
        sequences.put(account, seq + 1);
        ledgerIndex++;
        tx.remove("Amount");
        tx.remove("LimitAmount");
        tx.remove("TakerPays");
        tx.remove("TakerGets");
        tx.remove("Fee");
        tx.put("hash", hash);
        return tx;
    }

    static Map<String, Object> decode(String blob) {
        try {
            return LedgerCodec.decode(blob);
        } catch (RuntimeException e) {
            throw new Fail("fail_tx", "The signed transaction could not be read.");
        }
    }

    Map<String, Object> balancesBean(String account) {
        List<Object> list = new ArrayList<>();
        list.add(m("currency", LedgerCodec.NATIVE, "value", plain(balance(account, LedgerCodec.NATIVE)), "counterparty", "", "canQR", true));
        Set<String> keys = new LinkedHashSet<>(lines(account).keySet());
        keys.addAll(balances(account).keySet());
        keys.remove(LedgerCodec.NATIVE);
        for (String key : keys) {
            String[] k = key.split("\\+");
            list.add(m("currency", k[0], "value", plain(balance(account, key)), "counterparty", k[1], "canQR", true));
        }
        Map<String, Object> ledger = s.obj("ledger");
        return m("balances", list, "reserveBase", ledger.get("reserveBase"), "inc", ledger.get("inc"),
                "fee", ledger.get("fee"), "isShow", true);
    }

    Map<String, Object> addBizOrder(String destination, String currency, String amount, String description) {
        String id = s.id();
        Map<String, Object> o = m("id", id, "orderSign", Long.toHexString(BackendStub.RANDOM.nextLong()), "ts", now(),
                "orderNo", id, "orderDesc", description, "destination", destination, "currency", currency, "amount", amount, "status", "0");
        bizOrders.put(id, o);
        return m("id", id, "orderSign", o.get("orderSign"), "ts", o.get("ts"));
    }

    private Map<String, Object> bizOrder(Req r, boolean info) {
        Map<String, Object> o = bizOrders.get(r.p("id"));
        if (o == null) throw new Fail("fail_order_not_exists", "This order does not exist.");
        if (info && !o.get("orderSign").equals(r.p("orderSign"))) throw new Fail("fail_sign_expires", "The order link is not valid.");
        if (!"0".equals(o.get("status"))) throw new Fail("fail_order_submitted", "This order is already paid or closed.");
        if (!info) return o;
        return m("orderNo", o.get("orderNo"), "orderDesc", o.get("orderDesc"), "destination", o.get("destination"),
                "currency", o.get("currency"), "amount", o.get("amount"));
    }
}
