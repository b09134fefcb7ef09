/*
 * Builds the profile tab's view: a header, a user block that swaps with a login block, and a
 * column of six action rows created in code. The header's content comes from AccountManager's
 * cached profile. It is refreshed at creation and again on each login, logout or profile change
 * event received while the view exists. Taps on the header blocks go to onClick and taps on rows
 * go to onItemClick, each opening another screen.
 */
package com.alrenor.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.BaseFragment;
import base.lib.obus.EventBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.model.UserProfile;
import com.alrenor.base.MainActivity;
import com.alrenor.data.NameHolder;
import com.alrenor.data.Placeholder;
import com.alrenor.fragment.download.MyOfflineFragment;
import com.alrenor.fragment.follow.CollectFragment;
import com.alrenor.fragment.message.CatalogFragment;
import com.alrenor.fragment.settings.AboutFragment;
import com.alrenor.fragment.settings.SettingsFragment;
import com.alrenor.view.ActionListItemView;
import com.alrenor.view.ToolBar;

/**
 * The "me" tab of MainTabFragment: the logged-in user (tap opens the own homepage) or, while logged
 * out, the login button; then one row for each of messages, collected comics, offline comics,
 * settings, feedback and about.
 */
public class ProfileFragment extends BaseFragment implements
        ActionListItemView.OnItemClickListener {

    /**
     * userLayout and loginLayout are shown one at a time, chosen by login state in updateUser.
     */
    private View userLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView signView;
    private View loginLayout;

    /**
     * Kept as fields so that onItemClick can tell the rows apart by identity.
     */
    private ActionListItemView messageItem;
    private ActionListItemView collectItem;
    private ActionListItemView offlineItem;
    private ActionListItemView settingsItem;
    private ActionListItemView feedbackItem;
    private ActionListItemView aboutItem;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        ToolBar toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
        toolBar.setTitle(R.string.main_tab_person);

        userLayout = rootView.findViewById(R.id.profile_user);
        avatarView = (ImageView) rootView.findViewById(R.id.profile_avatar);
        nameView = (TextView) rootView.findViewById(R.id.profile_name);
        signView = (TextView) rootView.findViewById(R.id.profile_sign);
        loginLayout = rootView.findViewById(R.id.profile_no_login);
        // Both clickable header parts route to this fragment's onClick, which tells them apart by
        // view id.
        userLayout.setOnClickListener(this);
        rootView.findViewById(R.id.profile_login_btn).setOnClickListener(this);

        messageItem = createItem(context, R.string.profile_message, false);
        collectItem = createItem(context, R.string.switch_tab_collect, false);
        offlineItem = createItem(context, R.string.profile_offline, true);
        settingsItem = createItem(context, R.string.profile_settings, false);
        feedbackItem = createItem(context, R.string.profile_feedback, false);
        aboutItem = createItem(context, R.string.profile_about, true);

        LinearLayout listLayout = (LinearLayout) rootView.findViewById(R.id.list);
        // Rows appear in the order they are added: messages, collect, offline, settings, feedback
        // and about.
        listLayout.addView(messageItem);
        listLayout.addView(collectItem);
        listLayout.addView(offlineItem);
        listLayout.addView(settingsItem);
        listLayout.addView(feedbackItem);
        listLayout.addView(aboutItem);

        // The header is filled before registering, so the view is right at once and events only
        // keep it current.
        updateUser();
        // Registered here and unregistered in onDestroyView, so events arrive only while the views
        // this class updates exist.
        EventBus.getInstance().register(this);
        return rootView;
    }

    private ActionListItemView createItem(Context context, int labelRes, boolean divider) {
        // Every row uses the Normal style and has this fragment as its click listener.
        ActionListItemView item = ActionListItemView.create(context, ActionListItemView.ItemStyle.Normal)
                .setLabelRes(labelRes)
                .setOnItemClickListener(this);
        if (divider) {
            item.addDivider(false);
        }
        return item;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a later login event would call updateUser on the views of a destroyed
        // layout.
        EventBus.getInstance().unregister(this);
    }

    /**
     * Shows the cached profile while logged in, the login button otherwise.
     */
    private void updateUser() {
        AccountManager manager = AccountManager.getInstance();
        if (manager.isLoggedIn()) {
            // Expects a non-null profile whenever isLoggedIn is true.
            UserProfile profile = manager.getUserProfile();
            userLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            ImageLoader.loadAdaptiveCircle(profile.getAvatarUrl2(), avatarView);
            // An empty or null nickname shows the profile_name_none text instead.
            nameView.setText(TextUtils.isEmpty(profile.getNickName())
                    ? getString(R.string.profile_name_none) : profile.getNickName());
            // TextView shows a null sign as empty text.
            signView.setText(profile.getSign());
        } else {
            // The old name and avatar are not cleared; the block is only hidden.
            userLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChanged(NameHolder event) {
        // The literal is compared first, so a null value simply matches neither; any other value
        // is ignored.
        if ("event_login".equals(event.getValue()) || "event_logout".equals(event.getValue())) {
            updateUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileChanged(Placeholder event) {
        // Every Placeholder event reloads the header, whatever it carries.
        updateUser();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_user:
                HomepageFragment.openEmpty();
                break;
            case R.id.profile_login_btn:
                AccountManager.openAccountFragment();
                break;
            default:
                // Other ids go to BaseFragment's own handling.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onItemClick(@NonNull ActionListItemView item) {
        // Rows are matched by reference, so only the six views made in onCreateView open a screen;
        // any other item does nothing.
        if (item == messageItem) {
            open(CatalogFragment.class);
        } else if (item == collectItem) {
            open(CollectFragment.class);
        } else if (item == offlineItem) {
            open(MyOfflineFragment.class);
        } else if (item == settingsItem) {
            open(SettingsFragment.class);
        } else if (item == feedbackItem) {
            open(FeedbackFragment.class);
        } else if (item == aboutItem) {
            open(AboutFragment.class);
        }
    }

    private void open(Class<? extends BaseFragment> cls) {
        // Screens are started by class name with no arguments, through the inherited navigator.
        getNavigator().startFragment(cls.getName(), null);
    }
}
