/*
 * Shows one tag's materials as a two-tab pager, with a subscribe toggle in the toolbar.
 * onCreateView reads the tag id and name from the arguments that open builds. It then creates one
 * tab and one TagMaterialFragment page for each sort name and, if the user is signed in, asks for
 * the current subscription state. Subscription requests report back through onSuccess and
 * onFailure, which update the toolbar text, post a TagSubscribeEvent and show toasts. Login and
 * logout events arrive through ObjectBus and refresh or reset that state.
 */
package com.alrenor.fragment.creation.tag;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import base.fragment.BaseFragment;
import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.obus.ObjectBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.base.MainActivity;
import com.alrenor.data.NameHolder;
import com.alrenor.data.TagSubscribeEvent;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.model.FavoriteRequest;
import com.alrenor.view.ScrollTabsView;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TagDetailFragment extends BaseFragment implements FavoriteRequest.FavoriteCallback {

    public static final String KEY_TAG_ID = "BUNDLE_KEY_TAG_ID";
    public static final String KEY_TAG_NAME = "BUNDLE_KEY_TAG_NAME";

    /**
     * Set from the arguments in onCreateView and sent with every page and subscription request.
     */
    private int tagId;
    private String tagName;

    private ToolBar toolBar;
    private ViewPager viewPager;
    private ScrollTabsView tabs;

    TagPagerAdapter pagerAdapter;

    private String[] sortNames;

    /**
     * Local subscription state. It changes before the server confirms and is set back in
     * onFailure.
     */
    private boolean subscribed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, once attached, so the resources are there.
        sortNames = new String[]{getContext().getString(R.string.material_sort_new), getContext().getString(R.string.material_sort_hot)};
        Bundle args = getArgumentsBundle();
        View contentView = null;
        // Without a tag id, the fragment shows a toast, hides its host and returns a null view.
        if (args != null && args.containsKey(KEY_TAG_ID)) {
            tagId = args.getInt(KEY_TAG_ID);
            tagName = args.getString(KEY_TAG_NAME);
            contentView = inflater.inflate(R.layout.fragment_tag_material, null);
            toolBar = (ToolBar) contentView.findViewById(R.id.header_bar);
            toolBar.setTitle(tagName);
            toolBar.setRightTextVisible(true);
            toolBar.setRightText(R.string.action_subscribe);
            toolBar.setActionListener(new SubscribeActionListener(this));
            viewPager = (ViewPager) contentView.findViewById(R.id.material_view_pager);
            // A limit of 2 keeps both sort pages, so neither page is destroyed while the other is
            // shown.
            viewPager.setOffscreenPageLimit(2);
            tabs = (ScrollTabsView) contentView.findViewById(R.id.material_tabs);
            tabs.setViewPager(viewPager);
            tabs.setIndicator(getResources().getDrawable(R.drawable.selector_tab_indicator), getResources().getDimensionPixelSize(R.dimen.detail_tab_indicator_height));
            tabs.setOnTabSelectedListener(new TabSelectListener(this));
            // Tabs and pages must be built after sortNames and tagId are set, because both lists
            // are built from those values.
            setupTabsAndPages();
            fetchSubscription();
            // Registered only when the arguments are valid; onDestroyView unregisters either way.
            ObjectBus.getDefault().register(this);
        } else {
            Toast.makeText(getContext(), "Invalid anime id", Toast.LENGTH_SHORT).show();
            hideHost();
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObjectBus.getDefault().unregister(this);
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    /**
     * Tab i and page i both come from sortNames[i], so the two lists always have the same length
     * and order.
     */
    private List<ScrollTabsView.ScrollTabItem> buildTabs() {
        List<ScrollTabsView.ScrollTabItem> items = new ArrayList<>();
        for (int i = 0; i < sortNames.length; i++) {
            items.add(new ScrollTabsView.ScrollTabItem(sortNames[i], TagMaterialFragment.class));
        }
        return items;
    }

    private List<TagMaterialFragment.PageParams> buildPages() {
        List<TagMaterialFragment.PageParams> pages = new ArrayList<>();
        for (int i = 0; i < sortNames.length; i++) {
            // The position i becomes the sort index sent with that page's requests.
            pages.add(new TagMaterialFragment.PageParams(tagId, i, TagMaterialFragment.class));
        }
        return pages;
    }

    private void setupTabsAndPages() {
        List<ScrollTabsView.ScrollTabItem> tabsList = buildTabs();
        ScrollTabsView.ScrollTabsAdapter tabsAdapter = new ScrollTabsView.ScrollTabsAdapter(getContext(), tabsList);
        tabs.setAdapter(tabsAdapter);
        tabs.selectTab(0, false);
        List<TagMaterialFragment.PageParams> pageParams = buildPages();
        pagerAdapter = new TagPagerAdapter(getChildFragmentManager(), pageParams);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * No request is made for a logged-out user, and the button keeps the subscribe text until a
     * login event arrives.
     */
    private void fetchSubscription() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLoggedIn()) {
            FavoriteRequest request = new FavoriteRequest(this);
            request.requestFavorite(tagId, ContentType.News.code, FavoriteRequest.FavoriteAction.Get);
        }
    }

    private void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        if (this.subscribed) {
            toolBar.setRightText(R.string.action_cancel_subscribe);
        } else {
            toolBar.setRightText(R.string.action_subscribe);
        }
    }

    /**
     * A logged-out user is sent to the account page instead. Otherwise the flag flips first, and
     * the request follows the new state: Add when now subscribed, Del when now unsubscribed.
     */
    final void onSubscribeClicked() {
        AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.isLoggedIn()) {
            AccountManager.openAccountFragment();
            return;
        }
        setSubscribed(!subscribed);
        FavoriteRequest request = new FavoriteRequest(this);
        request.requestFavorite(tagId, ContentType.News.code, subscribed ? FavoriteRequest.FavoriteAction.Add : FavoriteRequest.FavoriteAction.Del);
    }

    @Override
    public void onSuccess(boolean success, FavoriteRequest.FavoriteAction action) {
        AccountManager accountManager = AccountManager.getInstance();
        // Responses that arrive after logout are dropped, so they never change the button.
        if (!accountManager.isLoggedIn()) {
            return;
        }
        switch (action) {
            case Get:
                // For a Get, the success flag is taken as whether the tag is subscribed.
                setSubscribed(success);
                break;
            case Add:
                ObjectBus.getDefault().post(new TagSubscribeEvent(tagId, 2));
                Toast.makeText(getContext(), R.string.toast_subscribe_succeed, Toast.LENGTH_SHORT).show();
                break;
            case Del:
                ObjectBus.getDefault().post(new TagSubscribeEvent(tagId, 2));
                Toast.makeText(getContext(), R.string.toast_cancel_subscribe_succeed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onFailure(Call call, Exception error, FavoriteRequest.FavoriteAction action, boolean canceled) {
        AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.isLoggedIn()) {
            return;
        }
        int messageId = 0;
        // Failures undo the toggle made in onSubscribeClicked: a failed Add sets the state back to
        // unsubscribed, and a failed Del sets it back to subscribed. A failed Get falls back to
        // unsubscribed.
        switch (action) {
            case Get:
                setSubscribed(false);
                break;
            case Add:
                setSubscribed(false);
                messageId = R.string.toast_subscribe_fail;
                break;
            case Del:
                setSubscribed(true);
                messageId = R.string.toast_cancel_subscribe_fail;
                break;
        }
        // A Get leaves messageId at 0 and fails with no toast, and canceled requests show no toast
        // either.
        if (!canceled && messageId > 0) {
            showToast(messageId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(NameHolder e) {
        Logger.debug("MaterialDeailFragment, AccountLoginEvent, e=" + e);
        String value = e.getValue();
        // A login asks for the subscription state again, and a logout resets the button to the
        // subscribe text.
        if(value.equals("event_login")) {
            fetchSubscription();
        } else if(value.equals("event_logout")) {
            setSubscribed(false);
        }
    }

    /**
     * The argument keys match the ones onCreateView reads, and the fragment is started through the
     * navigation stack manager.
     */
    public static void open(int tagId, String tagName) {
        Bundle args = new Bundle();
        args.putInt(KEY_TAG_ID, tagId);
        args.putString(KEY_TAG_NAME, tagName);
        NavigationHelper hepler = NavigationHelper.getInstance();
        hepler.getStackManager().startFragment(TagDetailFragment.class.getName(), args);
    }
}
