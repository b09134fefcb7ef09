/*
 * Shows the participation page of one creation project: header image, logo, author, description,
 * dates, a QQ group button, a join button, and rows of participant and fan avatars. loadData
 * requests the project's join info. onSuccess fills every view from the returned ProjectDetail and
 * keeps it in creation for the click handlers. The same request runs again after leaving the
 * project, on any ValueBox bus event, and on login or logout. While the user scrolls, the toolbar
 * fades between transparent and the primary color and the header slides up; a pull gesture
 * stretches the header through HeaderPositionIndicator.
 */
package com.alrenor.fragment.creation.participant;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.lib.obus.ObjectBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.ThreadUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.model.UserProfile;
import com.alrenor.base.MainActivity;
import com.alrenor.common.DateUtils;
import com.alrenor.common.QqUtils;
import com.alrenor.data.CountHolder;
import com.alrenor.data.NameHolder;
import com.alrenor.data.ValueBox;
import com.alrenor.dialog.MessageDialog;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.role.select.RoleTabsFragment;
import com.alrenor.fragment.profile.HomepageFragment;
import com.alrenor.fragment.role.RolePartFragment;
import com.alrenor.model.CancelCharacterRequest;
import com.alrenor.model.ProjectJoinInfoRequest;
import com.alrenor.model.community.AuditStatus;
import com.alrenor.model.community.ProjectDetail;
import com.alrenor.model.community.QqInfo;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.GeneralPersonIconLineView;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import okhttp3.Call;

public class CreationParticipateFragment extends LoadingFragment implements View.OnClickListener, CancelCharacterRequest.CancelCharacterListener, ProjectJoinInfoRequest.ProjectJoinInfoListener, PtrHandler {

    private View rootView;
    FrameLayout headerContainer;
    private PlaceHolderImageView headerImage;
    ToolBar toolBar;
    private PlaceHolderImageView iconView;
    private TextView titleView;
    private TextView managerNameView;
    private TextView managerDescView;
    private TextView descView;
    private TextView dateView;
    private TextView joinQqView;
    private TextView joinCreationView;
    ScrollView scrollView;
    private PtrClassicFrameLayout refreshLayout;
    private GeneralPersonIconLineView joinedGroupView;
    private GeneralPersonIconLineView fanGroupView;
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    LoadingView loadingView;

    int creationId;
    ProjectDetail creation;

    /**
     * headerOpaque is set once the toolbar has faded to transparent, and headerTransparent once it
     * has faded to the primary color. Each flag stops the fade from restarting on every scroll
     * event while the header stays on the same side. headerColor holds the color the last fade
     * ended on, so the next fade starts from it; its initial 0 equals Color.TRANSPARENT.
     */
    boolean headerOpaque = false;
    boolean headerTransparent = false;
    /**
     * The header container's height from the layout. It is read once at inflation and is the base
     * for both scrolling and stretching.
     */
    int headerHeight;
    int headerColor = 0;

    /**
     * The key written here is the one initArguments reads.
     */
    public static void open(int creationId) {
        Bundle bundle = new Bundle();
        bundle.putInt("creationId", creationId);
        base.fragment.NavigationHelper.getInstance().getRouter().open(CreationParticipateFragment.class.getName(), bundle);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initArguments();

        // Views, listeners and the bus registration are set up only on the first build; later
        // builds reuse rootView and only reread the arguments.
        if (rootView == null) {
            Context context = getContext();
            rootView = inflater.inflate(R.layout.fragment_creation_participate, null);

            toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
            headerContainer = (FrameLayout) rootView.findViewById(R.id.header_container);
            headerImage = (PlaceHolderImageView) rootView.findViewById(R.id.header_image);

            ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
            // Read before any pull changes the layout params, so this keeps the unstretched
            // height.
            headerHeight = layoutParams.height;

            titleView = (TextView) rootView.findViewById(R.id.title);
            iconView = (PlaceHolderImageView) rootView.findViewById(R.id.icon_img);
            managerNameView = (TextView) rootView.findViewById(R.id.manager_name);
            managerDescView = (TextView) rootView.findViewById(R.id.manager_desc);
            descView = (TextView) rootView.findViewById(R.id.desc_content);
            dateView = (TextView) rootView.findViewById(R.id.date);

            rootView.findViewById(R.id.manager_creation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (creation != null && creation.getProject() != null) {
                        HomepageFragment.open(creation.getProject().getAuthorUcid());
                    }
                }
            });


