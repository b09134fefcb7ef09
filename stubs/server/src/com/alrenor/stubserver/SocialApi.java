/*
 * Part of the local server stand-in (stubs/server): the account and social endpoints of the primary
 * API: following users and subscribing projects and tags (the follow paths are shared by content
 * type: other types pass on, LocalServer.PASS), followed users and followers, the Follow tab's
 * subscribed tags and projects with their unseen-update counts, the inbox (categories, list,
 * agree / disagree, clear), feedback, share content (kinds other than comics) and the homepage's
 * submissions tab. Seeded from stubs/server/social.json (next to seed.json). Subscriptions are the
 * rows of "follows" ({ucid, type, id, time}, read by the creation area too); users followed are in
 * the user's "following", with the times in "followTimes".
 */
package com.alrenor.stubserver;

import com.alrenor.stubserver.LocalServer.Call;
import com.alrenor.stubserver.LocalServer.Fail;
import com.alrenor.stubserver.LocalServer.Handler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;

final class SocialApi {

    /** Relation types (com.alrenor.fragment.base.ContentType codes). */
    static final int TYPE_PROJECT = 2;
    static final int TYPE_TAG = 5;
    static final int TYPE_USER = 6;

    static final int VALIDATION = 50000010;
    static final int REPEAT_REQUEST = 50000019;

    /** Keys of other areas' data, read (never written) to name and picture what is followed or shared. */
    private static final String[] ID_FIELDS = {"id", "materialId", "profileId", "characterId", "voteId", "tagId",
            "collectionId", "activityId", "animeId", "projectId"};
    private static final String[] NAME_FIELDS = {"name", "title", "projectName", "animeName", "materialName",
            "nickName"};
    private static final String[] IMAGE_FIELDS = {"coverImageUrl", "coverUrl", "coverImgUrl", "coverImg", "imageUrl",
            "imgUrl", "avatarImageUrl", "headImage", "avatarUrl", "icon", "imageSrc"};
    private static final String[] TEXT_FIELDS = {"description", "summary", "intro", "content", "sign", "review"};

    private final LocalServer server;

    SocialApi(LocalServer server) {
        this.server = server;
        load();
        onType("api/app/relation/follow/check", this::followCheck);
        onType("api/app/relation/follow/follow", this::follow);
        onType("api/app/relation/follow/cancel", this::unfollow);
        server.on("api/app/subscribe/friends", this::attentionList);
        server.on("api/app/subscribe/tagList", this::subscribedTags);
        server.on("api/app/subscribe/list", this::subscribedProjects);
        server.on("api/app/message/catalog", this::messageCatalog);
        server.on("api/app/message/list", this::messageList);
        server.on("api/app/message/hasNew", this::messageHasNew);
        server.on("api/app/message/operate", this::operateMessage);
        server.on("api/app/message/deleteAll", this::deleteMessages);
        server.on("api/app/feedback/save", this::feedback);
        server.on("api/app/share/getContent", this::shareContent);
        // the homepage's submissions tab lists the material area's data: served here only while
        // that area serves nothing on this path (one of theirs added later is asked first)
        if (!server.serves("api/app/material/mylist")) {
            server.on("api/app/material/mylist", this::submissions);
        }
    }

    /** Answers the follow calls on users, projects and tags; any other type passes to the handler added before. */
    private void onType(String path, Handler handler) {
        server.on(path, call -> {
            long type = call.num("type", -1);
            if ((type != TYPE_USER && type != TYPE_PROJECT && type != TYPE_TAG) || call.num("sponsorId", 0) != 0) {
                throw new Fail(LocalServer.PASS, "pass");
            }
            return handler.handle(call);
        });
    }

    // ---- seed ----

