/*
 * Builds the settings list with clear-cache, mobile-network notice and logout items, each sending
 * clicks to onItemClick. onItemClick saves switch states to preferences, starts a cache clear, or
 * asks for logout confirmation. The cache item's sub-label starts at the current cache size, and
 * ClearCacheResultTask updates it later through the package-visible cacheItem field. While its
 * view exists the fragment is registered on the event bus, so a logout event can hide the logout
 * item, show a toast, close this screen and open the account page.
 */
package com.alrenor.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import base.fragment.BaseFragment;
import base.lib.obus.Obus;
import base.lib.obus.OnEvent;
import base.lib.obus.ThreadMode;
import base.lib.util.CommonUtils;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.base.MainActivity;
import com.alrenor.cache.FragmentImageLoader;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.data.NameHolder;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.ActionListItemView;
import com.alrenor.view.ToolBar;

public class SettingsFragment extends BaseFragment implements ActionListItemView.OnItemClickListener {

    private LinearLayout listLayout;

    private ActionListItemView barrageItem;
    /**
     * Package-visible so ClearCacheResultTask can update its size label after a clear.
     */
    ActionListItemView cacheItem;
    private ActionListItemView networkItem;
    private ActionListItemView logoutItem;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ((ToolBar) rootView.findViewById(R.id.header_bar))
                .setTitle(R.string.profile_settings);

        barrageItem = ActionListItemView.create(context, ActionListItemView.ItemStyle.Switch)
                .setIconRes(R.drawable.settings_button_barrage)
                .setLabelRes(R.string.settings_barrage)
                .setSwitchChecked(PreferenceHelper.getBoolean(context, "KEY_SETTINGS_BARRAGE_ON"))
                .setOnItemClickListener(this)
                .addDivider(false);

        cacheItem = ActionListItemView.create(context, ActionListItemView.ItemStyle.SubLabel)
                .setIconRes(R.drawable.settings_button_clear)
                .setLabelRes(R.string.settings_clear_cache)
                .setSubLabel(CommonUtils.formatFileSize(FragmentImageLoader.getCacheSize(context)))
                .setOnItemClickListener(this)
                .addDivider(false);

        // Unlike the barrage switch, the network notice is on when no preference has been saved
        // yet.
        networkItem = ActionListItemView.create(context, ActionListItemView.ItemStyle.Switch)
                .setIconRes(R.drawable.settings_button_network)
                .setLabelRes(R.string.settings_mobile_network_notify)
                .setSwitchChecked(PreferenceHelper.getBooleanOrDefault(context, "KEY_SETTINGS_MOBILE_NETWORK_NOTIFY", true))
                .setOnItemClickListener(this)
                .addDivider(true);

        logoutItem = ActionListItemView.create(context, ActionListItemView.ItemStyle.Button)
                .setLabelRes(R.string.settings_logout)
                .setOnItemClickListener(this);

        // Guests get the logout item hidden rather than left out, so the list keeps the same three
        // children.
        if (!AccountManager.getInstance().isLoggedIn()) {
            logoutItem.setVisibility(View.GONE);
        }

        // The barrage item is created but not shown in the list
        listLayout = (LinearLayout) rootView.findViewById(R.id.list);
        listLayout.addView(cacheItem);
        listLayout.addView(networkItem);
        listLayout.addView(logoutItem);

        // Paired with the unregister in onDestroyView. onLogoutEvent is only delivered while the
        // view exists.
        Obus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Obus.getDefault().unregister(this);
    }

    @OnEvent(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(NameHolder event) {
        // Only the logout value is acted on; other NameHolder events are ignored. The toast, pop
        // and account page happen only if the fragment still has a context.
        if ("event_logout".equals(event.getValue())) {
            if (logoutItem != null) {
                logoutItem.setVisibility(View.GONE);
                if (getContext() != null) {
                    showToast(R.string.settings_logout_completed);
                    getNavigator().popFragment();
                    AccountManager.openAccountFragment();
                }
            }
        }
    }

    @Override
    public void onItemClick(@NonNull ActionListItemView item) {
        Context context = getContext();
        // Clicks are ignored once the fragment has no context or is detached, since the branches
        // write preferences or build dialogs with it.
        if (context != null && isAttached()) {
            if (item == barrageItem) {
                // The switch state is read as it stands at click time and saved as is.
                boolean barrageOn = item.isSwitchChecked();
                PreferenceHelper.putBoolean(context, "KEY_SETTINGS_BARRAGE_ON", barrageOn);
            } else if (item == cacheItem) {
                clearCache();
                StatTracker.getInstance().track("tab_cache", "lmlywdy_sz_qlhc");
            } else if (item == networkItem) {
                boolean mobileNetwork = item.isSwitchChecked();
                PreferenceHelper.putBoolean(context, "KEY_SETTINGS_MOBILE_NETWORK_NOTIFY", mobileNetwork);
                StatTracker.getInstance().track("tab_mobileread", "lmlywdy_sz_ydyd");
            } else if (item == logoutItem) {
                confirmLogout();
                StatTracker.getInstance().track("tab_logout", "lmlywdy_sz_tudl");
            }
        }
    }

    private void clearCache() {
        Context context = getContext();
        if (context != null) {
            // The clear is handed to ThreadUtils.execute. The sizes and toast come back later
            // through ClearCacheTask and ClearCacheResultTask.
            ThreadUtils.execute(new ClearCacheTask(this, context));
        }
    }

    private void confirmLogout() {
        Context context = getContext();
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Cancel has no listener and just closes the dialog. Only the confirm button logs out,
            // through LogoutClickListener.
            builder.setMessage(R.string.settings_logout_confirm_msg)
                    .setCancelable(true)
                    .setPositiveButton(R.string.settings_logout_confirm_btn, new LogoutClickListener(this))
                    .setNegativeButton(R.string.action_cancel, null);
            builder.show();
        }
    }
}
