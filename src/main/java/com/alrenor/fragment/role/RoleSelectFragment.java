/*
 * Full-screen picker that lists roles in a paged three-column grid and hands the chosen one back.
 * launchWithRoles opens it through the navigator with a bundle of ids to show as already taken and
 * a default-role flag, then stores the RoleChosenListener on the returned instance. With the flag
 * off, a click passes the role to that listener and closes the host. With the flag on, the role
 * must have passed audit, and a CycleDefaultRequest sets it as the default, closing the host only
 * on success. page advances after each non-empty result, and bus events restart from page 1.
 */
package com.alrenor.fragment.role;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.obus.Bus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.base.MainActivity;
import com.alrenor.data.Code;
import com.alrenor.data.Level;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.role.edit.RoleEditFragment;
import com.alrenor.fragment.role.request.RoleListLoader;
import com.alrenor.model.CycleDefaultRequest;
import com.alrenor.model.community.AuditStatus;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.CharacterListData;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RoleSelectFragment extends LoadingFragment implements RoleListLoader.Callback2, RoleAdapter.Listener, CycleDefaultRequest.CycleDefaultListener, ToolBar.ActionListener, FooterAdapter.LoadMoreListener {

    /**
     * Bundle keys that createContentView reads back.
     */
    private static final String KEY_SELECTED_ROLE_IDS = "BUNDLE_KEY_SELECTED_ROLE_IDS";
    private static final String KEY_CHANGE_DEFAULT_ROLE = "BUNDLE_KEY_CHANGE_DEFAULT_ROLE";

    public interface RoleChosenListener {
        void onRoleChosen(@NonNull CharacterInfo item);
    }

    private ToolBar toolBar;
    private RecyclerView recyclerView;
    private RoleAdapter adapter;
    /**
     * Not part of the arguments bundle. It lives only in this field, which launchWithRoles sets
     * after the fragment is shown.
     */
    private RoleChosenListener roleSelectListener;

    /**
     * Created only when changeDefaultRole is true. handleRoleChosen does nothing while it is null
     * or already showing.
     */
    private LoadingView loadingDialog;
    private boolean changeDefaultRole;

    private int page = 1;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments leave selectedRoleIds null and changeDefaultRole false.
        Bundle bundle = getArgumentsBundle();
        ArrayList<Integer> selectedRoleIds = null;
        if (bundle != null) {
            selectedRoleIds = bundle.getIntegerArrayList(KEY_SELECTED_ROLE_IDS);
            changeDefaultRole = bundle.getBoolean(KEY_CHANGE_DEFAULT_ROLE);
        }
        page = 1;

        View contentView = inflater.inflate(R.layout.fragment_select_role, container, false);
        toolBar = (ToolBar) contentView.findViewById(R.id.header_bar);
        toolBar.setTitle(R.string.role_select_name);
        // The right toolbar text leads to role creation through onRightClick.
        toolBar.setRightTextVisible(true).setRightText(R.string.action_create);
        toolBar.setActionListener(this);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new RoleAdapter.SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.role_space)));
        // Normal mode routes every click to onItemSelected. setDisabledIds marks the passed ids as
        // checked and unclickable, or clears them when the list is null.
        adapter = new RoleAdapter(recyclerView, 18, RoleAdapter.SelectMode.Normal);
        adapter.setLoadMoreListener(this);
        adapter.setListener(this);
        adapter.setDisabledIds(selectedRoleIds);
        recyclerView.setAdapter(adapter);

        if (changeDefaultRole) {
            loadingDialog = new LoadingView(getContext());
        }
        // Registered here and unregistered in onDestroyView.
        Bus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.getDefault().unregister(this);
    }

    @Override
    public void loadData() {
        reload(false);
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {
        // Creating a role requires an account, so logged-out users get the account page instead.
        if (AccountManager.getInstance().isLoggedIn()) {
            RoleEditFragment.openCreatePage();
        } else {
            AccountManager.openAccountFragment();
        }
    }

    /**
     * With refresh true, it clears the adapter and goes back to page 1 before fetching. With
     * false, it fetches the page after those already shown.
     */
    private void reload(boolean refresh) {
        if (refresh) {
            if (adapter != null) {
                adapter.shouldShowFooter();
            }
            page = 1;
        }
        fetchPage();
    }

    private void fetchPage() {
        if (page <= 1) {
            showLoading();
        }
        // Uses a new loader for each request, and sends no filter id.
        new RoleListLoader(this).loadPage(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleChangedEvent(Level event) {
        reload(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(Code event) {
        reload(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    public void onItemSelected(CharacterInfo info) {
        // Placeholder entries are ignored.
        if (info != null && info.profileId > 0) {
            if (changeDefaultRole) {
                handleRoleChosen(info);
            } else {
                if (roleSelectListener != null) {
                    roleSelectListener.onRoleChosen(info);
                }
                // The listener is told before the host is hidden. When no listener was set, the
                // screen just closes.
                hideHost();
            }
        }
    }

    private void handleRoleChosen(@NonNull final CharacterInfo info) {
        // The guard blocks a second request while one is in flight. A role whose audit state is
        // not Success only gets a toast.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            if (info.getAuditState() != AuditStatus.Success) {
                showToast(R.string.toast_role_not_audit_select);
            } else {
                loadingDialog.show();
                new CycleDefaultRequest(this).setCycleDefault(info.profileId);
            }
        }
    }

    @Override
    public void onDataChanged() {

    }

    // Fills the last row of the 3-column grid with placeholder entries (id -1).
    private List<CharacterInfo> padToMultipleOfThree(List<CharacterInfo> data) {
        if (data != null && data.size() > 0) {
            // Example: 4 entries leave a remainder of 1, so 2 placeholders follow to make 6. The
            // list passed in is changed in place.
            int rema = data.size() % 3;
            if (rema > 0) {
                for (int i = 0; i < 3 - rema; i++)
                    data.add(new CharacterInfo(-1, "", ""));
            }
        }
        return data;
    }

    @Override
    public void onRolesLoaded(CharacterListData data, int dataSource) {
        int size = 0;
        if (data != null && data.characters != null) {
            size = data.characters.size();
        }
        // Gets the page just requested, because page is incremented only afterwards.
        adapter.onScrolled(page, size);
        if (size == 0) {
            // An empty first page calls showEmpty. Only a failed first page calls showError.
            if (page <= 1) {
                showEmpty();
            }
        } else {
            // A full page of 18 is used as it is, and any other size is padded to whole rows.
            List<CharacterInfo> newModels = size != 18 ? padToMultipleOfThree(data.characters) : data.characters;
            adapter.addItems(newModels);
            page++;
            showContent();
        }
    }

    @Override
    public void onRolesLoadFailed(Call call, Exception exception, int dataSource) {
        Logger.error("RoleFragment, onRoleModelRequestFail =" + exception);
        if (adapter != null) {
            adapter.showError();
        }
        if (page <= 1) {
            showError();
        }
    }

    @Override
    protected boolean shouldShowToolBarProgress() {
        return false;
    }

    public void setRoleSelectListener(RoleChosenListener roleSelectListener) {
        this.roleSelectListener = roleSelectListener;
    }

    /**
     * Reached only through handleRoleChosen, which has already shown loadingDialog, so the dialog
     * exists here.
     */
    @Override
    public void onSetSuccess(int cycleDefault) {
        loadingDialog.hide();
        hideHost();
    }

    @Override
    public void onError(Call call, Exception e) {
        Logger.error(e);
        loadingDialog.hide();
        showToast(R.string.toast_fail);
    }

    public static void launch(RoleChosenListener roleSelectListener) {
        // Plain picker with nothing disabled, where the chosen role goes to the listener.
        RoleSelectFragment.launchWithRoles(null, roleSelectListener, false);
    }

    /**
     * Default-role mode with no listener, where the choice is sent to the server instead.
     */
    public static void launchForDefaultRole() {
        RoleSelectFragment.launchWithRoles(null, null, true);
    }

    public static void launchWithRole(int roleId, RoleChosenListener roleSelectListener, boolean changeDefaultRole) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(roleId);
        launchWithRoles(list, roleSelectListener, changeDefaultRole);
    }

    public static void launchWithRoles(ArrayList<Integer> roleIds, RoleChosenListener roleSelectListener, boolean changeDefaultRole) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_CHANGE_DEFAULT_ROLE, changeDefaultRole);
        // An empty list is not stored, which leaves the fragment with no disabled ids.
        if (roleIds != null && roleIds.size() > 0) {
            bundle.putIntegerArrayList(KEY_SELECTED_ROLE_IDS, roleIds);
        }
        RoleSelectFragment fragment = (RoleSelectFragment) NavigationHelper.getInstance().getNavigator().showFragment(RoleSelectFragment.class.getName(), bundle);
        fragment.setRoleSelectListener(roleSelectListener);
    }
}