    /** Puts the seed into the data; its users and the users they follow join the shared lists. */
    private void load() {
        JsonObject db = server.data();
        try {
            server.loadSeed("social.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject counters = db.getAsJsonObject("counters");
        for (JsonElement e : db.remove("socialUsers").getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            long ucid = user.get("ucid").getAsLong();
            if (server.user(ucid) == null) {
                server.users().add(user);
            }
            if (counters.get("ucid").getAsLong() < ucid) {
                counters.addProperty("ucid", ucid);
            }
        }
        for (Entry<String, JsonElement> e : db.remove("socialFollowing").getAsJsonObject().entrySet()) {
            JsonArray following = server.user(Long.parseLong(e.getKey())).getAsJsonArray("following");
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                if (!following.contains(id)) {
                    following.add(id);
                }
            }
        }
        long maxMessage = 0;
        for (JsonElement e : messages()) {
            maxMessage = Math.max(maxMessage, e.getAsJsonObject().get("id").getAsLong());
        }
        counters.addProperty("message", maxMessage);
    }

    // ---- data helpers ----

    private JsonArray follows() {
        return server.data().getAsJsonArray("follows");
    }

    private JsonObject followTimes() {
        return server.data().getAsJsonObject("followTimes");
    }

    private JsonArray messages() {
        return server.data().getAsJsonArray("messages");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static long ucid(JsonObject user) {
        return user.get("ucid").getAsLong();
    }

    private static String text(JsonObject o, String... names) {
        for (String name : names) {
            JsonElement e = o.get(name);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                return e.getAsString();
            }
        }
        return "";
    }

    private static long number(JsonObject o, String name, long otherwise) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonPrimitive() ? otherwise : e.getAsLong();
    }

    /** Data key of another area holding the items of a subscription type. */
    private static String keyOf(int type) {
        return type == TYPE_PROJECT ? "projects" : "tags";
    }

