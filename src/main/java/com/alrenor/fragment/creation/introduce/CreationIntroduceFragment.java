/*
 * Shows a creation project's introduction page: a header with subscribe and join buttons, several
 * detail sections, and a paged list of project materials. The adapter gets its sections from the
 * dataGroups array. onSuccess fills slots 0 to 5 from the project detail, and slot 6 holds the
 * materials, which MaterialListCallback appends page by page. After the first load, event-bus
 * events reload the project. They also refetch every loaded material in one request sized to the
 * current count; InfoCallback passes that list to the pager, and onPageLoaded replaces slot 6 with
 * it. The page field decides both which materials page is requested next and whether a project
 * reload rebuilds the sections. Event-bus registration happens in createContentView and is undone
 * in onDestroyView.
 */
package com.alrenor.fragment.creation.introduce;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.obus.EventBus;
import base.lib.obus.Subscribe;
import base.lib.util.DeviceUtils;
import base.lib.util.ThreadUtils;
import base.lib.util.glide.ImageLoader;
import base.lib.obus.ThreadMode;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.data.CountHolder;
import com.alrenor.data.MaterialRef;
import com.alrenor.data.MaterialUpdatedEvent;
import com.alrenor.data.NameHolder;
import com.alrenor.data.TagSubscribeEvent;
import com.alrenor.data.ValueBox;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.base.ShareFragment;
import com.alrenor.fragment.creation.guide.GuideFragment;
import com.alrenor.fragment.creation.material.list.MaterialSettingView;
import com.alrenor.fragment.creation.participant.CreationParticipateFragment;
import com.alrenor.fragment.creation.role.select.RoleTabsFragment;
import com.alrenor.fragment.role.RolePartFragment;
import com.alrenor.model.FavoriteRequest;
import com.alrenor.model.ProjectDetailRequest;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.AuditStatus;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.ProjectDetail;
import com.alrenor.model.community.ProjectFull;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.model.community.SettingQuery;
import com.alrenor.model.community.ShowItem;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.PullToRefreshHandler;
import com.alrenor.view.ToolBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import okhttp3.Call;

/**
 * 创作简介界面
 */
public class CreationIntroduceFragment extends ShareFragment implements ProjectDetailRequest.ProjectDetailListener, FavoriteRequest.FavoriteCallback, FooterAdapter.LoadMoreListener, PullToRefreshHandler.PageLoader<ProjectMaterial> {
    int projectId;
    private View rootView;
    private PtrFrameLayout ptrFrameLayout;
    private ToolBar toolBar6;
    private RecyclerView recyclerView;
    private Button submitButton;
    MaterialSettingView settingView;
    /**
     * Created once with the view; onLoadMoreRequested fetches the next materials page when the
     * list asks for more.
     */
    IntroduceAdapter adapter;

    /**
     * Header view holder, created here rather than by the adapter so the fragment can update its
     * subscribe and join buttons directly.
     */
    private SubscribeHolder subscribeHolder;
    private ProjectFull project;
    /**
     * Scroll distance in pixels over which the toolbar background fades from transparent to
     * opaque.
     */
    int effectHeight;
    /**
     * Flipped before the request is sent, so the button changes at once; onFailure puts it
     * back if the request fails.
     */
    private boolean subscribed = false;
    /**
     * Refetches the already-loaded materials after account or material events; it calls back into
     * loadItems and onPageLoaded.
     */
    PullToRefreshHandler<ProjectMaterial> pager;
    private final int pageSize = 10;
    /**
     * Next materials page to request. It is 1 until the first materials response, so "page <= 1"
     * means the first load is still in progress.
     */
    int page = 1;
    /**
     * Adapter sections by index: 0 notice, 1 show items, 2 and 4 only the project id, 3 up to
     * three announcements, 5 characters, 6 materials.
     */
    TextBundle[] dataGroups;

