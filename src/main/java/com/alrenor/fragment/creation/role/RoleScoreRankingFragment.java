/*
 * Shows a paged ranking of one role's characters and lets the list's owner adjust and submit their
 * scores. Pages come from requestRanking through RoleRankingLoadCallback, which also sets
 * editability and advances pageNum. The toolbar's right button enters edit mode. The confirm
 * button collects rows whose rank differs from totalScore and, after a dialog, uploadScores sends
 * them; RoleSubmitCallback commits them on success. Back while editing asks before
 * RoleCancelConfirmListener reverts the edits.
 */
package com.alrenor.fragment.creation.role;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.NavigationHelper;
import base.lib.net.HttpClient;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.OwnedCharacters;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoleScoreRankingFragment
        extends LoadingFragment
        implements ToolBar.ActionListener, FooterAdapter.LoadMoreListener {
    private static final String KEY_ID = "BUNDLE_KEY_ID";
    private static final int PAGE_SIZE = 30;

    /**
     * The blocking indicator shown during a score upload; while it shows, submitChanges does
     * nothing.
     */
    LoadingView progress;
    /**
     * Set by the first-page response when the viewer owns the list; setEditMode does nothing
     * unless it is true.
     */
    boolean editable;
    ToolBar toolbar;
    RoleScoreRankingAdapter adapter;
    /**
     * The next page to request, starting at 1; RoleRankingLoadCallback increments it after each
     * non-empty page.
     */
    int pageNum = 1;

    private int roleId;
    private RecyclerView recyclerView;
    private View confirmButton;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArgumentsBundle();

        if (args != null) {
            // roleId stays 0 when the key is absent, since Bundle.getInt returns 0 by default.
            roleId = args.getInt(KEY_ID);
        }

        progress = new LoadingView(inflater.getContext());

        View rootView = inflater.inflate(R.layout.fragment_creation_role_score_ranking_list, container, false);
        toolbar = (ToolBar) rootView.findViewById(R.id.header_bar);
        toolbar.setTitle(R.string.role_score_ranking);

        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RoleScoreRankingAdapter(recyclerView, PAGE_SIZE);
        recyclerView.setAdapter(adapter);
        // The adapter calls onLoadMoreRequested to fetch the page given by pageNum.
        adapter.setLoadMoreListener(this);
        confirmButton = rootView.findViewById(R.id.btn_confirm);

        return rootView;
    }

    @Override
    public void loadData() {
        requestRanking();
    }

    private void requestRanking() {
        // Only the first page replaces the screen with the loading state; later pages load while
        // the list stays visible.
        if (pageNum <= 1) {
            showLoading();
        }

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", roleId);
        paramMap.put("pageNum", pageNum);
        paramMap.put("pageSize", PAGE_SIZE);

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.postMap(ApiEndpoint.GET_ROLE_RANKING_LIST.getUrl(), paramMap, OwnedCharacters.class, new RoleRankingLoadCallback(this));
    }

    /**
     * Entry point: stores roleId under KEY_ID, which createContentView reads back, and starts this
     * fragment on the activity returned by NavigationHelper.
     */
    public static void launch(int roleId) {
        Bundle args = new Bundle();
        args.putInt(KEY_ID, roleId);
        NavigationHelper.getInstance().popActivity().startFragment(RoleScoreRankingFragment.class.getName(), args);
    }

    @Override
    public void onLoadMoreRequested() {
        requestRanking();
    }

    @Override
    public void onMiddleClick() {
    }

    @Override
    public void onRightClick() {
        setEditMode(true);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            submitChanges();
        }
    }

    private void submitChanges() {
        // Skipped while an upload is in progress, so the confirm button cannot start a second one.
        if (progress != null && !progress.isShowing()) {
            List<CharacterInfo> items = collectChangedRoles();

            if (items.isEmpty()) {
                showToast(R.string.toast_no_change);
            } else {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getContext());
                // The positive button uploads the rows collected at this moment; the cancel button
                // just closes the dialog.
                builder.setMessage(R.string.dialog_message_submit_confirm).setCancelable(true).setPositiveButton(R.string.action_ok, new RoleSubmitConfirmListener(this, items)).setNegativeButton(R.string.action_cancel, null);
                builder.show();
            }
        }
    }

    @NonNull
    private List<CharacterInfo> collectChangedRoles() {
        List<CharacterInfo> items = new ArrayList<>();

        if (adapter != null) {
            // shouldShowFooter returns a copy of all loaded rows; a row counts as changed when its
            // working rank differs from totalScore.
            for (CharacterInfo item : adapter.shouldShowFooter()) {
                if (item.rank != item.totalScore) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    void uploadScores(List<CharacterInfo> items) {
        progress.show();

        HashMap<String, Object> paramMap = new HashMap<>();
        List<HashMap> list = new ArrayList<>();

        // Each entry pairs projectCharacterId with the new score taken from rank, giving a body
        // shaped like list: [{projectCharacterId, totalScore}, ...].
        for (CharacterInfo item : items) {
            HashMap hashMap = new HashMap();
            hashMap.put("projectCharacterId", item.projectCharacterId);
            hashMap.put("totalScore", item.rank);
            list.add(hashMap);
        }

        paramMap.put("list", list);
        HttpClient httpClient = HttpClient.getInstance();
        // The same list goes to RoleSubmitCallback, so it can commit exactly those rows after the
        // server answers.
        httpClient.postMap(ApiEndpoint.UPDATE_ROLES_RANKING.getUrl(), paramMap, String.class, new RoleSubmitCallback(this, items));
    }

    void setEditMode(boolean b) {
        // Does nothing unless the viewer may edit. Entering edit mode shows and wires the confirm
        // button and hides the toolbar's edit button; leaving does the reverse.
        if (adapter != null && editable) {
            adapter.setEditable(b);
            confirmButton.setVisibility(b ? View.VISIBLE : View.GONE);
            confirmButton.setOnClickListener(b ? this : null);
            toolbar.setRightVisible(!b);
        }
    }

    @Override
    public boolean onBackPressedIntercepted() {
        boolean intercepted;

        // While editing, back is consumed and a dialog asks whether to discard the edits, with
        // confirmation running RoleCancelConfirmListener. Outside edit mode, back proceeds
        // normally.
        if (adapter != null && adapter.showRefreshing()) {
            intercepted = true;

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.dialog_message_submit_cancel).setCancelable(true).setPositiveButton(R.string.action_ok, new RoleCancelConfirmListener(this)).setNegativeButton(R.string.action_cancel, null);
            builder.show();
        } else {
            intercepted = false;
        }

        return intercepted;
    }
}
