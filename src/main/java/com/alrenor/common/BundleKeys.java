/*
 * Holds the string constants used as Bundle keys and as query parameter names in in-app links, so
 * that the sending and receiving code agree on exact spellings.
 */
package com.alrenor.common;

public class BundleKeys {
    /**
     * The five values below share the prefix download_bundle_value_. A receiver reads with the
     * exact string, so changing one breaks Bundles built with the old value.
     */
    public static final String COMIC_ID = "download_bundle_value_commic_id";
    public static final String COMIC_TITLE = "download_bundle_value_commic_title";
    public static final String COMIC_OBJECT = "download_bundle_value_commic_object";
    public static final String COMIC_ICON_PATH = "download_bundle_value_commic_icon_path";
    public static final String NEED_MORE_BUTTON = "download_bundle_value_need_more_btn";

    /**
     * 通用Key参数，也用作跳转链接中的参数名
     */
    public static class ExtraKeys {
        /**
         * DeepLinkRouter matches these values case-sensitively against link query keys.
         * openMaterialList also reuses PROJECT_ID and SETTING_ID as Bundle keys, so changing a
         * value alters both the link format and that Bundle.
         */
        public static final String PROJECT_ID = "projectId";        //题材
        public static final String SETTING_ID = "settingId";        //世界观
        public static final String MATERIAL_ID = "materialId";      //元素
        public static final String MATERIAL_ID_LIST = "material_id_list";
        public static final String CREATION_ID = "creationId";      //共创ID
        public static final String FEED_ID = "feedId";              //互动帖
        public static final String ROLE_ID = "roleId";              //角色ID
        public static final String VOTE_ID = "voteId";              //投票ID

        public static final String DATA = "data";
        public static final String URL = "url";
        public static final String TYPE = "type";

        public static final String GOTO_COMMENT = "bool_goto_comment";      //跳转到作品评论
        public static final String MSG_TYPE = "msgType";
        public static final String MSG_TITLE = "msgTITLE";
    }
}
