/*
 * Turns a link string into a screen change: buildUrlModel parses it into a UrlModel, and handleUrl
 * dispatches on the model's type and host to one open method. Links with the alrenor scheme (type
 * 1) pick an in-app screen by host and read integer ids or a target url from the query. Any other
 * link (type 0) is handed to the system as a view intent. Each open method parses its ids and
 * starts one screen, logging failures instead of reporting them, so a bad link does nothing
 * visible.
 */
package com.alrenor.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import com.leimuliya.app.R;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.fragment.base.WebFragment;
import com.alrenor.fragment.creation.feed.topic.CollectionDetailFragment;
import com.alrenor.fragment.creation.feed.topic.TopicDetailFragment;
import com.alrenor.fragment.creation.detail.CreationDetailFragment;
import com.alrenor.fragment.creation.introduce.CreationIntroduceFragment;
import com.alrenor.fragment.creation.mainline.CreationMainLineFragment;
import com.alrenor.fragment.creation.notice.NoticeFragment;
import com.alrenor.fragment.creation.participant.CreationParticipateFragment;
import com.alrenor.fragment.creation.vote.detail.VoteDetailFragment;
import com.alrenor.fragment.creation.vote.list.VoteListFragment;
import com.alrenor.fragment.creation.material.detail.MaterialDetailFragment;
import com.alrenor.fragment.creation.material.list.MaterialTabFragment;
import com.alrenor.fragment.creation.role.RoleScoreRankingFragment;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.creation.role.select.RoleTabsFragment;
import com.alrenor.fragment.detail.DetailFragment;
import com.alrenor.fragment.role.circle.RoleInteractionDetailFragment;
import com.alrenor.stat.StatTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内部跳转界面
 */
public class DeepLinkRouter {

    /**
     * Compared with equals against Uri.getScheme, so the match is case-sensitive. Each host below
     * is matched exactly by the switch in handleUrl.
     */
    private static final String SCHEME = "alrenor";
    private static final String HOST_ANIME_DETAIL = "animeDetail";
    private static final String HOST_H5 = "h5";
    private static final String HOST_OUT = "out";
    private static final String HOST_MATERIAL_LIST = "materialList";
    private static final String HOST_MATERIAL_DETAIL = "materialDetail";
    private static final String HOST_COLLECTION = "collection";
    private static final String HOST_AT = "at";
    private static final String HOST_CREATION_INTRODUCE = "creationIntroduce";
    private static final String HOST_CREATION_DETAIL = "creationDetail";
    private static final String HOST_CREATION_MAIN_LINE = "creationMainLine";
    private static final String HOST_CREATION_VOTE = "creationVote";
    private static final String HOST_CREATION_VOTE_DETAIL = "creationVoteDetail";
    private static final String HOST_CREATION_MESSAGE = "creationMessage";
    private static final String HOST_CREATION_NOTICE = "creationNotice";
    private static final String HOST_CREATION_ROLE = "creationRole";
    private static final String HOST_ROLE_DETAIL = "roleDetail";
    private static final String HOST_ROLE_SCORE_RANKING = "roleScoreRankingList";
    private static final String HOST_FEED_DETAIL = "feedDetail";


    /**
     * Parsed form of one link. type is 1 for the alrenor scheme and 0 otherwise, and only type 1
     * models carry url, action and params. Fields start empty rather than null, but getParam
     * returns null for a missing key.
     */
    static class UrlModel {
        private Map<String, String> params;
        private String url;
        private int type;
        private String action;

        UrlModel(){
            params = new HashMap<>();
            url = "";
            type = 0;
            action = "";
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public String getParam(String key) {
            return params.get(key);
        }

        /**
         * A repeated key overwrites the earlier value, so for "a=1&a=2" the model keeps 2.
         */
        public void putParam(String key, String value) {
            params.put(key, value);
        }

        @Override
        public String toString() {
            return "url=" + url + " type=" + type + " action=" + action + " params=" + params;
        }
    }

