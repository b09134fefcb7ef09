/*
 * Part of the local server stand-in (stubs/server): the endpoints of the creation part's works, i.e.
 * materials (list, detail, comments, likes, create / edit, delete), roles (recommend, lists, detail,
 * likes, comments, create / edit, delete, project participants and NPCs, score ranking) and project
 * votes (create, list, delete, detail, vote). Seeded from works.json beside seed.json: it owns the
 * data keys "materials", "roles", "votes", "settingProperties" and "materialTags". It reads the
 * project area's "projects" (settings, authors, participants) and the role circle's "feeds",
 * "followedRoles" and "projectJoins"; role follows and the feed lists are served there. On the
 * shared comment and like paths it serves the types Material (3) and Role (7) and passes the others
 * on (LocalServer.PASS).
 */
package com.alrenor.stubserver;

import com.alrenor.stubserver.LocalServer.Call;
import com.alrenor.stubserver.LocalServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

final class WorksApi {

    /** ContentType codes (com.alrenor.fragment.base.ContentType). */
    static final int TYPE_MATERIAL = 3;
    static final int TYPE_ROLE = 7;
    /** Setting.bizType of the vote setting (AppKeys.HomeSection.vote.ordinal()). */
    static final int BIZ_VOTE = 5;
    /** Setting.bizType of the notice setting (AppKeys.HomeSection.announcement.ordinal()). */
    static final int BIZ_NOTICE = 1;
    /** com.alrenor.api.ErrorCode.RoleCannotDeleteInProject. */
    static final int ROLE_CANNOT_DELETE_IN_PROJECT = 50010404;
    /** com.alrenor.api.ErrorCode.RoleNotExist. */
    static final int ROLE_NOT_EXIST = 50010400;
    static final int TITLE_MAX = 20;
    static final int CONTENT_MAX = 10000;
    static final int ROLE_NAME_MAX = 10;
    static final int ROLE_SEX_MAX = 20;
    static final int IMAGES_MAX = 36;
    static final int RECOMMEND_MAX = 10;

    private final LocalServer server;

    WorksApi(LocalServer server) {
        this.server = server;
        load();
        // materials
        server.on("api/app/material/list", this::materialList);
        server.on("api/app/material/detail", this::materialDetail);
        server.on("api/app/setting/properties", this::materialInputProperties);
        server.on("api/app/material/edit", this::materialEdit);
        server.on("api/app/material/delete", this::materialDelete);
        // shared: comments and likes of materials and roles
        server.on("api/app/comment/list", this::commentList);
        server.on("api/app/comment/add", this::commentAdd);
        server.on("api/app/comment/checkLiked", call -> like(call, 0));
        server.on("api/app/comment/like", call -> like(call, 1));
        server.on("api/app/comment/unlike", call -> like(call, -1));
        // roles
        server.on("api/app/recommend/getCharacterList", this::roleRecommend);
        server.on("api/app/character/list", this::roleList);
        server.on("api/app/character/detail", this::roleDetail);
        server.on("api/app/character/edit", this::roleEdit);
        server.on("api/app/character/delete", this::roleDelete);
        server.on("api/app/project/characters", this::projectRoles);
        server.on("api/app/project/characterScoreRank", this::roleRanking);
        server.on("api/app/project/updateScore", this::updateRanking);
        // votes
        server.on("api/app/character/listByProjectAndMaterialCreateTime", this::voteCandidates);
        server.on("api/app/vote/saveProjectVote", this::voteSave);
        server.on("api/app/vote/listByProject", this::voteList);
        server.on("api/app/vote/deleteProjectVote", this::voteDelete);
        server.on("api/app/vote/projectVote", this::voteDetail);
        server.on("api/app/vote/vote", this::vote);
    }

    // ---- seed ----

    private void load() {
        // the counters of this area are added to the data's counters, not put in their place
        JsonObject counters = server.data().getAsJsonObject("counters");
        JsonObject seed;
        try {
            seed = server.loadSeed("works.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Entry<String, JsonElement> e : seed.getAsJsonObject("counters").entrySet()) {
            counters.add(e.getKey(), e.getValue());
        }
        server.data().add("counters", counters);
    }

    // ---- data helpers ----

    private JsonArray array(String key) {
        JsonElement e = server.data().get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            server.data().add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    private static JsonObject find(JsonArray items, String idKey, long id) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey) && o.get(idKey).getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    private static int integer(JsonObject o, String key, int otherwise) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean contains(JsonArray a, long value) {
        for (JsonElement e : a) {
            if (e.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JsonArray a, long value) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsLong() == value) {
                a.remove(i);
            }
        }
    }