    @Override
    public void loadData() {
        reloadAll();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // projectId is read again on every view creation, even when the cached rootView is reused.
        Bundle bundle = getArgumentsBundle();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
        }
        Context context = getContext();
        // The view tree and its listeners are built only once; later calls return the cached
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_creation_introduce, null);
            toolBar6 = (ToolBar) rootView.findViewById(R.id.header_bar);
            toolBar6.setRightVisible(true).setRightButtonImageRes(R.drawable.navigation_button_share);
            toolBar6.setActionListener(this);
            toolBar6.setMiddleVisible(true).setMiddleButtonImageRes(R.drawable.navigation_button_info);
            toolBar6.setTransparentBackground();
            recyclerView = (RecyclerView) rootView.findViewById(R.id.loading_content);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            // With no item animator, replacing the sections redraws rows without change
            // animations.
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new ScrollListener());
            View subscribeView = LayoutInflater.from(getContext()).inflate(R.layout.item_creation_introduce_subscribe, null);
            subscribeHolder = new SubscribeHolder(subscribeView);
            adapter = new IntroduceAdapter(recyclerView, pageSize, subscribeHolder);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);
            settingView = (MaterialSettingView) rootView.findViewById(R.id.creation_setting);
            settingView.setVisibility(View.GONE);
            submitButton = (Button) rootView.findViewById(R.id.creation_button_submission);
            submitButton.setOnClickListener(new SubmitClickListener(this));
            ptrFrameLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
            pager = new PullToRefreshHandler<>(this, ptrFrameLayout, pageSize);

            // The first visit to each project posts the guide screen to the main thread instead of
            // opening it during view creation.
            if (!GuideFragment.isGuideShown(getContext(), projectId)) {
                ThreadUtils.runOnMain(new DeferredLoader(this));
            }
        }
        effectHeight = context.getResources().getDimensionPixelOffset(R.dimen.creation_introduce_effect_height);
        // Each view creation starts from a fresh section array, so sections built for an earlier
        // view are dropped.
        dataGroups = IntroduceAdapter.showRefreshing();
        // Paired with the unregister in onDestroyView, so subscriptions last only as long as the
        // view.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void showLoading() {
        super.showLoading();
        if (submitButton != null) {
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        if (submitButton != null) {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void markStarted() {
        super.markStarted();
        settingView.hide(false);
    }

    @Override
    public void onLoadMoreRequested() {
        loadMaterials();
    }

    private void reloadAll() {
        loadProject();
    }

    @Override
    public boolean onBackPressedIntercepted() {
        // While the settings panel is open, Back closes it and is consumed.
        if (settingView.getVisibility() == View.VISIBLE) {
            settingView.hide(true);
            return true;
        }
        if (super.onBackPressedIntercepted()) {
            return true;
        }
        return false;
    }

    private void loadProject() {
        // The full-page loading state appears only before the first materials page; later reloads
        // keep the current content on screen.
        if (page == 1) {
            showLoading();
        }
        (new ProjectDetailRequest(this)).loadProjectDetail(projectId);
    }

    private void loadMaterials() {
        // Requests page number "page" with 10 items. MaterialListCallback advances page only when
        // the response has an item list.
        SettingQuery q = new SettingQuery(projectId, 0, 0, page, pageSize);
        HttpClient.getInstance().postObject(ApiEndpoint.GET_PROJECT_MATERIAL_LIST.getUrl(), q, MaterialList.class, new MaterialListCallback(this));
    }

    @Override
    public void onMiddleClick() {
        // The middle toolbar button opens the participant list for this project.
        CreationParticipateFragment.open(projectId);
    }

    @Override
    public void onRightClick() {
        // Hides the keyboard before the parent class handles the share action.
        DeviceUtils.hideKeyboardForActivity(getActivity());
        super.onRightClick();
    }

    @Override
    public int getShareType() {
        return projectId;
    }

    @Override
    public String getShareLink() {
        return ResourceRef.ResourceType.project.toString();
    }

    @Override
    public void onSuccess(ProjectFull projectDetail) {
        // The first load builds all detail sections and then fetches the first materials page.
        // Later reloads, once page is past 1, only refresh the project, the settings panel and the
        // join button.
        if (project == null || page <= 1) {
            project = projectDetail;
            dataGroups[0] = new TextBundle();
            // Section 0 holds a single notice value, which the header holder shows when it is a
            // String.
            dataGroups[0].items.add(projectDetail.notice);   // 0 Notice

            List<ShowItem> itemList = projectDetail.showItems;
            if (itemList != null) {
                // Show items are stored as one array element, so section 1 has a single item
                // holding all of them.
                ShowItem[] items = itemList.toArray(new ShowItem[itemList.size()]);
                TextBundle textBundle1 = new TextBundle();
                textBundle1.items.add(items);
                dataGroups[1] = textBundle1;          // 1 ShowItem
            }

            TextBundle textBundle2 = new TextBundle();
            textBundle2.items.add(projectId);
            dataGroups[2] = textBundle2;
            List<ProjectMaterial> announces = projectDetail.announces; // 公告
            if (announces != null) {
                int n = announces.size();
                // At most three announcements are shown; with five, only indexes 0 to 2 are added.
                if (n > 3) n = 3;

                TextBundle textBundle3 = new TextBundle();
                for (int i = 0; i < n; ++i) {
                    textBundle3.items.add(announces.get(i));
                }

                dataGroups[3] = textBundle3;
            }

            TextBundle textBundle4 = new TextBundle();
            textBundle4.items.add(projectId);
            dataGroups[4] = textBundle4;
            List<CharacterInfo> characterList = projectDetail.characters; // 角色信息， 仅一组
            if (characterList != null) {
                CharacterInfo[] items = characterList.toArray(new CharacterInfo[characterList.size()]);
                TextBundle textBundle5 = new TextBundle();
                textBundle5.items.add(items);
                dataGroups[5] = textBundle5;          // 5 CharacterInfo
            }

            toolBar6.setTitle(projectDetail.name);
            settingView.setData(projectDetail.showSettings);
            loadSubscribeStatus();
            // The materials are chained after the detail, so MaterialListCallback runs with the
            // sections in place and the content shows when it returns.
            loadMaterials();
        } else {
            project = projectDetail;
            settingView.setData(projectDetail.showSettings);
            subscribeHolder.updateJoinButton();
            showContent();
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        // The adapter shows its error state on every failure. The full-page error appears only
        // while nothing has loaded yet.
        adapter.showError();
        if(page <= 1){
            showError();
        }
    }

    private void loadSubscribeStatus() {
        // Logged-out users skip the subscription check and keep the default unsubscribed label.
        if (AccountManager.getInstance().isLoggedIn()) {
            FavoriteRequest req = new FavoriteRequest(this);
            req.requestFavorite(projectId, ContentType.Creation.code, FavoriteRequest.FavoriteAction.Get);
        }
    }

    /**
     * Keeps the flag and the header button label in step.
     */
    private void setSubscribed(boolean subscribe) {
        subscribed = subscribe;
        subscribeHolder.setSubscribeText(subscribed);
    }

    private void toggleSubscribe() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.openAccountFragment();
        } else {
            // The flip happens first, and the new value picks the action: a user who was not
            // subscribed sends Add, one who was subscribed sends Del.
            setSubscribed(!subscribed);
            FavoriteRequest request = new FavoriteRequest(this);
            request.requestFavorite(projectId, ContentType.Creation.code, subscribed ? FavoriteRequest.FavoriteAction.Add : FavoriteRequest.FavoriteAction.Del);
        }
    }

    /**
     * Fetches the first "number" materials in one request. With 23 materials loaded, it asks for
     * page 1 with size 23 so the refreshed list keeps its length.
     */
    private void loadMaterialPage(int number) {
        SettingQuery q = new SettingQuery();
        q.projectId = projectId;
        q.pageNum = 1;
        q.pageSize = number;
        HttpClient.getInstance().postObject(ApiEndpoint.GET_PROJECT_MATERIAL_LIST.getUrl(), q, MaterialList.class, new InfoCallback(this));
    }

    @Override
    public void onSuccess(boolean subscribed, FavoriteRequest.FavoriteAction action) {
        // A result that arrives after logout is ignored.
        if (AccountManager.getInstance().isLoggedIn()) {
            switch (action) {
                case Get:
                    setSubscribed(subscribed);
                    break;
                case Add:
                    EventBus.getDefault().post(new TagSubscribeEvent(projectId, 1));
                    Toast.makeText(getContext(), R.string.toast_subscribe_succeed, Toast.LENGTH_SHORT).show();
                    break;
                case Del:
                    EventBus.getDefault().post(new TagSubscribeEvent(projectId, 1));
                    Toast.makeText(getContext(), R.string.toast_cancel_subscribe_succeed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public void onFailure(okhttp3.Call call, Exception e, FavoriteRequest.FavoriteAction action, boolean subscribed) {
        Logger.error(e);
        if (AccountManager.getInstance().isLoggedIn()) {
            int res_id = 0;
            switch (action) {
                case Get:
                    // A Get failure shows the button as unsubscribed and shows no toast, because
                    // res_id stays 0.
                    setSubscribed(false);
                    break;
                case Add:
                    // Add and Del failures restore the state from before the flip in
                    // toggleSubscribe.
                    setSubscribed(false);
                    res_id = R.string.toast_subscribe_fail;
                    break;
                case Del:
                    setSubscribed(true);
                    res_id = R.string.toast_cancel_subscribe_fail;
                    break;
            }

            // Here subscribed is the callback's parameter, not the field: the toast appears only
            // when that parameter is false and a message was chosen.
            if (!subscribed && res_id > 0) {
                showToast(res_id);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogin(NameHolder e) {
        Logger.debug("MaterialDeailFragment, AccountLoginEvent, e=" + e);
        String name = e.getValue();
        // The event name decides the action: a login fetches the subscription state, and a logout
        // resets the button to unsubscribed.
        if (name.equals("event_login")) {
            loadSubscribeStatus();
        } else if (name.equals("event_logout")) {
            setSubscribed(false);
        }

        // Either way, the project and the loaded materials are refetched because they may depend
        // on the account.
        loadProject();
        loadMaterialPage(dataGroups[6].items.size());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CountHolder e) {
        loadProject();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialChanged(MaterialUpdatedEvent e) {
        loadMaterialPage(dataGroups[6].items.size());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialRemoved(MaterialRef ref) {
        if(dataGroups == null)
            return;
        List<Object> items = dataGroups[6].items;
        // Stops at the first match; n is fixed before the loop, so going on after a removal would
        // read past the shortened list.
        for (int i = 0, n = items.size(); i < n; ++i) {
            ProjectMaterial item = (ProjectMaterial) items.get(i);
            if (ref.materialId == item.materialId.intValue()) {
                items.remove(i);
                break;
            }
        }

        if (adapter != null) {
            // The adapter is given the updated sections so the removed row disappears.
            adapter.setSections(dataGroups);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectUpdated(ValueBox e) {
        loadProject();
    }


    /**
     * Fades the toolbar background in as the first row scrolls up under it.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        public final int red;
        public final int green;
        public final int blue;

        public ScrollListener() {
            Context context = CreationIntroduceFragment.this.getContext();
            // The primary color's components are kept for use in the scroll listener.
            int color = context.getResources().getColor(R.color.colorPrimary);
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateToolbarAlpha(CreationIntroduceFragment.this.recyclerView);
        }

        public void updateToolbarAlpha(RecyclerView recyclerview) {
            if (recyclerview == null || toolBar6 == null) return;
            LinearLayoutManager layout = (LinearLayoutManager) recyclerview.getLayoutManager();
            // Stays fully opaque when row 0 is no longer laid out, which is when the list has
            // scrolled far down.
            int alpha = 255;
            View view = layout.findViewByPosition(0);
            if (view != null) {
                int i = -view.getTop();
                if (i > effectHeight) {
                    alpha = 255;
                } else {
                    // Linear fade. With effectHeight 200 and the first row scrolled up 50 px,
                    // alpha is 50 / 200 × 255 = 63.75, truncated to 63.
                    alpha = (int) (i / (float) effectHeight * 255);
                }
            }

            Drawable drawable1 = toolBar6.getBackground();
            if (drawable1 != null) {
                drawable1.setAlpha(alpha);
            }
        }
    }

    /**
     * Header row with the cover image, content text, subscribe button and join button. It reads
     * the fragment's project and account state each time it binds.
     */
    class SubscribeHolder extends RecyclerView.ViewHolder implements View.OnClickListener, IntroduceAdapter.Binder {
        private PlaceHolderImageView iconView;
        private final TextView subscribeButton;
        private final TextView joinButton;
        private final TextView contentView;

        public SubscribeHolder(View itemView) {
            super(itemView);
            iconView = (PlaceHolderImageView) itemView.findViewById(R.id.icon_bg);
            subscribeButton = (TextView) itemView.findViewById(R.id.btn_subscribe);
            subscribeButton.setOnClickListener(this);
            joinButton = (TextView) itemView.findViewById(R.id.join_creation);
            joinButton.setOnClickListener(this);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            // Full span keeps the header across all columns when it sits in a staggered grid.
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            itemView.setLayoutParams(lp);
        }

        public void setSubscribeText(boolean subscribed) {
            if (subscribed) {
                subscribeButton.setText(R.string.action_cancel_subscribe);
            } else {
                subscribeButton.setText(R.string.action_subscribe);
            }
        }

        @Override
        public void bind(IntroduceAdapter.Item item) {
            // The content text is set only when the bound item holds a String, such as the section
            // 0 notice.
            if(item.data instanceof String) {
                String content = (String) item.data;
                contentView.setText(content);
            }

            // The cover image is loaded only once the project detail has arrived.
            if(project != null) {
                ImageLoader.loadAdaptiveCenterCrop(project.coverImageUrl, iconView);
            }
            updateJoinButton();
        }

        @Override
        public void onClick(View v) {
            if (v == subscribeButton) {
                toggleSubscribe();
            } else if (v == joinButton) {
                onJoinClick();
            }
        }

        private void onJoinClick() {
            if (project != null) {
                if (!AccountManager.getInstance().isLoggedIn()) {  // 未登录
                    // A logged-out user sees the participant list when the project is full
                    // (maxNumber ≤ joinedNumber); otherwise they are sent to log in.
                    if(project.maxNumber <= project.joinedNumber){
                        CreationParticipateFragment.open(projectId);
                    }else{
                        AccountManager.openAccountFragment();
                    }
                } else { // 已登录
                    long uuid = AccountManager.getInstance().getUserProfile().getUid();
                    ProjectDetail.JoinedInfo info = project.joinedInfo;
                    boolean isAuther = (uuid == project.authorUcid);
                    // The author always goes to role management, whatever the seat count.
                    if (isAuther) {
                        RoleTabsFragment.launch(projectId, getContext().getResources().getString(R.string.creation_introduce_role_head));
                    } else {
                        boolean unJoined = info == null;
                        boolean auditFail = (info != null && info.getAuditStatus() == AuditStatus.Fail);
                        boolean selectable = unJoined || auditFail;
                        boolean hasEmptySeat = (project.maxNumber > project.joinedNumber);
                        // Role selection needs both a free seat and no current place: not joined,
                        // or a failed audit. For example, with 5 of 5 seats taken, a user whose
                        // audit failed gets the participant list instead.
                        boolean shouldSelect = selectable && hasEmptySeat;
                        if (shouldSelect) {
                            RolePartFragment.start(projectId, getString(R.string.role_select_name));
                        } else {
                            CreationParticipateFragment.open(projectId);
                        }
                    }
                }
            }
        }

        /**
         * Sets the button label from the same rules as onJoinClick. It is called on bind and after
         * each project reload.
         */
        public void updateJoinButton() {
            if (project != null) {
                long authorUuid = project.authorUcid;
                long uuid = AccountManager.getInstance().getUserProfile().getUid();
                ProjectDetail.JoinedInfo info = project.joinedInfo;

                // Counts as the author only when logged in and the uid matches authorUcid.
                boolean isAuther = AccountManager.getInstance().isLoggedIn() && (uuid == authorUuid);
                if (isAuther) {
                    if(project.maxNumber <= project.joinedNumber){
                        joinButton.setText(R.string.creation_introduce_full);
                    }else{
                        joinButton.setText(R.string.creation_introduce_sign);
                    }
                } else if (info == null) {
                    if(project.maxNumber <= project.joinedNumber){
                        joinButton.setText(R.string.creation_introduce_full);
                    }else{
                        joinButton.setText(R.string.creation_introduce_sign);
                    }
                } else {
                    // A joined user's label follows the audit status. A failed audit falls back to
                    // the full or sign-up label, like a user who has not joined.
                    switch (info.getAuditStatus()){
                        case Success:
                            joinButton.setText(R.string.creation_introduce_signed);
                            break;
                        case Auditing:
                            joinButton.setText(R.string.creation_introduce_check);
                            break;
                        case Fail:
                            if(project.maxNumber <= project.joinedNumber){
                                joinButton.setText(R.string.creation_introduce_full);
                            } else {
                                joinButton.setText(R.string.creation_introduce_sign);
                            }
                            break;
                    }
                }
            }
        }
    }

    @Override
    public List<ProjectMaterial> getCurrentItems() {
        // Unchecked cast of slot 6. The shown code puts only ProjectMaterial objects there.
        return (List<ProjectMaterial>) (List) dataGroups[6].items;
    }

    @Override
    public void onPageLoaded(List<ProjectMaterial> items, int totalCount, int pageNo) {
        adapter.onScrolled(pageNo, items.size());
        // Slot 6 is replaced with the refetched list rather than appended to, so nothing is
        // duplicated after a refresh.
        dataGroups[6].items = (List<Object>) (List<?>) items;
        adapter.setSections(dataGroups);
        // After a refetch of page 1, the next load-more request asks for page 2.
        page = pageNo + 1;
    }

    @Override
    public void loadItems(int noused) {
        // Despite its name, the argument becomes the request's page size, and the page number is
        // fixed at 1.
        loadMaterialPage(noused);
    }

    public static void launch(int projectId) {
        Bundle bundle = new Bundle();
        // The key must match the one createContentView reads, or projectId stays 0.
        bundle.putInt("projectId", projectId);
        NavigationHelper.getInstance().getRouter().startFragment(CreationIntroduceFragment.class.getName(), bundle);
    }
}
