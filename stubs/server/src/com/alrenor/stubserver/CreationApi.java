/*
 * Part of the local server stand-in (stubs/server): the creation (Planning tab) endpoints of the
 * primary API: project list, creation search, project home, guide, participation (join, quit,
 * participants, fans), notices, the project message board, main line, tag materials, the feed,
 * topics and collections. Seeded from stubs/server/creation.json (keys "projects", "notices",
 * "tags", "topics", "collections", "boardMessages", "feed"); dates in the seed are days from the
 * server's start ("startIn", "days", "ago"). The notices are materials of the projects' notice
 * settings: once every area is made they join the material area's "materials" (in its stored
 * shape), so the material detail serves them. Read, when present, from the other areas' data:
 * "materials", "materialTags" and "roles" (material area), "follows" (subscriptions, social
 * area), "projectJoins" (join requests, role area). On the shared comment paths only the message
 * board (comments on a project, type 2) is answered here; other types pass on (LocalServer.PASS).
 */
package com.alrenor.stubserver;

import com.alrenor.stubserver.LocalServer.Call;
import com.alrenor.stubserver.LocalServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CreationApi {

    /** ContentType codes of the app (fragment.base.ContentType). */
    static final int TYPE_CREATION = 2;
    /** Setting bizType (AppKeys.HomeSection ordinals). */
    static final int BIZ_NOTICE = 1;
    static final int BIZ_MAIN_LINE = 2;
    static final int BIZ_VOTE = 5;
    /** Audit status of a participation: 0 auditing, 1 joined, 2 refused. */
    static final int AUDIT_SUCCESS = 1;
    static final int AUDIT_FAIL = 2;
    static final int IRON_FANS = 6;
    static final long DAY = 24L * 60 * 60 * 1000;

    private final LocalServer server;
    private final AppApi app;
    private final long now = System.currentTimeMillis();

    CreationApi(LocalServer server) throws IOException {
        this.server = server;
        this.app = server.app;
        server.loadSeed("creation.json");
        for (JsonElement e : array("projects")) {
            dates(e.getAsJsonObject());
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("participants")) {
                dateAgo(p.getAsJsonObject(), "time", "time");
            }
        }
        for (JsonElement e : array("topics")) {
            dates(e.getAsJsonObject());
        }
        for (JsonElement e : array("notices")) {
            dateAgo(e.getAsJsonObject(), "ago", "publishTime");
            e.getAsJsonObject().add("modifyTime", e.getAsJsonObject().get("publishTime"));
        }
        // notices are materials of the notice settings: they join the material area's store, made
        // after this one, so that the material detail, its comments and likes serve them too
        server.whenMade.add(this::addNotices);
        for (JsonElement e : array("boardMessages")) {
            dateAgo(e.getAsJsonObject(), "ago", "createTime");
        }
        server.on("api/app/project/list", this::projectList);
        server.on("api/app/search/aggrSearch", this::search);
        server.on("api/app/search/searchProject", this::searchProjects);
        server.on("api/app/search/searchCharacter", this::searchRoles);
        server.on("api/app/project/detail", this::detail);
        server.on("api/app/project/shortDetail", this::shortDetail);
        server.on("api/app/project/guide", this::guide);
        server.on("api/app/project/joinInfo", this::joinInfo);
        server.on("api/app/project/participants", this::participants);
        server.on("api/app/project/fans", this::fans);
        server.on("api/app/project/cancelCharacter", this::quit);
        server.on("api/app/project/plotLine", this::plotLine);
        server.on("api/app/project/roleLine", this::roleLine);
        server.on("api/app/project/competition", this::topic);
        server.on("api/app/collection/materialsbyid", this::collection);
        server.on("api/app/mtag/materialList", this::tagMaterials);
        server.on("api/app/middletwo/index", this::feed);
        server.on("api/app/material/hot", this::hotMaterials);
        server.on("api/app/position/collection", this::positionCollections);
        server.on("api/app/position/material", this::positionMaterials);
        // shared path: only the board (comments on a project) is answered here
        server.on("api/app/material/listByProject", this::projectMaterials);
        server.on("api/app/comment/list", this::boardList);
        server.on("api/app/comment/add", this::boardAdd);
    }

    // ---- seed dates ----

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** "startIn"/"days" -> startTime, endTime (and the times in millis for the rules). */
    private void dates(JsonObject o) {
        long start = now + o.get("startIn").getAsLong() * DAY;
        long end = start + o.get("days").getAsLong() * DAY;
        o.addProperty("start", start);
        o.addProperty("end", end);
        o.addProperty("startTime", format(start));
        o.addProperty("endTime", format(end));
        o.addProperty("modifyTime", format(Math.min(now, start)));
    }

    private void dateAgo(JsonObject o, String from, String to) {
        JsonElement ago = o.get(from);
        o.remove(from);
        o.addProperty(to, format(now - (ago == null ? 0 : ago.getAsLong()) * DAY));
    }

    // ---- data helpers ----

    private JsonArray array(String key) {
        JsonElement e = server.data().get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private JsonObject project(long id) throws Fail {
        for (JsonElement e : array("projects")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(LocalServer.INVALID_ID, "invalid_id");
    }

    private static long ucid(JsonObject user) {
        return user == null ? 0 : user.get("ucid").getAsLong();
    }

    private static int integer(JsonObject o, String key, int otherwise) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The items of one page (pageNum from 1). */
    private static <T> List<T> page(List<T> all, Call call, int defaultSize) {
        int size = (int) call.num("pageSize", defaultSize);
        int num = (int) Math.max(1, call.num("pageNum", 1));
        if (size <= 0) {
            return new ArrayList<>();
        }
        int from = Math.min(all.size(), (num - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonArray json(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject o : items) {
            array.add(o);
        }
        return array;
    }

    private static JsonObject list(String key, List<JsonObject> items) {
        JsonObject reply = new JsonObject();
        reply.add(key, json(items));
        return reply;
    }

    private JsonObject userProfile(long ucid, JsonObject viewer) {
        JsonObject user = server.user(ucid);
        return user == null ? null : app.profile(user, viewer);
    }

    /**
     * Every participation of the project: the seeded ones and the role area's join requests
     * ("projectJoins" rows {projectId, characterId, ucid, status, createTime}, written by
     * project/addCharacter), as {ucid, characterId, auditStatus, time}.
     */
    private List<JsonObject> participations(JsonObject project) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : project.getAsJsonArray("participants")) {
            all.add(e.getAsJsonObject());
        }
        for (JsonElement e : array("projectJoins")) {
            JsonObject j = e.getAsJsonObject();
            if (firstLong(j, "projectId") == project.get("id").getAsLong()) {
                JsonObject seat = new JsonObject();
                seat.addProperty("ucid", firstLong(j, "ucid"));
                seat.addProperty("characterId", firstLong(j, "characterId"));
                seat.addProperty("auditStatus", integer(j, "status", 0));
                seat.addProperty("sign", text(j, "reason"));
                seat.addProperty("time", text(j, "createTime"));
                all.add(seat);
            }
        }
        return all;
    }

    /** Participations that hold a seat (auditing or joined). */
    private List<JsonObject> seats(JsonObject project) {
        List<JsonObject> seats = new ArrayList<>();
        for (JsonObject seat : participations(project)) {
            if (integer(seat, "auditStatus", 0) != AUDIT_FAIL) {
                seats.add(seat);
            }
        }
        return seats;
    }

    private int joined(JsonObject project) {
        int n = 0;
        for (JsonObject p : seats(project)) {
            if (integer(p, "auditStatus", 0) == AUDIT_SUCCESS) {
                n++;
            }
        }
        return n;
    }

    /** The viewer's latest participation, or null. */
    private JsonObject participation(JsonObject project, JsonObject viewer) {
        if (viewer == null) {
            return null;
        }
        JsonObject found = null;
        for (JsonObject seat : participations(project)) {
            if (seat.get("ucid").getAsLong() == ucid(viewer)) {
                found = seat;
            }
        }
        return found;
    }

    private List<Long> fanIds(long projectId) {
        List<Long> fans = new ArrayList<>();
        // subscriptions are the social area's "follows" rows {ucid, type, id, time}
        List<JsonObject> follows = new ArrayList<>();
        for (JsonElement e : array("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (firstLong(f, "type") == TYPE_CREATION && firstLong(f, "id") == projectId) {
                follows.add(f);
            }
        }
        follows.sort(Comparator.comparing((JsonObject f) -> text(f, "time")).reversed());
        for (JsonObject f : follows) {
            fans.add(firstLong(f, "ucid"));
        }
        return fans;
    }

    private boolean isActive(JsonObject project) {
        return project.get("start").getAsLong() <= now && now < project.get("end").getAsLong();
    }

    /** A project as a list card (ProjectItem). */
    private JsonObject card(JsonObject p) {
        JsonObject card = new JsonObject();
        for (String key : new String[]{"id", "type", "name", "description", "coverImageUrl", "authorUcid",
                "startTime", "endTime", "views", "modifyTime"}) {
            card.add(key, p.get(key));
        }
        JsonObject author = server.user(p.get("authorUcid").getAsLong());
        card.addProperty("authorName", author == null ? "" : text(author, "nickName"));
        card.addProperty("authorAvatarUrl", author == null ? "" : text(author, "avatarUrl"));
        boolean active = isActive(p);
        card.addProperty("isActive", active);
        card.addProperty("processTips", active ? "" : now < p.get("start").getAsLong() ? "Opens soon" : "Ended");
        card.addProperty("subscribedNum", fanIds(p.get("id").getAsLong()).size());
        card.addProperty("joinedNumber", joined(p));
        card.addProperty("maxNumber", p.get("maxNumber").getAsInt());
        return card;
    }

    /** The project's settings as Setting, createFlag seen from the viewer (notices: author only). */
    private JsonArray settings(JsonObject p, JsonObject viewer, boolean creatableOnly) {
        JsonArray settings = new JsonArray();
        boolean author = viewer != null && ucid(viewer) == p.get("authorUcid").getAsLong();
        for (JsonElement e : p.getAsJsonArray("settings")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            boolean create = viewer != null && (author || s.get("bizType").getAsInt() != BIZ_NOTICE);
            if (creatableOnly && !create) {
                continue;
            }
            s.addProperty("projectId", p.get("id").getAsInt());
            s.addProperty("createFlag", create);
            settings.add(s);
        }
        return settings;
    }

    private JsonObject setting(long settingId) {
        for (JsonElement e : array("projects")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("settings")) {
                if (s.getAsJsonObject().get("id").getAsLong() == settingId) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---- materials and roles of the other areas (read as they are stored, in the reply's shape) ----

    private static int materialId(JsonObject m) {
        return integer(m, "materialId", integer(m, "id", 0));
    }

    private static long firstLong(JsonObject o, String... keys) {
        for (String key : keys) {
            JsonElement e = o.get(key);
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
                return e.getAsLong();
            }
        }
        return 0;
    }

    /** A stored material (the material area's, or a notice) as ProjectMaterial. */
    private JsonObject material(JsonObject stored, JsonObject viewer) {
        JsonObject m = stored.deepCopy();
        m.addProperty("materialId", materialId(stored));
        if (!m.has("materialName") && m.has("title")) {
            m.add("materialName", m.get("title"));
        }
        JsonElement images = stored.get("images");
        if (!m.has("imageUrls") && images != null && images.isJsonArray()) {
            JsonArray urls = new JsonArray();
            for (JsonElement i : images.getAsJsonArray()) {
                urls.add(i.isJsonObject() ? i.getAsJsonObject().get("imageSrc") : i);
            }
            m.add("imageUrls", urls);
        }
        JsonElement tags = stored.get("tags");
        if (!m.has("mtagList") && tags != null && tags.isJsonArray()) {
            JsonArray list = new JsonArray();
            for (JsonElement t : tags.getAsJsonArray()) {
                JsonObject tag = t.isJsonObject() ? t.getAsJsonObject() : find("materialTags", t.getAsLong());
                if (tag == null) {
                    tag = find("tags", t.getAsLong());
                }
                if (tag != null) {
                    list.add(tag);
                }
            }
            m.add("mtagList", list);
        }
        JsonElement roleIds = stored.get("characterIds");
        if (!m.has("characterList") && roleIds != null && roleIds.isJsonArray()) {
            JsonArray list = new JsonArray();
            for (JsonElement id : roleIds.getAsJsonArray()) {
                JsonObject r = find("roles", id.getAsLong());
                if (r != null) {
                    JsonObject brief = new JsonObject();
                    for (String key : new String[]{"id", "name", "avatarImageUrl", "ucid", "cId", "type"}) {
                        if (r.has(key)) {
                            brief.add(key, r.get(key));
                        }
                    }
                    list.add(brief);
                }
            }
            m.add("characterList", list);
        }
        m.remove("images");
        m.remove("tags");
        m.remove("properties");
        if (!m.has("userInfo") || !m.get("userInfo").isJsonObject()) {
            JsonObject author = userProfile(firstLong(stored, "authorUcid", "ucid", "uid", "userId"), viewer);
            if (author != null) {
                m.add("userInfo", author);
            }
        }
        JsonElement likes = stored.get("likes");
        if (likes != null && likes.isJsonArray()) {
            m.addProperty("likeCount", likes.getAsJsonArray().size());
            m.addProperty("liked", viewer != null && likes.getAsJsonArray().contains(new JsonPrimitive(ucid(viewer))));
            m.remove("likes");
        }
        if (!m.has("likeCount")) {
            m.addProperty("likeCount", 0);
        }
        if (!m.has("commentCount")) {
            JsonElement comments = stored.get("comments");
            m.addProperty("commentCount", comments != null && comments.isJsonArray() ? comments.getAsJsonArray().size() : 0);
        }
        m.remove("comments");
        if (!m.has("projectName") && m.has("projectId")) {
            for (JsonElement e : array("projects")) {
                if (e.getAsJsonObject().get("id").getAsLong() == firstLong(stored, "projectId")) {
                    m.add("projectName", e.getAsJsonObject().get("name"));
                }
            }
        }
        if (!m.has("settingName") && m.has("settingId")) {
            JsonObject s = setting(firstLong(stored, "settingId"));
            if (s != null) {
                m.add("settingName", s.get("name"));
            }
        }
        if (!m.has("auditStatus")) {
            m.addProperty("auditStatus", AUDIT_SUCCESS);
        }
        return m;
    }

    private static boolean audited(JsonObject m) {
        return integer(m, "auditStatus", AUDIT_SUCCESS) == AUDIT_SUCCESS;
    }

    /** Audited materials of the material area, newest first, that pass the filter. */
    private List<JsonObject> materials(java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("materials")) {
            JsonObject m = e.getAsJsonObject();
            if (audited(m) && filter.test(m)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> text(m, "publishTime")).reversed()
                .thenComparing(Comparator.comparingInt(CreationApi::materialId).reversed()));
        return list;
    }

    private List<JsonObject> views(List<JsonObject> stored, JsonObject viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : stored) {
            list.add(material(m, viewer));
        }
        return list;
    }

    private static int likeCount(JsonObject m) {
        JsonElement likes = m.get("likes");
        if (likes != null && likes.isJsonArray()) {
            return likes.getAsJsonArray().size();
        }
        return integer(m, "likeCount", 0);
    }

    private static boolean hasTag(JsonObject m, long tagId) {
        for (String key : new String[]{"mtagList", "tags"}) {
            JsonElement tags = m.get(key);
            if (tags != null && tags.isJsonArray()) {
                for (JsonElement t : tags.getAsJsonArray()) {
                    long id = t.isJsonObject() ? firstLong(t.getAsJsonObject(), "id") : t.getAsLong();
                    if (id == tagId) {
                        return true;
                    }
                }
            }
        }
        JsonElement ids = m.get("mtagIds");
        return ids != null && ids.isJsonArray() && ids.getAsJsonArray().contains(new JsonPrimitive(tagId));
    }

    private static boolean hasRole(JsonObject m, long roleId) {
        for (String key : new String[]{"characterList", "characters"}) {
            JsonElement roles = m.get(key);
            if (roles != null && roles.isJsonArray()) {
                for (JsonElement r : roles.getAsJsonArray()) {
                    long id = r.isJsonObject() ? firstLong(r.getAsJsonObject(), "id", "profileId") : r.getAsLong();
                    if (id == roleId) {
                        return true;
                    }
                }
            }
        }
        JsonElement ids = m.get("characterIds");
        return ids != null && ids.isJsonArray() && ids.getAsJsonArray().contains(new JsonPrimitive(roleId));
    }

    /** A stored role of the role area as CharacterInfo. */
    private JsonObject role(JsonObject stored, JsonObject viewer) {
        JsonObject r = stored.deepCopy();
        long me = ucid(viewer);
        JsonElement likes = stored.get("likes");
        if (likes != null && likes.isJsonArray()) {
            r.addProperty("likeCount", likes.getAsJsonArray().size());
            r.addProperty("isLiked", likes.getAsJsonArray().contains(new JsonPrimitive(me)));
        }
        JsonElement followers = stored.get("followers");
        if (followers != null && followers.isJsonArray()) {
            r.addProperty("isFollowed", followers.getAsJsonArray().contains(new JsonPrimitive(me)));
        }
        JsonElement comments = stored.get("comments");
        if (comments != null && comments.isJsonArray()) {
            r.addProperty("commentCount", comments.getAsJsonArray().size());
        }
        for (String key : new String[]{"likes", "followers", "comments", "projects"}) {
            r.remove(key);
        }
        if (!r.has("avatarImageUrl") && r.has("avatarUrl")) {
            r.add("avatarImageUrl", r.get("avatarUrl"));
        }
        if (!r.has("userInfo") || !r.get("userInfo").isJsonObject()) {
            JsonObject owner = userProfile(firstLong(stored, "ucid", "ownerUcid", "authorUcid"), viewer);
            if (owner != null) {
                r.add("userInfo", owner);
            }
        }
        return r;
    }

    /** Roles of the role area that are in the project (by the role's project fields or a seat). */
    private List<JsonObject> projectRoles(JsonObject p) {
        long id = p.get("id").getAsLong();
        List<Long> seated = new ArrayList<>();
        for (JsonObject seat : seats(p)) {
            seated.add(firstLong(seat, "characterId"));
        }
        List<JsonObject> roles = new ArrayList<>();
        for (JsonElement e : array("roles")) {
            JsonObject r = e.getAsJsonObject();
            boolean in = firstLong(r, "projectId") == id || seated.contains(firstLong(r, "id"));
            for (String key : new String[]{"projectIds", "joinedProjectList", "projects"}) {
                JsonElement list = r.get(key);
                if (list != null && list.isJsonArray()) {
                    for (JsonElement x : list.getAsJsonArray()) {
                        long pid = x.isJsonObject() ? firstLong(x.getAsJsonObject(), "id", "projectId") : x.getAsLong();
                        in |= pid == id;
                    }
                }
            }
            if (in) {
                roles.add(r);
            }
        }
        return roles;
    }

    /** The seeded notices, in the material area's stored shape, added to "materials" when absent. */
    private void addNotices() {
        JsonElement store = server.data().get("materials");
        if (store == null || !store.isJsonArray()) {
            store = new JsonArray();
            server.data().add("materials", store);
        }
        for (JsonElement e : array("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (find("materials", materialId(n)) != null) {
                continue;
            }
            JsonObject m = new JsonObject();
            for (String key : new String[]{"materialId", "projectId", "settingId", "content", "publishTime",
                    "modifyTime"}) {
                m.add(key, n.get(key));
            }
            m.add("ucid", n.get("authorUcid"));
            m.add("title", n.get("materialName"));
            m.addProperty("sourceType", "");
            m.addProperty("source", "");
            m.add("properties", new JsonObject());
            m.add("images", new JsonArray());
            m.add("tags", new JsonArray());
            m.add("characterIds", new JsonArray());
            m.addProperty("auditStatus", AUDIT_SUCCESS);
            m.addProperty("review", "");
            m.add("likes", new JsonArray());
            m.add("comments", new JsonArray());
            store.getAsJsonArray().add(m);
        }
    }

    private boolean isNoticeSetting(long settingId) {
        JsonObject s = setting(settingId);
        return s != null && s.get("bizType").getAsInt() == BIZ_NOTICE;
    }

    /** The project's notices (materials of its notice settings), newest first. */
    private List<JsonObject> notices(long projectId) {
        return materials(m -> firstLong(m, "projectId") == projectId && isNoticeSetting(firstLong(m, "settingId")));
    }

    // ---- project list and search ----

    /** {pageNum, pageSize}: every project, newest start first. */
    private JsonElement projectList(Call call) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement e : array("projects")) {
            cards.add(card(e.getAsJsonObject()));
        }
        cards.sort(Comparator.comparing((JsonObject c) -> text(c, "startTime")).reversed());
        return list("list", page(cards, call, 10));
    }

    private static boolean matches(JsonObject o, String key, String... fields) {
        String k = key.toLowerCase(Locale.ROOT);
        for (String f : fields) {
            if (text(o, f).toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> foundProjects(String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array("projects")) {
            if (matches(e.getAsJsonObject(), key, "name", "description")) {
                found.add(card(e.getAsJsonObject()));
            }
        }
        return found;
    }

    private List<JsonObject> foundRoles(String key, JsonObject viewer) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array("roles")) {
            JsonObject r = e.getAsJsonObject();
            if (integer(r, "auditStatus", AUDIT_SUCCESS) == AUDIT_SUCCESS && matches(r, key, "name")) {
                found.add(role(r, viewer));
            }
        }
        return found;
    }

    private static String key(Call call) throws Fail {
        String key = call.str("key");
        if (key == null || key.trim().isEmpty()) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        return key.trim();
    }

    /** {key}: the projects and roles whose names hold the key. */
    private JsonElement search(Call call) throws Fail {
        String key = key(call);
        JsonObject reply = new JsonObject();
        reply.add("projectList", json(foundProjects(key)));
        reply.add("characterList", json(foundRoles(key, call.viewer())));
        return reply;
    }

    private JsonElement searchProjects(Call call) throws Fail {
        return list("list", page(foundProjects(key(call)), call, 10));
    }

    private JsonElement searchRoles(Call call) throws Fail {
        return list("list", page(foundRoles(key(call), call.viewer()), call, 10));
    }

    // ---- project home ----

    /** {id}: the project as ProjectFull, seen from the viewer; each call counts a view. */
    private JsonElement detail(Call call) throws Fail {
        JsonObject p = project(call.num("id", 0));
        JsonObject viewer = call.viewer();
        p.addProperty("views", p.get("views").getAsInt() + 1);
        JsonObject d = card(p);
        for (String key : new String[]{"notice", "backImageUrl", "guideImageUrl", "showItems"}) {
            d.add(key, p.get(key));
        }
        StringBuilder guide = new StringBuilder();
        for (JsonElement e : p.getAsJsonArray("guideText")) {
            guide.append(guide.length() == 0 ? "" : "\n").append(e.getAsString());
        }
        d.addProperty("guideText", guide.toString());
        JsonObject seat = participation(p, viewer);
        if (seat != null) {
            d.add("joinedInfo", joinedInfo(seat));
        }
        d.add("news", new JsonArray());
        d.add("settings", settings(p, viewer, false));
        d.add("showSettings", settings(p, viewer, true));
        d.add("announces", json(views(notices(p.get("id").getAsLong()), viewer)));
        List<JsonObject> roles = new ArrayList<>();
        for (JsonObject r : projectRoles(p)) {
            roles.add(role(r, viewer));
        }
        d.add("characters", json(roles));
        return d;
    }

    private static JsonObject joinedInfo(JsonObject seat) {
        JsonObject info = new JsonObject();
        info.addProperty("characterId", firstLong(seat, "characterId"));
        info.addProperty("auditStatus", integer(seat, "auditStatus", 0));
        return info;
    }

    /** {id}: summary with the settings (message board header, material tabs). */
    private JsonElement shortDetail(Call call) throws Fail {
        JsonObject p = project(call.num("id", 0));
        JsonObject d = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "notice", "coverImageUrl", "backImageUrl"}) {
            d.add(key, p.get(key));
        }
        d.add("settings", settings(p, call.viewer(), false));
        return d;
    }

    private JsonObject find(String key, long id) {
        for (JsonElement e : array(key)) {
            if (e.isJsonObject() && firstLong(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean exists(String key, long id) {
        for (JsonElement e : array(key)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    // ---- guide ----

    private JsonElement guide(Call call) throws Fail {
        JsonObject p = project(call.num("id", 0));
        JsonObject g = new JsonObject();
        for (String key : new String[]{"id", "name", "backImageUrl", "guideImageUrl", "guideText"}) {
            g.add(key, p.get(key));
        }
        return g;
    }

    // ---- participation ----

    /** {id}: ProjectDetail: the project, the viewer's seat, participants and iron fans. */
    private JsonElement joinInfo(Call call) throws Fail {
        JsonObject p = project(call.num("id", 0));
        JsonObject viewer = call.viewer();
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "notice", "coverImageUrl", "logoUrl", "qqInfo",
                "startTime", "endTime", "authorUcid", "maxNumber"}) {
            info.add(key, p.get(key));
        }
        info.addProperty("views", String.valueOf(p.get("views").getAsInt()));
        info.addProperty("joinedNumber", joined(p));
        JsonObject author = server.user(p.get("authorUcid").getAsLong());
        info.addProperty("authorId", String.valueOf(p.get("authorUcid").getAsLong()));
        info.addProperty("authorName", author == null ? "" : text(author, "nickName"));
        info.addProperty("authorAvatarUrl", author == null ? "" : text(author, "avatarUrl"));
        info.addProperty("authorSign", author == null ? "" : text(author, "sign"));
        JsonObject detail = new JsonObject();
        detail.add("project", info);
        JsonObject seat = participation(p, viewer);
        if (seat != null) {
            detail.add("joinedInfo", joinedInfo(seat));
        }
        JsonArray participants = new JsonArray();
        for (JsonObject s : seats(p)) {
            if (integer(s, "auditStatus", 0) == AUDIT_SUCCESS) {
                JsonObject u = userProfile(s.get("ucid").getAsLong(), viewer);
                if (u != null) {
                    participants.add(u);
                }
            }
        }
        detail.add("participants", participants);
        JsonArray fans = new JsonArray();
        for (long fan : fanIds(p.get("id").getAsLong())) {
            JsonObject u = userProfile(fan, viewer);
            if (u != null && fans.size() < IRON_FANS) {
                fans.add(u);
            }
        }
        detail.add("ironFans", fans);
        return detail;
    }

    private JsonObject userItem(long ucid, String tips, String time) {
        JsonObject user = server.user(ucid);
        if (user == null) {
            return null;
        }
        JsonObject item = new JsonObject();
        item.addProperty("ucid", ucid);
        item.add("nickName", user.get("nickName"));
        item.add("avatarUrl", user.get("avatarUrl"));
        item.addProperty("updateTips", tips);
        item.add("mtagList", user.get("tags"));
        item.addProperty("modifyTime", time);
        return item;
    }

    /** {id, pageNum, pageSize}: joined users, newest first. */
    private JsonElement participants(Call call) throws Fail {
        JsonObject p = project(call.num("id", 0));
        List<JsonObject> items = new ArrayList<>();
        List<JsonObject> seats = seats(p);
        for (int i = seats.size() - 1; i >= 0; i--) {
            JsonObject s = seats.get(i);
            if (integer(s, "auditStatus", 0) == AUDIT_SUCCESS) {
                JsonObject item = userItem(s.get("ucid").getAsLong(), text(s, "sign"), text(s, "time"));
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return list("list", page(items, call, 10));
    }

    /** {id, pageNum, pageSize}: subscribers of the project, newest first. */
    private JsonElement fans(Call call) throws Fail {
        JsonObject p = project(call.num("id", 0));
        List<JsonObject> items = new ArrayList<>();
        for (long fan : fanIds(p.get("id").getAsLong())) {
            JsonObject item = userItem(fan, "", "");
            if (item != null) {
                items.add(item);
            }
        }
        return list("list", page(items, call, 10));
    }

    /** {projectId}: the viewer leaves the project. */
    private JsonElement quit(Call call) throws Fail {
        JsonObject me = call.user();
        JsonObject p = project(call.num("projectId", 0));
        boolean left = false;
        JsonArray seeded = p.getAsJsonArray("participants");
        for (int i = seeded.size() - 1; i >= 0; i--) {
            if (firstLong(seeded.get(i).getAsJsonObject(), "ucid") == ucid(me)) {
                seeded.remove(i);
                left = true;
            }
        }
        JsonArray joins = array("projectJoins");
        for (int i = joins.size() - 1; i >= 0; i--) {
            JsonObject j = joins.get(i).getAsJsonObject();
            if (firstLong(j, "projectId") == p.get("id").getAsLong() && firstLong(j, "ucid") == ucid(me)) {
                joins.remove(i);
                left = true;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", left);
        return reply;
    }

    // ---- notices (material lists of the notice setting) ----

    /**
     * SettingQuery {projectId, settingType, settingId, sortBy 0 new / 1 hot, pageNum, pageSize}:
     * settingType 1 the notices; else the materials of the setting, or (settingId 0) of the whole
     * project but its notices.
     */
    private JsonElement projectMaterials(Call call) throws Fail {
        long projectId = call.num("projectId", 0);
        project(projectId);
        long settingId = call.num("settingId", 0);
        List<JsonObject> found;
        if (call.num("settingType", 0) == BIZ_NOTICE) {
            found = notices(projectId);
        } else {
            found = materials(m -> firstLong(m, "projectId") == projectId && (settingId == 0
                    ? !isNoticeSetting(firstLong(m, "settingId")) : firstLong(m, "settingId") == settingId));
        }
        if (call.num("sortBy", 0) == 1) {
            found.sort(Comparator.comparingInt(CreationApi::likeCount).reversed());
        }
        return list("list", views(page(found, call, 10), call.viewer()));
    }

    // ---- message board (comments on a project, type 2) ----

    /** {id, type 2, pageNum, pageSize}: the board's messages, newest first, as Comment2. */
    private JsonElement boardList(Call call) throws Fail {
        if (call.num("type", 0) != TYPE_CREATION) {
            throw new Fail(LocalServer.PASS, "not a project");
        }
        long projectId = call.num("id", 0);
        project(projectId);
        List<JsonObject> messages = new ArrayList<>();
        JsonArray board = array("boardMessages");
        for (int i = board.size() - 1; i >= 0; i--) {
            JsonObject m = board.get(i).getAsJsonObject();
            if (m.get("projectId").getAsLong() == projectId) {
                messages.add(m);
            }
        }
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject m : page(messages, call, 10)) {
            JsonObject c = new JsonObject();
            for (String key : new String[]{"id", "rootId", "parentId", "message", "createTime"}) {
                c.add(key, m.get(key));
            }
            JsonObject user = server.user(m.get("ucid").getAsLong());
            c.addProperty("uid", m.get("ucid").getAsLong());
            c.addProperty("nickName", user == null ? "" : text(user, "nickName"));
            c.addProperty("avatarUrl", user == null ? "" : text(user, "avatarUrl"));
            for (JsonElement e : board) {
                if (e.getAsJsonObject().get("id").getAsLong() == integer(m, "parentId", 0)) {
                    JsonObject parent = server.user(e.getAsJsonObject().get("ucid").getAsLong());
                    c.addProperty("parentNickName", parent == null ? "" : text(parent, "nickName"));
                }
            }
            comments.add(c);
        }
        return list("comments", comments);
    }

    /** Comment {id, type 2, message, rootId, parentId}: a new message on the board. */
    private JsonElement boardAdd(Call call) throws Fail {
        if (call.num("type", 0) != TYPE_CREATION) {
            throw new Fail(LocalServer.PASS, "not a project");
        }
        JsonObject me = call.user();
        long projectId = call.num("id", 0);
        project(projectId);
        String message = call.str("message");
        if (message == null || message.trim().isEmpty()) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        JsonArray board = array("boardMessages");
        long id = 0;
        for (JsonElement e : board) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", id + 1);
        m.addProperty("projectId", projectId);
        m.addProperty("ucid", ucid(me));
        m.addProperty("message", message.trim());
        m.addProperty("rootId", call.num("rootId", 0));
        m.addProperty("parentId", call.num("parentId", 0));
        m.addProperty("createTime", format(System.currentTimeMillis()));
        board.add(m);
        return new JsonPrimitive(true);
    }

    // ---- main line ----

    /** One group of the main line (TopicCharacter) with its materials. */
    private JsonObject group(int id, String name, String description, String cover, List<JsonObject> materials,
            JsonObject viewer) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("name", name);
        g.addProperty("description", description);
        g.addProperty("coverImgUrl", cover);
        g.addProperty("avatarImageUrl", cover);
        g.add("materials", json(views(materials, viewer)));
        return g;
    }

    private static JsonObject topicReply(JsonObject p, List<JsonObject> groups) {
        JsonObject topic = new JsonObject();
        topic.add("name", p.get("name"));
        topic.add("bannerImageUrl", p.get("coverImageUrl"));
        topic.add("list", json(groups));
        return topic;
    }

    /** {projectId, pageNum, pageSize}: the story settings (main line first), each with its materials. */
    private JsonElement plotLine(Call call) throws Fail {
        JsonObject p = project(call.num("projectId", 0));
        JsonObject viewer = call.viewer();
        List<JsonObject> story = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("settings")) {
            int biz = e.getAsJsonObject().get("bizType").getAsInt();
            if (biz >= BIZ_MAIN_LINE && biz < BIZ_VOTE) {
                story.add(e.getAsJsonObject());
            }
        }
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject s : page(story, call, 10)) {
            long settingId = s.get("id").getAsLong();
            groups.add(group(s.get("id").getAsInt(), text(s, "name"), "", text(s, "logoImageUrl"),
                    materials(m -> firstLong(m, "settingId") == settingId), viewer));
        }
        return topicReply(p, groups);
    }

    /** {projectId, pageNum, pageSize}: the project's roles, each with the materials it is in. */
    private JsonElement roleLine(Call call) throws Fail {
        JsonObject p = project(call.num("projectId", 0));
        long projectId = p.get("id").getAsLong();
        JsonObject viewer = call.viewer();
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject r : page(projectRoles(p), call, 10)) {
            long roleId = firstLong(r, "id");
            JsonObject view = role(r, viewer);
            String avatar = text(view, "avatarImageUrl");
            JsonObject g = group((int) roleId, text(r, "name"), text(r, "property"), avatar,
                    materials(m -> firstLong(m, "projectId") == projectId && hasRole(m, roleId)), viewer);
            groups.add(g);
        }
        return topicReply(p, groups);
    }

    // ---- tag materials ----

    /** {mtagId, sortBy 0 new / 1 hot, pageNum, pageSize}: materials with the tag. */
    private JsonElement tagMaterials(Call call) throws Fail {
        long tagId = call.num("mtagId", 0);
        if (!exists("tags", tagId) && !exists("materialTags", tagId)) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        List<JsonObject> found = materials(m -> hasTag(m, tagId));
        if (call.num("sortBy", 0) == 1) {
            found.sort(Comparator.comparingInt(CreationApi::likeCount).reversed());
        }
        return list("list", views(page(found, call, 10), call.viewer()));
    }

    // ---- feed, topics, collections ----

    private JsonObject section(String name, String key, JsonElement items) {
        JsonObject feed = server.data().getAsJsonObject("feed");
        JsonObject s = new JsonObject();
        s.add("name", feed.get(name + "Name"));
        s.add("description", feed.get(name + "Description"));
        s.add(key, items);
        return s;
    }

    private List<JsonObject> hot() {
        List<JsonObject> hot = materials(m -> !isNoticeSetting(firstLong(m, "settingId")));
        hot.sort(Comparator.comparingInt(CreationApi::likeCount).reversed());
        return hot;
    }

    private JsonObject topicBrief(JsonObject t) {
        JsonObject b = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "content", "imgUrl", "startTime", "endTime",
                "projectId", "settingId"}) {
            b.add(key, t.get(key));
        }
        b.add("idescriptiond", t.get("description"));
        JsonObject s = setting(t.get("settingId").getAsLong());
        b.addProperty("settingName", s == null ? "" : text(s, "name"));
        long start = t.get("start").getAsLong();
        long end = t.get("end").getAsLong();
        b.addProperty("openStatus", now < start ? 0 : now < end ? 1 : 2);
        return b;
    }

    private JsonObject collectionItem(JsonObject c) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "name", "coverImgUrl"}) {
            item.add(key, c.get(key));
        }
        return item;
    }

    /** {id, section, positionSize, hotSize}: the feed's sections. */
    private JsonElement feed(Call call) {
        JsonObject viewer = call.viewer();
        JsonObject feed = server.data().getAsJsonObject("feed");
        JsonObject home = new JsonObject();
        home.add("adList", feed.get("ads"));
        JsonArray items = new JsonArray();
        for (JsonElement e : array("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (isActive(p) && items.size() < 4) {
                JsonObject item = new JsonObject();
                item.add("id", p.get("id"));
                item.add("projectId", p.get("id"));
                item.addProperty("type", 1);
                item.add("name", p.get("name"));
                item.add("logoImageUrl", p.get("logoUrl"));
                item.addProperty("link", "alrenor://creationDetail?creationId=" + p.get("id").getAsInt());
                items.add(item);
            }
        }
        home.add("showItems", items);
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement e : array("topics")) {
            topics.add(topicBrief(e.getAsJsonObject()));
        }
        home.add("competitions", section("competitions", "competitions", json(topics)));
        home.add("position", positionGroup(1, (int) call.num("positionSize", 3)));
        List<JsonObject> recommends = materials(m -> !isNoticeSetting(firstLong(m, "settingId")));
        home.add("recommends", section("recommends", "materials",
                json(views(recommends.subList(0, Math.min(6, recommends.size())), viewer))));
        // the material tags (those TagDetail lists materials of), else the seeded ones
        home.add("mtags", section("mtags", "tags", array("materialTags").size() > 0 ? array("materialTags") : array("tags")));
        List<JsonObject> hot = hot();
        int hotSize = (int) call.num("hotSize", 6);
        home.add("hots", section("hots", "materials",
                json(views(hot.subList(0, Math.min(hotSize, hot.size())), viewer))));
        return home;
    }

    /** {pageNum, pageSize}: materials by likes. */
    private JsonElement hotMaterials(Call call) {
        return list("list", views(page(hot(), call, 10), call.viewer()));
    }

    private JsonObject positionGroup(int pageNum, int pageSize) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : array("collections")) {
            all.add(collectionItem(e.getAsJsonObject()));
        }
        int from = Math.min(all.size(), (Math.max(1, pageNum) - 1) * Math.max(0, pageSize));
        JsonObject feed = server.data().getAsJsonObject("feed");
        JsonObject group = new JsonObject();
        group.add("name", feed.get("positionName"));
        group.add("description", feed.get("positionDescription"));
        group.add("collectionList", json(all.subList(from, Math.min(all.size(), from + Math.max(0, pageSize)))));
        return group;
    }

    /** {pageNum, pageSize}: a page of the collections (CollectionGroup). */
    private JsonElement positionCollections(Call call) {
        return positionGroup((int) call.num("pageNum", 1), (int) call.num("pageSize", 5));
    }

    /** {pageNum, pageSize}: a page of the recommended (newest) materials (RecommendSection). */
    private JsonElement positionMaterials(Call call) {
        return section("recommends", "materials", json(views(page(
                materials(m -> !isNoticeSetting(firstLong(m, "settingId"))), call, 6), call.viewer())));
    }

    /** {id}: an event (ProjectBrief) with the first page of its setting's materials. */
    private JsonElement topic(Call call) throws Fail {
        long id = call.num("id", 0);
        for (JsonElement e : array("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsLong() == id) {
                JsonObject b = topicBrief(t);
                long settingId = t.get("settingId").getAsLong();
                List<JsonObject> found = materials(m -> firstLong(m, "settingId") == settingId);
                b.add("materials", json(views(found.subList(0, Math.min(10, found.size())), call.viewer())));
                return b;
            }
        }
        throw new Fail(LocalServer.INVALID_ID, "invalid_id");
    }

    /** {collectionId, pageNum, pageSize}: a collection (MaterialPack) with a page of its materials. */
    private JsonElement collection(Call call) throws Fail {
        long id = call.num("collectionId", 0);
        for (JsonElement e : array("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsLong() == id) {
                // a collection picks its materials by id list, setting, tag or project
                JsonElement ids = c.get("materialIds");
                List<JsonObject> found = materials(m -> !isNoticeSetting(firstLong(m, "settingId"))
                        && (ids == null || ids.getAsJsonArray().contains(new JsonPrimitive(materialId(m))))
                        && (!c.has("settingId") || firstLong(m, "settingId") == firstLong(c, "settingId"))
                        && (!c.has("tagId") || hasTag(m, firstLong(c, "tagId")))
                        && (!c.has("projectId") || firstLong(m, "projectId") == firstLong(c, "projectId")));
                JsonArray page = json(views(page(found, call, 10), call.viewer()));
                JsonObject pack = new JsonObject();
                pack.add("name", c.get("name"));
                pack.add("coverImgUrl", c.get("coverImgUrl"));
                pack.add("materials", page);
                pack.add("list", page);
                return pack;
            }
        }
        throw new Fail(LocalServer.INVALID_ID, "invalid_id");
    }
}