    private static long ucid(JsonObject user) {
        return user == null ? 0 : user.get("ucid").getAsLong();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page (pageNum from 1) of the list. */
    private static <T> List<T> page(List<T> items, Call call, int defaultSize) {
        int size = (int) call.num("pageSize", defaultSize);
        int num = (int) Math.max(1, call.num("pageNum", 1));
        int from = Math.min(items.size(), (num - 1) * Math.max(size, 0));
        return items.subList(from, Math.min(items.size(), from + Math.max(size, 0)));
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray toArray(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    private static JsonObject listReply(String key, List<? extends JsonElement> items) {
        JsonObject reply = new JsonObject();
        reply.add(key, toArray(items));
        return reply;
    }

    private static JsonObject result(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", ok);
        return reply;
    }

    private static JsonArray ints(JsonElement e) throws Fail {
        JsonArray out = new JsonArray();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (!e.isJsonArray()) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        for (JsonElement v : e.getAsJsonArray()) {
            out.add(v.getAsInt());
        }
        return out;
    }

    // ---- projects (read only; "projects" belongs to the project part) ----

    private JsonObject project(long id) {
        JsonObject p = find(array("projects"), "id", id);
        return p != null ? p : find(array("projects"), "projectId", id);
    }

    private static int projectId(JsonObject project) {
        return project.has("id") ? project.get("id").getAsInt() : project.get("projectId").getAsInt();
    }

    private static JsonArray settingsOf(JsonObject project) {
        JsonElement s = project.get("settings");
        return s != null && s.isJsonArray() ? s.getAsJsonArray() : new JsonArray();
    }

    /** The setting with this id and its project, or null. */
    private JsonObject[] setting(long settingId) {
        for (JsonElement p : array("projects")) {
            JsonObject setting = find(settingsOf(p.getAsJsonObject()), "id", settingId);
            if (setting != null) {
                return new JsonObject[]{setting, p.getAsJsonObject()};
            }
        }
        return null;
    }

    private long projectAuthor(long projectId) {
        JsonObject p = project(projectId);
        if (p == null) {
            return -1;
        }
        for (String key : new String[]{"authorUcid", "ucid", "ownerUcid"}) {
            if (p.has(key)) {
                return p.get(key).getAsLong();
            }
        }
        return -1;
    }

    private JsonObject projectSummary(JsonObject p) {
        JsonObject s = new JsonObject();
        s.addProperty("id", projectId(p));
        for (String key : new String[]{"name", "description", "notice", "coverImageUrl"}) {
            s.addProperty(key, text(p, key));
        }
        return s;
    }

    // ---- materials ----

    private JsonArray materials() {
        return array("materials");
    }

    private JsonObject material(long id) throws Fail {
        JsonObject m = find(materials(), "materialId", id);
        if (m == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        return m;
    }

    private JsonObject tag(long id) {
        return find(array("materialTags"), "id", id);
    }

    /** The tag of this name, made when new. */
    private int tagId(String name) {
        for (JsonElement e : array("materialTags")) {
            if (name.equals(text(e.getAsJsonObject(), "name"))) {
                return e.getAsJsonObject().get("id").getAsInt();
            }
        }
        JsonObject t = new JsonObject();
        int id = (int) server.nextId("workTag");
        t.addProperty("id", id);
        t.addProperty("name", name);
        t.addProperty("imageUrl", "");
        array("materialTags").add(t);
        return id;
    }

    private JsonArray tagsOf(JsonObject m) {
        JsonArray tags = new JsonArray();
        for (JsonElement id : m.getAsJsonArray("tags")) {
            JsonObject t = tag(id.getAsLong());
            if (t != null) {
                tags.add(t);
            }
        }
        return tags;
    }

    private JsonArray propertyDefs(long settingId) {
        JsonElement defs = server.data().getAsJsonObject("settingProperties").get(String.valueOf(settingId));
        return defs == null ? new JsonArray() : defs.getAsJsonArray();
    }

    private JsonObject userProfile(long ucid, JsonObject viewer) {
        JsonObject user = server.user(ucid);
        return user == null ? null : server.app.profile(user, viewer);
    }

    /** A material as the app's ProjectMaterial, seen by the viewer. */
    private JsonObject materialJson(JsonObject m, JsonObject viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("materialId", m.get("materialId").getAsInt());
        o.addProperty("materialName", text(m, "title"));
        int projectId = m.get("projectId").getAsInt();
        o.addProperty("projectId", projectId);
        JsonObject p = project(projectId);
        o.addProperty("projectName", p == null ? "" : text(p, "name"));
        int settingId = m.get("settingId").getAsInt();
        o.addProperty("settingId", settingId);
        JsonObject[] s = setting(settingId);
        o.addProperty("settingName", s == null ? "" : text(s[0], "name"));
        o.add("userInfo", userProfile(m.get("ucid").getAsLong(), viewer));
        JsonArray props = new JsonArray();
        JsonObject values = m.getAsJsonObject("properties");
        for (JsonElement d : propertyDefs(settingId)) {
            JsonObject def = d.getAsJsonObject();
            String value = text(values, def.get("id").getAsString());
            if (!value.isEmpty()) {
                JsonObject prop = new JsonObject();
                prop.addProperty("propertyId", def.get("id").getAsInt());
                prop.addProperty("propertyName", text(def, "name"));
                prop.addProperty("propertyUnit", text(def, "unit"));
                prop.addProperty("propertyValue", value);
                prop.addProperty("propertyMax", integer(def, "inputMax", 0));
                props.add(prop);
            }
        }
        o.add("propertyList", props);
        JsonArray urls = new JsonArray();
        for (JsonElement i : m.getAsJsonArray("images")) {
            urls.add(i.getAsJsonObject().get("imageSrc"));
        }
        o.add("imageUrls", urls);
        JsonArray roles = new JsonArray();
        for (JsonElement id : m.getAsJsonArray("characterIds")) {
            JsonObject r = findRole(id.getAsLong());
            if (r != null) {
                roles.add(roleBrief(r));
            }
        }
        o.add("characterList", roles);
        o.addProperty("publishTime", text(m, "publishTime"));
        o.addProperty("modifyTime", text(m, "modifyTime"));
        o.addProperty("likeCount", m.getAsJsonArray("likes").size());
        o.addProperty("liked", viewer != null && contains(m.getAsJsonArray("likes"), ucid(viewer)));
        o.addProperty("review", text(m, "review"));
        o.addProperty("commentCount", m.getAsJsonArray("comments").size());
        o.add("mtagList", tagsOf(m));
        o.addProperty("content", text(m, "content"));
        o.addProperty("sourceType", text(m, "sourceType"));
        o.addProperty("source", text(m, "source"));
        o.addProperty("auditStatus", integer(m, "auditStatus", 1));
        return o;
    }

    private static int hotness(JsonObject item) {
        return item.getAsJsonArray("likes").size() + item.getAsJsonArray("comments").size();
    }

    /** SettingQuery {projectId, settingId, sortBy 0 new / 1 hot, pageNum, pageSize}: {"list": [ProjectMaterial]}. */
    private JsonElement materialList(Call call) {
        long projectId = call.num("projectId", 0);
        long settingId = call.num("settingId", 0);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : list(materials())) {
            if ((projectId == 0 || m.get("projectId").getAsLong() == projectId)
                    && (settingId == 0 || m.get("settingId").getAsLong() == settingId)) {
                items.add(m);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject m) -> text(m, "publishTime"))
                .thenComparing(m -> m.get("materialId").getAsInt()).reversed();
        items.sort(call.num("sortBy", 0) == 1
                ? Comparator.comparingInt(WorksApi::hotness).reversed().thenComparing(newest) : newest);
        JsonObject viewer = call.viewer();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : page(items, call, 10)) {
            out.add(materialJson(m, viewer));
        }
        return listReply("list", out);
    }

    /** {id}: one ProjectMaterial. */
    private JsonElement materialDetail(Call call) throws Fail {
        return materialJson(material(call.num("id", 0)), call.viewer());
    }

    /**
     * {settingId} for a new material: the setting's properties, suggested tags and the role to sync
     * to (the default role); setting 0 is the form of a post to a role's feed (sync to role), of no
     * setting or project; {materialId} for an edit (owner only): the same with the material's
     * values, info, images, tags and roles.
     */
    private JsonElement materialInputProperties(Call call) throws Fail {
        JsonObject me = call.user();
        JsonObject m = null;
        long settingId;
        if (call.data.has("materialId")) {
            m = material(call.num("materialId", 0));
            if (m.get("ucid").getAsLong() != ucid(me)) {
                throw new Fail(LocalServer.INVALID_ID, "not_owner");
            }
            settingId = m.get("settingId").getAsLong();
        } else {
            settingId = call.num("settingId", 0);
        }
        JsonObject[] s = setting(settingId);
        if (s == null && settingId != 0) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", (int) settingId);
        reply.addProperty("projectId", s == null ? 0 : projectId(s[1]));
        reply.addProperty("projectType", s == null ? 0 : integer(s[1], "type", 0));
        JsonArray properties = new JsonArray();
        for (JsonElement d : propertyDefs(settingId)) {
            JsonObject prop = d.getAsJsonObject().deepCopy();
            prop.addProperty("inputValue", m == null ? "" : text(m.getAsJsonObject("properties"), prop.get("id").getAsString()));
            properties.add(prop);
        }
        reply.add("properties", properties);
        reply.add("settingTags", s != null && s[0].has("mtagList") ? s[0].get("mtagList") : new JsonArray());
        JsonArray images = new JsonArray();
        JsonArray tags = new JsonArray();
        JsonArray characters = new JsonArray();
        if (m != null) {
            JsonObject info = new JsonObject();
            info.addProperty("materialId", m.get("materialId").getAsInt());
            for (String key : new String[]{"title", "content", "sourceType", "source"}) {
                info.addProperty(key, text(m, key));
            }
            reply.add("info", info);
            images = m.getAsJsonArray("images").deepCopy();
            tags = tagsOf(m);
            for (JsonElement id : m.getAsJsonArray("characterIds")) {
                JsonObject r = findRole(id.getAsLong());
                if (r != null) {
                    characters.add(roleBrief(r));
                }
            }
        } else {
            // a new material is offered for the feed of the caller's default role, when audited
            JsonElement defaults = server.data().get("defaultRoles");
            JsonElement def = defaults == null ? null : defaults.getAsJsonObject().get(String.valueOf(ucid(me)));
            JsonObject role = def == null ? null : findRole(def.getAsLong());
            if (role != null && integer(role, "auditStatus", 0) == 1) {
                reply.add("feedCharacter", roleBrief(role));
            }
        }
        reply.add("images", images);
        reply.add("materialTags", tags);
        reply.add("characters", characters);
        return reply;
    }

    /**
     * Create ({settingId, title, content, ..., properties}) or edit ({materialId, ...}; owner only):
     * properties sent are set (others kept), images sent replace the material's images; a new
     * material with feedCharacterId is also posted as a feed of that (own) role, which follows the
     * material's later edits; setting 0 makes such a post only. Reply {materialId}.
     */
    private JsonElement materialEdit(Call call) throws Fail {
        JsonObject me = call.user();
        JsonObject m;
        boolean created = false;
        if (call.data.has("materialId")) {
            m = material(call.num("materialId", 0));
            if (m.get("ucid").getAsLong() != ucid(me)) {
                throw new Fail(LocalServer.INVALID_ID, "not_owner");
            }
        } else {
            long settingId = call.num("settingId", 0);
            JsonObject[] s = setting(settingId);
            if (s == null && !(settingId == 0 && call.data.has("feedCharacterId"))) {
                throw new Fail(LocalServer.INVALID_ID, "invalid_id");
            }
            int biz = s == null ? 0 : integer(s[0], "bizType", 0);
            // votes are made by SAVE_PROJECT_VOTE; notices only by the project's author
            if (biz == BIZ_VOTE || (biz == BIZ_NOTICE && projectAuthor(projectId(s[1])) != ucid(me))) {
                throw new Fail(LocalServer.INVALID_PARAMS, "create_not_allowed");
            }
            m = new JsonObject();
            m.addProperty("materialId", (int) server.nextId("workMaterial"));
            m.addProperty("projectId", s == null ? 0 : projectId(s[1]));
            m.addProperty("settingId", (int) settingId);
            m.addProperty("ucid", ucid(me));
            m.add("properties", new JsonObject());
            m.add("images", new JsonArray());
            m.add("tags", new JsonArray());
            m.add("characterIds", new JsonArray());
            m.addProperty("publishTime", now());
            m.addProperty("auditStatus", 1);
            m.addProperty("review", "");
            m.add("likes", new JsonArray());
            m.add("comments", new JsonArray());
            created = true;
        }
        // checked on a copy, so a refused edit changes nothing
        JsonObject next = m.deepCopy();
        for (String key : new String[]{"title", "content", "sourceType", "source"}) {
            if (call.data.has(key)) {
                next.addProperty(key, call.str(key) == null ? "" : call.str(key));
            }
        }
        if (created && call.data.has("feedCharacterId")) {
            next.addProperty("feedCharacterId", call.num("feedCharacterId", 0));
        }
        if (call.data.has("images")) {
            next.add("images", images(call));
        }
        String title = text(next, "title").trim();
        // a material made for a role's feed (sync to role) has no title field; it has a text or an
        // image, checked by the request that sends the images (the app sends them after the text)
        if ((title.isEmpty() && !next.has("feedCharacterId")) || (text(next, "content").trim().isEmpty()
                && call.data.has("images") && next.getAsJsonArray("images").size() == 0)
                || title.length() > TITLE_MAX || text(next, "content").length() > CONTENT_MAX) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        if (call.data.has("mtagNameList")) {
            JsonArray tags = new JsonArray();
            for (JsonElement name : call.data.getAsJsonArray("mtagNameList")) {
                String n = name.getAsString().trim();
                if (!n.isEmpty() && !contains(tags, tagId(n))) {
                    tags.add(tagId(n));
                }
            }
            next.add("tags", tags);
        }
        if (call.data.has("characterIds")) {
            JsonArray ids = ints(call.data.get("characterIds"));
            for (JsonElement id : ids) {
                if (findRole(id.getAsLong()) == null) {
                    throw new Fail(LocalServer.INVALID_ID, "invalid_id");
                }
            }
            next.add("characterIds", ids);
        }
        if (call.data.has("properties")) {
            JsonArray defs = propertyDefs(next.get("settingId").getAsLong());
            for (JsonElement e : call.data.getAsJsonArray("properties")) {
                JsonObject prop = e.getAsJsonObject();
                JsonObject def = find(defs, "id", prop.get("propertyId").getAsLong());
                if (def == null) {
                    throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
                }
                next.getAsJsonObject("properties").addProperty(def.get("id").getAsString(), text(prop, "inputValue"));
            }
            for (JsonElement d : defs) {
                JsonObject def = d.getAsJsonObject();
                if (integer(def, "required", 0) == 1
                        && text(next.getAsJsonObject("properties"), def.get("id").getAsString()).isEmpty()) {
                    throw new Fail(LocalServer.INVALID_PARAMS, "required:" + text(def, "name"));
                }
            }
        }
        JsonObject feedRole = null;
        if (created && call.data.has("feedCharacterId")) {
            feedRole = findRole(call.num("feedCharacterId", 0));
            if (feedRole == null || feedRole.get("ucid").getAsLong() != ucid(me)) {
                throw new Fail(LocalServer.INVALID_ID, "invalid_id");
            }
            if (integer(feedRole, "auditStatus", 0) != 1) {
                throw new Fail(50010403, "RoleNotAudit");
            }
        }
        next.addProperty("modifyTime", now());
        for (Entry<String, JsonElement> e : next.entrySet()) {
            m.add(e.getKey(), e.getValue());
        }
        if (created) {
            materials().add(m);
        }
        JsonObject syncRole = feedRole != null ? feedRole
                : m.has("feedCharacterId") ? findRole(m.get("feedCharacterId").getAsLong()) : null;
        if (syncRole != null) {
            syncFeed(syncRole, m);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("materialId", m.get("materialId").getAsInt());
        return reply;
    }

    /**
     * The feed of the role that shows the material (the sync-to-role of a new material), made on the
     * first call and given the material's content and images on each.
     */
    private void syncFeed(JsonObject role, JsonObject m) {
        JsonObject feed = null;
        for (JsonObject f : list(array("feeds"))) {
            if (f.get("characterId").getAsLong() == role.get("id").getAsLong()
                    && f.get("relType").getAsInt() == RoleCircleApi.REL_MATERIAL
                    && f.get("relId").getAsLong() == m.get("materialId").getAsLong()) {
                feed = f;
            }
        }
        if (feed == null) {
            feed = new JsonObject();
            feed.addProperty("id", (int) server.nextId("workFeed"));
            feed.addProperty("characterId", role.get("id").getAsInt());
            feed.addProperty("ucid", role.get("ucid").getAsLong());
            feed.addProperty("publishTime", text(m, "publishTime"));
            feed.add("likes", new JsonArray());
            feed.add("comments", new JsonArray());
            feed.addProperty("relType", RoleCircleApi.REL_MATERIAL);
            feed.addProperty("relId", m.get("materialId").getAsInt());
            array("feeds").add(feed);
        }
        feed.addProperty("content", text(m, "content"));
        JsonArray urls = new JsonArray();
        for (JsonElement i : m.getAsJsonArray("images")) {
            urls.add(i.getAsJsonObject().get("imageSrc"));
        }
        feed.add("imageUrls", urls);
        feed.addProperty("modifyTime", text(m, "modifyTime"));
    }

    /** {id}: the owner deletes the material. */
    private JsonElement materialDelete(Call call) throws Fail {
        JsonObject me = call.user();
        JsonObject m = material(call.num("id", 0));
        if (m.get("ucid").getAsLong() != ucid(me)) {
            throw new Fail(LocalServer.INVALID_ID, "not_owner");
        }
        materials().remove(m);
        return result(true);
    }

    // ---- comments, likes, follows (types Material and Role) ----

    /** The material or role a shared call names by (idKey, typeKey); PASS when of another type. */
    private JsonObject target(Call call, String idKey, String typeKey) throws Fail {
        int type = (int) call.num(typeKey, -1);
        long id = call.num(idKey, 0);
        JsonObject o;
        if (type == TYPE_MATERIAL) {
            o = find(materials(), "materialId", id);
        } else if (type == TYPE_ROLE) {
            o = findRole(id);
        } else {
            throw new Fail(LocalServer.PASS, "pass");
        }
        if (o == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        return o;
    }

    private JsonObject commentJson(JsonObject c, JsonArray all) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsInt());
        o.addProperty("rootId", integer(c, "rootId", 0));
        o.addProperty("parentId", integer(c, "parentId", 0));
        long uid = c.get("ucid").getAsLong();
        o.addProperty("uid", uid);
        JsonObject user = server.user(uid);
        o.addProperty("nickName", user == null ? "" : text(user, "nickName"));
        o.addProperty("avatarUrl", user == null ? "" : text(user, "avatarUrl"));
        o.addProperty("message", text(c, "message"));
        o.addProperty("createTime", text(c, "createTime"));
        JsonObject parent = find(all, "id", integer(c, "parentId", 0));
        if (parent != null) {
            JsonObject pu = server.user(parent.get("ucid").getAsLong());
            o.addProperty("parentNickName", pu == null ? "" : text(pu, "nickName"));
        }
        return o;
    }

    /** {sponsorType, id, type, pageNum, pageSize}: {"comments": [Comment2]}, newest first. */
    private JsonElement commentList(Call call) throws Fail {
        JsonArray all = target(call, "id", "type").getAsJsonArray("comments");
        List<JsonObject> items = list(all);
        items.sort(Comparator.comparingInt((JsonObject c) -> c.get("id").getAsInt()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : page(items, call, 10)) {
            out.add(commentJson(c, all));
        }
        return listReply("comments", out);
    }

    /** Comment {id, type, message, rootId, parentId}: stored under its target; "true". */
    private JsonElement commentAdd(Call call) throws Fail {
        JsonObject item = target(call, "id", "type");
        JsonObject me = call.user();
        String message = call.str("message");
        if (message == null || message.trim().isEmpty()) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        JsonArray comments = item.getAsJsonArray("comments");
        int parentId = (int) call.num("parentId", 0);
        if (parentId != 0 && find(comments, "id", parentId) == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", (int) server.nextId("workComment"));
        c.addProperty("rootId", (int) call.num("rootId", 0));
        c.addProperty("parentId", parentId);
        c.addProperty("ucid", ucid(me));
        c.addProperty("message", message);
        c.addProperty("createTime", now());
        comments.add(c);
        return new JsonPrimitive(true);
    }

    /** {relId, relType}: 0 check (liked?), 1 like, -1 unlike by the logged-in user; "true" when done. */
    private JsonElement like(Call call, int action) throws Fail {
        JsonArray likes = target(call, "relId", "relType").getAsJsonArray("likes");
        long me = ucid(call.user());
        boolean liked = contains(likes, me);
        if (action == 0) {
            return new JsonPrimitive(liked);
        }
        if (action > 0 && !liked) {
            likes.add(me);
        } else if (action < 0) {
            remove(likes, me);
        }
        return new JsonPrimitive(true);
    }

    // ---- roles ----

    private JsonArray roles() {
        return array("roles");
    }

    /** Every role: this area's "roles" and the role circle's "circleRoles", with the lists used here. */
    private List<JsonObject> allRoles() {
        List<JsonObject> all = list(roles());
        JsonElement circle = server.data().get("circleRoles");
        if (circle != null && circle.isJsonArray()) {
            all.addAll(list(circle.getAsJsonArray()));
        }
        for (JsonObject r : all) {
            for (String key : new String[]{"likes", "followers", "comments", "projects", "images"}) {
                if (!r.has(key) || !r.get(key).isJsonArray()) {
                    r.add(key, new JsonArray());
                }
            }
        }
        return all;
    }

    private JsonObject findRole(long id) {
        for (JsonObject r : allRoles()) {
            if (r.get("id").getAsLong() == id) {
                return r;
            }
        }
        return null;
    }

    /** The role circle's follows of the user ("followedRoles": ucid -> role ids). */
    private JsonArray followedRoles(long ucid) {
        JsonElement all = server.data().get("followedRoles");
        JsonElement mine = all != null && all.isJsonObject() ? all.getAsJsonObject().get(String.valueOf(ucid)) : null;
        return mine != null && mine.isJsonArray() ? mine.getAsJsonArray() : new JsonArray();
    }

    private JsonObject role(long id) throws Fail {
        JsonObject r = findRole(id);
        if (r == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        return r;
    }

    private static boolean audited(JsonObject r) {
        return integer(r, "auditStatus", 0) == 1;
    }

    /** The short form of a role (as in lists of a material's roles). */
    private static JsonObject roleBrief(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.get("id").getAsInt());
        o.addProperty("name", text(r, "name"));
        o.addProperty("avatarImageUrl", text(r, "avatarImageUrl"));
        o.addProperty("ucid", r.get("ucid").getAsLong());
        o.addProperty("cId", text(r, "cId"));
        o.addProperty("type", integer(r, "type", 0));
        o.addProperty("auditStatus", integer(r, "auditStatus", 0));
        return o;
    }

    private List<JsonObject> feedsOf(long roleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : list(array("feeds"))) {
            if (f.has("characterId") && f.get("characterId").getAsLong() == roleId) {
                out.add(f);
            }
        }
        out.sort(newestFeed());
        return out;
    }

    /** A role as the app's CharacterInfo, seen by the viewer. */
    private JsonObject roleJson(JsonObject r, JsonObject viewer) {
        JsonObject o = roleBrief(r);
        long me = ucid(viewer);
        o.addProperty("sex", text(r, "sex"));
        o.addProperty("property", text(r, "property"));
        o.add("images", r.getAsJsonArray("images").deepCopy());
        o.add("userInfo", userProfile(r.get("ucid").getAsLong(), viewer));
        o.addProperty("createTime", text(r, "createTime"));
        o.addProperty("modifyTime", text(r, "modifyTime"));
        JsonArray materialIds = new JsonArray();
        for (JsonObject m : list(materials())) {
            if (contains(m.getAsJsonArray("characterIds"), r.get("id").getAsLong())) {
                materialIds.add(m.get("materialId").getAsInt());
            }
        }
        o.add("materialIds", materialIds);
        o.addProperty("likeCount", r.getAsJsonArray("likes").size());
        o.addProperty("isLiked", viewer != null && contains(r.getAsJsonArray("likes"), me));
        o.addProperty("isFollowed", viewer != null && (contains(r.getAsJsonArray("followers"), me)
                || contains(followedRoles(me), r.get("id").getAsLong())));
        o.addProperty("commentCount", r.getAsJsonArray("comments").size());
        JsonArray joined = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("projects")) {
            JsonObject p = project(e.getAsJsonObject().get("projectId").getAsLong());
            if (p != null) {
                joined.add(projectSummary(p));
            }
        }
        o.add("joinedProjectList", joined);
        o.addProperty("feedCount", feedsOf(r.get("id").getAsLong()).size());
        return o;
    }

    private static int roleHotness(JsonObject r) {
        return r.getAsJsonArray("likes").size() + r.getAsJsonArray("followers").size()
                + r.getAsJsonArray("comments").size();
    }

    private static Comparator<JsonObject> newestRole() {
        return Comparator.comparing((JsonObject r) -> text(r, "createTime"))
                .thenComparing(r -> r.get("id").getAsInt()).reversed();
    }

    /** The audited roles, hottest (order 1) or newest (else) first. */
    private List<JsonObject> sortedRoles(long order) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject r : allRoles()) {
            if (audited(r)) {
                items.add(r);
            }
        }
        items.sort(order == 1 ? Comparator.comparingInt(WorksApi::roleHotness).reversed().thenComparing(newestRole())
                : newestRole());
        return items;
    }

