/*
 * Names each server endpoint the app calls and turns it into a full URL. Each constant holds only
 * a relative path, and getUrl joins it to a host read from preferences at call time. A host stored
 * under AppKeys.testHostKey therefore redirects every later call without rebuilding anything.
 * Requests that were already built keep the URL string they got when they were constructed.
 */
package com.alrenor.api;

import com.alrenor.base.AlreNorApplication;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.settings.AppKeys;

/**
 * Each constant's path is fixed when the class loads and never changes; only the host part of the
 * URL can vary between calls.
 */
public enum ApiEndpoint {
    /**
     * Paths are relative, with no leading slash, because getUrl appends them directly to a host
     * that already ends with '/'. A leading slash here would put a double slash into the URL.
     */
    GET_ADS("api/app/gd/getAdsByPosition"),
    GET_SPLASH_ADS("api/app/application/guideImage"),
    GET_CHAPTER_PAGE_LIST("api/app/page/getList"),
    SEARCH_ANIME("api/app/search/searchAnime"),
    RECOMMEND_LIST("api/app/collection/list"),
    RECOMMEND_MORE("api/app/collection/animesbyid"),
    CLASSIFY_LIST("api/app/category/list"),
    CLASSIFY_ANIME_LIST("api/app/category/animeList"),
    RANK_LIST("api/app/rank/hot"),
    GET_ANIME_DETAIL("api/app/anime/detail"),
    GET_COMMENT_LIST("api/app/comment/list"),
    ADD_COMMENT("api/app/comment/add"),
    GET_NEXT_CHAPTER("api/app/chapter/getNext"),
    FAVORITE_LIST("api/app/favorite/list"),
    GET_USER_INFO("api/app/account/getUserInfo"),
    UPDATE_USER_INFO("api/app/account/updateUserInfo"),
    FAVORITE_CHECK("api/app/relation/follow/check"),
    FAVORITE_ADD("api/app/relation/follow/follow"),
    FAVORITE_CANCEL("api/app/relation/follow/cancel"),
    LIKE_CHECK("api/app/comment/checkLiked"),
    LIKE_ADD("api/app/comment/like"),
    LIKE_CANCEL("api/app/comment/unlike"),
    GET_SUBMIT_LIST("api/app/material/mylist"),
    GET_MSG_LIST("api/app/message/list"),
    GET_MSG_CATA_LIST("api/app/message/catalog"),
    GET_MSG_RED("api/app/message/hasNew"),
    UP_LOAD_STAT("api/app/log/stat"),
    GET_MATERIAL_LIST("api/app/material/list"),
    GET_PROJECT_MATERIAL_LIST("api/app/material/listByProject"),
    GET_PROJECT_DETAIL("api/app/project/detail"),
    GET_PROJECT_SHORT_DETAIL("api/app/project/shortDetail"),
    GET_SHARE_REQ("api/app/share/getContent"),
    UPLOAD_IMAGE("api/app/file/uploadImg"),
    MATERIAL_INPUT_PROPERTIES("api/app/setting/properties"),
    MATERIAL_INPUT_EDIT("api/app/material/edit"),
    APP_UPGRADE("api/app/basic/upgrade"),
    CHUNIBYO_TOPIC_DETAIL("api/app/project/competition"),
    CHUNIBYO_COLLECTION_DETAIL("api/app/collection/materialsbyid"),
    GET_TAG_MATERIAL_LIST("api/app/mtag/materialList"),
    GET_TAG_PROJECT_LIST("api/app/project/list"),
    GET_TAG_SUBSCRIBE_LIST("api/app/subscribe/list"),
    EDIT_ROLE("api/app/character/edit"),
    GET_PROJECT_NEWS("api/app/project/news"),
    SUBMIT_FEEDBACK("api/app/feedback/save"),
    GET_ATTENTION_LIST("api/app/subscribe/friends"),
    DEL_MSG_LIST("api/app/message/deleteAll"),
    GET_ROLE_RANKING_LIST("api/app/project/characterScoreRank"),
    UPDATE_ROLES_RANKING("api/app/project/updateScore"),
    CREATION_SEARCH("api/app/search/aggrSearch"),
    SEARCH_PROJECT("api/app/search/searchProject"),
    SEARCH_ROLE("api/app/search/searchCharacter"),
    SET_ROLE_CYCLE_DEFAULT("api/app/character/setDefaulted"),
    GET_FOLLOWED_ROLE_LIST("api/app/relation/follow/characterList"),
    GET_SUBSCRIBE_TAG_LIST("api/app/subscribe/tagList"),
    GET_PROJECT_GUIDE("api/app/project/guide"),
    GET_MATERIAL_DETAIL("api/app/material/detail"),
    GET_CHUNIBYO_DATA("api/app/middletwo/index"),
    GET_POSITION_MATERIAL("api/app/position/material"),
    GET_POSITION_COLLECTION("api/app/position/collection"),
    GET_HOT_MATERIAL_LIST("api/app/material/hot"),
    GET_ROLE_DETAIL("api/app/character/detail"),
    DELETE_ROLE("api/app/character/delete"),
    GET_MY_ROLE_LIST("api/app/character/mylist"),
    GET_ROLE_LIST("api/app/character/list"),
    GET_PROJECT_JOIN_INFO("api/app/project/joinInfo"),
    GET_PROJECT_PLOT_LINE("api/app/project/plotLine"),
    GET_PROJECT_ROLE_LINE("api/app/project/roleLine"),
    PROJECT_CANCEL_CHARACTER("api/app/project/cancelCharacter"),
    DO_ROLE_SUBMIT("api/app/project/addCharacter"),
    GET_ROLE_PARTIPATE_LIST("api/app/project/characters"),
    DO_ROLE_MESSAGE("api/app/message/operate"),
    GET_PROJECT_DETAIL_SHORT("api/app/project/shortDetail"),
    GET_CHARACTER_LIST_BY_PROJECT_AND_MATERIAL_CREATE_TIME("api/app/character/listByProjectAndMaterialCreateTime"),
    GET_VOTE_LIST("api/app/vote/listByProject"),//获取投票列表
    DEL_PROJECT_VOTE("api/app/vote/deleteProjectVote"),//删除投票
    GET_PROJECT_VOTE("api/app/vote/projectVote"),//获取项目投票信息
    SUBMIT_PROJECT_VOTE("api/app/vote/vote"),//提交投票
    GET_USER_TAG("api/app/account/getMtags"),//获取用户标签
    SAVE_PROJECT_VOTE("api/app/vote/saveProjectVote"),//保存投票
    CREATION_MATERIAL_REMOVE("api/app/material/delete"),//删除创作的素材
    CREATION_PARTICIPATE_LIST("api/app/project/participants"),//参与者
    CREATION_FAN_LIST("api/app/project/fans"),//粉丝
    GET_CHRARCTER_PROFILE("api/app/character/profile"),//角色社交资料
    GET_ROLE_FEED_LIST("api/app/feed/myList"),//角色人设：角色发布的动态列表
    GET_CHRARCTER_FEED_LIST("api/app/feed/list"),//个人详情 发布的动态列表
    ROLE_CIRCLE_DELETE_FEED("api/app/feed/delete"),//角色朋友圈 动态列表 删除动态
    POST_ROLE_CIRCLE("api/app/feed/post"),//角色朋友圈 发布动态
    ROLE_INTERACTION_DETAIL("api/app/feed/detail"), //动态详情处相关接口
    ROLE_RECOMMEND_LIST("api/app/recommend/getCharacterList"),
    ROLE_RECOMMEND_FEED_LIST("api/app/recommend/getCharacterFeedList"),
    /**
     * The lone semicolon closes the constant list, so every constant above can end with a comma
     * and new ones can be added without touching the line before.
     */
    ;
    /**
     * Relative path, set once by the constructor and final, so it cannot change at runtime.
     */
    private final String path;

    ApiEndpoint(String path) {
        this.path = path;
    }

    /**
     * The host is the base URL (ending with '/') stored under AppKeys.testHostKey, when set.
     */
    public String getUrl() {
        // The host is looked up on every call rather than cached, using the application instance
        // as context. The literal is the fallback host passed along with the key.
        String host = PreferenceHelper.getStringOrDefault(AlreNorApplication.getInstance2(),
                AppKeys.testHostKey, "https://ds.example/");
        return host + path;
    }
}
