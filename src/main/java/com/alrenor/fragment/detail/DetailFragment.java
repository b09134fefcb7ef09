/*
 * Project detail screen. loadData reads the project id from the arguments, then requests the
 * detail and, for a logged-in user, the favorite state. The detail response fills the header, the
 * cover and blurred backdrop, the rating and the read button. It then installs a pager whose three
 * tab fragments all receive the same ProjectInfo. The collected and collecting flags are shared
 * with CollectCallback, FavoriteCheckCallback and the lock-release runnables, which change them
 * from outside. Bus events re-check the favorite state after login and refresh the read button
 * when the browse record changes.
 */
package com.alrenor.fragment.detail;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.net.ResponseCallback;
import base.lib.net.HttpClient;
import base.lib.obus.EventBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;

import com.bumptech.glide.load.Transformation;
import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.cache.BrowseRecord;
import com.alrenor.data.IntHolder;
import com.alrenor.data.NameHolder;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.base.ShareFragment;
import com.alrenor.fragment.browse.BrowseFragment;
import com.alrenor.fragment.download.DownloadChapterFragment;
import com.alrenor.model.FavoriteRequest;
import com.alrenor.model.FavoriteRequest.FavoriteAction;
import com.alrenor.model.community.EntityId;
import com.alrenor.model.community.ProjectInfo;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.model.community.TargetRef;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.StarsView;
import com.alrenor.view.TabsView;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DetailFragment extends ShareFragment implements ResponseCallback<ProjectInfo> {

    /**
     * Argument key that holds the int project id; loadData shows the error state when the key is
     * absent.
     */
    public static final String ANIME_ID_KEY = "BUNDLE_KEY_ANIME_ID";

    /**
     * Whether the project is in the user's favorites. FavoriteCheckCallback sets it and
     * CollectCallback toggles it on success. It decides whether the next tap adds or removes.
     */
    boolean collected;
    /**
     * True from a favorite tap until three seconds after its response; while set, further favorite
     * taps are ignored.
     */
    boolean collecting;

    /**
     * Project id taken from the arguments, used for requests, stats and browse record lookups.
     */
    int animeId;

    /**
     * Package-visible so that FavoriteCheckCallback can show the middle favorite button and
     * CollectCallback can change its icon.
     */
    ToolBar toolBar3;
    private View detailContainer;
    private View rootView;
    private ImageView blurImage;
    private ImageView coverImage;
    private TextView nameText;
    private TextView authorText;
    private TextView statusText;
    private TextView hotText;
    private StarsView starsView;
    private TextView starsIntText;
    private TextView starsFloatText;
    private Button readButton;
    private TabsView tabsView;
    private ViewPager viewPager;

    /**
     * The tab order is fixed: index 0 is details, 1 is chapter choice and 2 is comments.
     * DetailTabListener, showChapters and the read button rely on these positions.
     */
    private final List<TabsView.TabItem> tabs = buildTabs();

    private static List<TabsView.TabItem> buildTabs() {
        List<TabsView.TabItem> tabs = new ArrayList<>();
        tabs.add(new TabsView.TabItem(R.string.detail_tab_detail, DetailInfoFragment.class));
        tabs.add(new TabsView.TabItem(R.string.detail_tab_choice, ChoiceTabFragment.class));
        tabs.add(new TabsView.TabItem(R.string.detail_tab_comment, CommentTabFragment.class));
        return tabs;
    }

    /**
     * 当前数据对象
     */
    private ProjectInfo anime;


    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        rootView = inflater.inflate(R.layout.fragment_detail_main, container, false);
        // 顶部工具栏
        toolBar3 = (ToolBar) rootView.findViewById(R.id.header_bar);
        toolBar3.setRightVisible(true).setRightButtonImageRes(R.drawable.navigation_button_share);
        toolBar3.setMiddleVisible(true).setMiddleButtonImageRes(R.drawable.navigation_button_collection);
        toolBar3.setActionListener(this);
        // 动漫详情
        detailContainer = rootView.findViewById(R.id.detail_container);
        blurImage = (ImageView) detailContainer.findViewById(R.id.detail_blur_image);
        coverImage = (ImageView) detailContainer.findViewById(R.id.detail_image);
        nameText = (TextView) detailContainer.findViewById(R.id.detail_name);
        authorText = (TextView) detailContainer.findViewById(R.id.detail_author);
        statusText = (TextView) detailContainer.findViewById(R.id.detail_status);
        hotText = (TextView) detailContainer.findViewById(R.id.detail_hot);
        starsView = (StarsView) detailContainer.findViewById(R.id.detail_stars);
        starsIntText = (TextView) detailContainer.findViewById(R.id.detail_stars_int);
        starsFloatText = (TextView) detailContainer.findViewById(R.id.detail_stars_float);
        detailContainer.findViewById(R.id.detail_download).setOnClickListener(this);
        readButton = (Button) detailContainer.findViewById(R.id.detail_read);
        readButton.setOnClickListener(this);
        // 选项栏
        viewPager = (ViewPager) rootView.findViewById(R.id.detail_view_pager);
        // With three tabs, a limit of 3 keeps every tab fragment alive while swiping, so none is
        // torn down and recreated.
        viewPager.setOffscreenPageLimit(3);
        TabsView.TabsAdapter tabsAdapter = new TabsView.TabsAdapter(context, tabs);
        tabsView = (TabsView) rootView.findViewById(R.id.detail_tabs);
        tabsView.setAdapter(tabsAdapter);
        tabsView.setViewPager(viewPager);
        tabsView.setIndicator(getResources().getDrawable(R.drawable.selector_tab_indicator), getResources().getDimensionPixelSize(R.dimen.detail_tab_indicator_height));
        tabsView.setOnTabSelectedListener(new DetailTabListener(this));
        // Registered here and unregistered in onDestroyView; keep the two calls paired.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadData() {
        Bundle args = getArgumentsBundle();
        // A missing bundle or key leads to the error state without any request.
        if (args == null || !args.containsKey(ANIME_ID_KEY)) {
            showError();
        } else {
            showLoading();
            // 获取动漫详情
            animeId = args.getInt(ANIME_ID_KEY);
            StatTracker.getInstance().track("tab_cartoondetai", "" + animeId);
            // The detail and favorite requests are independent, so either callback may arrive
            // first.
            requestDetail();
            checkFavorite();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(NameHolder holder) {
        // Other NameHolder values are ignored.
        if ("event_login".equals(holder.getValue())) {
            // 当成功登陆时候检查是否已收藏
            checkFavorite();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(IntHolder holder) {
        // anime can still be null if the detail has not arrived yet; updateReadButton then does
        // nothing.
        updateReadButton(anime);
    }

    private void requestDetail() {
        EntityId entityId = new EntityId(animeId);
        // The result comes back through this fragment's onResponse or onFailure.
        HttpClient.getInstance().postObject(ApiEndpoint.GET_ANIME_DETAIL.getUrl(), entityId, ProjectInfo.class, this);
    }

    private void checkFavorite() {
        // Logged-out users get no request, so collected stays false until onLoginEvent triggers a
        // check.
        if (AccountManager.getInstance().isLoggedIn()) {
            TargetRef targetRef = new TargetRef();
            targetRef.targetId = animeId;
            targetRef.targetType = ContentType.Commic.code;
            HttpClient.getInstance().postObject(ApiEndpoint.FAVORITE_CHECK.getUrl(), targetRef, String.class, new FavoriteCheckCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_download:
                // The download screen needs the loaded project, so a tap before the detail arrives
                // does nothing.
                if (anime != null) {
                    getNavigator().startFragment(DownloadChapterFragment.class.getName(), anime);
                }
                break;
            case R.id.detail_read:
                // Switches to the chapter-choice tab before opening the reader, so that tab is the
                // one showing on return.
                tabsView.setCurrentItem(1);
                int[] data = BrowseRecord.getInstance().load(animeId);
                // Opens the reader with both slots of this project's stored browse record.
                BrowseFragment.launch(animeId, data[0], data[1]);
                StatTracker.getInstance().track("btn_read", "lmlymhxqy_all", String.valueOf(animeId));
                break;
        }
    }

    /**
     * 请求数据发生异常
     */
    @Override
    public void onFailure(Call call, Exception e) {
        showError();
    }

    @Override
    public void onResponse(Call call, Response response, ProjectInfo resp) {
        // 设置详情
        showDetail(resp);
    }

    private void showDetail(ProjectInfo resp) {
        // TransitionManager exists only from API 19, so older devices update without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup root = (ViewGroup) rootView;
            TransitionManager.beginDelayedTransition(root);
        }
        // anime is stored even when isAdded() is false, so download and read-button refresh still see
        // it.
        anime = resp;
        // A response that arrives after the fragment is detached skips all view work.
        if (isAdded()) {
            if (resp == null) {
                // A null body shows the empty state, not the error state.
                showEmpty();
            } else {
                ImageLoader.loadCenterCrop(resp.coverImageUrl, coverImage);
                ImageLoader.loadWithTransforms(resp.coverImageUrl, blurImage, new Transformation[]{ImageLoader.Transforms.blurDefault(getContext())});
                nameText.setText(resp.name);
                updateReadButton(resp);
                showAuthor(resp);
                showStatus(resp);
                showHot(resp);
                showStars(resp);
                // The pager adapter is built after the header fields, from the same response that
                // the tab fragments will read.
                showChapters(resp);
                showContent();
            }
        }
    }

    private void updateReadButton(ProjectInfo resp) {
        if (resp != null) {
            int[] data = BrowseRecord.getInstance().load(resp.projectId);
            // A positive chapter in slot 0 switches to the continue label formatted with that
            // number, so 5 gives the continue text for chapter 5. A value of 0 or less shows the
            // plain read label.
            if (data[0] > 0) {
                readButton.setText(getContext().getString(R.string.detail_read_continue, data[0]));
            } else {
                readButton.setText(getContext().getString(R.string.detail_read));
            }
        }
    }

    private void showAuthor(ProjectInfo resp) {
        // With no author names only the region is shown. Otherwise the region and the names are
        // joined by a bullet, so region R and names N give "R • N".
        if (TextUtils.isEmpty(resp.getAuthorNames())) {
            authorText.setText(resp.region);
        } else {
            authorText.setText(resp.region + " • " + resp.getAuthorNames());
        }
    }

    private void showStatus(ProjectInfo resp) {
        // Same pattern as showAuthor: the status alone, or the status and regularTime joined by a
        // bullet.
        if (TextUtils.isEmpty(resp.regularTime)) {
            statusText.setText(resp.status);
        } else {
            statusText.setText(resp.status + " • " + resp.regularTime);
        }
    }

    private void showHot(ProjectInfo resp) {
        hotText.setText(getResources().getString(R.string.detail_hot, resp.stats.views));
    }

    private void showStars(ProjectInfo resp) {
        // The rating is split by truncation, not rounding, into an integer and one decimal digit.
        // For example, 7.25 gives "7" and ".2", and 8.5 gives "8" and ".5". The stars view still
        // receives the full value.
        double star = resp.stars;
        int intStar = (int) star;
        starsIntText.setText(String.valueOf(intStar));
        starsFloatText.setText("." + String.valueOf((int) ((star - intStar) * 10)));
        starsView.setValue(star);
    }

    private void showChapters(ProjectInfo resp) {
        // A new adapter is installed on every detail response and carries that response to the tab
        // fragments.
        DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(getChildFragmentManager(), resp, tabs);
        viewPager.setAdapter(pagerAdapter);
        // After loading, the chapter-choice tab at position 1 is selected first.
        tabsView.selectTab(1, false);
    }

    @Override
    public void onMiddleClick() {
        // Logged-out users are sent to the account screen instead of sending a request.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.openAccountFragment();
        } else {
            // While collecting is set, taps are dropped; a runnable scheduled by CollectCallback
            // clears it three seconds after the response.
            if (!collecting) {
                collecting = true;
                // The action comes from the current state: if collected is set the tap sends Del,
                // otherwise Add.
                FavoriteAction action = collected ? FavoriteAction.Del : FavoriteAction.Add;
                FavoriteRequest request = new FavoriteRequest(new CollectCallback(this));
                request.requestFavorite(animeId, ContentType.Commic.code, action);
                StatTracker.getInstance().track("btn_collection", "lmlymhxqy_all", String.valueOf(animeId));
            }
        }
    }

    @Override
    public void onRightClick() {
        // 分享时候收起键盘
        DeviceUtils.hideKeyboardForActivity(getActivity());
        super.onRightClick();
    }

    /**
     * 切换收藏图标
     */
    final void refreshCollectIcon() {
        // Called after each favorite check and each successful toggle, so the icon matches the
        // latest known collected state.
        if (collected) {
            toolBar3.setMiddleButtonImageRes(R.drawable.navigation_button_collection_selected);
        } else {
            toolBar3.setMiddleButtonImageRes(R.drawable.navigation_button_collection);
        }
    }

    @Override
    public int getShareType() {
        return animeId;
    }

    @Override
    public String getShareLink() {
        return ResourceRef.ResourceType.anime.toString();
    }
}
