/*
 * Part of the local server stand-in (stubs/server): the Role-tab endpoints. The role circle
 * (feeds of roles, paged by scope; likes and comments on feeds; delete an own feed; post a
 * material to the circle; likes and comments by other users' roles reach the owner's inbox as
 * role-circle messages), feed detail, followed roles (follow / unfollow through the follow
 * endpoints with type Role), a user's roles, the default role per user and joining a project with
 * a role. Seeded from stubs/server/rolecircle.json. Roles are read from the data key "roles"
 * (role area) and "circleRoles" (roles seeded here for the circle). The comment, like and follow
 * paths are shared with other content types: this class answers its own type (Feed, Role) and
 * passes every other call on (LocalServer.PASS).
 */
package com.alrenor.stubserver;

import com.alrenor.stubserver.LocalServer.Call;
import com.alrenor.stubserver.LocalServer.Fail;
import com.alrenor.stubserver.LocalServer.Handler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Collections;
import java.util.List;

/**
 * Serves the role-circle endpoints from the shared JSON in server.data(), which every handler
 * reads and changes in place: feed likes and comments are stored as role ids on each feed, follows
 * go in both "followedRoles" and a role's "followers", and notices go into "messages", which
 * deleteFeed clears again. The constructor first loads the seed and starts the "feed",
 * "feedComment" and "projectJoin" counters at the largest seeded ids, so ids from nextId continue
 * past them. The shared comment, like and follow paths are wrapped by onType, which throws PASS
 * for any other type. The two feed-list paths are registered only when nothing serves them yet, so
 * they depend on which area registers first. The acting role falls back from the asked role to the
 * stored default, then to the oldest audited role, then to the oldest role.
 */
final class RoleCircleApi {

    /** ContentType codes and the IdType ordinal of a role sponsor. */
    static final int TYPE_ROLE = 7;
    static final int TYPE_FEED = 8;
    static final int SPONSOR_ROLE = 1;
    /** relType of a feed posted from a material. */
    static final int REL_MATERIAL = 1;
    /** Message category of the role circle (the message area's inbox). */
    static final int CATEGORY_CIRCLE = 7;
    static final int AUDIT_SUCCESS = 1;
    /** ErrorCode values the role screens switch on. */
    static final int INVALID_PERMISSION = 50000017;
    static final int ROLE_NOT_EXIST = 50010400;
    static final int ROLE_NOT_AUDIT = 50010403;
    static final int FEED_NOT_EXIST = 50010502;
    static final int DUPLICATE_POST = 50010501;
    static final int REASON_MAX = 2000;
    static final int COMMENT_MAX = 500;
    static final int DEFAULT_PAGE_SIZE = 10;
    static final int MAX_PAGE_SIZE = 100;

    private final LocalServer server;

    RoleCircleApi(LocalServer server) throws IOException {
        this.server = server;
        server.loadSeed("rolecircle.json");
        counter("feed", "feeds");
        int comments = 0;
        for (JsonObject feed : objects(server.data().getAsJsonArray("feeds"))) {
            for (JsonObject c : objects(feed.getAsJsonArray("comments"))) {
                comments = Math.max(comments, c.get("id").getAsInt());
            }
        }
        server.data().getAsJsonObject("counters").addProperty("feedComment", comments);
        counter("projectJoin", "projectJoins");

        server.on("api/app/character/profile", this::profile);
        server.on("api/app/feed/list", this::feedList);
        server.on("api/app/feed/detail", this::feedDetail);
        server.on("api/app/feed/delete", this::deleteFeed);
        server.on("api/app/feed/post", this::postFeed);
        server.on("api/app/relation/follow/characterList", this::followedRoles);
        server.on("api/app/character/mylist", this::myRoles);
        server.on("api/app/character/setDefaulted", this::setDefaultRole);
        server.on("api/app/project/addCharacter", this::joinProject);
        onType("api/app/comment/list", "type", TYPE_FEED, this::comments);
        onType("api/app/comment/add", "type", TYPE_FEED, this::addComment);
        onType("api/app/comment/checkLiked", "relType", TYPE_FEED, call -> like(call, 0));
        onType("api/app/comment/like", "relType", TYPE_FEED, call -> like(call, 1));
        onType("api/app/comment/unlike", "relType", TYPE_FEED, call -> like(call, -1));
        onType("api/app/relation/follow/check", "type", TYPE_ROLE, call -> follow(call, 0));
        onType("api/app/relation/follow/follow", "type", TYPE_ROLE, call -> follow(call, 1));
        onType("api/app/relation/follow/cancel", "type", TYPE_ROLE, call -> follow(call, -1));
        // feed lists of the role screens of the role area, unless that area answers them itself
        onIfAbsent("api/app/feed/myList", this::roleFeeds);
        onIfAbsent("api/app/recommend/getCharacterFeedList", this::recommendedFeeds);
    }

