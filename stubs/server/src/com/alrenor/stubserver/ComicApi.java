/*
 * Part of the local server stand-in (stubs/server): the comic endpoints (ApiEndpoint paths): home
 * recommend, categories, rank / category / collection lists, search, comic detail with chapters,
 * chapter pages (page images made and served by the server itself), next chapter, share content of
 * a comic, favourites with the collected-comics list, and comments and likes. Seeded from
 * stubs/server/comics.json. Comments, likes and favourites are kept for any target (type + id),
 * because every screen that comments, likes or follows calls the same paths.
 */
package com.alrenor.stubserver;

import com.alrenor.stubserver.LocalServer.Call;
import com.alrenor.stubserver.LocalServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers comic, favourite, comment and like handlers on the LocalServer and answers them from
 * the shared data object it returns, changing that object in place. The constructor merges the
 * seed's comments and favourites, skipping a favourite whose user, type and id already exist. It
 * then raises the comment counter to the largest seeded id. Last, it renders one solid-colour PNG
 * per seed colour and stores perChapter page files for each chapter, which pageList and the
 * chapter covers link to. Lists pass through page(), where a pageSize of 0 or less returns
 * everything. Likes live under "likes", keyed "type:id", holding "u<ucid>" or "r<roleId>" entries.
 */
final class ComicApi {

    /** ContentType codes of the app: a comic, and a user (followed users live in "following"). */
    static final int TYPE_COMIC = 1;
    static final int TYPE_USER = 6;
    /** IdType ordinal of a role acting as sponsor (0 is the logged-in user). */
    static final int SPONSOR_ROLE = 1;
    /** AuditStatus.Success. */
    static final int AUDIT_PASSED = 1;
    static final int RANK_HOT = 1;
    static final int RANK_RISING = 2;

    private final LocalServer server;
    private final JsonObject db;

    ComicApi(LocalServer server) throws IOException {
        this.server = server;
        db = server.data();
        JsonObject seed = server.loadSeed("comics.json");
        // comments and favourites of every kind share one store each; the comics' seed joins it
        // (favourites: rows {follower "u<ucid>", ucid, type, id, time, unread}, as the other areas read them)
        shared("comments").addAll(seed.getAsJsonArray("comicComments"));
        for (JsonElement f : seed.getAsJsonArray("comicFavorites")) {
            JsonObject o = f.getAsJsonObject();
            if (relation(ucidOf(o), TYPE_COMIC, o.get("id").getAsLong()) == null) {
                shared("favorites").add(o);
            }
        }
        if (!db.has("likes")) {
            db.add("likes", new JsonObject());
        }
        counterAtLeast("comment", maxId(shared("comments")));
        makePages(seed.getAsJsonObject("comicPageImage"));
        server.on("api/app/collection/list", this::recommendList);
        server.on("api/app/collection/animesbyid", this::collectionComics);
        server.on("api/app/category/list", this::categoryList);
        server.on("api/app/category/animeList", this::categoryComics);
        server.on("api/app/rank/hot", this::rankList);
        server.on("api/app/search/searchAnime", this::search);
        server.on("api/app/anime/detail", this::detail);
        server.on("api/app/page/getList", this::pageList);
        server.on("api/app/chapter/getNext", this::nextChapter);
        server.on("api/app/share/getContent", this::shareContent);
        server.on("api/app/relation/follow/check", this::favoriteCheck);
        server.on("api/app/relation/follow/follow", this::favoriteAdd);
        server.on("api/app/relation/follow/cancel", this::favoriteCancel);
        server.on("api/app/favorite/list", this::favoriteList);
        server.on("api/app/comment/list", this::commentList);
        server.on("api/app/comment/add", this::addComment);
        server.on("api/app/comment/checkLiked", this::likeCheck);
        server.on("api/app/comment/like", this::likeAdd);
        server.on("api/app/comment/unlike", this::likeCancel);
    }

    // ---- data helpers (package-private: other areas may count comments, likes, favourites) ----

    private JsonArray shared(String key) {
        if (!db.has(key)) {
            db.add(key, new JsonArray());
        }
        return db.getAsJsonArray(key);
    }

    private void counterAtLeast(String counter, long value) {
        JsonObject counters = db.getAsJsonObject("counters");
        if (!counters.has(counter) || counters.get(counter).getAsLong() < value) {
            counters.addProperty(counter, value);
        }
    }

