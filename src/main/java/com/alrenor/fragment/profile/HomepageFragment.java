/*
 * Shows a user's homepage: a header with name, signature, avatar, blurred backdrop, gender icon,
 * follow counts and up to four tags, above submission and role tabs filtered by that user's ucid.
 * createContentView picks the user from ARG_UC_ID or the logged-in account and sets isSelf. isSelf
 * then decides between the edit and submit actions and the follow button. Every refresh goes
 * through loadUserInfo, whose UserProfile response fills the header and swaps loading for content.
 * A successful follow toggle flips isFollowing, posts a Divider on the Bus and reloads.
 */
package com.alrenor.fragment.profile;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import base.lib.obus.Bus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;

import com.google.android.flexbox.FlexboxLayout;
import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.model.LoginResponse;
import com.alrenor.account.model.UserProfile;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.data.Divider;
import com.alrenor.data.Placeholder;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.base.HeaderTabsFragment;
import com.alrenor.fragment.creation.material.input.MaterialInputFragment;
import com.alrenor.fragment.creation.role.edit.RoleEditFragment;
import com.alrenor.fragment.follow.AttentionFragment;
import com.alrenor.fragment.login.UserInfoFragment;
import com.alrenor.fragment.role.RoleListFragment;
import com.alrenor.fragment.submit.SubmitFragment;
import com.alrenor.model.FavoriteRequest;
import com.alrenor.model.community.Tag;
import com.alrenor.stat.StatTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HomepageFragment extends HeaderTabsFragment implements ViewPager.OnPageChangeListener, ResponseCallback<UserProfile>, FavoriteRequest.FavoriteCallback {

    /**
     * Bundle key for the target ucid. A value of 0 or less opens the logged-in user's own page.
     */
    public static final String ARG_UC_ID = "BUNDLE_KEY_UC_ID";

    /**
     * Time of the last accepted click for the 500 ms guard in onClick. It starts at 0, so the
     * first click always passes.
     */
    private long lastClickTime2;

    private long ucid;
    private boolean isSelf;
    /**
     * Selected tab index, kept by onPageSelected. 0 is submissions and 1 is roles, matching the
     * order in setupTabs.
     */
    private int tabIndex;
    private TextView followCountView;
    private TextView followerCountView;
    private ImageView headerImage;
    private ImageView iconView;
    private ImageView genderView;
    private TextView nameView;
    private TextView titleName;
    private TextView followButton;
    private Button submitButton;
    private TextView titleView;
    private FlexboxLayout userTags;

    /**
     * Set from the profile only on another user's page, and flipped by a successful follow toggle.
     */
    private boolean isFollowing;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void loadData() {
        showLoading();
        loadUserInfo();
    }

    private void loadUserInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("ucid", ucid);
        HttpClient.getInstance().postMap(ApiEndpoint.GET_USER_INFO.getUrl(), params, UserProfile.class, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_homepage;
    }

    /**
     * submitButton stays null when the page has no valid user, hence the check.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        if (submitButton != null) {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Brings the submit button back only on one's own page.
     */
    @Override
    public void showContent() {
        super.showContent();
        if (isSelf && submitButton != null) {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, View rootView, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 视为自己,设置自己的个人主页
        View headerView = null;
        AccountManager am = AccountManager.getInstance();
        // -1 means no logged-in user, so a visitor can never get isSelf true.
        long myId = -1;
        if (am.isLoggedIn()) {
            LoginResponse response = am.getLoginData();
            if (response != null) {
                myId = response.getUcid();
            }
        }
        Bundle args = getArgumentsBundle();
        if (args != null) {
            ucid = args.getLong(ARG_UC_ID, -1);
        }
        // For example, openEmpty passes -1: a user logged in as 42 gets their own page with isSelf
        // true, while without a login the ucid stays invalid.
        if (ucid <= 0 && myId > 0) {
            ucid = myId;
        }
        isSelf = ucid > 0 && myId == ucid;
        // With no valid ucid only a toast is shown and null is returned, so the header views and
        // submitButton stay unset.
        if (ucid <= 0) {
            showToast(R.string.homepage_invalid_user);
        } else {
            headerView = inflater.inflate(R.layout.fragment_homepage_header, container, false);
            titleView = (TextView) headerView.findViewById(R.id.title);
            nameView = (TextView) headerView.findViewById(R.id.name);
            titleName = (TextView) headerView.findViewById(R.id.sign);
            followButton = (TextView) headerView.findViewById(R.id.btn_follow);
            followCountView = (TextView) headerView.findViewById(R.id.follow_count);
            followCountView.setOnClickListener(this);
            followerCountView = (TextView) headerView.findViewById(R.id.follower_count);
            followerCountView.setOnClickListener(this);
            headerImage = (ImageView) headerView.findViewById(R.id.header_image);
            iconView = (ImageView) headerView.findViewById(R.id.icon);
            genderView = (ImageView) headerView.findViewById(R.id.gender);
            userTags = (FlexboxLayout) headerView.findViewById(R.id.user_tags);

            submitButton = (Button) rootView.findViewById(R.id.creation_button_submission);

            // Lets openCreation know which tab is active.
            viewPager.addOnPageChangeListener(this);
            // Owners get clickable name, icon and signature for editing plus the submit button;
            // visitors get only the follow button.
            if (isSelf) {
                followButton.setVisibility(View.GONE);
                nameView.setOnClickListener(this);
                iconView.setOnClickListener(this);
                titleName.setOnClickListener(this);

                submitButton.setOnClickListener(this);
                submitButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                followButton.setOnClickListener(this);
                submitButton.setVisibility(View.GONE);
            }
        }
        return headerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only one's own page subscribes to Bus events, and onDestroy unregisters in every case.
        if (isSelf) {
            Bus.getInstance().register(this);
        }
        setupTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregister(this);
    }

    /**
     * Both Bus handlers just reload the profile. They reach only a self page, since only that
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEdited(Placeholder placeholder) {
        loadUserInfo();
    }

    /**
     * onSuccess below posts Divider after a follow change, so a registered self page reloads and
     * shows updated counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setHost(Divider divider) {
        loadUserInfo();
    }

    @Override
    public void onClick(View view) {
        // Clicks within 500 ms of the last accepted one are dropped; e.g. taps at 1000 and 1300 ms
        // run only the first.
        long now = System.currentTimeMillis();
        if (now - lastClickTime2 >= 500) {
            lastClickTime2 = now;
            int id = view.getId();
            switch (id) {
                case R.id.icon:
                case R.id.name:
                case R.id.sign:
                    openEditProfile();
                    break;
                case R.id.creation_button_submission:
                    openCreation();
                    break;
                case R.id.btn_follow:
                    toggleFollow();
                    break;
                case R.id.follow_count:
                    // The follow-count view opens the list with type 1 and the follower-count view
                    // with type 2.
                    AttentionFragment.start(ucid, 1);
                    break;
                case R.id.follower_count:
                    AttentionFragment.start(ucid, 2);
                    break;
            }
        }
    }

    /**
     * Tab 0 opens material input titled with the submissions tab label, and tab 1 opens role
     * creation; any other index does nothing.
     */
    private void openCreation() {
        if (isSelf) {
            if (tabIndex == 0) {
                String submit = getResources().getString(R.string.homepage_tab_submit);
                MaterialInputFragment.openWithTitle(submit);
            } else if (tabIndex == 1) {
                RoleEditFragment.openCreatePage();
            }
        }
    }

    /**
     * Sends Del when already following and Add otherwise. A visitor who is not logged in is sent
     * to the account screen instead.
     */
    private void toggleFollow() {
        if (!isSelf) {
            boolean logged = AccountManager.getInstance().isLoggedIn();
            if (logged) {
                new FavoriteRequest(this).requestFavorite(ucid, ContentType.User.code,
                        isFollowing ? FavoriteRequest.FavoriteAction.Del : FavoriteRequest.FavoriteAction.Add);
            } else {
                AccountManager.openAccountFragment();
            }
        }
    }

    /**
     * Opens profile editing only for a logged-in owner, and records a tracking event with the
     * owner's ucid.
     */
    private void openEditProfile() {
        if (isSelf) {
            boolean logged = AccountManager.getInstance().isLoggedIn();
            if (logged) {
                getNavigator().openFragment(UserInfoFragment.class.getName(), null);
                StatTracker.getInstance().track("btn_useredit", "lmlywdy_bj", String.valueOf(AccountManager.getInstance().getLoginData().getUcid()));
            }
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        showError();
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull UserProfile userProfile) {
        // The fragment may be detached by the time the response arrives; without a context no view
        // is touched.
        Context context = getContext();
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        String title = "";
        // update user, name, follow, follower, gender
        if (TextUtils.isEmpty(userProfile.nickName)) {
            title = res.getString(R.string.profile_name_none);
        } else {
            title = userProfile.nickName;
        }
        toolBar2.setTitle(title);
        nameView.setText(title);
        if (TextUtils.isEmpty(userProfile.sign)) {
            titleName.setText(R.string.profile_sign_none);
        } else {
            titleName.setText(userProfile.sign);
        }
        followCountView.setText(res.getString(R.string.homepage_header_follow_count, userProfile.getFollowCount()));
        followerCountView.setText(res.getString(R.string.homepage_header_follower_count, userProfile.getFollowerCount()));
        // Follow state only matters for visitors; on one's own page the button is hidden.
        if (!isSelf) {
            isFollowing = userProfile.isFollowed();
            updateFollowButton();
        }
        ImageLoader.loadAdaptiveCircle(userProfile.getAvatarUrl2(), iconView);
        // The backdrop is the original avatar, blurred with a 12 dp radius converted to pixels.
        ImageLoader.loadAdaptiveWithTransforms(userProfile.getOriginAvatarUrl(), headerImage,
                new com.bumptech.glide.load.Transformation[]{ImageLoader.Transforms.blur(getContext(), DeviceUtils.dpToPx(context, 12.0F))});
        int gender = userProfile.getGender();
        // 1 picks the male icon and 2 the female icon; any other value, 0 included, shows
        // profile_gender_secrecy.
        if (gender == 1) {
            genderView.setImageResource(R.drawable.profile_gender_male);
        } else if (gender == 2) {
            genderView.setImageResource(R.drawable.profile_gender_female);
        } else {
            genderView.setImageResource(R.drawable.profile_gender_secrecy);
        }
        showTags(userProfile.getTags());
        // The header is filled, so loading gives way to content, which also restores the submit
        // button on one's own page.
        showContent();
    }

    /**
     * Clears the tabs first so a rerun does not duplicate them. Both tab fragments get this ucid
     * as their filter and this fragment as callback or page host.
     */
    private void setupTabs() {
        clearTabs();
        SubmitFragment tab1 = (SubmitFragment) getNavigator().findFragment(SubmitFragment.class.getName());
        tab1.setCallback(this);
        tab1.setFilterId(ucid);
        addTabWithResId(R.string.homepage_tab_submit, tab1);
        RoleListFragment tab3 = (RoleListFragment) getNavigator().findFragment(RoleListFragment.class.getName());
        tab3.setPageHost(this);
        tab3.setFilterId(ucid);
        addTabWithResId(R.string.homepage_tab_role, tab3);
        refreshTabs();

        resetHeaderScroll();
    }

    private void updateFollowButton() {
        followButton.setText(isFollowing ? R.string.homepage_cancel_follow : R.string.homepage_follow);
    }

    private void showTags(List<Tag> tags) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        userTags.removeAllViews();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                Tag item = tags.get(i);
                // Null or nameless entries skip the index check below without ending the loop.
                if (item == null || TextUtils.isEmpty(item.name)) {
                    continue;
                }
                TextView tv = (TextView) inflater.inflate(R.layout.view_user_tag, userTags, false);
                tv.setText(item.name);
                userTags.addView(tv);
                // Stops after a tag at index 3 or later is added, so at most four appear. Six
                // valid tags show the first four, while [null, a, b, c, d] shows only a, b and c.
                if (i >= 3) {
                    break;
                }
            }
        }
    }

    @Override
    public int getShareType() {
        return 0;
    }

    @Override
    public String getShareLink() {
        return null;
    }

    @Override
    public void onMiddleClick() {

    }

    /**
     * Passes -1, which createContentView replaces with the logged-in user's ucid.
     */
    public static void openEmpty() {
        open(-1);
    }

    /**
     * Navigates through the shared NavigationHelper, so it needs no fragment instance.
     */
    public static void open(long ucid) {
        Bundle args = new Bundle();
        args.putLong(ARG_UC_ID, ucid);
        NavigationHelper helper = NavigationHelper.getInstance();
        helper.getNavigator().navigate(HomepageFragment.class.getName(), args);
    }

    // region OnPageChangeListener
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        tabIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
    // endregion

    // region FavoriteCallback
    @Override
    public void onSuccess(boolean type, FavoriteRequest.FavoriteAction action) {
        // The new state is set before reloading so the button text changes at once; the reload
        // then refreshes the counts.
        if (action == FavoriteRequest.FavoriteAction.Add) {
            showToast(R.string.homepage_follow_success);
            isFollowing = true;
        } else if (action == FavoriteRequest.FavoriteAction.Del) {
            showToast(R.string.homepage_cancel_follow_success);
            isFollowing = false;
        }
        // Lets a Bus-registered self homepage refresh its counts through setHost.
        Bus.getInstance().post(new Divider());
        updateFollowButton();

        loadUserInfo();
    }

    /**
     * Silent failures are only logged. Others show a toast that depends on the action, and
     * isFollowing is left unchanged in both cases.
     */
    @Override
    public void onFailure(Call call, Exception e, FavoriteRequest.FavoriteAction action, boolean silent) {
        Logger.error(e);
        if (!silent) {
            if (action == FavoriteRequest.FavoriteAction.Add) {
                showToast(R.string.homepage_follow_failed);
            } else if (action == FavoriteRequest.FavoriteAction.Del) {
                showToast(R.string.homepage_cancel_follow_failed);
            }
        }
    }
    // endregion
}