    /** Answers calls whose typeKey is type; any other call passes to the handler added before on the path. */
    private void onType(String path, String typeKey, int type, Handler handler) {
        server.on(path, call -> {
            if (call.num(typeKey, -1) != type) {
                throw new Fail(LocalServer.PASS, "pass");
            }
            return handler.handle(call);
        });
    }

    private void onIfAbsent(String path, Handler handler) {
        if (!server.serves(path)) {
            server.on(path, handler);
        }
    }

    /** Starts a counter at the largest id of a seeded list. */
    private void counter(String name, String listKey) {
        int max = 0;
        for (JsonObject o : objects(server.data().getAsJsonArray(listKey))) {
            max = Math.max(max, o.get("id").getAsInt());
        }
        server.data().getAsJsonObject("counters").addProperty(name, max);
    }

    // ---- data helpers ----

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Every role: the role area's "roles", then the ones seeded here. */
    List<JsonObject> roles() {
        List<JsonObject> all = new ArrayList<>();
        for (String key : new String[]{"roles", "circleRoles"}) {
            JsonElement list = server.data().get(key);
            if (list != null && list.isJsonArray()) {
                all.addAll(objects(list.getAsJsonArray()));
            }
        }
        return all;
    }

    JsonObject role(long id) {
        for (JsonObject r : roles()) {
            if (r.get("id").getAsLong() == id) {
                return r;
            }
        }
        return null;
    }

