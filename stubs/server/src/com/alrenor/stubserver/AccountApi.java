/*
 * Part of the local server stand-in (stubs/server): the account API (AccountEndpoint paths,
 * success code 1). Codes are the ones the account presenters switch on. SMS codes and captchas
 * are made here, printed as the phone would receive them, and kept until used; a captcha is asked for (12, or 13 when wrong) after
 * CAPTCHA_AFTER SMS sends or failed password logins; the SMS_TRIES-th wrong code spends the code (177).
 */
package com.alrenor.stubserver;

import com.alrenor.stubserver.LocalServer.Call;
import com.alrenor.stubserver.LocalServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class AccountApi {

    static final int BAD_PARAM = 10;
    static final int NEED_CAPTCHA = 12;
    static final int WRONG_CAPTCHA = 13;
    static final int SEND_TOO_MANY = 20;
    static final int LOCKED = 30;
    static final int WRONG_USER = 101;
    static final int FROZEN = 103;
    static final int PASSWORD_LENGTH = 105;
    static final int RESEND_SMS_CODE = 136;
    static final int WRONG_SMS_CODE = 137;
    static final int TICKET_EXPIRED = 139;
    static final int TICKET_CLUSTER = 140;
    static final int THIRD_PARTY_EXPIRED = 158;
    static final int RATE_LIMITED = 177;

    static final int CAPTCHA_AFTER = 3;
    static final int SENDS_PER_PHONE = 10;
    static final int SMS_TRIES = 5;
    static final long SMS_LIFE_MS = 5 * 60 * 1000;

    /** An SMS code sent and not yet used. */
    private static final class Sms {
        final String code;
        final long expires;
        int wrongTries;

        Sms(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final LocalServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    /** Sends or failures per "sms:<phone>" / "pwd:<name>", reset when a captcha is solved or login succeeds. */
    private final Map<String, Integer> attempts = new HashMap<>();
    private final Map<String, Integer> sends = new HashMap<>();

    AccountApi(LocalServer server) {
        this.server = server;
        server.on("account/client/config.systemConfig", this::config);
        server.on("account/client/auth.getAegisCaptcha", this::captcha);
        server.on("account/client/account.sendSmsCodeForLogin", this::sendSmsCode);
        server.on("account/client/account.loginWithSmsCode", this::loginWithSmsCode);
        server.on("account/client/account.loginByPassword", this::loginByPassword);
        server.on("account/client/account.loginWithThirdPartyToken", this::loginWithThirdPartyToken);
        server.on("account/client/account.loginWithServiceTicket", this::loginWithServiceTicket);
    }

    String smsCode(String phone) {
        Sms sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    String captchaAnswer(String captchaId) {
        return captchas.get(captchaId);
    }

    // ---- endpoints ----

    /** The device's tag (si), the same for the same device description. */
    private JsonElement config(Call call) {
        String device = call.client.has("ex") ? call.client.get("ex").getAsString() : "";
        JsonObject tags = server.data().getAsJsonObject("deviceTags");
        if (!tags.has(device)) {
            tags.addProperty(device, UUID.randomUUID().toString().replace("-", ""));
        }
        JsonObject config = new JsonObject();
        config.addProperty("si", tags.get(device).getAsString());
        return config;
    }

    private JsonElement captcha(Call call) {
        return newCaptcha();
    }

    private JsonElement sendSmsCode(Call call) throws Fail {
        String phone = call.str("mobile");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail(BAD_PARAM, "invalid mobile");
        }
        JsonObject user = userBy("mobile", phone);
        if (user != null) {
            checkState(user);
        }
        String key = "sms:" + phone;
        checkCaptcha(key, call);
        int sent = sends.merge(phone, 1, Integer::sum);
        if (sent > SENDS_PER_PHONE) {
            throw new Fail(SEND_TOO_MANY, "too many codes sent");
        }
        attempts.merge(key, 1, Integer::sum);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new Sms(code, System.currentTimeMillis() + SMS_LIFE_MS));
        // the phone's part: the person running the program reads the code here
        System.out.println("SMS to " + phone + ": " + code);
        return new JsonObject();
    }

    private JsonElement loginWithSmsCode(Call call) throws Fail {
        String phone = call.str("mobile");
        String code = call.str("smsCode");
        if (phone == null || code == null || code.isEmpty()) {
            throw new Fail(BAD_PARAM, "invalid params");
        }
        Sms sms = smsCodes.get(phone);
        if (sms == null || sms.expires < System.currentTimeMillis()) {
            smsCodes.remove(phone);
            throw new Fail(RESEND_SMS_CODE, "no valid sms code, send again");
        }
        if (!sms.code.equals(code)) {
            if (++sms.wrongTries >= SMS_TRIES) {
                // the code is spent: too many tries
                smsCodes.remove(phone);
                throw new Fail(RATE_LIMITED, "too many tries");
            }
            throw new Fail(WRONG_SMS_CODE, "wrong sms code");
        }
        smsCodes.remove(phone);
        attempts.remove("sms:" + phone);
        JsonObject user = userBy("mobile", phone);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser();
            user.addProperty("mobile", phone);
        }
        checkState(user);
        return session(user, isNew);
    }

    private JsonElement loginByPassword(Call call) throws Fail {
        String name = call.str("name");
        String password = call.str("password");
        if (name == null || name.isEmpty() || password == null) {
            throw new Fail(BAD_PARAM, "invalid params");
        }
        if (password.length() < 6 || password.length() > 20) {
            throw new Fail(PASSWORD_LENGTH, "password length");
        }
        String key = "pwd:" + name;
        checkCaptcha(key, call);
        JsonObject user = userBy("name", name);
        if (user == null) {
            user = userBy("mobile", name);
        }
        if (user == null || !user.has("password") || !password.equals(user.get("password").getAsString())) {
            attempts.merge(key, 1, Integer::sum);
            throw new Fail(WRONG_USER, "wrong user or password");
        }
        checkState(user);
        attempts.remove(key);
        return session(user, false);
    }

    /** The token identifies the platform account; an unknown one makes a new user bound to it. */
    private JsonElement loginWithThirdPartyToken(Call call) throws Fail {
        String platform = call.str("thirdPartyName");
        String token = call.str("token");
        if (!"qq".equals(platform) && !"weibo".equals(platform)) {
            throw new Fail(BAD_PARAM, "invalid platform");
        }
        if (token == null || token.isEmpty()) {
            throw new Fail(THIRD_PARTY_EXPIRED, "third party authorisation expired");
        }
        JsonObject user = null;
        for (JsonElement e : server.users()) {
            JsonObject bound = e.getAsJsonObject().getAsJsonObject("thirdParty");
            if (bound != null && bound.has(platform) && token.equals(bound.get(platform).getAsString())) {
                user = e.getAsJsonObject();
            }
        }
        boolean isNew = user == null;
        if (isNew) {
            user = newUser();
            JsonObject bound = new JsonObject();
            bound.addProperty(platform, token);
            user.add("thirdParty", bound);
        }
        checkState(user);
        return session(user, isNew);
    }

    /** Renews a known session: the same ticket, the user's current login data. */
    private JsonElement loginWithServiceTicket(Call call) throws Fail {
        String ticket = call.str("serviceTicket");
        JsonObject session = ticket == null ? null : server.sessions().getAsJsonObject(ticket);
        if (session == null) {
            throw new Fail(TICKET_EXPIRED, "service ticket expired");
        }
        if (!session.get("clusterCode").getAsString().equals(call.str("clusterCode"))) {
            throw new Fail(TICKET_CLUSTER, "service ticket of another cluster");
        }
        JsonObject login = new JsonObject();
        login.addProperty("ucid", session.get("ucid").getAsLong());
        login.addProperty("serviceTicket", ticket);
        login.addProperty("clusterCode", session.get("clusterCode").getAsString());
        login.addProperty("isNewAccount", 0);
        return login;
    }

    // ---- helpers ----

    private JsonObject userBy(String key, String value) {
        for (JsonElement e : server.users()) {
            JsonObject user = e.getAsJsonObject();
            if (user.has(key) && value.equals(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject newUser() {
        long ucid = server.nextId("ucid");
        JsonObject user = new JsonObject();
        user.addProperty("ucid", ucid);
        user.addProperty("uid", ucid);
        user.addProperty("nickName", "user" + ucid);
        user.addProperty("sign", "");
        user.addProperty("gender", 0);
        user.addProperty("avatarUrl", "");
        user.addProperty("originAvatarUrl", "");
        user.add("tags", new JsonArray());
        user.add("following", new JsonArray());
        user.addProperty("state", "normal");
        server.users().add(user);
        return user;
    }

    private static void checkState(JsonObject user) throws Fail {
        String state = user.has("state") ? user.get("state").getAsString() : "normal";
        if ("locked".equals(state)) {
            throw new Fail(LOCKED, "account locked");
        }
        if ("frozen".equals(state)) {
            throw new Fail(FROZEN, "account frozen");
        }
    }

    /** After CAPTCHA_AFTER attempts a solved captcha is needed; solving one resets the count. */
    private void checkCaptcha(String key, Call call) throws Fail {
        if (attempts.getOrDefault(key, 0) < CAPTCHA_AFTER) {
            return;
        }
        String id = call.str("captchaId");
        String answer = id == null ? null : captchas.remove(id);
        if (answer == null) {
            throw new Fail(NEED_CAPTCHA, "captcha needed", newCaptcha());
        }
        if (!answer.equalsIgnoreCase(call.str("captchaCode"))) {
            throw new Fail(WRONG_CAPTCHA, "wrong captcha", newCaptcha());
        }
        attempts.remove(key);
    }

    private JsonObject session(JsonObject user, boolean isNew) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        String cluster = server.data().get("clusterCode").getAsString();
        JsonObject session = new JsonObject();
        session.addProperty("ucid", user.get("ucid").getAsLong());
        session.addProperty("clusterCode", cluster);
        server.sessions().add(ticket, session);
        JsonObject login = new JsonObject();
        login.addProperty("ucid", user.get("ucid").getAsLong());
        login.addProperty("serviceTicket", ticket);
        login.addProperty("clusterCode", cluster);
        login.addProperty("isNewAccount", isNew ? 1 : 0);
        return login;
    }

    /** Segments a..g of a seven-segment digit, per digit 0-9 (bit 0 = a). */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    /** A new captcha {captchaId, captchaImage (Base64 PNG of four digits)}; its answer is kept. */
    private JsonObject newCaptcha() {
        String answer = String.format("%04d", random.nextInt(10000));
        String id = UUID.randomUUID().toString().replace("-", "");
        captchas.put(id, answer);
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 120, 44);
        g.setColor(new Color(0x333366));
        for (int i = 0; i < 4; i++) {
            int x = 10 + i * 27;
            int y = 6 + random.nextInt(6);
            int s = SEGMENTS[answer.charAt(i) - '0'];
            int w = 16;
            int h = 14;
            int t = 3;
            if ((s & 1) != 0) g.fillRect(x, y, w, t);
            if ((s & 2) != 0) g.fillRect(x + w - t, y, t, h);
            if ((s & 4) != 0) g.fillRect(x + w - t, y + h, t, h);
            if ((s & 8) != 0) g.fillRect(x, y + 2 * h - t, w, t);
            if ((s & 16) != 0) g.fillRect(x, y + h, t, h);
            if ((s & 32) != 0) g.fillRect(x, y, t, h);
            if ((s & 64) != 0) g.fillRect(x, y + h - 1, w, t);
        }
        g.dispose();
        JsonObject captcha = new JsonObject();
        captcha.addProperty("captchaId", id);
        captcha.addProperty("captchaImage", Base64.getEncoder().encodeToString(LocalServer.png(image)));
        return captcha;
    }
}
