// Stand-in for the ledger network behind the backend: reads a signed transaction blob in the
// public XRP-Ledger binary format (the fields the stand-in applies), and the address and hash
// encodings of that format.
package stub.server;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

final class LedgerCodec {

    static final String NATIVE = "BVC";
    private static final String ALPHABET = "rpshnaf39wBUDNEGHJKLM4PQRST7VWXYZ2bcdeCg65jkm8oFqi1tuvAxyz";

    /** An amount: the native coin (issuer null) or an issued currency. */
    static final class Amt {
        final String currency;
        final String issuer;
        final BigDecimal value;

        Amt(String currency, String issuer, BigDecimal value) {
            this.currency = currency;
            this.issuer = issuer;
            this.value = value;
        }

        String key() {
            return issuer == null ? currency : currency + "+" + issuer;
        }
    }

    private final byte[] b;
    private int pos;

    private LedgerCodec(byte[] b) {
        this.b = b;
    }

    /**
     * Decodes the top-level fields of a transaction: TransactionType (as its name), Account,
     * Destination, Sequence, OfferSequence, Flags, and the amounts Amount, LimitAmount, TakerPays,
     * TakerGets, Fee (as Amt).
     */
    static Map<String, Object> decode(String hex) {
        LedgerCodec c = new LedgerCodec(hex(hex));
        Map<String, Object> tx = new HashMap<>();
        int depth = 0;
        while (c.pos < c.b.length) {
            int first = c.u8();
            int type = first >> 4;
            int field = first & 15;
            if (type == 0) type = c.u8();
            if (field == 0) field = c.u8();
            Object value = null;
            switch (type) {
                case 1: value = (int) c.uint(2); break;
                case 2: value = c.uint(4); break;
                case 3: c.pos += 8; break;
                case 4: c.pos += 16; break;
                case 5: c.pos += 32; break;
                case 16: c.pos += 1; break;
                case 17: c.pos += 20; break;
                case 6: value = c.amount(); break;
                case 7: case 19: { int n = c.vl(); c.pos += n; break; }
                case 8: c.vl(); value = address(c.take(20)); break;
                case 14: depth += field == 1 ? -1 : 1; break;
                case 15: depth += field == 1 ? -1 : 1; break;
                case 18: c.pathSet(); break;
                // Only these field types are read; the binary format defines further field types,
                // and a blob that holds one ends the decode with this exception, whereas the
                // public codec reads it.
                default: throw new IllegalArgumentException("unknown field type " + type);
            }
            if (depth == 0 && value != null) {
                String name = NAMES.get(type * 1000 + field);
                if (name != null) tx.put(name, value);
            }
        }
        Object t = tx.get("TransactionType");
        // Transaction types other than the four registered below come out as "Unknown", whereas
        // the public codec gives every transaction type of the format its own name.
        if (t != null) tx.put("TransactionType", TYPES.getOrDefault(t, "Unknown"));
        return tx;
    }

    private static final Map<Integer, String> NAMES = new HashMap<>();
    private static final Map<Object, String> TYPES = new HashMap<>();

    static {
        NAMES.put(1002, "TransactionType");
        NAMES.put(2002, "Flags");
        NAMES.put(2004, "Sequence");
        NAMES.put(2025, "OfferSequence");
        NAMES.put(6001, "Amount");
        NAMES.put(6003, "LimitAmount");
        NAMES.put(6004, "TakerPays");
        NAMES.put(6005, "TakerGets");
        NAMES.put(6008, "Fee");
        NAMES.put(8001, "Account");
        NAMES.put(8003, "Destination");
        TYPES.put(0, "Payment");
        TYPES.put(7, "OfferCreate");
        TYPES.put(8, "OfferCancel");
        TYPES.put(20, "TrustSet");
    }

    private int u8() {
        return b[pos++] & 0xff;
    }

    private long uint(int n) {
        long v = 0;
        for (int i = 0; i < n; i++) v = (v << 8) | u8();
        return v;
    }