    private static long maxId(JsonArray items) {
        long max = 0;
        for (JsonElement e : items) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        }
        return max;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private JsonArray comics() {
        return db.getAsJsonArray("comics");
    }

    JsonObject comic(long id) {
        for (JsonElement e : comics()) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject comicOrFail(long id) throws Fail {
        JsonObject comic = comic(id);
        if (comic == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        return comic;
    }

    private static JsonObject chapter(JsonObject comic, long chapterNum) {
        for (JsonElement e : comic.getAsJsonArray("chapters")) {
            if (e.getAsJsonObject().get("chapterNum").getAsLong() == chapterNum) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String pageName(long comicId, long chapterNum, int page) {
        return "comic_page_" + comicId + "_" + chapterNum + "_" + page + ".png";
    }

    /** Every chapter gets "perChapter" pages, one solid colour each, its own file per page. */
    private void makePages(JsonObject spec) {
        JsonArray colors = spec.getAsJsonArray("colors");
        List<byte[]> images = new ArrayList<>();
        for (JsonElement color : colors) {
            BufferedImage image = new BufferedImage(spec.get("w").getAsInt(), spec.get("h").getAsInt(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.decode(color.getAsString()));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            images.add(LocalServer.png(image));
        }
        int perChapter = spec.get("perChapter").getAsInt();
        for (JsonElement c : comics()) {
            JsonObject comic = c.getAsJsonObject();
            long id = comic.get("id").getAsLong();
            for (JsonElement ch : comic.getAsJsonArray("chapters")) {
                JsonObject chapter = ch.getAsJsonObject();
                long num = chapter.get("chapterNum").getAsLong();
                chapter.addProperty("pageCount", perChapter);
                for (int p = 1; p <= perChapter; p++) {
                    server.storeFile(pageName(id, num, p), images.get((int) ((num + p) % images.size())));
                }
            }
        }
    }

    /** A comic as the app's ProjectInfo; the chapter list only for the detail. */
    private JsonObject info(JsonObject comic, boolean withChapters) {
        long id = comic.get("id").getAsLong();
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        for (String key : new String[]{"name", "type", "description", "review", "coverImageUrl", "region",
                "lengthType", "directRead", "source", "stars", "status", "statusInt", "publishTime",
                "modifyTime", "tags", "authors", "regularTime", "updatePeriod"}) {
            p.add(key, comic.get(key));
        }
        p.addProperty("auditStatus", AUDIT_PASSED);
        JsonArray chapters = comic.getAsJsonArray("chapters");
        p.addProperty("chapterCount", chapters.size());
        JsonObject stats = new JsonObject();
        stats.add("views", comic.get("views"));
        stats.add("ups", comic.get("ups"));
        stats.addProperty("favorNum", favoriteCount(TYPE_COMIC, id));
        stats.addProperty("supports", likeCount(TYPE_COMIC, id));
        stats.addProperty("comments", commentCount(TYPE_COMIC, id));
        p.add("statis", stats);
        if (withChapters) {
            JsonArray list = new JsonArray();
            JsonArray authors = comic.getAsJsonArray("authors");
            for (JsonElement e : chapters) {
                JsonObject chapter = e.getAsJsonObject();
                long num = chapter.get("chapterNum").getAsLong();
                JsonObject c = new JsonObject();
                c.addProperty("id", id * 100 + num);
                c.addProperty("coverImageUrl", LocalServer.HOST + "files/" + pageName(id, num, 1));
                c.add("title", chapter.get("title"));
                c.addProperty("auditStatus", AUDIT_PASSED);
                if (authors.size() > 0) {
                    c.add("contributorName", authors.get(0).getAsJsonObject().get("name"));
                    c.add("contributorAvatarUrl", authors.get(0).getAsJsonObject().get("avatarUrl"));
                }
                c.addProperty("chapterNum", num);
                c.add("source", comic.get("source"));
                c.add("views", chapter.get("views"));
                c.add("publishTime", chapter.get("publishTime"));
                c.addProperty("animeId", id);
                c.addProperty("images", "");
                list.add(c);
            }
            p.add("chapters", list);
        }
        return p;
    }

    /** {"list": [...]} with one page of the comics, pages counted from 1 (0 is taken as 1). */
    private JsonObject comicPage(List<JsonObject> comics, Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject comic : page(comics, call)) {
            list.add(info(comic, false));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** The part of the items that the call's pageNum / pageSize ask for; no pageSize: all. */
    private static <T> List<T> page(List<T> items, Call call) {
        long size = call.num("pageSize", 0);
        if (size <= 0) {
            return items;
        }
        long from = (Math.max(call.num("pageNum", 1), 1) - 1) * size;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return items.subList((int) from, (int) Math.min(items.size(), from + size));
    }

    private static JsonObject result(boolean value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", value);
        return reply;
    }

    // ---- lists ----

    /** The collections of a home position, each with its banner ads and its first 6 comics. */
    private JsonElement recommendList(Call call) {
        long position = call.num("positionId", 0);
        List<JsonObject> collections = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("comicCollections")) {
            if (e.getAsJsonObject().get("positionId").getAsLong() == position) {
                collections.add(e.getAsJsonObject());
            }
        }
        collections.sort(Comparator.comparingInt((JsonObject c) -> c.get("weight").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject collection : collections) {
            JsonObject category = new JsonObject();
            for (String key : new String[]{"id", "name", "description", "weight", "adList"}) {
                category.add(key, collection.get(key));
            }
            JsonArray animes = new JsonArray();
            for (JsonObject comic : collectionMembers(collection)) {
                if (animes.size() < 6) {
                    animes.add(info(comic, false));
                }
            }
            category.add("animeList", animes);
            list.add(category);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    private List<JsonObject> collectionMembers(JsonObject collection) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement id : collection.getAsJsonArray("comicIds")) {
            JsonObject comic = comic(id.getAsLong());
            if (comic != null) {
                members.add(comic);
            }
        }
        return members;
    }

    private JsonElement collectionComics(Call call) throws Fail {
        long id = call.num("collectionId", 0);
        for (JsonElement e : db.getAsJsonArray("comicCollections")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return comicPage(collectionMembers(e.getAsJsonObject()), call);
            }
        }
        throw new Fail(LocalServer.INVALID_ID, "invalid_id");
    }

    private JsonElement categoryList(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("comicCategories")) {
            list.add(e.deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    private JsonElement categoryComics(Call call) throws Fail {
        long id = call.num("categoryId", 0);
        boolean known = false;
        for (JsonElement e : db.getAsJsonArray("comicCategories")) {
            known |= e.getAsJsonObject().get("id").getAsLong() == id;
        }
        if (!known) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement e : comics()) {
            if (e.getAsJsonObject().get("categoryId").getAsLong() == id) {
                members.add(e.getAsJsonObject());
            }
        }
        return comicPage(members, call);
    }

    /** rankType 1: most read first; 2: fastest rising first. animeType 0 means any type. */
    private JsonElement rankList(Call call) throws Fail {
        long rankType = call.num("rankType", 0);
        if (rankType != RANK_HOT && rankType != RANK_RISING) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        long animeType = call.num("animeType", 0);
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonElement e : comics()) {
            if (animeType == 0 || e.getAsJsonObject().get("type").getAsLong() == animeType) {
                ranked.add(e.getAsJsonObject());
            }
        }
        String key = rankType == RANK_HOT ? "views" : "rising";
        ranked.sort(Comparator.comparingLong((JsonObject c) -> c.get(key).getAsLong()).reversed());
        return comicPage(ranked, call);
    }

    /** The keyword (case ignored) in the name, description, an author's or a tag's name. */
    private JsonElement search(Call call) throws Fail {
        String key = call.str("key") == null ? "" : call.str("key").trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : comics()) {
            JsonObject comic = e.getAsJsonObject();
            StringBuilder text = new StringBuilder(comic.get("name").getAsString())
                    .append('\n').append(comic.get("description").getAsString());
            for (String list : new String[]{"authors", "tags"}) {
                for (JsonElement named : comic.getAsJsonArray(list)) {
                    text.append('\n').append(named.getAsJsonObject().get("name").getAsString());
                }
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(key)) {
                found.add(comic);
            }
        }
        return comicPage(found, call);
    }

    // ---- comic, chapters, pages ----

    /** Opening a comic's detail counts one view. */
    private JsonElement detail(Call call) throws Fail {
        JsonObject comic = comicOrFail(call.num("id", 0));
        comic.addProperty("views", comic.get("views").getAsLong() + 1);
        return info(comic, true);
    }

    /** The pages of a chapter, in order; reading it counts one view of the chapter. */
    private JsonElement pageList(Call call) throws Fail {
        long id = call.num("animeId", 0);
        long num = call.num("chapterNum", 0);
        JsonObject chapter = chapter(comicOrFail(id), num);
        if (chapter == null) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        chapter.addProperty("views", chapter.get("views").getAsLong() + 1);
        int count = chapter.get("pageCount").getAsInt();
        List<JsonObject> pages = new ArrayList<>();
        for (int p = 1; p <= count; p++) {
            JsonObject page = new JsonObject();
            page.addProperty("id", id * 10000 + num * 100 + p);
            page.addProperty("imageUrl", LocalServer.HOST + "files/" + pageName(id, num, p));
            page.addProperty("voiceUrl", "");
            page.addProperty("pageNum", p);
            page.addProperty("chapterNum", num);
            page.addProperty("chapterPageCount", count);
            pages.add(page);
        }
        JsonArray list = new JsonArray();
        for (JsonObject page : page(pages, call)) {
            list.add(page);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** result "true" when the comic has a chapter after chapterNum. */
    private JsonElement nextChapter(Call call) throws Fail {
        JsonObject comic = comicOrFail(call.num("animeId", 0));
        long num = call.num("chapterNum", 0);
        boolean next = false;
        for (JsonElement e : comic.getAsJsonArray("chapters")) {
            next |= e.getAsJsonObject().get("chapterNum").getAsLong() > num;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", String.valueOf(next));
        return reply;
    }

    /** Share text of a comic (type "anime"): title, summary, cover and its link. */
    private JsonElement shareContent(Call call) throws Fail {
        if (!"anime".equals(call.str("type"))) {
            throw new Fail(LocalServer.PASS, "not a comic");
        }
        JsonObject comic = comicOrFail(call.num("id", 0));
        JsonObject banner = new JsonObject();
        banner.add("title", comic.get("name"));
        banner.add("content", comic.get("description"));
        banner.add("imageUrl", comic.get("coverImageUrl"));
        banner.addProperty("linkUrl", "alrenor://animeDetail?animeId=" + comic.get("id").getAsLong());
        return banner;
    }

    // ---- favourites (any type, in the shared "favorites"; users followed in the user's "following") ----

    /** The user of a "favorites" row: {follower "u<ucid>"} or {ucid} (both forms are in use). */
    private static long ucidOf(JsonObject f) {
        JsonElement follower = f.get("follower");
        if (follower != null && follower.getAsString().startsWith("u")) {
            return Long.parseLong(follower.getAsString().substring(1));
        }
        return f.has("ucid") && follower == null ? f.get("ucid").getAsLong() : 0;
    }

    private JsonObject relation(long ucid, long type, long id) {
        for (JsonElement e : shared("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (ucidOf(f) == ucid && f.get("type").getAsLong() == type && f.get("id").getAsLong() == id) {
                return f;
            }
        }
        return null;
    }

    int favoriteCount(long type, long id) {
        int count = 0;
        for (JsonElement e : shared("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("type").getAsLong() == type && f.get("id").getAsLong() == id) {
                count++;
            }
        }
        return count;
    }

    private static int indexOf(JsonArray array, long value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsLong() == value) {
                return i;
            }
        }
        return -1;
    }

    /** The target of a favourite call; a comic or a user must exist. */
    private long target(Call call) throws Fail {
        long type = call.num("type", 0);
        long id = call.num("id", 0);
        if (id <= 0 || (type == TYPE_COMIC && comic(id) == null) || (type == TYPE_USER && server.user(id) == null)) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        return id;
    }

    /** Whether the viewer has it (logged out: no); a look also clears its red mark. */
    private JsonElement favoriteCheck(Call call) throws Fail {
        JsonObject me = call.viewer();
        long id = target(call);
        long type = call.num("type", 0);
        if (me == null) {
            return result(false);
        }
        if (type == TYPE_USER) {
            return result(indexOf(me.getAsJsonArray("following"), id) >= 0);
        }
        JsonObject f = relation(me.get("ucid").getAsLong(), type, id);
        if (f != null) {
            f.addProperty("unread", 0);
        }
        return result(f != null);
    }

    private JsonElement favoriteAdd(Call call) throws Fail {
        JsonObject me = call.user();
        long id = target(call);
        long type = call.num("type", 0);
        long ucid = me.get("ucid").getAsLong();
        if (type == TYPE_USER) {
            if (id == ucid) {
                throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
            }
            if (indexOf(me.getAsJsonArray("following"), id) < 0) {
                me.getAsJsonArray("following").add(id);
            }
            return result(true);
        }
        if (type <= 0) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        if (relation(ucid, type, id) == null) {
            JsonObject comic = type == TYPE_COMIC ? comic(id) : null;
            JsonObject f = new JsonObject();
            f.addProperty("follower", "u" + ucid);
            f.addProperty("ucid", ucid);
            f.addProperty("type", type);
            f.addProperty("id", id);
            f.addProperty("name", comic == null ? "" : comic.get("name").getAsString());
            f.addProperty("imageUrl", comic == null ? "" : comic.get("coverImageUrl").getAsString());
            f.addProperty("time", now());
            f.addProperty("unread", 0);
            shared("favorites").add(f);
        }
        return result(true);
    }

    private JsonElement favoriteCancel(Call call) throws Fail {
        JsonObject me = call.user();
        long id = target(call);
        long type = call.num("type", 0);
        if (type == TYPE_USER) {
            int at = indexOf(me.getAsJsonArray("following"), id);
            if (at >= 0) {
                me.getAsJsonArray("following").remove(at);
            }
            return result(true);
        }
        JsonObject f = relation(me.get("ucid").getAsLong(), type, id);
        if (f != null) {
            shared("favorites").remove(f);
        }
        return result(true);
    }

    /** The logged-in user's collected comics, newest first; the red dot while updates are unread. */
    private JsonElement favoriteList(Call call) throws Fail {
        JsonObject me = call.user();
        long ucid = me.get("ucid").getAsLong();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : shared("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (ucidOf(f) == ucid && f.get("type").getAsLong() == TYPE_COMIC
                    && comic(f.get("id").getAsLong()) != null) {
                mine.add(f);
            }
        }
        mine.sort(Comparator.comparing((JsonObject f) -> f.get("time").getAsString()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject f : page(mine, call)) {
            JsonObject comic = comic(f.get("id").getAsLong());
            JsonArray chapters = comic.getAsJsonArray("chapters");
            boolean unread = f.has("unread") && f.get("unread").getAsInt() > 0;
            JsonObject item = new JsonObject();
            item.add("id", comic.get("id"));
            item.addProperty("ucid", ucid);
            item.addProperty("uid", me.get("uid").getAsLong());
            item.add("relId", comic.get("id"));
            item.addProperty("relType", TYPE_COMIC);
            item.add("animeName", comic.get("name"));
            item.add("coverImg", comic.get("coverImageUrl"));
            item.add("updatePeriod", comic.get("updatePeriod"));
            item.add("regularTime", comic.get("regularTime"));
            item.addProperty("totalChapter", chapters.size());
            item.add("latestChapter", chapters.get(chapters.size() - 1).getAsJsonObject().get("chapterNum"));
            item.addProperty("needRed", unread);
            item.addProperty("isUpdate", unread);
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    // ---- comments (any target: type + id) ----

    int commentCount(long type, long id) {
        int count = 0;
        for (JsonElement e : shared("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("type").getAsLong() == type && c.get("targetId").getAsLong() == id) {
                count++;
            }
        }
        return count;
    }

    private JsonObject commentById(long id) {
        for (JsonElement e : shared("comments")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Name and avatar of a comment's author: a user, or a role when the seed data has it. */
    private String[] author(JsonObject comment) {
        long uid = comment.get("uid").getAsLong();
        if (comment.get("sponsorType").getAsInt() == SPONSOR_ROLE && db.has("characters")) {
            for (JsonElement e : db.getAsJsonArray("characters")) {
                JsonObject role = e.getAsJsonObject();
                if (role.has("id") && role.get("id").getAsLong() == uid) {
                    return new String[]{text(role, "name"), text(role, "avatarUrl")};
                }
            }
        }
        JsonObject user = server.user(uid);
        return user == null ? new String[]{null, null}
                : new String[]{text(user, "nickName"), text(user, "avatarUrl")};
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The comments on one target, newest first, as the app's Comment2. */
    private JsonElement commentList(Call call) {
        long type = call.num("type", 0);
        long id = call.num("id", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : shared("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("type").getAsLong() == type && c.get("targetId").getAsLong() == id) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject c) -> c.get("id").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject c : page(found, call)) {
            String[] author = author(c);
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "rootId", "parentId", "uid", "message", "createTime"}) {
                item.add(key, c.get(key));
            }
            item.addProperty("nickName", author[0]);
            item.addProperty("avatarUrl", author[1]);
            JsonObject parent = commentById(c.get("parentId").getAsLong());
            if (parent != null) {
                item.addProperty("parentNickName", author(parent)[0]);
            }
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("comments", list);
        return reply;
    }

    /** Login needed; text needed; a reply's parent must be a comment on the same target. */
    private JsonElement addComment(Call call) throws Fail {
        JsonObject me = call.user();
        String message = call.str("message") == null ? "" : call.str("message").trim();
        long type = call.num("type", 0);
        long id = call.num("id", 0);
        if (message.isEmpty() || id == 0) {
            throw new Fail(LocalServer.INVALID_PARAMS, "invalid_param");
        }
        if (type == TYPE_COMIC) {
            comicOrFail(id);
        }
        long parentId = call.num("parentId", 0);
        long rootId = call.num("rootId", 0);
        if (parentId != 0) {
            JsonObject parent = commentById(parentId);
            if (parent == null || parent.get("type").getAsLong() != type || parent.get("targetId").getAsLong() != id) {
                throw new Fail(LocalServer.INVALID_ID, "invalid_id");
            }
            long parentRoot = parent.get("rootId").getAsLong();
            rootId = parentRoot == 0 ? parentId : parentRoot;
        }
        boolean asRole = call.num("sponsorType", 0) == SPONSOR_ROLE;
        JsonObject c = new JsonObject();
        c.addProperty("id", server.nextId("comment"));
        c.addProperty("type", type);
        c.addProperty("targetId", id);
        c.addProperty("rootId", rootId);
        c.addProperty("parentId", parentId);
        c.addProperty("sponsorType", asRole ? SPONSOR_ROLE : 0);
        c.addProperty("uid", asRole ? call.num("sponsorId", 0) : me.get("ucid").getAsLong());
        c.addProperty("message", message);
        c.addProperty("createTime", now());
        shared("comments").add(c);
        return result(true);
    }

    // ---- likes (any target: relType + relId; by a user or a role) ----

    private JsonArray likers(Call call) throws Fail {
        long relId = call.num("relId", 0);
        long relType = call.num("relType", 0);
        if (relId == 0 || (relType == TYPE_COMIC && comic(relId) == null)) {
            throw new Fail(LocalServer.INVALID_ID, "invalid_id");
        }
        JsonObject likes = db.getAsJsonObject("likes");
        String key = relType + ":" + relId;
        if (!likes.has(key)) {
            likes.add(key, new JsonArray());
        }
        return likes.getAsJsonArray(key);
    }

    int likeCount(long type, long id) {
        JsonArray likers = db.getAsJsonObject("likes").getAsJsonArray(type + ":" + id);
        return likers == null ? 0 : likers.size();
    }

    /** Who likes: a role when the call names one as sponsor, else the logged-in user. */
    private static JsonPrimitive liker(Call call, JsonObject me) {
        if (call.num("sponsorType", 0) == SPONSOR_ROLE && call.num("sponsorId", 0) != 0) {
            return new JsonPrimitive("r" + call.num("sponsorId", 0));
        }
        return new JsonPrimitive("u" + me.get("ucid").getAsLong());
    }

    private JsonElement likeCheck(Call call) throws Fail {
        JsonObject me = call.user();
        return result(likers(call).contains(liker(call, me)));
    }

    private JsonElement likeAdd(Call call) throws Fail {
        JsonObject me = call.user();
        JsonArray likers = likers(call);
        if (!likers.contains(liker(call, me))) {
            likers.add(liker(call, me));
        }
        return result(true);
    }

    private JsonElement likeCancel(Call call) throws Fail {
        JsonObject me = call.user();
        likers(call).remove(liker(call, me));
        return result(true);
    }
}
