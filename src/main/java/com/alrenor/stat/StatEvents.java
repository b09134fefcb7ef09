/*
 * Event id strings for statistics. The values, not the constant names, are what get recorded.
 * StatEventTypes keys its map by these strings, so changing a value's text changes which type an
 * event gets. The ids follow a few patterns as they stand: a tab_ prefix, a btn_ prefix, one msg_
 * id, and unprefixed words such as signupsuccess.
 */
package com.alrenor.stat;

public class StatEvents {

    public static final String TAB_NEWS                 = "tab_news";
    public static final String TAB_CONTRIBUTION         = "tab_contribution";
    public static final String TAB_OFFLINE              = "tab_offline";
    public static final String TAB_SETUP                = "tab_setup";
    public static final String TAB_QUESTION             = "tab_question";

    public static final String BTN_USEREDIT             = "btn_useredit";
    public static final String BTN_COMICEDIT            = "btn_comicedit";
    public static final String BTN_CHAPTEREDIT          = "btn_chapteredit";
    public static final String TAB_CACHE                = "tab_cache";
    public static final String TAB_MOBILEREAD           = "tab_mobileread";
    public static final String TAB_ACCLAIM              = "tab_acclaim";
    public static final String TAB_ABOUT                = "tab_about";
    public static final String TAB_LOGOUT               = "tab_logout";

    /**
     * These two button ids differ only after the btn_ prefix, so each is counted separately.
     */
    public static final String BTN_SHORTMESSAGECODE     = "btn_shortmessagecode";
    public static final String BTN_GRAPHCODE            = "btn_graphcode";

    /**
     * Ids with no prefix join their words without an underscore, as in signupfail.
     */
    public static final String SIGNUP_SUCCESS           = "signupsuccess";
    public static final String SIGNUP_FAIL              = "signupfail";

    public static final String TAB_LAYOUTPART           = "tab_layoutpart";
    public static final String TAB_STRANGEPART          = "tab_strangepart";
    public static final String BTN_CONTRIBUTE           = "btn_contribute";
    public static final String BTN_LAYOUTSUBSCRIBE      = "btn_layoutsubscribe";

    /**
     * The three layoutshare ids share one stem and differ only in their final word.
     */
    public static final String LAYOUT_SHARE_SUCCESS     = "layoutsharesuccess";
    public static final String LAYOUT_SHARE_CANCEL      = "layoutsharecancel";
    public static final String LAYOUT_SHARE_CHANNEL     = "layoutsharechannel";

    public static final String BTN_LAYOUT               = "btn_layout";
    public static final String BTN_CONTRIBUTERANK       = "btn_contributerank";

    /**
     * STARTUP is the only id in this class with an entry in StatEventTypes, where it maps to
     * TYPE_SIMPLE; every other id here gets TYPE_DEFAULT.
     */
    public static final String ACTIVATE                 = "activate";
    public static final String STARTUP                  = "startup";
    public static final String ERROR                    = "error";

    /**
     * MSG_REQUEST is the only id with the msg_ prefix.
     */
    public static final String MSG_REQUEST              = "msg_request";
    public static final String BTN_SIGNUP               = "btn_signup";
    public static final String TAB_HOMEPAGE             = "tab_homepage";
    public static final String TAB_LAYOUT               = "tab_layout";
    public static final String TAB_COMIC                = "tab_comic";
    public static final String TAB_PERSONAL             = "tab_personal";
    public static final String TAB_SUBSCRIBE            = "tab_subscribe";

    public static final String TAB_COLLECTION           = "tab_collection";
    public static final String BTN_COLLECTIONCANCEL     = "btn_collectioncancel";

    public static final String TAB_COMICRECOMMEND       = "tab_comicrecommend";
    public static final String TAB_COMICCLASSIFICATION  = "tab_comicclassification";
    public static final String BTN_SEARCH               = "btn_search";
    public static final String BTN_RANK                 = "btn_rank";
    public static final String BTN_COMICCATEGORY        = "btn_comiccategory";
    public static final String BTN_COLLECTION           = "btn_collection";
    public static final String BTN_READ                 = "btn_read";
    public static final String TAB_COMICDETAIL          = "tab_comicdetail";
    public static final String TAB_COMICANTHOLOGY       = "tab_comicanthology";

    public static final String TAB_DISCUSS              = "tab_discuss";
    public static final String BTN_DOWNLOAD             = "btn_download";
    public static final String DOWNLOAD_SUCCESS         = "downloadsuesses";
    public static final String DOWNLOAD_FAIL            = "downloadfail";

    public static final String BTN_QUICKSIGNUP          = "btn_quicksignup";

    public static final String TAB_PROJECT              = "tab_project";
    public static final String TAB_ZEQDETAIL            = "tab_zeqdetail";
    public static final String TAB_ZEQTELEMENT          = "tab_zeqtelement";
    public static final String TAB_ZEQ                  = "tab_zeq";
    public static final String BTN_ANNOUNCEMENT         = "btn_announcement";
    public static final String BTN_ROLE                 = "btn_role";
    public static final String BTN_JOIN                 = "btn_join";

    public static final String TAB_ROLE                 = "tab_role";
    public static final String TAB_NPC                  = "tab_npc";
    public static final String TAB_PLOTLINE             = "tab_plotline";
    public static final String TAB_ROLELINE             = "tab_roleline";

    public static final String BTN_INFORMATION          = "btn_information";

    public static final String BTN_EDIT                 = "btn_edit";
    public static final String BTN_LIKE                 = "btn_like";

    public static final String BTN_DISCUSS              = "btn_discuss";

    /**
     * Ids ending in success and fail come in pairs with a shared stem, like the download and
     * publish pairs.
     */
    public static final String DISCUSS_SUCCESS          = "discusssuccess";
    public static final String DISCUSS_FAIL             = "discussfail";

    public static final String BTN_ALLDISCUSS           = "btn_alldiscuss";

    public static final String BTN_CONTRIBUTION_PUBLISH = "btn_contributionpublish";
    public static final String BTN_PICTUREADD           = "btn_pictureadd";

    public static final String PUBLISH_SUCCESS          = "publishsuccess";
    public static final String PUBLISH_FAIL             = "publishfail";
    public static final String PICTUREADD_FAIL          = "pictureaddfail";

    public static final String BTN_PICTURE              = "btn_picture";

    public static final String BTN_ACTIVITIES           = "btn_activities";
    public static final String BTN_MORE                 = "btn_more";
    public static final String BTN_SETTINGRANK          = "btn_settingrank";
    public static final String BTN_JOIN_2               = "btn_join";
    public static final String TAB_ACTIVITIESWORKS     = "tab_activitiesworks";
    public static final String TAB_ACTIVITIESDETAILS    = "tab_activitiesdetails";

    public static final String BTN_SHARE                = "btn_share";
    public static final String TAB_WHIMSYWORKS          = "tab_whimsyworks";
    public static final String TAB_WHIMSYDETAILS        = "tab_whimsydetails";

    public static final String TAB_CARTOONDETAI         = "tab_cartoondetai";
    public static final String TAB_CARTOON              = "tab_cartoon";

    public static final String TAB_PROJECTLIST          = "tab_projectlist";
    public static final String TAB_PROJECTDETAI         = "tab_projectdetai";
    public static final String TAB_PROJECTNEWS          = "tab_projectnews";
    public static final String TAB_PROJECTELEME         = "tab_projecteleme";

}