    /** The items of a data key as a list (the key may hold an array or an id -> item map). */
    private List<JsonObject> items(String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement all = key == null ? null : server.data().get(key);
        if (all != null && all.isJsonArray()) {
            for (JsonElement e : all.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    list.add(e.getAsJsonObject());
                }
            }
        } else if (all != null && all.isJsonObject()) {
            for (Entry<String, JsonElement> e : all.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonObject()) {
                    list.add(e.getValue().getAsJsonObject());
                }
            }
        }
        return list;
    }

    /** The item with this id under the key, or null. */
    private JsonObject find(String key, long id) {
        JsonElement all = key == null ? null : server.data().get(key);
        if (all != null && all.isJsonObject() && all.getAsJsonObject().get(String.valueOf(id)) != null
                && all.getAsJsonObject().get(String.valueOf(id)).isJsonObject()) {
            return all.getAsJsonObject().getAsJsonObject(String.valueOf(id));
        }
        for (JsonObject item : items(key)) {
            // an item's own id is the first id field it has (a material's projectId is not its id)
            for (String field : ID_FIELDS) {
                JsonElement e = item.get(field);
                if (e != null && e.isJsonPrimitive()) {
                    if (e.getAsJsonPrimitive().isNumber() && e.getAsLong() == id) {
                        return item;
                    }
                    break;
                }
            }
        }
        return null;
    }

    private static List<JsonObject> page(List<JsonObject> list, long pageNum, long pageSize) {
        if (pageSize <= 0) {
            return list;
        }
        long from = (Math.max(pageNum, 1) - 1) * pageSize;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return list.subList((int) from, (int) Math.min(list.size(), from + pageSize));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    private static JsonObject listReply(List<JsonObject> list) {
        JsonObject reply = new JsonObject();
        reply.add("list", array(list));
        return reply;
    }

    private static JsonObject result(boolean value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", value);
        return reply;
    }

    /** Newest first by the given time field (then by larger id). */
    private static void newestFirst(List<JsonObject> list, String timeField) {
        Collections.sort(list, Comparator.comparing((JsonObject o) -> text(o, timeField))
                .thenComparing(o -> number(o, "id", 0)).reversed());
    }

    // ---- relations ----

    private static boolean followsUser(JsonObject user, long ucid) {
        for (JsonElement e : user.getAsJsonArray("following")) {
            if (e.getAsLong() == ucid) {
                return true;
            }
        }
        return false;
    }

    /** The subscription of a user on (type, id), or null. */
    private JsonObject subscription(long ucid, int type, long id) {
        for (JsonObject f : subscriptions(ucid, type)) {
            if (f.get("id").getAsLong() == id) {
                return f;
            }
        }
        return null;
    }

    /** A user's subscriptions of a type, newest first. */
    private List<JsonObject> subscriptions(long ucid, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : follows()) {
            JsonObject f = e.getAsJsonObject();
            if (number(f, "ucid", 0) == ucid && f.get("type").getAsInt() == type) {
                list.add(f);
            }
        }
        newestFirst(list, "time");
        return list;
    }

    /**
     * Updates not yet seen on a subscribed project or tag: the count kept (seeded) plus the
     * materials of the project (with the tag) published since the subscriber last looked.
     */
    private long unseen(JsonObject f) {
        long count = number(f, "unread", 0);
        String seen = text(f, "seen").isEmpty() ? text(f, "time") : text(f, "seen");
        long id = f.get("id").getAsLong();
        for (JsonObject m : items("materials")) {
            JsonElement tags = m.get("tags");
            boolean about = f.get("type").getAsInt() == TYPE_PROJECT ? number(m, "projectId", 0) == id
                    : tags != null && tags.isJsonArray() && tags.getAsJsonArray().contains(new JsonPrimitive(id));
            if (about && text(m, "publishTime").compareTo(seen) > 0) {
                count++;
            }
        }
        return count;
    }

    /** {"id", "type"}: whether the viewer follows it; a look at a subscription also marks it seen. */
    private JsonElement followCheck(Call call) throws Fail {
        JsonObject me = call.viewer();
        if (me == null) {
            return result(false);
        }
        int type = (int) call.num("type", 0);
        long id = call.num("id", 0);
        if (type == TYPE_USER) {
            return result(followsUser(me, id));
        }
        JsonObject f = subscription(ucid(me), type, id);
        if (f != null) {
            f.addProperty("unread", 0);
            f.addProperty("seen", now());
        }
        return result(f != null);
    }

    private JsonElement follow(Call call) throws Fail {
        JsonObject me = call.user();
        int type = (int) call.num("type", 0);
        long id = call.num("id", 0);
        long mine = ucid(me);
        if (type == TYPE_USER) {
            if (id == mine) {
                throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
            }
            if (server.user(id) == null) {
                throw new Fail(LocalServer.INVALID_ID, "invalid_id");
            }
            if (!followsUser(me, id)) {
                me.getAsJsonArray("following").add(id);
                followTimes().addProperty(mine + ">" + id, now());
            }
            return result(true);
        }
        String key = keyOf(type);
        if (find(key, id) == null && server.data().has(key)) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        if (subscription(mine, type, id) == null) {
            JsonObject f = new JsonObject();
            f.addProperty("ucid", mine);
            f.addProperty("type", type);
            f.addProperty("id", id);
            f.addProperty("time", now());
            follows().add(f);
        }
        return result(true);
    }

    private JsonElement unfollow(Call call) throws Fail {
        JsonObject me = call.user();
        int type = (int) call.num("type", 0);
        long id = call.num("id", 0);
        if (type == TYPE_USER) {
            JsonArray following = me.getAsJsonArray("following");
            for (int i = following.size() - 1; i >= 0; i--) {
                if (following.get(i).getAsLong() == id) {
                    following.remove(i);
                }
            }
            followTimes().remove(ucid(me) + ">" + id);
        } else {
            JsonObject f;
            while ((f = subscription(ucid(me), type, id)) != null) {
                follows().remove(f);
            }
        }
        return result(true);
    }

    /** Name and picture of a subscribed item: the owning area's data, else what the seed kept. */
    private String[] looks(JsonObject f) {
        JsonObject item = find(keyOf(f.get("type").getAsInt()), f.get("id").getAsLong());
        String name = item == null ? "" : text(item, NAME_FIELDS);
        String image = item == null ? "" : text(item, IMAGE_FIELDS);
        return new String[]{name.isEmpty() ? text(f, "name") : name, image.isEmpty() ? text(f, "imageUrl") : image};
    }

    /** {ucid (0: the viewer), type 0 followed users / 1 followers, pageNum, pageSize}: UserItem rows. */
    private JsonElement attentionList(Call call) throws Fail {
        long ucid = call.num("ucid", 0);
        JsonObject user = ucid == 0 ? call.user() : server.user(ucid);
        if (user == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        ucid = ucid(user);
        boolean followers = call.num("type", 0) == 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.users()) {
            JsonObject other = e.getAsJsonObject();
            long id = ucid(other);
            String time;
            if (followers && followsUser(other, ucid)) {
                time = text(followTimes(), id + ">" + ucid);
            } else if (!followers && followsUser(user, id)) {
                time = text(followTimes(), ucid + ">" + id);
            } else {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("ucid", id);
            row.add("nickName", other.get("nickName"));
            row.add("avatarUrl", other.get("avatarUrl"));
            row.add("updateTips", other.get("sign"));
            row.add("mtagList", other.get("tags"));
            row.addProperty("modifyTime", time);
            rows.add(row);
        }
        Collections.sort(rows, Comparator.comparing((JsonObject o) -> text(o, "modifyTime"))
                .thenComparing(o -> number(o, "ucid", 0)).reversed());
        return listReply(page(rows, call.num("pageNum", 1), call.num("pageSize", 0)));
    }

    /**
     * The viewer's subscribed tags (pageSize -1: all); a visitor has none (the Follow tab loads
     * logged out too, under its login prompt).
     */
    private JsonElement subscribedTags(Call call) {
        JsonObject me = call.viewer();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : subscriptions(me == null ? 0 : ucid(me), TYPE_TAG)) {
            String[] looks = looks(f);
            JsonObject row = new JsonObject();
            row.addProperty("id", f.get("id").getAsLong());
            row.addProperty("imageUrl", looks[1]);
            row.addProperty("name", looks[0]);
            row.addProperty("needRed", unseen(f) > 0);
            rows.add(row);
        }
        return listReply(page(rows, call.num("pageNum", 0), call.num("pageSize", -1)));
    }

    /** The viewer's subscribed projects, paged, with the count of unseen updates; a visitor has none. */
    private JsonElement subscribedProjects(Call call) {
        JsonObject me = call.viewer();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : subscriptions(me == null ? 0 : ucid(me), TYPE_PROJECT)) {
            String[] looks = looks(f);
            JsonObject project = find("projects", f.get("id").getAsLong());
            long unread = unseen(f);
            JsonObject row = new JsonObject();
            row.addProperty("projectId", f.get("id").getAsLong());
            row.addProperty("type", project == null ? 0 : number(project, "type", 0));
            row.addProperty("coverImageUrl", looks[1]);
            row.addProperty("name", looks[0]);
            row.addProperty("needRed", unread > 0);
            row.addProperty("needRedCount", unread);
            rows.add(row);
        }
        return listReply(page(rows, call.num("pageNum", 1), call.num("pageSize", 0)));
    }

    // ---- messages ----

    private List<JsonObject> inbox(long ucid, int category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : messages()) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("ucid").getAsLong() == ucid && (category < 0 || m.get("category").getAsInt() == category)) {
                list.add(m);
            }
        }
        newestFirst(list, "publishTime");
        return list;
    }

    private static int unread(List<JsonObject> list) {
        int count = 0;
        for (JsonObject m : list) {
            if (!m.get("isRead").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    /** The categories, each with the viewer's unread count as red. */
    private JsonElement messageCatalog(Call call) throws Fail {
        JsonObject me = call.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray("messageCatalog")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("red", unread(inbox(ucid(me), row.get("code").getAsInt())));
            rows.add(row);
        }
        return listReply(rows);
    }

    /** {opType = category (negative: all), pageNum, pageSize}: messages and notices; listed ones turn read. */
    private JsonElement messageList(Call call) throws Fail {
        JsonObject me = call.user();
        List<JsonObject> all = inbox(ucid(me), (int) call.num("opType", -2));
        JsonArray messages = new JsonArray();
        JsonArray notices = new JsonArray();
        for (JsonObject m : page(all, call.num("pageNum", 1), call.num("pageSize", 0))) {
            JsonObject row = m.deepCopy();
            row.remove("ucid");
            row.remove("category");
            String kind = row.remove("kind").getAsString();
            row.addProperty("total", all.size());
            ("notice".equals(kind) ? notices : messages).add(row);
            m.addProperty("isRead", true);
        }
        JsonObject reply = new JsonObject();
        reply.add("messages", messages);
        reply.add("notices", notices);
        return reply;
    }

    private JsonElement messageHasNew(Call call) throws Fail {
        return result(unread(inbox(ucid(call.user()), -1)) > 0);
    }

    /**
     * {messageId, op 1 agree / 2 disagree, content (needed for 2)}: answers a message that asks for
     * one; a user who sent it gets the answer in the same category.
     */
    private JsonElement operateMessage(Call call) throws Fail {
        JsonObject me = call.user();
        long id = call.num("messageId", 0);
        int op = (int) call.num("op", 0);
        String content = call.str("content");
        JsonObject message = null;
        for (JsonObject m : inbox(ucid(me), -1)) {
            if (m.get("id").getAsLong() == id) {
                message = m;
            }
        }
        if (message == null || !"msg".equals(text(message, "kind"))) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        if (number(message, "opType", 0) <= 0 || (op != 1 && op != 2)
                || (op == 2 && (content == null || content.isEmpty()))) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        if (number(message, "opRel", 0) != 0) {
            throw new Fail(REPEAT_REQUEST, "repeat_request_data");
        }
        message.addProperty("opRel", op);
        JsonObject sender = number(message, "senderType", 0) == 1
                ? server.user(number(message, "senderId", 0)) : null;
        if (sender != null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("id", server.nextId("message"));
            answer.addProperty("isRead", false);
            answer.addProperty("ucid", ucid(sender));
            answer.add("category", message.get("category"));
            answer.addProperty("kind", "msg");
            answer.addProperty("title", me.get("nickName").getAsString()
                    + (op == 1 ? " agreed: " : " declined: ") + text(message, "title"));
            answer.addProperty("content", op == 1 ? "" : content);
            answer.addProperty("opType", 0);
            answer.addProperty("opRel", 0);
            answer.addProperty("senderType", 1);
            answer.addProperty("senderId", ucid(me));
            answer.add("senderName", me.get("nickName"));
            answer.add("senderAvatar", me.get("avatarUrl"));
            for (String key : new String[]{"relId", "relType", "relCoverImage", "relUri"}) {
                if (message.has(key)) {
                    answer.add(key, message.get(key));
                }
            }
            answer.addProperty("publishTime", now());
            messages().add(answer);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", op == 1 ? "Agreed" : "Reply sent");
        return reply;
    }

    /** {opType = category}: removes the viewer's messages of that category. */
    private JsonElement deleteMessages(Call call) throws Fail {
        JsonObject me = call.user();
        int category = (int) call.num("opType", -2);
        if (category < 0) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        for (JsonObject m : inbox(ucid(me), category)) {
            messages().remove(m);
        }
        return result(true);
    }

    // ---- feedback ----

    /** {content (at least feedbackMinLength characters), contact}: at most feedbackPerDay a day per user (or device). */
    private JsonElement feedback(Call call) throws Fail {
        JsonObject me = call.viewer();
        String content = call.str("content") == null ? "" : call.str("content").trim();
        if (content.length() < server.data().get("feedbackMinLength").getAsInt()) {
            throw new Fail(VALIDATION, "validation_exception");
        }
        String who = me != null ? "user:" + ucid(me)
                : "device:" + (call.client.has("utdid") ? call.client.get("utdid").getAsString() : "");
        String time = now();
        String today = time.substring(0, 10);
        JsonArray all = server.data().getAsJsonArray("feedback");
        int sent = 0;
        for (JsonElement e : all) {
            JsonObject f = e.getAsJsonObject();
            if (who.equals(text(f, "from")) && text(f, "time").startsWith(today)) {
                sent++;
            }
        }
        if (sent >= server.data().get("feedbackPerDay").getAsInt()) {
            throw new Fail(REPEAT_REQUEST, "repeat_request_data");
        }
        JsonObject f = new JsonObject();
        f.addProperty("from", who);
        f.addProperty("content", content);
        f.addProperty("contact", call.str("contact") == null ? "" : call.str("contact"));
        f.addProperty("time", time);
        all.add(f);
        return result(true);
    }

    // ---- share ----

    /** Data key and app link of a shared resource kind (ResourceRef.ResourceType); comics are the comic area's. */
    private static String[] shareKind(String kind) {
        switch (kind == null ? "" : kind) {
            case "project":
                return new String[]{"projects", "alrenor://creationIntroduce?creationId="};
            case "material":
                return new String[]{"materials", "alrenor://materialDetail?materialId="};
            case "role":
                return new String[]{"roles", "alrenor://roleDetail?roleId="};
            case "vote":
                return new String[]{"votes", "alrenor://creationVoteDetail?voteId="};
            case "collection":
                return new String[]{"collections", "alrenor://collection?collectionId="};
            case "activity":
                return new String[]{"topics", "alrenor://at?id="};
            default:
                return null;
        }
    }

    /** {id, type = kind, ext}: title, text, picture and link of the resource for the share board. */
    private JsonElement shareContent(Call call) throws Fail {
        String kind = call.str("type");
        long id = call.num("id", 0);
        if ("anime".equals(kind)) {
            throw new Fail(LocalServer.PASS, "pass");
        }
        String[] target = shareKind(kind);
        JsonObject item = target == null ? null : find(target[0], id);
        if (item == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        String image = text(item, IMAGE_FIELDS);
        for (String field : new String[]{"imageUrls", "images"}) {
            JsonElement images = item.get(field);
            if (image.isEmpty() && images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0) {
                JsonElement first = images.getAsJsonArray().get(0);
                image = first.isJsonObject() ? text(first.getAsJsonObject(), IMAGE_FIELDS) : first.getAsString();
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("title", text(item, NAME_FIELDS));
        reply.addProperty("content", text(item, TEXT_FIELDS));
        reply.addProperty("imageUrl", image);
        reply.addProperty("linkUrl", target[1] + id
                + ("vote".equals(kind) ? "&creationId=" + number(item, "projectId", 0) : ""));
        return reply;
    }

    // ---- homepage: submissions tab ----

    /**
     * {ucid, pageNum, pageSize}: the user's materials, newest first, as the app's ProjectMaterial
     * (from the material area's data "materials": materialId, projectId, settingId, ucid, title,
     * content, images, tags, properties, likes, comments ...).
     */
    private JsonElement submissions(Call call) throws Fail {
        long ucid = call.num("ucid", 0);
        JsonObject user = ucid == 0 ? call.user() : server.user(ucid);
        if (user == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        JsonObject viewer = call.viewer();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : items("materials")) {
            if (number(m, "ucid", -1) == ucid(user)) {
                mine.add(m);
            }
        }
        Collections.sort(mine, Comparator.comparing((JsonObject o) -> text(o, "publishTime"))
                .thenComparing(o -> number(o, "materialId", 0)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : page(mine, call.num("pageNum", 1), call.num("pageSize", 0))) {
            rows.add(material(m, user, viewer));
        }
        return listReply(rows);
    }

    private JsonObject material(JsonObject m, JsonObject user, JsonObject viewer) {
        JsonObject row = new JsonObject();
        row.add("materialId", m.get("materialId"));
        row.addProperty("materialName", text(m, "title", "materialName"));
        row.add("projectId", m.get("projectId"));
        JsonObject project = find("projects", number(m, "projectId", 0));
        row.addProperty("projectName", project == null ? "" : text(project, "name"));
        row.add("settingId", m.get("settingId"));
        JsonObject setting = null;
        if (project != null && project.get("settings") != null && project.get("settings").isJsonArray()) {
            for (JsonElement e : project.getAsJsonArray("settings")) {
                if (number(e.getAsJsonObject(), "id", 0) == number(m, "settingId", -1)) {
                    setting = e.getAsJsonObject();
                }
            }
        }
        row.addProperty("settingName", setting == null ? "" : text(setting, "name"));
        row.add("userInfo", server.app.profile(user, viewer));
        JsonArray images = new JsonArray();
        if (m.get("images") != null && m.get("images").isJsonArray()) {
            for (JsonElement e : m.getAsJsonArray("images")) {
                images.add(e.isJsonObject() ? text(e.getAsJsonObject(), "imageSrc", "imageUrl") : e.getAsString());
            }
        }
        row.add("imageUrls", images);
        row.add("propertyList", properties(m));
        JsonArray tags = new JsonArray();
        JsonElement tagIds = m.get("tags");
        for (JsonObject tag : items("materialTags")) {
            if (tagIds != null && tagIds.isJsonArray() && tagIds.getAsJsonArray().contains(tag.get("id"))) {
                tags.add(tag);
            }
        }
        row.add("mtagList", tags);
        JsonElement likes = m.get("likes");
        boolean liked = viewer != null && likes != null && likes.isJsonArray()
                && likes.getAsJsonArray().contains(new JsonPrimitive(ucid(viewer)));
        row.addProperty("likeCount", likes != null && likes.isJsonArray() ? likes.getAsJsonArray().size() : 0);
        row.addProperty("liked", liked);
        JsonElement comments = m.get("comments");
        row.addProperty("commentCount", comments != null && comments.isJsonArray() ? comments.getAsJsonArray().size() : 0);
        for (String key : new String[]{"publishTime", "modifyTime", "review", "content", "sourceType", "source",
                "auditStatus"}) {
            if (m.has(key)) {
                row.add(key, m.get(key));
            }
        }
        return row;
    }

    /** The material's "properties" (property id -> value) named from "settingProperties" of its setting. */
    private JsonArray properties(JsonObject m) {
        JsonArray list = new JsonArray();
        JsonElement values = m.get("properties");
        JsonElement all = server.data().get("settingProperties");
        if (values == null || !values.isJsonObject() || all == null || !all.isJsonObject()) {
            return list;
        }
        JsonElement defs = all.getAsJsonObject().get(String.valueOf(number(m, "settingId", 0)));
        if (defs == null || !defs.isJsonArray()) {
            return list;
        }
        for (JsonElement e : defs.getAsJsonArray()) {
            JsonObject def = e.getAsJsonObject();
            JsonElement value = values.getAsJsonObject().get(def.get("id").getAsString());
            if (value != null) {
                JsonObject p = new JsonObject();
                p.add("propertyId", def.get("id"));
                p.add("propertyName", def.get("name"));
                p.add("propertyUnit", def.get("unit"));
                p.add("propertyValue", value);
                p.add("propertyMax", def.get("inputMax"));
                list.add(p);
            }
        }
        return list;
    }
}