    private static UrlModel buildUrlModel(String url) {
        UrlModel urlModel;
        if (SCHEME.equals(Uri.parse(url).getScheme())) {
            String action = Uri.parse(url).getHost();
            // getQuery returns the decoded query, so an encoded %26 or %3D inside a value becomes
            // & or = before the split below, and the value is split there.
            String paramsStr = Uri.parse(url).getQuery();
            // A link without a query (alrenor://h5) has no params.
            if (paramsStr == null) {
                paramsStr = "";
            }
            urlModel = new UrlModel();
            urlModel.setUrl(url);
            urlModel.setType(1);
            urlModel.setAction(action);

            //h5, out
            //alrenor://h5?url=xxx
            //alrenor://out?url=xxx
            if (HOST_H5.equals(action) || HOST_OUT.equals(action)) {
                if (paramsStr.length() > 4) {
                    paramsStr = paramsStr.substring(4);
                    urlModel.putParam("url", paramsStr);
                }
            } else {
                // Pairs are split on & and then on =, and only the text between the first and
                // second = is kept: "a=1=2" stores a as 1. "a=" and an empty query each give a
                // single element and are skipped.
                String[] params = paramsStr.split("&");
                if (params != null) {
                    for (int i = 0; i < params.length; ++i) {
                        String[] keyValue = params[i].split("=");
                        if (keyValue != null && keyValue.length > 1) {
                            urlModel.putParam(keyValue[0], keyValue[1]);
                        }
                    }
                }
            }
        } else {
            // Non-alrenor links keep an empty url and action; handleUrl passes the original string
            // to the browser instead.
            urlModel = new UrlModel();
            urlModel.setType(0);
        }

        return urlModel;
    }

    public static void handleUrl(@Nullable String url) {
        Logger.debug("parseWithUrl url=" + url);
        // Null or empty input is ignored before any parsing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UrlModel urlModel = buildUrlModel(url);
        Logger.debug("parseWithUrl urlModel=" + urlModel);
        // An alrenor link with a missing or unknown host falls through with no action and no log
        // beyond the earlier debug line.
        if (urlModel.getType() == 1) {
            // 自有的应用
            //alrenor://animeDetail?animeId=
            String hostStr = urlModel.getAction();
            if (!TextUtils.isEmpty(hostStr)) {
                switch (hostStr) {
                    case HOST_ANIME_DETAIL: {
                        openAnimeDetail(urlModel);
                        break;
                    }
                    case HOST_H5: {
                        openH5(urlModel);
                        break;
                    }
                    case HOST_OUT: {
                        openOutLink(urlModel);
                        break;
                    }
                    case HOST_MATERIAL_LIST: {
                        openMaterialList(urlModel);
                        break;
                    }
                    case HOST_MATERIAL_DETAIL: {
                        openMaterialDetail(urlModel);
                        break;
                    }
                    case HOST_COLLECTION: {
                        openCollection(urlModel);
                        break;
                    }
                    case HOST_AT: {
                        openAtPage(urlModel);
                        break;
                    }
                    case HOST_CREATION_INTRODUCE: {
                        //共创世界观
                        openCreationIntroduce(urlModel);
                        break;
                    }
                    case HOST_CREATION_DETAIL: {
                        //共创主页
                        openCreationDetail(urlModel);
                        break;
                    }
                    case HOST_CREATION_MAIN_LINE: {
                        //共创主线
                        openCreationMainLine(urlModel);
                        break;
                    }
                    case HOST_CREATION_VOTE: {
                        //共创投票
                        openCreationVote(urlModel);
                        break;
                    }
                    case HOST_CREATION_VOTE_DETAIL: {
                        //共创投票详情
                        openCreationVoteDetail(urlModel);
                        break;
                    }
                    case HOST_CREATION_MESSAGE: {
                        //共创留言板
                        openCreationMessage(urlModel);
                        break;
                    }
                    case HOST_CREATION_NOTICE: {
                        //共创公告
                        openCreationNotice(urlModel);
                        break;
                    }
                    case HOST_CREATION_ROLE: {
                        openCreationRole(urlModel);
                        break;
                    }
                    case HOST_ROLE_DETAIL: {
                        openRoleDetail(urlModel);
                        break;
                    }
                    case HOST_ROLE_SCORE_RANKING: {
                        openRoleScoreRanking(urlModel);
                        break;
                    }
                    case HOST_FEED_DETAIL: {
                        openFeedDetail(urlModel);
                        break;
                    }
                    default:
                        break;
                }
            }
        } else {
            // 第三方的应用
            if (urlModel.getType() == 0) {
                openInBrowser(url);
            }
        }
    }

