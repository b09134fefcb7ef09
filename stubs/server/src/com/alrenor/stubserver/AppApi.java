/*
 * Part of the local server stand-in (stubs/server): primary API endpoints (ApiEndpoint paths,
 * success code 20000000) for the profile, image upload, upgrade check, ads and stat upload.
 */
package com.alrenor.stubserver;

import com.alrenor.stubserver.LocalServer.Call;
import com.alrenor.stubserver.LocalServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

final class AppApi {

    static final int NICKNAME_EMPTY = 50000013;
    static final int NICKNAME_EXISTED = 5000100;
    static final int NICKNAME_SENSITIVE = 5000101;
    static final int NICKNAME_INVALID = 5000103;
    static final int NICKNAME_MAX = 16;
    static final int SIGN_MAX = 60;

    private final LocalServer server;

    AppApi(LocalServer server) {
        this.server = server;
        server.on("api/app/account/getUserInfo", this::getUserInfo);
        server.on("api/app/account/updateUserInfo", this::updateUserInfo);
        server.on("api/app/file/uploadImg", this::uploadImage);
        server.on("api/app/basic/upgrade", this::upgrade);
        server.on("api/app/application/guideImage", this::splashAds);
        server.on("api/app/gd/getAdsByPosition", this::ads);
        server.on("api/app/log/stat", this::stat);
        // the package the upgrade offers (downloadUrl files/app.apk): a small file of its own
        server.storeFile("app.apk", "leimuliya upgrade package".getBytes(StandardCharsets.UTF_8));
    }

    /** A user as the app's UserProfile; followed is seen from the viewer (null: not logged in). */
    JsonObject profile(JsonObject user, JsonObject viewer) {
        long ucid = user.get("ucid").getAsLong();
        JsonObject p = new JsonObject();
        p.addProperty("uid", user.get("uid").getAsLong());
        for (String key : new String[]{"nickName", "sign", "avatarUrl", "originAvatarUrl"}) {
            p.add(key, user.get(key));
        }
        p.addProperty("gender", user.get("gender").getAsInt());
        p.addProperty("followCount", user.getAsJsonArray("following").size());
        int followers = 0;
        for (JsonElement e : server.users()) {
            if (follows(e.getAsJsonObject(), ucid)) {
                followers++;
            }
        }
        p.addProperty("followerCount", followers);
        p.add("tags", user.get("tags"));
        p.addProperty("followed", viewer != null && follows(viewer, ucid));
        return p;
    }

    private static boolean follows(JsonObject user, long ucid) {
        for (JsonElement e : user.getAsJsonArray("following")) {
            if (e.getAsLong() == ucid) {
                return true;
            }
        }
        return false;
    }

    // ---- endpoints ----

    /** {} gives the caller's own profile (login needed), {"ucid": n} anyone's. */
    private JsonElement getUserInfo(Call call) throws Fail {
        long ucid = call.num("ucid", 0);
        if (ucid == 0) {
            JsonObject me = call.user();
            return profile(me, me);
        }
        JsonObject user = server.user(ucid);
        if (user == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        return profile(user, call.viewer());
    }

    /** type 1 nickName, 2 sign, 3 avatar (Base64 + md5 of that text), 4 gender. */
    private JsonElement updateUserInfo(Call call) throws Fail {
        JsonObject me = call.user();
        switch ((int) call.num("type", 0)) {
            case 1:
                me.addProperty("nickName", checkNickName(call.str("nickName"), me));
                break;
            case 2:
                String sign = call.str("sign");
                if (sign == null || sign.length() > SIGN_MAX) {
                    throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
                }
                me.addProperty("sign", sign);
                break;
            case 3:
                String avatar = call.str("avatar");
                if (avatar == null || !md5(avatar).equalsIgnoreCase(String.valueOf(call.str("md5")))) {
                    throw new Fail(LocalServer.INVALID_DATA, "invalid_data");
                }
                byte[] image;
                try {
                    image = Base64.getMimeDecoder().decode(avatar);
                } catch (IllegalArgumentException e) {
                    throw new Fail(LocalServer.INVALID_DATA, "invalid_data");
                }
                String url = server.storeFile("avatar_" + me.get("ucid").getAsLong() + "_"
                        + server.nextId("file") + LocalServer.sizeTag(image) + "." + LocalServer.imageType(image), image);
                me.addProperty("avatarUrl", url);
                me.addProperty("originAvatarUrl", url);
                break;
            case 4:
                long gender = call.num("gender", -1);
                if (gender < 0 || gender > 2) {
                    throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
                }
                me.addProperty("gender", gender);
                break;
            default:
                throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        JsonObject reply = new JsonObject();
        reply.add("avatarUrl", me.get("avatarUrl"));
        reply.add("originAvatarUrl", me.get("originAvatarUrl"));
        return reply;
    }

    private String checkNickName(String nickName, JsonObject me) throws Fail {
        String name = nickName == null ? "" : nickName.trim();
        if (name.isEmpty()) {
            throw new Fail(NICKNAME_EMPTY, "nick_name_empty");
        }
        if (name.length() > NICKNAME_MAX || name.matches(".*[\\s<>].*")) {
            throw new Fail(NICKNAME_INVALID, "NICKNAME_INVALID_WORDS");
        }
        for (JsonElement word : server.data().getAsJsonArray("sensitiveWords")) {
            if (name.contains(word.getAsString())) {
                throw new Fail(NICKNAME_SENSITIVE, "NICKNAME_SENSITIVE_WORDS");
            }
        }
        for (JsonElement e : server.users()) {
            JsonObject other = e.getAsJsonObject();
            if (other != me && name.equals(other.get("nickName").getAsString())) {
                throw new Fail(NICKNAME_EXISTED, "nickname existed");
            }
        }
        return name;
    }

    /** The file is the request body; the reply's imageSrc serves it back. */
    private JsonElement uploadImage(Call call) throws Fail {
        JsonObject me = call.user();
        if (call.upload == null || call.upload.length == 0) {
            throw new Fail(LocalServer.INVALID_DATA, "invalid_data");
        }
        String name = "img_" + me.get("ucid").getAsLong() + "_" + server.nextId("file")
                + LocalServer.sizeTag(call.upload) + "." + LocalServer.imageType(call.upload);
        JsonObject reply = new JsonObject();
        reply.addProperty("imageSrc", server.storeFile(name, call.upload));
        return reply;
    }

    /** The newest version when it is newer than the caller's, else {}. */
    private JsonElement upgrade(Call call) {
        JsonObject latest = server.data().getAsJsonObject("upgrade");
        int mine = call.client.has("versionCode") ? call.client.get("versionCode").getAsInt() : 0;
        if (Integer.parseInt(latest.get("versionCode").getAsString()) > mine) {
            return latest;
        }
        return new JsonObject();
    }

    private JsonElement splashAds(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("list", server.data().getAsJsonArray("splashAds"));
        return reply;
    }

    /** The ads of the position given as id (an unknown position has none). */
    private JsonElement ads(Call call) {
        JsonElement list = server.data().getAsJsonObject("ads").get(String.valueOf(call.num("id", 0)));
        JsonObject reply = new JsonObject();
        reply.add("list", list == null ? new JsonArray() : list);
        return reply;
    }

    /** {"stats": [record, ...]}: every record is kept. */
    private JsonElement stat(Call call) throws Fail {
        JsonElement stats = call.data.get("stats");
        if (stats == null || !stats.isJsonArray()) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        server.data().getAsJsonArray("stats").addAll(stats.getAsJsonArray());
        return new JsonObject();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
