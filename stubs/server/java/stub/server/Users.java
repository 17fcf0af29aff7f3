// Stand-in for the backend's users and sessions, verification codes and picture captchas, Google
// authenticator, real-name and KYC data, and the address book (contacts).
package stub.server;

import static stub.server.BackendStub.m;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import stub.server.BackendStub.Fail;
import stub.server.BackendStub.Req;

public final class Users {

    /** A registered user. Tests may change the review states (auth, kycLevel, kycStatus, merchantAuth...). */
    public static final class User {
        public String id;
        public String userAccountId;
        public String userName;
        public String password;
        public String email = "";
        public String phone = "";
        public String areaCode = "";
        public String account;
        public String secret;
        public String walletPassword;
        public String noticeType = "0";
        public String gauthSecret;
        public boolean gauthOn;
        /** Real-name review: "0" none, "1" in review, "2" certified. */
        public String auth = "0";
        public String realName = "";
        public String idNo = "";
        public String realArea = "";
        public String idCardFront = "";
        public String idCardBack = "";
        /** KYC level 1-4 and the review state of the step in progress (0 none, 1 in review, 2 failed). */
        public int kycLevel = 1;
        public int kycStatus = 0;
        public String kycMemo = "";
        public final Map<String, String> kyc = new HashMap<>();
        public String nickName = "";
        /** Merchant review: "" not applied, "0" in review, "1" approved, "2" rejected. */
        public String merchantAuth = "";
        public final Map<String, String> merchant = new HashMap<>();
        public boolean company;
        /** Flink authorisation: "0" needs the web authorisation, "1" in progress, "2" authorised, "4" failed. */
        public String flinkStatus = "2";
        final List<Map<String, Object>> links = new ArrayList<>();
    }

    private static final class Code {
        final String target;
        final String code;

        Code(String target, String code) {
            this.target = target;
            this.code = code;
        }
    }

    private final BackendStub s;
    final List<User> all = new ArrayList<>();
    final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    String lastCaptcha;