    private static void openFeedDetail(UrlModel urlModel) {
        // Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric
        // feedId, and that is logged. This method and the next four catch only that exception, so
        // anything thrown while opening the screen reaches the caller of handleUrl.
        try {
            RoleInteractionDetailFragment.open(
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.FEED_ID)));
        } catch (NumberFormatException e) {
            Logger.error(e);
        }
    }

    private static void openRoleScoreRanking(UrlModel urlModel) {
        try {
            RoleScoreRankingFragment.launch(
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.CREATION_ID)));
        } catch (NumberFormatException e) {
            Logger.error(e);
        }
    }

    private static void openRoleDetail(UrlModel urlModel) {
        try {
            RoleDetailFragment2.start(
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.ROLE_ID)));
        } catch (NumberFormatException e) {
            Logger.error(e);
        }
    }

    private static void openAtPage(UrlModel urlModel) {
        try {
            // Reads the literal key "id" rather than a BundleKeys constant; openCollection and
            // openAnimeDetail also use literal keys.
            TopicDetailFragment.launch(
                    Integer.parseInt(urlModel.getParam("id")));
        } catch (NumberFormatException e) {
            Logger.error(e);
        }
    }

    private static void openCollection(UrlModel urlModel) {
        try {
            CollectionDetailFragment.launch(
                    Integer.parseInt(urlModel.getParam("collectionId")));
        } catch (NumberFormatException e) {
            Logger.error(e);
        }
    }

    private static void openAnimeDetail(UrlModel urlModel) {
        try {
            Bundle bundle = new Bundle();
            int animeId = Integer.parseInt(urlModel.getParam("animeId"));
            // BUNDLE_KEY_BROWSE_TYPE always receives 1 here, because handleUrl only reaches this
            // method for alrenor links.
            int type = urlModel.getType();
            bundle.putInt("BUNDLE_KEY_ANIME_ID", animeId);
            bundle.putInt("BUNDLE_KEY_BROWSE_TYPE", type);
            NavigationHelper.getInstance().getNavigator().navigate(DetailFragment.class.getName(), bundle);
        } catch (NumberFormatException e) {
            Logger.error(e);
        }
    }

    private static void openOutLink(UrlModel urlModel) {
        // A missing url param gives null, and openInBrowser then returns without doing anything.
        String url = urlModel.getParam("url");
        openInBrowser(url);
    }

    private static void openH5(UrlModel urlModel) {
        // The url is passed on as extracted. It is null when the link had no usable url= value.
        String url = urlModel.getParam("url");
        WebFragment.open(url);
    }

    private static void openMaterialList(UrlModel urlModel) {
        try {
            Bundle bundle = new Bundle();
            // Both ids must parse before anything happens, so a bad settingId also skips the
            // tracking event. The event is sent before navigation.
            int projectId = Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.PROJECT_ID));
            int settingId = Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.SETTING_ID));
            bundle.putInt(BundleKeys.ExtraKeys.PROJECT_ID, projectId);
            bundle.putInt(BundleKeys.ExtraKeys.SETTING_ID, settingId);

            StatTracker.getInstance().track(//统计-点击某一个板块
                    "tab_zeqtelement",
                    projectId + "");

            NavigationHelper.getInstance().getNavigator().navigate(MaterialTabFragment.class.getName(), bundle);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void openMaterialDetail(UrlModel urlModel) {
        try {
            // From here on, each method catches every Exception, so failures while opening the
            // screen are logged as well.
            MaterialDetailFragment.open(Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.MATERIAL_ID)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Hosts and screens are paired here, not by similar names: creationIntroduce opens
     * CreationParticipateFragment, creationDetail opens CreationIntroduceFragment and
     * creationMessage opens CreationDetailFragment.
     */
    private static void openCreationIntroduce(UrlModel urlModel) {
        try {
            CreationParticipateFragment.open(
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.CREATION_ID)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void openCreationDetail(UrlModel urlModel) {
        try {
            CreationIntroduceFragment.launch(
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.CREATION_ID)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void openCreationMainLine(UrlModel urlModel) {
        try {
            CreationMainLineFragment.open(
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.CREATION_ID)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void openCreationVote(UrlModel urlModel) {
        try {
            VoteListFragment.launch(
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.CREATION_ID)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void openCreationVoteDetail(UrlModel urlModel) {
        try {
            // Both creationId and voteId are required; if either is missing, parseInt throws
            // before launch.
            VoteDetailFragment.launch(
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.CREATION_ID)),
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.VOTE_ID)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void openCreationMessage(UrlModel urlModel) {
        try {
            CreationDetailFragment.launch(
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.CREATION_ID)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void openCreationNotice(UrlModel urlModel) {
        try {
            NoticeFragment.start(
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.CREATION_ID)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void openCreationRole(UrlModel urlModel) {
        try {
            // The screen title comes from the string resource creation_introduce_role_head, loaded
            // through the application context.
            RoleTabsFragment.launch(
                    Integer.parseInt(urlModel.getParam(BundleKeys.ExtraKeys.CREATION_ID)),
                    AlreNorApplication.getInstance2().getResources().getString(R.string.creation_introduce_role_head));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void openInBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required because the intent is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app can view the uri, startActivity throws ActivityNotFoundException, which is
            // logged here.
            AlreNorApplication.getInstance2().startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