            joinCreationView = (TextView) rootView.findViewById(R.id.join_creation);
            joinQqView = (TextView) rootView.findViewById(R.id.join_qq_group);
            joinQqView.setOnClickListener(this);
            joinCreationView.setOnClickListener(this);

            loadingView = new LoadingView(context);
            scrollView = (ScrollView) rootView.findViewById(R.id.scroll_container);
            viewTreeObserver = scrollView.getViewTreeObserver();
            viewTreeObserver.addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {

                    if (scrollView != null) {
                        int scrollY = scrollView.getScrollY();

                        // How much of the header is still below the top. A 300 px header scrolled
                        // by 120 px gives 180, which keeps the toolbar transparent. Scrolling by
                        // 350 px gives -50, which fades it to the primary color.
                        int translationY = headerHeight + (-scrollY);

                        if (translationY >= 0) {
                            if (!headerOpaque) {
                                // The fade runs from the last color to transparent over 200 ms;
                                // cross-fade keeps the first drawable from showing beneath the
                                // second.
                                ColorDrawable[] color = {new ColorDrawable(headerColor), new ColorDrawable(Color.TRANSPARENT)};
                                TransitionDrawable trans = new TransitionDrawable(color);

                                toolBar.setBackgroundDrawable(trans);
                                trans.setCrossFadeEnabled(true);
                                trans.startTransition(200);
                                headerOpaque = true;
                                headerTransparent = false;
                                headerColor = Color.TRANSPARENT;
                            }
                        } else {
                            if (!headerTransparent) {
                                int primary = getContext().getResources().getColor(R.color.color_primary);
                                ColorDrawable[] color = {new ColorDrawable(headerColor), new ColorDrawable(primary)};
                                TransitionDrawable trans = new TransitionDrawable(color);

                                toolBar.setBackgroundDrawable(trans);
                                trans.setCrossFadeEnabled(true);
                                trans.startTransition(200);
                                headerTransparent = true;
                                headerOpaque = false;
                                headerColor = primary;
                            }
                        }

                        // Moves the header up in step with the scroll so it leaves the screen with
                        // the content.
                        headerContainer.setTop(-scrollY);

                    }
                }
            });

            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.store_house_ptr_frame);
            refreshLayout.setPtrHandler(this);
            refreshLayout.setKeepHeaderWhenRefresh(false);
            View headView = new View(context);
            refreshLayout.setHeaderView(headView);
            refreshLayout.setPullToRefresh(true);
            refreshLayout.setPtrIndicator(new HeaderPositionIndicator());

            joinedGroupView = (GeneralPersonIconLineView) rootView.findViewById(R.id.joined_group);
            joinedGroupView.setTitle(R.string.creation_participate_label_joined_group);
            joinedGroupView.setOnIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParticipantFragment.open(ParticipantFragment.ListType.Joined, creationId);
                }
            });

            fanGroupView = (GeneralPersonIconLineView) rootView.findViewById(R.id.fan_group);
            fanGroupView.setTitle(R.string.creation_participate_label_fan_group);
            fanGroupView.setOnIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParticipantFragment.open(ParticipantFragment.ListType.Fans, creationId);
                }
            });

            // Registered once together with the views and unregistered in onDestroy, so bus events
            // reach this fragment for its whole life.
            ObjectBus.getInstance().register(this);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        removeScrollListener();
        ObjectBus.getInstance().unregister(this);
        super.onDestroy();
    }

    private void removeScrollListener() {
        try {
            if (viewTreeObserver != null && scrollListener != null) {
                // A ViewTreeObserver can stop being alive, and calling it then throws, so the
                // scroll view's current observer is fetched first.
                if (!viewTreeObserver.isAlive() && scrollView != null) {
                    viewTreeObserver = scrollView.getViewTreeObserver();
                }
                viewTreeObserver.removeOnScrollChangedListener(scrollListener);
                // Clearing the listener makes a second call, such as onDestroy after a back press,
                // do nothing. Any exception from the removal is swallowed.
                scrollListener = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onBackPressedIntercepted() {
        removeScrollListener();
        return super.onBackPressedIntercepted();
    }

    private void initArguments() {
        Bundle arguments = getArgumentsBundle();
        // With no arguments, the host is hidden on the UI thread and creationId stays 0; a missing
        // key also gives 0.
        if (arguments == null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideHost();
                }
            });
        } else {
            creationId = arguments.getInt("creationId", 0);
        }
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void loadData() {
        // Covers the page with the loading state until onSuccess or onFailure replaces it.
        showLoading();
        new ProjectJoinInfoRequest(this).loadProjectJoinInfo(creationId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.join_creation:
                // Logged-out users go to the account page. The project's author goes to the role
                // tabs. A user whose join record has any status except Fail is asked to confirm
                // leaving. Everyone else may pick a role while the joined count is below the
                // maximum, for example 9 of 10; otherwise they get a full toast. Only this last
                // branch is tracked. These checks read creation, which only onSuccess sets.
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (creation.getProject() != null && AccountManager.getInstance().getUserProfile().getUid() == creation.getProject().getAuthorUcid()) {
                        RoleTabsFragment.launch(creationId, getContext().getResources().getString(R.string.creation_introduce_role_head));
                    } else if (creation.getJoinedInfo() != null && creation.getJoinedInfo().getAuditStatus() != AuditStatus.Fail) {
                        new MessageDialog(getContext()).setMessage(R.string.creation_participate_exit_creation_notice)
                                .setOnButtonClickListener(new ExitCreationConfirmListener(this))
                                .show();
                    } else {
                        if (creation.getProject().getJoinedNumber() < creation.getProject().getMaxNumber()) {
                            RolePartFragment.start(creationId, getString(R.string.role_select_name));
                        } else {
                            showToast(R.string.creation_main_add_role_full_note);
                        }

                        StatTracker.getInstance().track("btn_join", "lmlyqhy_cyy_jrqh", String.valueOf(creationId));
                    }
                } else {
                    AccountManager.openAccountFragment();
                }

                break;
            case R.id.join_qq_group:
                joinQqGroup();
                StatTracker.getInstance().track("btn_join", "lmlyqhy_cyy_jrqq");
                break;
        }
    }

    public void joinQqGroup() {
        if (creation == null) {
            return;
        }

        // Nothing happens without a non-empty Android key.
        QqInfo info = creation.getProject().getQqInfo();
        if (info != null && !TextUtils.isEmpty(info.getAndroidKey())) {
            if (loadingView != null) {
                loadingView.show();
            }
            if (!QqUtils.joinQqGroup(getContext(), info.getAndroidKey())) {
                showToast(R.string.toast_join_qq_fail_not_install);
            }
            // The loading overlay is hidden 500 ms later whether or not the QQ group could be
            // opened.
            ThreadUtils.runOnMainLater(500, new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                }
            });
        }
    }


    @Override
    public void onSuccess(ProjectDetail data) {
        // Stored before the project check, so the click handlers see this response even when the
        // page then shows an error.
        this.creation = data;

        Resources resources = getContext().getResources();
        ProjectDetail.JoinedInfo joinedInfo = data.getJoinedInfo();
        ProjectDetail.ProjectInfo project = data.getProject();

        if (project == null) {
            showError();
            return;
        }

        ImageLoader.loadAdaptiveCenterCrop(project.getCoverImageUrl(), headerImage);
        ImageLoader.loadAdaptiveCircle(project.getLogoUrl(), iconView);
        titleView.setText(project.getName());

        // Alpha is masked off so the color fits an HTML font tag. For example, 0xFF333333 becomes
        // 0x333333 and is formatted as #333333, zero-padded to six digits.
        int primary = resources.getColor(R.color.text_normal_primary) & 0xFFFFFF;
        String primaryColor = String.format("#%06X", primary);
        int secondary = resources.getColor(R.color.text_normal_secondary) & 0xFFFFFF;
        String secondaryColor = String.format("#%06X", secondary);
        // The description title is drawn in the primary text color and the description in the
        // secondary one, separated by three non-breaking spaces.
        String descText = String.format("<font color=\"%s\">" + resources.getString(R.string.creation_participate_desc_title) + "</font>&nbsp;&nbsp;&nbsp;<font color=\"%s\">%s</font>", primaryColor, secondaryColor, project.getDescription());
        descView.setText(Html.fromHtml(descText));

        // The date range appears only when both start and end are present; otherwise the text is
        // cleared so an earlier value does not remain.
        if (!TextUtils.isEmpty(project.getStartTime()) && !TextUtils.isEmpty(project.getEndTime())) {
            dateView.setText(DateUtils.formatDate(project.getStartTime()) + " 至 " + DateUtils.formatDate(project.getEndTime()));
        } else {
            dateView.setText("");
        }

        QqInfo qqInfo = project.getQqInfo();
        if (qqInfo == null || TextUtils.isEmpty(qqInfo.getQq())) {
            joinQqView.setText(resources.getString(R.string.creation_participate_join_qq));
        } else {
            joinQqView.setText(resources.getString(R.string.creation_participate_join_qq) + " " + qqInfo.getQq());
        }

        // Reset on every load because the Auditing case disables and dims the button, and a later
        // reload with another status must undo that.
        joinCreationView.setEnabled(true);
        joinCreationView.setAlpha(1.0f);
        // Logged-out users and users who are not the author see a join, exit or auditing label,
        // depending on their join record. The author sees the role-count label. Every label ends
        // with the joined and maximum counts, for example 3/10.
        if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().getUserProfile().getUid() != project.getAuthorUcid()) {
            if (joinedInfo == null) {
                joinCreationView.setText(resources.getString(R.string.creation_participate_join_creation) + "  " + project.getJoinedNumber() + "/" + project.getMaxNumber());
            } else {
                switch (joinedInfo.getAuditStatus()) {
                    case Success:
                        joinCreationView.setText(resources.getString(R.string.creation_participate_exit_creation) + "  " + project.getJoinedNumber() + "/" + project.getMaxNumber());
                        break;
                    case Auditing:
                        joinCreationView.setText(resources.getString(R.string.creation_participate_auditing_creation) + "  " + project.getJoinedNumber() + "/" + project.getMaxNumber());
                        joinCreationView.setEnabled(false);
                        joinCreationView.setAlpha(0.7f);
                        break;
                    // Covers Fail and any other status, which get the join label again.
                    default:
                        joinCreationView.setText(resources.getString(R.string.creation_participate_join_creation) + "  " + project.getJoinedNumber() + "/" + project.getMaxNumber());
                        break;
                }
            }
        } else {
            joinCreationView.setText(resources.getString(R.string.creation_participate_creation_role_num) + "  " + project.getJoinedNumber() + "/" + project.getMaxNumber());
        }

        managerNameView.setText(project.getAuthorName());
        managerDescView.setText(project.getAuthorSign());

        UserProfile[] participants = data.getParticipants();
        // A missing list is shown as an empty array, so avatars from an earlier load are cleared.
        if (participants != null) {
            if (joinedGroupView != null) {
                joinedGroupView.setItems(participants);
            }
        } else {
            if (joinedGroupView != null) {
                joinedGroupView.setItems(new UserProfile[0]);
            }
        }
        UserProfile[] irons = data.getIronFans();
        if (irons != null) {
            if (fanGroupView != null) {
                fanGroupView.setItems(irons);
            }
        } else {
            if (fanGroupView != null) {
                fanGroupView.setItems(new UserProfile[0]);
            }
        }

        loadingView.hide();
        showContent();
    }

    @Override
    public void onFailure(Call call, Exception e) {
        showError();
        loadingView.hide();
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is accepted only when the scroll view is at its very top.
        return scrollView.getScrollY() == 0;
    }

    /**
     * Nothing is loaded on pull; the gesture only drives the header stretch in
     * HeaderPositionIndicator.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onSuccess(CancelCharacterRequest request, int statusCode, Boolean canCharacter) {
        // After leaving the project, the join info is reloaded and a CountHolder with the creation
        // id is posted on the bus.
        new ProjectJoinInfoRequest(this).loadProjectJoinInfo(creationId);

        ObjectBus.getInstance().post(new CountHolder(creationId));
    }

    @Override
    public void onError(CancelCharacterRequest request, Call call, Exception e, int statusCode) {
        loadingView.hide();
        showToast(R.string.comment_net_err_retry_later);
    }

    /**
     * Any ValueBox on the bus reloads the join info without the loading state, whatever the box
     * holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValueEvent(ValueBox valueBox) {
        new ProjectJoinInfoRequest(this).loadProjectJoinInfo(creationId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(NameHolder nameHolder) {
        String event = nameHolder.getValue();
        // Login and logout change whether the user is the author or has a join record, so the page
        // reloads with the loading state.
        if (event.equals("event_login")
                || event.equals("event_logout")) {
            loadData();
        }
    }

    /**
     * Follows the pull offset and sets the header height to headerHeight plus that offset. A 300
     * px header pulled 60 px becomes 360 px, and returns to 300 when the offset goes back to 0.
     */
    private class HeaderPositionIndicator extends PtrIndicator {
        @Override
        protected void onUpdatePos(int newOffset, int oldOffset) {
            super.onUpdatePos(newOffset, oldOffset);

            ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
            layoutParams.height = headerHeight + (newOffset);
            headerContainer.setLayoutParams(layoutParams);
        }
    }
}
