/*
 * Shows the user's roles for one project as a paged three-column grid, lets the user pick one, and
 * submits it with the reason typed in the tips box. createContentView reads the project id and
 * title from the arguments, builds the views once, wires the toolbar, submit button and a fresh
 * adapter, and registers on the event bus. loadData fetches the current page through
 * RoleListLoader, and onRolesLoaded appends the items and advances page. Selection changes come
 * back through onDataChanged into roleId, which SubmitClickListener reads with projectId and
 * tipsEdit to send a RoleSubmitRequest. Its result either shows a failure toast or posts an event
 * and closes the host.
 */
package com.alrenor.fragment.role;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.obus.Obus;
import base.lib.obus.OnEvent;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.data.Code;
import com.alrenor.data.Level;
import com.alrenor.data.ValueBox;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.role.request.RoleListLoader;
import com.alrenor.fragment.role.request.RoleSubmitRequest;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.CharacterListData;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.IndicateLimitEditText;
import com.alrenor.view.ToolBar;

import java.util.List;

import okhttp3.Call;

public class RolePartFragment
        extends LoadingFragment
        implements RoleListLoader.Callback2,
                   RoleSubmitRequest.SubmitCallback,
                   RoleAdapter.Listener,
                   FooterAdapter.LoadMoreListener {

    public static final String ROLE_NAME_KEY = "BUNDLE_KEY_ROLE_NAME";
    public static final String PROJECT_ID_KEY = "BUNDLE_KEY_ROLE_PROJECT_ID";
    private String roleName;

    /**
     * Project the role is submitted to. It stays -1 until the arguments set it, and
     * SubmitClickListener will not submit while it is negative.
     */
    int projectId = -1;
    /**
     * Role id of the selected item, or -1 when nothing is selected; kept current by
     * onDataChanged.
     */
    int roleId = -1;
    private View rootView;
    private RecyclerView recyclerView;
    private ToolBar toolBar22;
    private TextView submitText;

    private LinearLayout tipsLayout;
    IndicateLimitEditText tipsEdit;

    private RoleAdapter adapter;
    private RecyclerView.ItemDecoration spacingDecoration;
    /**
     * Next page to request, counting from 1. It is reset to 1 on view creation and on refresh, and
     * advanced only after a non-empty page arrives, so a failed or empty load asks for the same
     * page again.
     */
    private int page = 1;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Arguments are read on every view creation, before setupHeader uses roleName as the
        // toolbar title.
        Bundle bundle = getArgumentsBundle();
        if (bundle != null) {
            projectId = bundle.getInt(PROJECT_ID_KEY);
            roleName = bundle.getString(ROLE_NAME_KEY);
        }
        // rootView is kept when the view is recreated, so these lookups and initial states run
        // once per fragment instance. The submit button starts disabled until onDataChanged sees a
        // selected role.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_role_part, null);
            recyclerView =  (RecyclerView) rootView.findViewById(R.id.recycler_view);
            toolBar22 = (ToolBar) rootView.findViewById(R.id.header_bar);
            submitText =  (TextView) rootView.findViewById(R.id.bottom_tv);

            tipsEdit = (IndicateLimitEditText) rootView.findViewById(R.id.role_tips);
            tipsEdit.setLimit(2000);
            tipsLayout = (LinearLayout) rootView.findViewById(R.id.fc_role_header_tips);
            submitText.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
            submitText.setEnabled(false);

        }

        // Each view creation starts again from the first page, to match the new adapter that
        // setupRecycler builds.
        page = 1;
        setupHeader();
        setupRecycler();
        // Paired with the unregister in onDestroyView. The two onRefreshEvent handlers are only
        // delivered while the fragment is registered.
        Obus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Obus.getDefault().unregister(this);
    }

    @Override
    public void loadData() {
        // Requests the current page without resetting it. onLoadMoreRequested uses the same path,
        // so the page counter alone decides which page is fetched.
        refreshRoles(false);
    }

    private void setupRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setClipToPadding(false);

        // The decoration is added only once, because the RecyclerView lives on with rootView and
        // each added decoration applies its offsets again.
        if (spacingDecoration == null) {
            spacingDecoration = new RoleAdapter.SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.role_space));
            recyclerView.addItemDecoration(spacingDecoration);
        }
        // A new adapter replaces any earlier one on every view creation. 18 is the same number as
        // RoleListLoader.PAGE_SIZE, and the selection mode is SingleRadioSelect.
        adapter = new RoleAdapter(recyclerView, 18, RoleAdapter.SelectMode.SingleRadioSelect);
        adapter.setLoadMoreListener(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * With clearFirst, the adapter is told to show its footer and paging restarts at page 1 before
     * the request is made.
     */
    private void refreshRoles(boolean clearFirst) {
        if (clearFirst) {
            if (adapter != null) {
                adapter.shouldShowFooter();
            }
            page = 1;
        }
        requestRoles();
    }

    private void requestRoles() {
        // Only the first page shows the full loading state; later pages load without it.
        if (page <= 1) {
            showLoading();
        }

        // A new loader is made for each request, so each response carries the page number that
        // loader asked for.
        new RoleListLoader(this).loadPage(page);
    }

    private void setupHeader() {
        toolBar22.setTitle(roleName);
        toolBar22.setRightTextVisible(true)
                .setRightText(R.string.action_create);
        toolBar22.setActionListener(new RoleActionListener(this));

        submitText.setOnClickListener(new SubmitClickListener(this));

        tipsEdit.setOnEditorActionListener(new TipsEditorActionListener(this));
    }

    /**
     * A Level event or a Code event (below) restarts the list from page 1 on the main thread.
     */
    @OnEvent(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Level event) {
        refreshRoles(true);
    }

    @OnEvent(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Code event) {
        refreshRoles(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    protected boolean shouldShowToolBarProgress() {
        return false;
    }

    @Override
    public void onItemSelected(CharacterInfo item) {
        // Placeholder items have profileId -1, so they never open the detail page, and neither
        // does any other non-positive id.
        if (item != null && item.profileId > 0) {
            RoleDetailFragment2.start(item.profileId);
        }
    }

    @Override
    public void onDataChanged() {

        // Called when the adapter's data or selection changes. Submit is enabled only for a
        // positive role id, so selecting a placeholder keeps it disabled.
        CharacterInfo item = adapter.getSelectedItem();
        // Submission uses the role id (profileId).
        roleId = item == null ? -1 : item.profileId;

        submitText.setEnabled(roleId > 0);
    }

    // Fills the last grid row with empty placeholder items
    private List<CharacterInfo> padWithPlaceholders(List<CharacterInfo> items) {
        if (items != null && items.size() > 0) {
            // Example: 14 items gives 14 % 3 = 2, so 3 - 2 = 1 placeholder is appended to reach
            // 15; with 15 items nothing is added. The list passed in is the one that gets appended
            // to and returned.
            int lastCount = items.size() % 3;
            if (lastCount > 0) {
                int paddingCount = 3 - lastCount;
                for (int i=0; i<paddingCount; i++) {
                    items.add(new CharacterInfo(-1, "", ""));
                }
            }
        }
        return items;
    }

    @Override
    public void onRolesLoaded(CharacterListData data, int page) {
        // A null response or a null character list counts as zero items.
        int count = data == null || data.characters == null ? 0 : data.characters.size();
        // The fragment's own page counter is used here and below, not the page argument.
        adapter.onScrolled(this.page, count);
        // An empty first page shows the no-content state. An empty later page leaves the items
        // already loaded in place.
        if (count == 0) {
            if (this.page <= 1) {
                showNoContent();
            }
        } else {
            List<CharacterInfo> items = data.characters;
            // A full page of 18 fills six rows exactly, so only shorter pages are padded. For
            // example, a last page of 7 becomes 9.
            if (items.size() != 18) {
                items = padWithPlaceholders(items);
            }
            adapter.addItems(items);
            // Advancing here, after a successful non-empty page, is what makes the next load fetch
            // the following page.
            this.page++;
            showContent();
        }
    }

    @Override
    public void onRolesLoadFailed(Call call, Exception e, int lastPage) {
        Logger.error(e);
        if (adapter != null) {
            adapter.showError();
        }
        // A failure on the first page replaces the screen with the error state. Later failures
        // only show the adapter's error.
        if (page <= 1) {
            showError();
        }
    }

    @Override
    public void onSubmitSuccess(boolean result) {
        // A false result is treated as a failure and gets the same log and toast.
        if (!result) {
            onSubmitFailed(null, new Exception("Result not valid"));
            return;
        }
        // A ValueBox is posted on the bus for other subscribers before the success toast and
        // hideHost.
        ValueBox valueBox = new ValueBox();
        Obus.getDefault().post(valueBox);

        Toast.makeText(getContext(), R.string.toast_submit_successfully, Toast.LENGTH_SHORT).show();
        hideHost();
    }

    @Override
    public void onSubmitFailed(Call call, Exception e) {
        Logger.error(e);
        Toast.makeText(getContext(), R.string.toast_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens this fragment for a project. The name is passed under ROLE_NAME_KEY and becomes the
     * toolbar title.
     */
    public static void start(int projectId, String projectName) {
        Bundle bundle = new Bundle();
        bundle.putInt(PROJECT_ID_KEY, projectId);
        bundle.putString(ROLE_NAME_KEY, projectName);

        NavigationHelper.getInstance().getNavigator().startFragment(
                RolePartFragment.class.getName(), bundle);
    }
}