    Users(BackendStub s) {
        this.s = s;
        s.post("api/basic/noauth/pic", this::pic);
        s.post("api/basic/noauth/email_code", r -> sendCode(r, r.need("email")));
        s.post("api/basic/noauth/phone_code", r -> sendCode(r, r.need("phone")));
        s.post("api/basic/noauth/regist_validate", r -> {
            String target = r.p("email") != null ? r.p("email") : r.need("phone");
            if (find(target) != null) throw new Fail("fail_user_exists", "This account is already registered.");
            checkCode(r, false, target);
            return codeBean(r.p("smsId"), target);
        });
        s.post("api/basic/noauth/regist", this::regist);
        s.post("api/basic/noauth/login", this::login);
        s.post("api/basic/noauth/logout", r -> {
            if (r.token != null) sessions.remove(r.token);
            return null;
        });
        s.post("api/basic/noauth/forget_password", r -> {
            User u = find(r.need("userName"));
            if (u == null) throw new Fail("fail_user_not_exists", "No account has this name.");
            checkCode(r, true, r.p("userName"));
            u.password = r.need("password");
            return codeBean(r.p("smsId"), r.p("userName"));
        });
        s.get("api/basic/user/info", r -> userBean(r.user, r.token));
        s.get("api/basic/user/auth_status", r -> authBean(r.user));
        s.post("api/basic/user/check_password", r -> {
            if (!r.user.password.equals(r.p("password"))) throw new Fail("fail_password", "The password is wrong.");
            return null;
        });
        s.post("api/basic/user/update_password", r -> {
            if (!r.user.password.equals(r.p("oldPassword"))) throw new Fail("fail_password", "The old password is wrong.");
            r.user.password = r.need("password");
            return null;
        });
        s.post("api/basic/user/update_notice_type", r -> {
            r.user.noticeType = r.need("noticeType");
            return null;
        });
        s.post("api/basic/user/bind_email", r -> {
            checkCode(r, true, r.need("email"));
            r.user.email = r.p("email");
            return null;
        });
        s.post("api/basic/user/bind_phone", r -> {
            checkCode(r, true, r.need("phone"));
            r.user.phone = r.p("phone");
            r.user.areaCode = r.p("area") == null ? "" : r.p("area");
            return null;
        });
        s.get("api/basic/gauth/code", r -> {
            if (r.user.gauthSecret == null || !r.user.gauthOn) r.user.gauthSecret = newSecret();
            return m("gauthCode", r.user.gauthSecret,
                    "gauthUrl", "otpauth://totp/" + r.user.userName + "?secret=" + r.user.gauthSecret + "&issuer=Wallet");
        });
        s.post("api/basic/gauth/turn_on", r -> gauth(r, true));
        s.post("api/basic/gauth/close", r -> gauth(r, false));
        s.post("api/basic/gauth/login", r -> {
            checkGauth(r.user, r.p("gauthCode"));
            return null;
        });
        s.post("api/basic/user/realname_auth", r -> {
            User u = r.user;
            u.realName = r.need("realName");
            u.idNo = r.need("idCode");
            u.realArea = r.need("area");
            u.idCardFront = r.need("idCardFront");
            u.idCardBack = r.need("idCardBack");
            u.auth = "1";
            return authBean(u);
        });
        s.get("api/basic/user/realname_info", r -> {
            Map<String, Object> c = country(r.user.realArea);
            return m("realName", r.user.realName, "idNo", r.user.idNo, "areaCode", c.get("areaCode"),
                    "areaNameCn", c.get("nameCn"), "areaNameEn", c.get("nameEn"),
                    "idCardFont", r.user.idCardFront, "idCardBack", r.user.idCardBack);
        });
        s.get("api/basic/kyc/status", r -> kycBean(r.user));
        s.post("api/basic/kyc/level_three", r -> {
            r.user.kyc.putAll(r.fields());
            r.user.kycStatus = 1;
            r.user.kycMemo = "";
            return kycBean(r.user);
        });
        s.post("api/basic/kyc/to_three", r -> {
            Map<String, String> k = r.user.kyc;
            Map<String, Object> c = country(k.get("area"));
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> t : s.list("idTypes")) {
                types.add(m("id", t.get("typeId"), "typeCn", t.get("typeCn"), "typeEn", t.get("typeEn"), "picNo", t.get("picNo"), "isDel", "0"));
            }
            return m("name", k.get("name"), "surname", k.get("surname"), "birthday", k.get("birthday"),
                    "passportNo", k.get("passportNo"), "area", k.get("area"), "areaName", c.get("nameEn"),
                    "country", k.get("passportCountry"), "province", k.get("passportProvince"), "city", k.get("passportCity"),
                    "street", k.get("passportStreet"), "zip", k.get("passportZip"), "infoPic", k.get("infoPic"),
                    "fontPic", k.get("fontPic"), "handPic", k.get("handPic"), "infoPicUrl", k.get("infoPic"),
                    "fontPicUrl", k.get("fontPic"), "handPicUrl", k.get("handPic"), "idTypeList", types);
        });
        s.get("api/basic/user/link_list", r -> r.user.links);
        s.post("api/basic/user/add_link", r -> {
            r.user.links.add(m("linkId", s.id(), "account", r.need("account"), "memo", r.need("memo")));
            return r.user.links;
        });
        s.post("api/basic/user/edit_link", r -> {
            Map<String, Object> link = link(r);
            link.put("account", r.need("account"));
            link.put("memo", r.need("memo"));
            return r.user.links;
        });
        s.post("api/basic/user/delete_link", r -> {
            r.user.links.remove(link(r));
            return r.user.links;
        });
    }

    User find(String name) {
        if (name == null || name.isEmpty()) return null;
        for (User u : all) {
            if (name.equals(u.userName) || name.equals(u.email) || name.equals(u.phone)) return u;
        }
        return null;
    }

    User byId(String id) {
        for (User u : all) {
            if (u.id.equals(id)) return u;
        }
        return null;
    }

    User byAccount(String account) {
        for (User u : all) {
            if (u.account.equals(account)) return u;
        }
        return null;
    }

    /** Fails unless the wallet password sent matches the one stored at registration. */
    static void checkWalletPassword(User u, String sent) {
        if (sent == null || !sent.equals(u.walletPassword)) throw new Fail("fail_wallet_password", "The wallet password is wrong.");
    }

    /** Fails unless smsId names a code sent to one of the targets and smsCode is that code. */
    void checkCode(Req r, boolean use, String... targets) {
        Code c = codes.get(r.p("smsId"));
        boolean ok = c != null && c.code.equals(r.p("smsCode"));
        boolean target = false;
        for (String t : targets) target |= c != null && c.target.equals(t);
        if (!ok || !target) throw new Fail("fail_sms_code", "The verification code is wrong.");
        if (use) codes.remove(r.p("smsId"));
    }

    /** Checks a code sent to the user's own email or phone. */
    void checkOwnCode(Req r) {
        checkCode(r, true, r.user.email, r.user.phone);
    }

    private Object pic(Req r) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) text.append(BackendStub.RANDOM.nextInt(10));
        String machineId = s.id();
        captchas.put(machineId, text.toString());
        lastCaptcha = text.toString();
        return m("imagestr", drawDigits(text.toString()), "machineId", machineId);
    }

    /** A PNG showing the digits as seven-segment figures, in base64. */
    private static String drawDigits(String digits) throws Exception {
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] rects = {{2, 0, 12, 3}, {13, 2, 3, 12}, {13, 16, 3, 12}, {2, 27, 12, 3}, {0, 16, 3, 12}, {0, 2, 3, 12}, {2, 14, 12, 3}};
        BufferedImage img = new BufferedImage(digits.length() * 24 + 8, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new java.awt.Color(0x20, 0x40, 0x90));
        for (int i = 0; i < digits.length(); i++) {
            int bits = segments[digits.charAt(i) - '0'];
            for (int k = 0; k < 7; k++) {
                if ((bits & (1 << k)) != 0) g.fillRect(6 + i * 24 + rects[k][0], 5 + rects[k][1], rects[k][2], rects[k][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Sends a code (here: keeps it for the test to read). Marks 0-2 need the picture captcha. */
    private Object sendCode(Req r, String target) {
        String mark = r.p("mark") == null ? "" : r.p("mark");
        if (mark.equals("0") || mark.equals("1") || mark.equals("2")) {
            String text = captchas.remove(r.p("machineId") == null ? "" : r.p("machineId"));
            if (text == null || !text.equalsIgnoreCase(r.p("randomPic"))) throw new Fail("fail_pic_code", "The picture code is wrong.");
        }
        if (mark.equals("0") && find(target) != null) throw new Fail("fail_user_exists", "This account is already registered.");
        if (mark.equals("1") && find(target) == null) throw new Fail("fail_user_not_exists", "No account has this name.");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) code.append(BackendStub.RANDOM.nextInt(10));
        String smsId = s.id();
        codes.put(smsId, new Code(target, code.toString()));
        lastCode.put(target, code.toString());
        r.message = "The code was sent.";
        return codeBean(smsId, target);
    }

    private static Map<String, Object> codeBean(String smsId, String target) {
        String shown = target.length() > 4 ? target.substring(0, 2) + "****" + target.substring(target.length() - 2) : target;
        return m("smsId", smsId, "userName", shown);
    }

    private Object regist(Req r) {
        String email = r.p("email");
        String target = email != null ? email : r.need("phone");
        if (find(r.need("userName")) != null || find(target) != null) throw new Fail("fail_user_exists", "This account is already registered.");
        checkCode(r, true, target);
        User u = add(r.p("userName"), r.need("password"), r.need("account"), r.need("secret"), r.need("walletPassword"));
        if (email != null) {
            u.email = email;
        } else {
            u.phone = target;
            u.areaCode = r.p("area") == null ? "" : r.p("area");
        }
        return m("account", u.account, "secret", u.secret);
    }

    User add(String userName, String password, String account, String secret, String walletPassword) {
        User u = new User();
        u.id = s.id();
        u.userAccountId = s.id();
        u.userName = userName;
        u.nickName = u.userName;
        u.password = password;
        u.account = account;
        u.secret = secret;
        u.walletPassword = walletPassword;
        all.add(u);
        return u;
    }

    private Object login(Req r) {
        User u = find(r.need("userName"));
        if (u == null || !u.password.equals(r.p("password"))) throw new Fail("fail_login", "The account or password is wrong.");
        if (u.gauthOn) {
            if (r.p("gauthCode") == null) throw new Fail("fail_gauth_check", "Enter the Google verification code.");
            checkGauth(u, r.p("gauthCode"));
        }
        String token = Long.toHexString(BackendStub.RANDOM.nextLong()) + Long.toHexString(BackendStub.RANDOM.nextLong());
        sessions.put(token, u);
        return userBean(u, token);
    }

    Map<String, Object> userBean(User u, String token) {
        return m("id", u.id, "userName", u.userName, "account", u.account, "userAccountId", u.userAccountId,
                "apptoken", token, "secret", u.secret, "walletPassword", u.walletPassword, "walletStatus", "1",
                "isOpen", Boolean.TRUE.equals(s.data.get("otcOpen")) ? "1" : "0", "email", u.email, "phone", u.phone,
                "areaCode", u.areaCode, "auth", u.auth, "kycLevel", String.valueOf(u.kycLevel),
                "name", u.kyc.getOrDefault("name", ""), "surName", u.kyc.getOrDefault("surname", ""),
                "realName", u.realName, "nickName", u.nickName, "noticeType", u.noticeType, "userGauth", u.gauthOn,
                "company", u.company);
    }

    private Map<String, Object> authBean(User u) {
        return m("auth", u.auth, "isBandEmail", u.email.isEmpty() ? "1" : "0", "isBandPhone", u.phone.isEmpty() ? "1" : "0",
                "isSetPay", s.otc.hasPayWay(u) ? "0" : "1");
    }

    private Map<String, Object> kycBean(User u) {
        Map<String, String> k = u.kyc;
        Map<String, Object> c = country(k.get("area"));
        Map<String, Object> info = m("name", k.getOrDefault("name", ""), "surname", k.getOrDefault("surname", ""),
                "idNo", k.getOrDefault("passportNo", ""), "passportNo", k.getOrDefault("passportNo", ""),
                "idtype", k.getOrDefault("idtype", ""), "areaCn", c.get("nameCn"), "areaEn", c.get("nameEn"),
                "photoInfo", k.getOrDefault("infoPic", ""), "photoPage", k.getOrDefault("fontPic", ""), "photoHand", k.getOrDefault("handPic", ""));
        return m("kycLevel", u.kycLevel, "kycStatus", u.kycStatus, "usKycStatus", u.kyc.getOrDefault("usKycStatus", "0"), "usKycNo", "", "memo", u.kycMemo,
                "userInfo", info, "usKycInfo", new HashMap<>());
    }

    /** The country of data.json with this id (or an empty one). */
    Map<String, Object> country(String id) {
        for (Map<String, Object> c : s.list("countries")) {
            if (c.get("id").equals(id)) return c;
        }
        return m("id", "", "areaCode", "", "nameCn", "", "nameEn", "");
    }

    private Map<String, Object> link(Req r) {
        for (Map<String, Object> l : r.user.links) {
            if (l.get("linkId").equals(r.p("linkId"))) return l;
        }
        throw new Fail("fail_link_not_exists", "This contact does not exist.");
    }

    private Object gauth(Req r, boolean on) {
        checkGauth(r.user, r.p("gauthCode"));
        checkOwnCode(r);
        r.user.gauthOn = on;
        return null;
    }

    private static void checkGauth(User u, String code) {
        long step = System.currentTimeMillis() / 30000;
        for (long t = step - 1; t <= step + 1; t++) {
            if (u.gauthSecret != null && totp(u.gauthSecret, t).equals(code)) return;
        }
        throw new Fail("fail_gauth_code", "The Google verification code is wrong.");
    }

    private static String newSecret() {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) b.append(abc.charAt(BackendStub.RANDOM.nextInt(32)));
        return b.toString();
    }

    /** The six-digit time-based code (RFC 6238, HMAC-SHA1) of a base32 secret for a 30-second step. */
    static String totp(String secret, long step) {
        try {
            String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
            byte[] key = new byte[secret.length() * 5 / 8];
            int buffer = 0, bits = 0, n = 0;
            for (char ch : secret.toCharArray()) {
                buffer = (buffer << 5) | abc.indexOf(ch);
                bits += 5;
                if (bits >= 8) {
                    key[n++] = (byte) (buffer >> (bits - 8));
                    bits -= 8;
                }
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array());
            int o = h[19] & 0xf;
            int v = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%06d", v % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