    /** {}: {"hotList": [..], "newList": [..]}, at most 10 each. */
    private JsonElement roleRecommend(Call call) {
        JsonObject viewer = call.viewer();
        JsonObject reply = new JsonObject();
        for (int order = 0; order < 2; order++) {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> items = sortedRoles(order);
            for (JsonObject r : items.subList(0, Math.min(RECOMMEND_MAX, items.size()))) {
                out.add(roleJson(r, viewer));
            }
            reply.add(order == 1 ? "hotList" : "newList", toArray(out));
        }
        return reply;
    }

    /** {pageNum, pageSize, sortBy 1 hot / 0 new}: {"list": [CharacterInfo]}. */
    private JsonElement roleList(Call call) {
        JsonObject viewer = call.viewer();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : page(sortedRoles(call.num("sortBy", 0)), call, 10)) {
            out.add(roleJson(r, viewer));
        }
        return listReply("list", out);
    }

    /** {id}: one CharacterInfo with its first feeds; a role in audit only for its owner; a deleted one answers RoleNotExist. */
    private JsonElement roleDetail(Call call) throws Fail {
        JsonObject r = findRole(call.num("id", 0));
        if (r == null) {
            throw new Fail(ROLE_NOT_EXIST, "RoleNotExist");
        }
        JsonObject viewer = call.viewer();
        if (!audited(r) && r.get("ucid").getAsLong() != ucid(viewer) && integer(r, "auditStatus", 0) != 2) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        JsonObject o = roleJson(r, viewer);
        List<JsonObject> feeds = feedsOf(r.get("id").getAsLong());
        List<JsonObject> first = new ArrayList<>();
        for (JsonObject f : feeds.subList(0, Math.min(10, feeds.size()))) {
            first.add(feedJson(f, viewer));
        }
        o.add("feedList", toArray(first));
        return o;
    }

    /**
     * Create ({avatarImageUrl, name, sex, property, images}) or edit ({id, ...}; owner only) a role;
     * reply {characterId}.
     */
    private JsonElement roleEdit(Call call) throws Fail {
        JsonObject me = call.user();
        JsonObject r;
        boolean created = !call.data.has("id") || call.num("id", 0) <= 0;
        if (created) {
            r = new JsonObject();
            int id = (int) server.nextId("workRole");
            r.addProperty("id", id);
            r.addProperty("ucid", ucid(me));
            r.addProperty("cId", String.format("C%04d", id));
            r.addProperty("type", 0);
            r.addProperty("createTime", now());
            r.addProperty("auditStatus", 1);
            r.add("likes", new JsonArray());
            r.add("followers", new JsonArray());
            r.add("comments", new JsonArray());
            r.add("projects", new JsonArray());
            r.add("images", new JsonArray());
        } else {
            r = role(call.num("id", 0));
            if (r.get("ucid").getAsLong() != ucid(me)) {
                throw new Fail(LocalServer.INVALID_ID, "not_owner");
            }
        }
        String name = call.str("name") == null ? "" : call.str("name").trim();
        String sex = call.str("sex") == null ? "" : call.str("sex").trim();
        String property = call.str("property") == null ? "" : call.str("property");
        String avatar = call.str("avatarImageUrl");
        if (name.isEmpty() || name.length() > ROLE_NAME_MAX || sex.length() > ROLE_SEX_MAX
                || property.length() > CONTENT_MAX || avatar == null || !avatar.startsWith(LocalServer.HOST)) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        JsonArray images = images(call);
        r.addProperty("name", name);
        r.addProperty("sex", sex);
        r.addProperty("property", property);
        r.addProperty("avatarImageUrl", avatar);
        r.add("images", images);
        r.addProperty("modifyTime", now());
        if (created) {
            roles().add(r);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("characterId", r.get("id").getAsInt());
        return reply;
    }

    /** {id}: the owner deletes a role that is in no project. */
    /** The request's images ({imageId, imageSrc}), each on this server (uploaded by UPLOAD_IMAGE); a new one gets an id. */
    private JsonArray images(Call call) throws Fail {
        JsonArray images = new JsonArray();
        if (call.data.has("images")) {
            for (JsonElement e : call.data.getAsJsonArray("images")) {
                JsonObject in = e.getAsJsonObject();
                String src = text(in, "imageSrc");
                if (!src.startsWith(LocalServer.HOST)) {
                    throw new Fail(LocalServer.INVALID_DATA, "invalid_data");
                }
                JsonObject image = new JsonObject();
                int id = integer(in, "imageId", 0);
                image.addProperty("imageId", id > 0 ? id : (int) server.nextId("workImage"));
                image.addProperty("imageSrc", src);
                images.add(image);
            }
        }
        if (images.size() > IMAGES_MAX) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        return images;
    }

    private JsonElement roleDelete(Call call) throws Fail {
        JsonObject me = call.user();
        JsonObject r = role(call.num("id", 0));
        if (r.get("ucid").getAsLong() != ucid(me)) {
            throw new Fail(LocalServer.INVALID_ID, "not_owner");
        }
        if (r.getAsJsonArray("projects").size() > 0) {
            throw new Fail(ROLE_CANNOT_DELETE_IN_PROJECT, "RoleCannotDeleteInProject");
        }
        roles().remove(r);
        JsonElement circle = server.data().get("circleRoles");
        if (circle != null && circle.isJsonArray()) {
            circle.getAsJsonArray().remove(r);
        }
        for (JsonObject m : list(materials())) {
            remove(m.getAsJsonArray("characterIds"), r.get("id").getAsLong());
        }
        return result(true);
    }

    /** RoleListRequest {id: projectId, type 1 participants / 2 NPC, pageNum, pageSize}: {"list": [..]}. */
    private JsonElement projectRoles(Call call) throws Fail {
        long projectId = call.num("id", 0);
        if (project(projectId) == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        long type = call.num("type", 1);
        JsonObject viewer = call.viewer();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject r : allRoles()) {
            JsonObject join = membership(r, projectId);
            if (join != null && integer(join, "type", 1) == type) {
                items.add(r);
            }
        }
        items.sort(Comparator.comparingInt((JsonObject r) -> membership(r, projectId).get("projectCharacterId").getAsInt()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : page(items, call, 18)) {
            out.add(rankedRole(r, membership(r, projectId), viewer));
        }
        return listReply("list", out);
    }

    /**
     * The role's place in the project ({projectId, projectCharacterId, type 1 participant / 2 NPC,
     * totalScore}): from the role's "projects", else from the project's "participants" seats or the
     * role circle's accepted "projectJoins" (given an id and score here on first use), or null.
     */
    private JsonObject membership(JsonObject role, long projectId) {
        JsonObject join = find(role.getAsJsonArray("projects"), "projectId", projectId);
        if (join != null) {
            return join;
        }
        long roleId = role.get("id").getAsLong();
        JsonObject p = project(projectId);
        JsonElement seats = p == null ? null : p.get("participants");
        List<JsonObject> places = new ArrayList<>();
        if (seats != null && seats.isJsonArray()) {
            places.addAll(list(seats.getAsJsonArray()));
        }
        JsonElement joins = server.data().get("projectJoins");
        if (joins != null && joins.isJsonArray()) {
            for (JsonObject j : list(joins.getAsJsonArray())) {
                if (j.has("projectId") && j.get("projectId").getAsLong() == projectId && integer(j, "status", 0) == 1) {
                    places.add(j);
                }
            }
        }
        for (JsonObject place : places) {
            if (place.has("characterId") && place.get("characterId").getAsLong() == roleId
                    && integer(place, "auditStatus", 1) == 1) {
                if (!place.has("projectCharacterId")) {
                    place.addProperty("projectCharacterId", (int) server.nextId("workProjectCharacter"));
                    place.addProperty("totalScore", 0);
                }
                JsonObject out = place.deepCopy();
                out.addProperty("projectId", projectId);
                out.addProperty("type", 1);
                out.add("place", place);
                return out;
            }
        }
        return null;
    }

    private JsonObject rankedRole(JsonObject r, JsonObject join, JsonObject viewer) {
        JsonObject o = roleJson(r, viewer);
        o.addProperty("projectCharacterId", join.get("projectCharacterId").getAsInt());
        o.addProperty("totalScore", integer(join, "totalScore", 0));
        return o;
    }

    /** {id: projectId, pageNum, pageSize}: {isOwner, characters} by score, highest first. */
    private JsonElement roleRanking(Call call) throws Fail {
        long projectId = call.num("id", 0);
        if (project(projectId) == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        JsonObject viewer = call.viewer();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject r : allRoles()) {
            if (membership(r, projectId) != null) {
                items.add(r);
            }
        }
        items.sort(Comparator.comparingInt((JsonObject r) -> integer(membership(r, projectId), "totalScore", 0))
                .reversed().thenComparing(r -> membership(r, projectId).get("projectCharacterId").getAsInt()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : page(items, call, 30)) {
            out.add(rankedRole(r, membership(r, projectId), viewer));
        }
        JsonObject reply = listReply("characters", out);
        reply.addProperty("isOwner", viewer != null && projectAuthor(projectId) == ucid(viewer));
        return reply;
    }

    /** {list: [{projectCharacterId, totalScore}]}: the project's owner sets the scores; "true". */
    private JsonElement updateRanking(Call call) throws Fail {
        long me = ucid(call.user());
        JsonElement list = call.data.get("list");
        if (list == null || !list.isJsonArray()) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        List<JsonObject[]> changes = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject join = null;
            long wanted = item.get("projectCharacterId").getAsLong();
            for (JsonObject r : allRoles()) {
                for (JsonObject p : list(array("projects"))) {
                    JsonObject j = membership(r, projectId(p));
                    if (j != null && j.get("projectCharacterId").getAsLong() == wanted) {
                        join = j;
                    }
                }
                JsonObject own = find(r.getAsJsonArray("projects"), "projectCharacterId", wanted);
                join = own != null ? own : join;
            }
            if (join == null) {
                throw new Fail(LocalServer.INVALID_ID, "invalid_id");
            }
            if (projectAuthor(join.get("projectId").getAsLong()) != me) {
                throw new Fail(LocalServer.INVALID_ID, "not_owner");
            }
            changes.add(new JsonObject[]{join, item});
        }
        for (JsonObject[] change : changes) {
            JsonObject stored = change[0].has("place") ? change[0].getAsJsonObject("place") : change[0];
            stored.addProperty("totalScore", Math.max(0, change[1].get("totalScore").getAsInt()));
        }
        return new JsonPrimitive(true);
    }

    // ---- feeds of roles (read only; "feeds" belongs to the role circle part) ----

    private static Comparator<JsonObject> newestFeed() {
        return Comparator.comparing((JsonObject f) -> text(f, "publishTime"))
                .thenComparing(f -> f.get("id").getAsInt()).reversed();
    }

    /** A stored feed as the app's FeedItem: the sponsor filled in from its role when missing. */
    private JsonObject feedJson(JsonObject f, JsonObject viewer) {
        JsonObject o = f.deepCopy();
        if (!o.has("sponsorInfo") && f.has("characterId")) {
            JsonObject r = findRole(f.get("characterId").getAsLong());
            if (r != null) {
                o.add("sponsorInfo", roleBrief(r));
            }
        }
        if (f.has("likes") && f.get("likes").isJsonArray()) {
            o.addProperty("likeCount", f.getAsJsonArray("likes").size());
            o.remove("likes");
        }
        if (f.has("comments") && f.get("comments").isJsonArray()) {
            o.addProperty("commentCount", f.getAsJsonArray("comments").size());
            o.remove("comments");
        }
        if (!o.has("isLiked")) {
            o.addProperty("isLiked", 0);
        }
        return o;
    }

    // ---- votes ----

    private JsonArray votes() {
        return array("votes");
    }

    private static Date parseDate(String text, boolean end) throws Fail {
        try {
            if (text != null && text.length() == 10) {
                Date day = new SimpleDateFormat("yyyy-MM-dd").parse(text);
                return end ? new Date(day.getTime() + 24L * 3600 * 1000 - 1) : day;
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(text));
        } catch (ParseException e) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
    }

    /** 0 not started, 1 under way, 2 finished. */
    private static int status(JsonObject v) throws Fail {
        Date now = new Date();
        if (now.before(parseDate(text(v, "startTime"), false))) {
            return 0;
        }
        return now.after(parseDate(text(v, "endTime"), true)) ? 2 : 1;
    }

    /** The material's setting is of this vote type (1 daily, 2 main line; 0 any). */
    private boolean ofType(JsonObject m, long type) {
        if (type == 0) {
            return true;
        }
        JsonObject[] s = setting(m.get("settingId").getAsLong());
        int biz = s == null ? -1 : integer(s[0], "bizType", -1);
        // AppKeys.HomeSection: mainLine 2, daily 3
        return type == 1 ? biz == 3 : biz == 2;
    }

    /**
     * {projectId, type, startTime, endTime}: the roles of the project's materials of that type made
     * in the date range, each with those materials' ids.
     */
    private JsonElement voteCandidates(Call call) throws Fail {
        long projectId = call.num("projectId", 0);
        if (project(projectId) == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        Date from = parseDate(call.str("startTime"), false);
        Date to = parseDate(call.str("endTime"), true);
        long type = call.num("type", 0);
        List<JsonObject> out = new ArrayList<>();
        JsonObject viewer = call.viewer();
        for (JsonObject r : allRoles()) {
            JsonArray ids = new JsonArray();
            for (JsonObject m : list(materials())) {
                Date made = parseDate(text(m, "publishTime"), false);
                if (m.get("projectId").getAsLong() == projectId && ofType(m, type)
                        && !made.before(from) && !made.after(to)
                        && contains(m.getAsJsonArray("characterIds"), r.get("id").getAsLong())) {
                    ids.add(m.get("materialId").getAsInt());
                }
            }
            if (ids.size() > 0) {
                JsonObject o = roleJson(r, viewer);
                o.add("materialIds", ids);
                out.add(o);
            }
        }
        return listReply("list", out);
    }

    /** {projectId, vote: {title, single, type, hideTotal, startTime, endTime}, materialIds} (2 or more). */
    private JsonElement voteSave(Call call) throws Fail {
        JsonObject me = call.user();
        long projectId = call.num("projectId", 0);
        JsonObject p = project(projectId);
        JsonElement settings = call.data.get("vote");
        if (p == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        if (settings == null || !settings.isJsonObject()) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        JsonObject in = settings.getAsJsonObject();
        String title = text(in, "title").trim();
        Set<Integer> ids = new HashSet<>();
        for (JsonElement id : ints(call.data.get("materialIds"))) {
            JsonObject m = find(materials(), "materialId", id.getAsLong());
            if (m == null || m.get("projectId").getAsLong() != projectId) {
                throw new Fail(LocalServer.INVALID_ID, "invalid_id");
            }
            ids.add(id.getAsInt());
        }
        int type = integer(in, "type", 0);
        if (title.isEmpty() || ids.size() < 2 || type < 0 || type > 2
                || parseDate(text(in, "endTime"), true).before(parseDate(text(in, "startTime"), false))) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", (int) server.nextId("workVote"));
        v.addProperty("projectId", (int) projectId);
        v.addProperty("ucid", ucid(me));
        v.addProperty("title", title);
        v.addProperty("single", integer(in, "single", 0) == 0 ? 0 : 1);
        v.addProperty("type", type);
        v.addProperty("hideTotal", integer(in, "hideTotal", 0) == 0 ? 0 : 1);
        v.addProperty("startTime", text(in, "startTime"));
        v.addProperty("endTime", text(in, "endTime"));
        v.addProperty("imageUrl", text(p, "backImageUrl"));
        v.addProperty("createTime", now());
        JsonArray options = new JsonArray();
        List<Integer> sorted = new ArrayList<>(ids);
        sorted.sort(null);
        for (int id : sorted) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) server.nextId("workVoteOption"));
            o.addProperty("refId", id);
            o.add("voters", new JsonArray());
            options.add(o);
        }
        v.add("options", options);
        votes().add(v);
        return result(true);
    }

    private boolean editRights(JsonObject viewer, long projectId) {
        return viewer != null && projectAuthor(projectId) == ucid(viewer);
    }

    /** {projectId, pageNum, pageSize}: {editRights, list: [VoteBrief]}, newest first. */
    private JsonElement voteList(Call call) throws Fail {
        long projectId = call.num("projectId", 0);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject v : list(votes())) {
            if (v.get("projectId").getAsLong() == projectId) {
                items.add(v);
            }
        }
        items.sort(Comparator.comparingInt((JsonObject v) -> v.get("id").getAsInt()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : page(items, call, 10)) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"id", "title", "type", "startTime", "endTime"}) {
                o.add(key, v.get(key));
            }
            o.addProperty("status", status(v));
            out.add(o);
        }
        JsonObject reply = listReply("list", out);
        reply.addProperty("editRights", editRights(call.viewer(), projectId));
        return reply;
    }

    private JsonObject vote(long projectId, long voteId) throws Fail {
        JsonObject v = find(votes(), "id", voteId);
        if (v == null || (projectId != 0 && v.get("projectId").getAsLong() != projectId)) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        return v;
    }

    /** {projectId, voteId}: with edit rights, a vote not yet started is deleted. */
    private JsonElement voteDelete(Call call) throws Fail {
        JsonObject me = call.user();
        JsonObject v = vote(call.num("projectId", 0), call.num("voteId", 0));
        if (!editRights(me, v.get("projectId").getAsLong()) || status(v) != 0) {
            return result(false);
        }
        votes().remove(v);
        return result(true);
    }

    /** {projectId, voteId}: VoteDetail as the viewer sees it (its choice, counts). */
    private JsonElement voteDetail(Call call) throws Fail {
        JsonObject v = vote(call.num("projectId", 0), call.num("voteId", 0));
        JsonObject viewer = call.viewer();
        long me = ucid(viewer);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "type", "startTime", "endTime", "imageUrl", "single", "hideTotal"}) {
            o.add(key, v.get(key));
        }
        o.addProperty("status", status(v));
        o.addProperty("owner", viewer != null && v.get("ucid").getAsLong() == me ? 1 : 0);
        boolean voted = false;
        JsonArray options = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", option.get("id"));
            int refId = option.get("refId").getAsInt();
            out.addProperty("refId", refId);
            JsonObject m = find(materials(), "materialId", refId);
            JsonObject author = m == null ? null : server.user(m.get("ucid").getAsLong());
            out.addProperty("title", m == null ? "" : text(m, "title"));
            out.addProperty("imageUrl", m == null || m.getAsJsonArray("images").size() == 0 ? ""
                    : text(m.getAsJsonArray("images").get(0).getAsJsonObject(), "imageSrc"));
            out.addProperty("owner", author == null ? "" : text(author, "nickName"));
            boolean mine = viewer != null && contains(option.getAsJsonArray("voters"), me);
            voted |= mine;
            out.addProperty("voted", mine ? 1 : 0);
            out.addProperty("total", option.getAsJsonArray("voters").size());
            options.add(out);
        }
        o.addProperty("voted", voted ? 1 : 0);
        o.add("options", options);
        return o;
    }

    /** {voteId, optionIds}: one vote per user while the vote is under way; single choice takes one option. */
    private JsonElement vote(Call call) throws Fail {
        long me = ucid(call.user());
        JsonObject v = vote(0, call.num("voteId", 0));
        JsonArray ids = ints(call.data.get("optionIds"));
        JsonArray options = v.getAsJsonArray("options");
        for (JsonElement e : options) {
            if (contains(e.getAsJsonObject().getAsJsonArray("voters"), me)) {
                throw new Fail(LocalServer.INVALID_PARAMS, "already_voted");
            }
        }
        Set<Long> chosen = new HashSet<>();
        for (JsonElement id : ids) {
            if (find(options, "id", id.getAsLong()) == null) {
                throw new Fail(LocalServer.INVALID_ID, "invalid_id");
            }
            chosen.add(id.getAsLong());
        }
        if (status(v) != 1 || chosen.isEmpty() || (integer(v, "single", 0) == 0 && chosen.size() > 1)) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        for (long id : chosen) {
            find(options, "id", id).getAsJsonArray("voters").add(me);
        }
        return result(true);
    }
}