    private byte[] take(int n) {
        byte[] r = new byte[n];
        System.arraycopy(b, pos, r, 0, n);
        pos += n;
        return r;
    }

    private int vl() {
        int b1 = u8();
        if (b1 <= 192) return b1;
        if (b1 <= 240) return 193 + (b1 - 193) * 256 + u8();
        return 12481 + (b1 - 241) * 65536 + u8() * 256 + u8();
    }

    private void pathSet() {
        while (true) {
            int t = u8();
            if (t == 0x00) return;
            if (t == 0xff) continue;
            if ((t & 0x01) != 0) pos += 20;
            if ((t & 0x10) != 0) pos += 20;
            if ((t & 0x20) != 0) pos += 20;
        }
    }

    private Amt amount() {
        long v = uint(8);
        boolean positive = (v & 0x4000000000000000L) != 0;
        if ((v & 0x8000000000000000L) == 0) {
            BigDecimal drops = BigDecimal.valueOf(v & 0x3fffffffffffffffL);
            return new Amt(NATIVE, null, (positive ? drops : drops.negate()).movePointLeft(6));
        }
        int exponent = (int) ((v >> 54) & 0xff) - 97;
        long mantissa = v & 0x3fffffffffffffL;
        BigDecimal value = mantissa == 0 ? BigDecimal.ZERO : new BigDecimal(BigInteger.valueOf(mantissa), -exponent);
        String currency = currency(take(20));
        return new Amt(currency, address(take(20)), positive ? value : value.negate());
    }

    /** A 160-bit currency code: three letters in the standard layout, else the ASCII of its bytes. */
    private static String currency(byte[] c) {
        boolean standard = true;
        for (int i = 0; i < 20; i++) {
            if ((i < 12 || i > 14) && c[i] != 0) standard = false;
        }
        if (standard) return new String(c, 12, 3, StandardCharsets.US_ASCII);
        int n = 0;
        while (n < 20 && c[n] != 0) n++;
        // A code outside the three-letter layout becomes the ASCII text of its bytes up to the
        // first zero byte, whereas the ledger's JSON shows such a code as 40 hex digits.
        return new String(c, 0, n, StandardCharsets.US_ASCII);
    }

    /** The currency as a transaction's JSON names it: three letters as they are, else 40 hex digits. */
    static String currencyJson(String code) {
        if (code.length() == 3) return code;
        byte[] c = new byte[20];
        byte[] a = code.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(a, 0, c, 0, Math.min(a.length, 20));
        return hex(c);
    }

    /** Base58 with the ledger's alphabet of version byte 0, the 20 bytes and a 4-byte check. */
    static String address(byte[] id) {
        byte[] p = new byte[25];
        System.arraycopy(id, 0, p, 1, 20);
        byte[] check = sha("SHA-256", sha("SHA-256", java.util.Arrays.copyOf(p, 21)));
        System.arraycopy(check, 0, p, 21, 4);
        BigInteger n = new BigInteger(1, p);
        StringBuilder s = new StringBuilder();
        BigInteger base = BigInteger.valueOf(58);
        while (n.signum() > 0) {
            BigInteger[] qr = n.divideAndRemainder(base);
            s.insert(0, ALPHABET.charAt(qr[1].intValue()));
            n = qr[0];
        }
        for (int i = 0; i < p.length && p[i] == 0; i++) s.insert(0, ALPHABET.charAt(0));
        return s.toString();
    }

    /** The transaction id: first half of SHA-512 over the prefix "TXN\0" and the blob. */
    static String hash(String blob) {
        byte[] raw = hex(blob);
        byte[] p = new byte[raw.length + 4];
        p[0] = 'T';
        p[1] = 'X';
        p[2] = 'N';
        System.arraycopy(raw, 0, p, 4, raw.length);
        return hex(java.util.Arrays.copyOf(sha("SHA-512", p), 32));
    }

    private static byte[] sha(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hex(String s) {
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++) r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return r;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }
}