    /** A user's roles, newest first. */
    List<JsonObject> rolesOf(long ucid) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : roles()) {
            if (r.get("ucid").getAsLong() == ucid) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> {
            int byTime = str(b, "createTime").compareTo(str(a, "createTime"));
            return byTime != 0 ? byTime : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
        });
        return mine;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean audited(JsonObject role) {
        return role.has("auditStatus") && role.get("auditStatus").getAsInt() == AUDIT_SUCCESS;
    }

    private static long ucid(JsonObject user) {
        return user.get("ucid").getAsLong();
    }

    /** The role a user acts as: the one asked for when it is theirs, else the default, else the first audited, else any. */
    JsonObject currentRole(long ucid, long asked) {
        List<JsonObject> mine = rolesOf(ucid);
        long preferred = asked;
        for (int pass = 0; pass < 2; pass++) {
            for (JsonObject r : mine) {
                if (preferred != 0 && r.get("id").getAsLong() == preferred) {
                    return r;
                }
            }
            JsonElement def = server.data().getAsJsonObject("defaultRoles").get(String.valueOf(ucid));
            preferred = def == null ? 0 : def.getAsLong();
        }
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (audited(mine.get(i))) {
                return mine.get(i);
            }
        }
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }

    /** A role of the caller that may act (like, comment, post, join): theirs and audited. */
    private JsonObject actingRole(JsonObject me, long roleId) throws Fail {
        JsonObject role = role(roleId);
        if (role == null) {
            throw new Fail(ROLE_NOT_EXIST, "ROLE_NOT_EXIST");
        }
        if (role.get("ucid").getAsLong() != ucid(me)) {
            throw new Fail(INVALID_PERMISSION, "invalid_permission");
        }
        if (!audited(role)) {
            throw new Fail(ROLE_NOT_AUDIT, "ROLE_NOT_AUDIT");
        }
        return role;
    }

    private JsonArray followed(long ucid) {
        JsonObject all = server.data().getAsJsonObject("followedRoles");
        String key = String.valueOf(ucid);
        if (!all.has(key)) {
            all.add(key, new JsonArray());
        }
        return all.getAsJsonArray(key);
    }

    /**
     * The roles a user follows, latest first: "followedRoles" and the roles of the role area whose
     * "followers" hold the user.
     */
    List<Long> followedIds(long ucid) {
        List<Long> ids = new ArrayList<>();
        JsonArray mine = followed(ucid);
        for (int i = mine.size() - 1; i >= 0; i--) {
            ids.add(mine.get(i).getAsLong());
        }
        for (JsonObject r : roles()) {
            JsonElement followers = r.get("followers");
            if (followers != null && followers.isJsonArray() && indexOf(followers.getAsJsonArray(), ucid) >= 0
                    && !ids.contains(r.get("id").getAsLong())) {
                ids.add(r.get("id").getAsLong());
            }
        }
        return ids;
    }

    private static int indexOf(JsonArray ids, long id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsLong() == id) {
                return i;
            }
        }
        return -1;
    }

    /** A role as CharacterInfo, with its owner and whether the viewer follows it. */
    JsonObject roleJson(JsonObject role, JsonObject viewer) {
        JsonObject r = role.deepCopy();
        JsonObject owner = server.user(role.get("ucid").getAsLong());
        r.add("userInfo", owner == null ? JsonNull.INSTANCE : server.app.profile(owner, viewer));
        r.addProperty("isFollowed", viewer != null && followedIds(ucid(viewer)).contains(role.get("id").getAsLong()));
        int count = 0;
        for (JsonObject f : feeds()) {
            if (f.get("characterId").getAsLong() == role.get("id").getAsLong()) {
                count++;
            }
        }
        r.addProperty("feedCount", count);
        return r;
    }

    private static JsonObject brief(JsonObject role) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"id", "name", "avatarImageUrl", "ucid", "cId", "auditStatus"}) {
            if (role.has(key)) {
                r.add(key, role.get(key));
            }
        }
        return r;
    }

    private static JsonObject avatar(JsonObject role) {
        JsonObject a = new JsonObject();
        a.add("id", role.get("id"));
        a.add("name", role.get("name"));
        a.add("avatarImageUrl", role.get("avatarImageUrl"));
        return a;
    }

    private List<JsonObject> feeds() {
        return objects(server.data().getAsJsonArray("feeds"));
    }

    private JsonObject feed(long id) throws Fail {
        for (JsonObject f : feeds()) {
            if (f.get("id").getAsLong() == id && role(f.get("characterId").getAsLong()) != null) {
                return f;
            }
        }
        throw new Fail(FEED_NOT_EXIST, "FEED_NOT_EXIST");
    }

    /** Feeds of roles that still exist, newest first, in the scope (0 all, 1 followed roles, 2 friends). */
    private List<JsonObject> feedsInScope(JsonObject viewer, int scope) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : feeds()) {
            JsonObject role = role(f.get("characterId").getAsLong());
            if (role == null) {
                continue;
            }
            long owner = f.get("ucid").getAsLong();
            boolean in;
            if (scope == 0) {
                in = true;
            } else if (viewer == null) {
                in = false;
            } else if (owner == ucid(viewer)) {
                in = true;
            } else if (scope == 1) {
                in = followedIds(ucid(viewer)).contains(role.get("id").getAsLong());
            } else {
                JsonObject other = server.user(owner);
                in = other != null && indexOf(viewer.getAsJsonArray("following"), owner) >= 0
                        && indexOf(other.getAsJsonArray("following"), ucid(viewer)) >= 0;
            }
            if (in) {
                list.add(f);
            }
        }
        list.sort((a, b) -> {
            int byTime = str(b, "publishTime").compareTo(str(a, "publishTime"));
            return byTime != 0 ? byTime : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
        });
        return list;
    }

    /** A stored comment as Comment2: its author is a role (uid is the role id). */
    private JsonObject commentJson(JsonObject feed, JsonObject c) {
        JsonObject out = new JsonObject();
        out.add("id", c.get("id"));
        out.add("rootId", c.get("rootId"));
        out.add("parentId", c.get("parentId"));
        JsonObject author = role(c.get("roleId").getAsLong());
        out.add("uid", c.get("roleId"));
        out.addProperty("nickName", author == null ? "" : str(author, "name"));
        out.addProperty("avatarUrl", author == null ? "" : str(author, "avatarImageUrl"));
        out.add("message", c.get("message"));
        out.add("createTime", c.get("createTime"));
        long parentId = c.get("parentId").getAsLong();
        if (parentId != 0) {
            for (JsonObject p : objects(feed.getAsJsonArray("comments"))) {
                if (p.get("id").getAsLong() == parentId) {
                    JsonObject parentAuthor = role(p.get("roleId").getAsLong());
                    out.addProperty("parentNickName", parentAuthor == null ? "" : str(parentAuthor, "name"));
                }
            }
        }
        return out;
    }

    /** Comments newest first. */
    private List<JsonObject> commentsOf(JsonObject feed) {
        List<JsonObject> list = objects(feed.getAsJsonArray("comments"));
        Collections.reverse(list);
        return list;
    }

    /** A feed as FeedItem / FeedDetail; isLiked is seen from the acting role (0: none). */
    private JsonObject feedJson(JsonObject feed, long actingRole) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "ucid", "content", "publishTime", "modifyTime", "imageUrls", "relType", "relId"}) {
            out.add(key, feed.get(key));
        }
        out.add("sponsorInfo", brief(role(feed.get("characterId").getAsLong())));
        JsonElement source = feed.get("source");
        out.add("sourceInfo", source == null || source.isJsonNull() ? new JsonObject() : source);
        JsonArray likes = feed.getAsJsonArray("likes");
        JsonArray likeList = new JsonArray();
        for (int i = likes.size() - 1; i >= 0; i--) {
            JsonObject liker = role(likes.get(i).getAsLong());
            if (liker != null) {
                likeList.add(avatar(liker));
            }
        }
        out.add("likeList", likeList);
        out.addProperty("likeCount", likeList.size());
        out.addProperty("isLiked", actingRole != 0 && indexOf(likes, actingRole) >= 0 ? 1 : 0);
        JsonArray comments = new JsonArray();
        for (JsonObject c : commentsOf(feed)) {
            comments.add(commentJson(feed, c));
        }
        out.add("commentList", comments);
        out.addProperty("commentCount", comments.size());
        return out;
    }

    private static int pageSize(Call call) {
        long size = call.num("pageSize", DEFAULT_PAGE_SIZE);
        return (int) Math.max(1, Math.min(MAX_PAGE_SIZE, size));
    }

    /** Items of page pageNum (from 1). */
    private static <T> List<T> page(List<T> all, long pageNum, int size) {
        long from = (Math.max(1, pageNum) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private JsonObject feedListJson(List<JsonObject> feeds, long actingRole) {
        JsonArray list = new JsonArray();
        for (JsonObject f : feeds) {
            list.add(feedJson(f, actingRole));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    private long actingRoleId(JsonObject viewer, long asked) {
        JsonObject role = viewer == null ? null : currentRole(ucid(viewer), asked);
        return role == null ? 0 : role.get("id").getAsLong();
    }

    /**
     * A like or comment by another user's role on a feed: a message of the role-circle category in
     * the owner's inbox ("messages" of the message area, which lists them and marks them read).
     */
    private void notice(JsonObject feed, JsonObject fromRole, String kind, String message) {
        if (feed.get("ucid").getAsLong() == fromRole.get("ucid").getAsLong()) {
            return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", server.nextId("message"));
        n.addProperty("isRead", false);
        n.add("ucid", feed.get("ucid"));
        n.addProperty("category", CATEGORY_CIRCLE);
        n.addProperty("kind", "msg");
        n.addProperty("title", str(fromRole, "name") + ("like".equals(kind) ? " liked" : " commented on") + " your role's post");
        n.addProperty("content", message);
        n.addProperty("opType", 0);
        n.addProperty("opRel", 0);
        n.addProperty("senderType", SPONSOR_ROLE);
        n.add("senderId", fromRole.get("id"));
        n.add("senderName", fromRole.get("name"));
        n.add("senderAvatar", fromRole.get("avatarImageUrl"));
        n.add("relId", feed.get("id"));
        n.addProperty("relType", TYPE_FEED);
        n.addProperty("relCoverImage", "");
        n.addProperty("relUri", "alrenor://feedDetail?feedId=" + feed.get("id").getAsLong());
        n.addProperty("publishTime", now());
        server.data().getAsJsonArray("messages").add(n);
    }

    /** Unread role-circle messages of a user (likes and comments on their feeds by others' roles). */
    JsonObject reminder(long ucid) {
        int unread = 0;
        String avatarUrl = "";
        for (JsonObject n : objects(server.data().getAsJsonArray("messages"))) {
            if (n.get("ucid").getAsLong() == ucid && n.get("category").getAsInt() == CATEGORY_CIRCLE
                    && !n.get("isRead").getAsBoolean()) {
                unread++;
                avatarUrl = str(n, "senderAvatar");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("unreadCount", unread);
        r.addProperty("characterAvatarImageUrl", avatarUrl);
        return r;
    }

    // ---- endpoints ----

    /** {characterId, queryType, pageSize}: the current role, the first page of its circle, unread notices. */
    private JsonElement profile(Call call) {
        JsonObject viewer = call.viewer();
        JsonObject info;
        if (viewer == null) {
            info = new JsonObject();
            info.addProperty("id", 0);
            info.addProperty("roleCount", 0);
        } else {
            JsonObject current = currentRole(ucid(viewer), call.num("characterId", 0));
            if (current == null) {
                info = new JsonObject();
                info.addProperty("id", 0);
            } else {
                info = roleJson(current, viewer);
            }
            info.addProperty("roleCount", rolesOf(ucid(viewer)).size());
        }
        List<JsonObject> feeds = feedsInScope(viewer, (int) call.num("queryType", 0));
        JsonObject reply = new JsonObject();
        reply.add("characterInfo", info);
        reply.add("feedList", feedListJson(page(feeds, 1, pageSize(call)), info.get("id").getAsLong())
                .get("list"));
        if (viewer != null) {
            reply.add("msgReminder", reminder(ucid(viewer)));
        }
        return reply;
    }

    /** {characterId, queryType, pageSize, pageNum}: a later page of the circle. */
    private JsonElement feedList(Call call) {
        JsonObject viewer = call.viewer();
        List<JsonObject> feeds = feedsInScope(viewer, (int) call.num("queryType", 0));
        return feedListJson(page(feeds, call.num("pageNum", 1), pageSize(call)),
                actingRoleId(viewer, call.num("characterId", 0)));
    }

    /** {characterId, pageNum, pageSize}: the feeds of one role. */
    private JsonElement roleFeeds(Call call) throws Fail {
        long roleId = call.num("characterId", 0);
        if (role(roleId) == null) {
            throw new Fail(ROLE_NOT_EXIST, "ROLE_NOT_EXIST");
        }
        List<JsonObject> feeds = new ArrayList<>();
        for (JsonObject f : feedsInScope(null, 0)) {
            if (f.get("characterId").getAsLong() == roleId) {
                feeds.add(f);
            }
        }
        return feedListJson(page(feeds, call.num("pageNum", 1), pageSize(call)), actingRoleId(call.viewer(), 0));
    }

    /** {pageNum, pageSize}: feeds with the most likes and comments first. */
    private JsonElement recommendedFeeds(Call call) {
        List<JsonObject> feeds = feedsInScope(null, 0);
        feeds.sort((a, b) -> Integer.compare(
                b.getAsJsonArray("likes").size() + b.getAsJsonArray("comments").size(),
                a.getAsJsonArray("likes").size() + a.getAsJsonArray("comments").size()));
        JsonObject reply = feedListJson(page(feeds, call.num("pageNum", 1), pageSize(call)), actingRoleId(call.viewer(), 0));
        // the recommendation cards show whether the viewer follows each feed's role
        for (JsonElement f : reply.getAsJsonArray("list")) {
            JsonObject sponsor = f.getAsJsonObject().getAsJsonObject("sponsorInfo");
            sponsor.addProperty("isFollowed", call.viewer() != null
                    && followedIds(ucid(call.viewer())).contains(sponsor.get("id").getAsLong()));
        }
        return reply;
    }

    /** {id}: one feed, with the viewer's default role (the role that likes and comments here). */
    private JsonElement feedDetail(Call call) throws Fail {
        JsonObject feed = feed(call.num("id", 0));
        JsonObject viewer = call.viewer();
        JsonObject current = viewer == null ? null : currentRole(ucid(viewer), 0);
        JsonObject reply = feedJson(feed, current == null ? 0 : current.get("id").getAsLong());
        reply.remove("commentList");
        JsonObject source = feed.getAsJsonObject("source");
        reply.add("sourceInfo", source == null ? JsonNull.INSTANCE : source);
        reply.add("defaultCharacter", current == null ? JsonNull.INSTANCE : roleJson(current, viewer));
        return reply;
    }

    /** {characterId, id}: deletes a feed of the caller. */
    private JsonElement deleteFeed(Call call) throws Fail {
        JsonObject me = call.user();
        JsonObject feed = feed(call.num("id", 0));
        if (feed.get("ucid").getAsLong() != ucid(me)) {
            throw new Fail(INVALID_PERMISSION, "invalid_permission");
        }
        server.data().getAsJsonArray("feeds").remove(feed);
        JsonArray notices = server.data().getAsJsonArray("messages");
        for (JsonObject n : objects(notices)) {
            if (n.get("category").getAsInt() == CATEGORY_CIRCLE && n.has("relId")
                    && n.get("relId").getAsLong() == feed.get("id").getAsLong()) {
                notices.remove(n);
            }
        }
        return result(true);
    }

    private static JsonObject result(boolean value) {
        JsonObject r = new JsonObject();
        r.addProperty("result", value);
        return r;
    }

    /** {characterId, relId}: posts a material to the circle as the role; once per role and material. */
    private JsonElement postFeed(Call call) throws Fail {
        JsonObject me = call.user();
        JsonObject role = actingRole(me, call.num("characterId", 0));
        long materialId = call.num("relId", 0);
        JsonObject material = material(materialId);
        for (JsonObject f : feeds()) {
            if (f.get("characterId").getAsLong() == role.get("id").getAsLong()
                    && f.get("relType").getAsInt() == REL_MATERIAL && f.get("relId").getAsLong() == materialId) {
                throw new Fail(DUPLICATE_POST, "DUPLICATE_POST_ROLE_CYCLE");
            }
        }
        JsonObject feed = new JsonObject();
        feed.addProperty("id", server.nextId("feed"));
        feed.add("characterId", role.get("id"));
        feed.add("ucid", role.get("ucid"));
        String content = str(material, "content");
        feed.addProperty("content", content.isEmpty() ? str(material, material.has("title") ? "title" : "materialName") : content);
        JsonArray imageUrls = new JsonArray();
        JsonElement images = material.has("imageUrls") ? material.get("imageUrls") : material.get("images");
        if (images != null && images.isJsonArray()) {
            for (JsonElement image : images.getAsJsonArray()) {
                imageUrls.add(image.isJsonObject() ? image.getAsJsonObject().get("imageSrc") : image);
            }
        }
        feed.add("imageUrls", imageUrls);
        String time = now();
        feed.addProperty("publishTime", time);
        feed.addProperty("modifyTime", time);
        JsonObject source = new JsonObject();
        source.addProperty("id", material.has("projectId") ? material.get("projectId").getAsInt() : 0);
        JsonObject project = material.has("projectId") ? project(material.get("projectId").getAsLong()) : null;
        source.addProperty("name", project != null ? str(project, "name") : str(material, "projectName"));
        source.addProperty("type", 2);
        feed.add("source", source);
        feed.addProperty("relType", REL_MATERIAL);
        feed.addProperty("relId", materialId);
        feed.add("likes", new JsonArray());
        feed.add("comments", new JsonArray());
        server.data().getAsJsonArray("feeds").add(feed);
        return result(true);
    }

    /** A material of the material area's data ("materials", keyed materialId or id). */
    private JsonObject material(long id) throws Fail {
        JsonElement list = server.data().get("materials");
        if (list != null && list.isJsonArray()) {
            for (JsonObject m : objects(list.getAsJsonArray())) {
                JsonElement key = m.has("materialId") ? m.get("materialId") : m.get("id");
                if (key != null && key.getAsLong() == id) {
                    return m;
                }
            }
        }
        throw new Fail(LocalServer.INVALID_ID, "invalid_id");
    }

    /** {sponsorType, id, type, pageSize, pageNum}: a feed's comments, newest first. */
    private JsonElement comments(Call call) throws Fail {
        JsonObject feed = feed(call.num("id", 0));
        JsonArray list = new JsonArray();
        for (JsonObject c : page(commentsOf(feed), call.num("pageNum", 1), pageSize(call))) {
            list.add(commentJson(feed, c));
        }
        JsonObject reply = new JsonObject();
        reply.add("comments", list);
        return reply;
    }

    /** Comment {sponsorId, sponsorType, id, type, message, rootId, parentId}: a role comments on a feed. */
    private JsonElement addComment(Call call) throws Fail {
        JsonObject me = call.user();
        if (call.num("sponsorType", -1) != SPONSOR_ROLE) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        JsonObject role = actingRole(me, call.num("sponsorId", 0));
        JsonObject feed = feed(call.num("id", 0));
        String message = call.str("message") == null ? "" : call.str("message").trim();
        if (message.isEmpty() || message.length() > COMMENT_MAX) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        long parentId = call.num("parentId", 0);
        long rootId = 0;
        if (parentId != 0) {
            JsonObject parent = null;
            for (JsonObject c : objects(feed.getAsJsonArray("comments"))) {
                if (c.get("id").getAsLong() == parentId) {
                    parent = c;
                }
            }
            if (parent == null) {
                throw new Fail(LocalServer.INVALID_ID, "invalid_id");
            }
            rootId = parent.get("rootId").getAsLong() != 0 ? parent.get("rootId").getAsLong() : parentId;
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", server.nextId("feedComment"));
        c.addProperty("rootId", rootId);
        c.addProperty("parentId", parentId);
        c.add("roleId", role.get("id"));
        c.addProperty("message", message);
        c.addProperty("createTime", now());
        feed.getAsJsonArray("comments").add(c);
        notice(feed, role, "comment", message);
        return new JsonPrimitive(true);
    }

    /** {sponsorId, sponsorType, relId, relType}: op 0 check, 1 like, -1 unlike, by a role. */
    private JsonElement like(Call call, int op) throws Fail {
        JsonObject me = call.user();
        if (call.num("sponsorType", -1) != SPONSOR_ROLE) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        long roleId = call.num("sponsorId", 0);
        JsonObject feed = feed(call.num("relId", 0));
        JsonArray likes = feed.getAsJsonArray("likes");
        int at = indexOf(likes, roleId);
        if (op == 0) {
            return new JsonPrimitive(at >= 0);
        }
        JsonObject role = actingRole(me, roleId);
        if (op > 0 && at < 0) {
            likes.add(role.get("id"));
            notice(feed, role, "like", "");
        } else if (op < 0 && at >= 0) {
            likes.remove(at);
        }
        return new JsonPrimitive(true);
    }

    /** {id, type=Role}: op 0 check, 1 follow, -1 unfollow a role, by the logged-in user. */
    private JsonElement follow(Call call, int op) throws Fail {
        JsonObject me = call.user();
        long roleId = call.num("id", 0);
        JsonObject role = role(roleId);
        if (role == null) {
            throw new Fail(ROLE_NOT_EXIST, "ROLE_NOT_EXIST");
        }
        if (op == 0) {
            return new JsonPrimitive(followedIds(ucid(me)).contains(roleId));
        }
        JsonArray ids = followed(ucid(me));
        JsonElement followers = role.get("followers");
        JsonArray[] lists = {ids, followers != null && followers.isJsonArray() ? followers.getAsJsonArray() : null};
        long[] keys = {roleId, ucid(me)};
        for (int i = 0; i < 2; i++) {
            if (lists[i] != null) {
                int at = indexOf(lists[i], keys[i]);
                if (op > 0 && at < 0) {
                    lists[i].add(keys[i]);
                } else if (op < 0 && at >= 0) {
                    lists[i].remove(at);
                }
            }
        }
        return new JsonPrimitive(true);
    }

    /** {pageNum, pageSize}: the roles the caller follows, latest followed first. */
    private JsonElement followedRoles(Call call) throws Fail {
        JsonObject me = call.user();
        List<JsonObject> roles = new ArrayList<>();
        for (long id : followedIds(ucid(me))) {
            JsonObject role = role(id);
            if (role != null) {
                roles.add(role);
            }
        }
        return roleList(page(roles, call.num("pageNum", 1), pageSize(call)), me);
    }

    private JsonObject roleList(List<JsonObject> roles, JsonObject viewer) {
        JsonArray list = new JsonArray();
        for (JsonObject r : roles) {
            list.add(roleJson(r, viewer));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** UserPageRequest {ucid, pageNum, pageSize}: ucid 0 the caller's roles (all), else a user's audited roles. */
    private JsonElement myRoles(Call call) throws Fail {
        long ucid = call.num("ucid", 0);
        JsonObject viewer = call.viewer();
        boolean own = ucid == 0 || (viewer != null && ucid == ucid(viewer));
        if (ucid == 0) {
            ucid = ucid(call.user());
        } else if (server.user(ucid) == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        List<JsonObject> roles = new ArrayList<>();
        for (JsonObject r : rolesOf(ucid)) {
            if (own || audited(r)) {
                roles.add(r);
            }
        }
        return roleList(page(roles, call.num("pageNum", 1), pageSize(call)), viewer);
    }

    /** {characterId}: the caller's default role; only an audited role of theirs. */
    private JsonElement setDefaultRole(Call call) throws Fail {
        JsonObject me = call.user();
        JsonObject role = actingRole(me, call.num("characterId", 0));
        server.data().getAsJsonObject("defaultRoles").add(String.valueOf(ucid(me)), role.get("id"));
        return result(true);
    }

    /**
     * RoleSubmitBody {characterId, projectId, reason}: asks to join a project with a role. Stored
     * in "projectJoins" (status 0 asked, 1 joined, 2 refused). A role already asking or joined in
     * that project is refused (false).
     */
    private JsonElement joinProject(Call call) throws Fail {
        JsonObject me = call.user();
        JsonObject role = actingRole(me, call.num("characterId", 0));
        long projectId = call.num("projectId", 0);
        String reason = call.str("reason") == null ? "" : call.str("reason");
        if (projectId <= 0 || reason.length() > REASON_MAX || !projectExists(projectId)) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        JsonObject project = project(projectId);
        if (project != null && project.has("authorUcid") && project.get("authorUcid").getAsLong() == ucid(me)) {
            throw new Fail(INVALID_PERMISSION, "invalid_permission");
        }
        JsonArray joins = server.data().getAsJsonArray("projectJoins");
        for (JsonObject j : objects(joins)) {
            if (j.get("projectId").getAsLong() == projectId
                    && j.get("characterId").getAsLong() == role.get("id").getAsLong()
                    && j.get("status").getAsInt() != 2) {
                return new JsonPrimitive(false);
            }
        }
        JsonObject join = new JsonObject();
        join.addProperty("id", server.nextId("projectJoin"));
        join.addProperty("projectId", projectId);
        join.add("characterId", role.get("id"));
        join.add("ucid", role.get("ucid"));
        join.addProperty("reason", reason);
        join.addProperty("status", 0);
        join.addProperty("createTime", now());
        joins.add(join);
        return new JsonPrimitive(true);
    }

    /** True when the project area has no project data yet, else when a project has this id. */
    private boolean projectExists(long id) {
        JsonElement list = server.data().get("projects");
        return list == null || !list.isJsonArray() || project(id) != null;
    }

    /** A project of the project area's data ("projects", keyed id or projectId), or null. */
    private JsonObject project(long id) {
        JsonElement list = server.data().get("projects");
        if (list != null && list.isJsonArray()) {
            for (JsonObject p : objects(list.getAsJsonArray())) {
                JsonElement key = p.has("projectId") ? p.get("projectId") : p.get("id");
                if (key != null && key.getAsLong() == id) {
                    return p;
                }
            }
        }
        return null;
    }
}
