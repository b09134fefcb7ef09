/*
 * Shows one vote. It loads the vote's detail over HTTP through VoteDetailLoadCallback, lets the
 * user pick options through the adapter's radio or check callbacks, and submits the picked option
 * ids after a confirmation dialog. Selections are written straight into the shared detail field,
 * which the callback replaces on each load and the selection handlers change on each tap. The
 * submit button is enabled only while at least one option is marked voted. Pulling down stretches
 * the header image instead of showing a refresh indicator, scrolling fades the toolbar background
 * in, and a successful vote or a login or logout event on the bus reloads the detail.
 */
package com.alrenor.fragment.creation.vote.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.obus.Obus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.data.NameHolder;
import com.alrenor.fragment.base.ShareFragment;
import com.alrenor.model.SubmitProjectVoteRequest;
import com.alrenor.model.SubmitProjectVoteRequest.SubmitProjectVoteListener;
import com.alrenor.model.community.OperationResult;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.model.community.VoteDetail;
import com.alrenor.model.community.VoteOption;
import com.alrenor.view.FooterAdapter.LoadMoreListener;
import com.alrenor.view.PullToRefreshHandler;
import com.alrenor.view.ToolBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VoteDetailFragment extends ShareFragment implements VoteDetailAdapter.OnVoteSelectListener, SubmitProjectVoteListener, LoadMoreListener, PtrHandler {
    private PtrClassicFrameLayout refreshLayout;
    private Button submitButton;
    PlaceHolderImageView headerImage;
    View headerBackground;
    private ToolBar toolBar;
    private RecyclerView recyclerView;
    VoteDetailAdapter adapter;
    /**
     * Header image height as declared in the layout, read once in createContentView; both the pull
     * stretch and the toolbar fade are measured against it.
     */
    private int headerHeight;
    /**
     * Passed to the adapter as its page size; the detail request itself sends no page number.
     */
    private final int pageSize = 999;
    /**
     * Load counter shared with VoteDetailLoadCallback: while it is 1, no load has yet returned
     * options, so the loading, error and empty states cover the whole screen; the callback raises
     * it after each load that yields options.
     */
    int page = 1;
    private int projectId;
    private int voteId;
    /**
     * Replaced by every response; it must be set before submitVote or a selection handler runs,
     * since they read its options directly.
     */
    VoteDetail detail;

    /**
     * Pull indicator that, on each position update, grows the header image and its background by
     * the pull distance; e.g. a 300 px header pulled 80 px becomes 380 px tall, and at position 0
     * both return to headerHeight.
     */
    private class HeaderIndicator extends PtrIndicator {
        @Override
        protected void onUpdatePos(int currentPos, int lastPos) {
            super.onUpdatePos(currentPos, lastPos);
            headerImage.getLayoutParams().height = headerHeight + currentPos;
            headerImage.requestLayout();

            headerBackground.getLayoutParams().height = headerHeight + currentPos;
            headerBackground.requestLayout();
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recomputes the fade on every scroll step from where the first list item currently
            // sits.
            updateHeaderAlpha(VoteDetailFragment.this.recyclerView);
        }

        // Fades the toolbar background in as the header scrolls out of view.
        public void updateHeaderAlpha(RecyclerView recyclerView) {
            if (recyclerView == null || toolBar == null) {
                return;
            }
            // Defaults to fully opaque, which also applies once item 0 has scrolled away and
            // findViewByPosition returns null.
            int headerAlpha = 255;
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View view = manager.findViewByPosition(0);
            if (view != null) {
                int top = view.getTop();
                headerImage.setTop(top);
                headerBackground.setTag(top);
                // Negating turns the first item's top into how far it has scrolled up: with a 300
                // px header, top -150 gives 150, and 150 / 300 × 255 yields alpha 127; anything
                // past 300 stays at 255.
                top = -top;
                if (top > headerHeight) {
                    headerAlpha = 255;
                } else {
                    headerAlpha = (int) (((float) top / (float) headerHeight) * 255);
                }
            }
            Drawable drawable = toolBar.getBackground();
            if (drawable != null) {
                drawable.setAlpha(headerAlpha);
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keys must match those written by launch; without a bundle both ids stay 0.
        Bundle bundle = getArgumentsBundle();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            voteId = bundle.getInt("voteId");
        }

        View view = inflater.inflate(R.layout.fragment_creation_vote_detail, null);

        headerImage = (PlaceHolderImageView) view.findViewById(R.id.iv_vote_head);
        headerBackground = view.findViewById(R.id.view_bg_vote_head);
        ViewGroup.LayoutParams params = headerImage.getLayoutParams();
        // Captured before any pull changes the height, so it holds the layout's resting value.
        headerHeight = params.height;

        toolBar = (ToolBar) view.findViewById(R.id.header_bar);
        toolBar.setTransparentBackground();
        toolBar.setTitle(R.string.creation_vote_title);
        toolBar.setRightVisible(true).setRightButtonImageRes(R.drawable.navigation_button_share);
        toolBar.setActionListener(this);

        submitButton = (Button) view.findViewById(R.id.button_submit);
        // Stays disabled until a selection handler finds an option marked voted.
        submitButton.setEnabled(false);
        // Routed to this fragment's onClick, which opens the confirmation dialog rather than
        // submitting at once.
        submitButton.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.loading_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        adapter = new VoteDetailAdapter(recyclerView, pageSize, this);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollListener());

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.store_house_ptr_frame);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        // An empty header view with keepHeaderWhenRefresh false means a pull shows no refresh
        // indicator; the HeaderIndicator set below turns the pull into the header stretch, and
        // onRefreshBegin does nothing.
        refreshLayout.setHeaderView(new View(getContext()));
        refreshLayout.setPullToRefresh(true);
        refreshLayout.setPtrIndicator(new HeaderIndicator());

        // Subscribes onAccountEvent to the bus; paired with the unregister in onDestroy.
        Obus.getInstance().register(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The vote is not sent here: ConfirmDialogListener calls submitVote only when the dialog's
        // positive button is pressed.
        if (view.getId() == submitButton.getId()) {
            showConfirmDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Obus.getInstance().unregister(this);
    }

    @Override
    public void loadData() {
        loadVoteDetail();
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onLoadMoreRequested() {
        loadVoteDetail();
    }

    private void loadVoteDetail() {
        // Every call requests the detail (first load, reload after a vote or a login change).
        // Only the first load, while page is at most 1, shows the loading state; after a first
        // load that returns options, the callback moves page past 1.
        if (page <= 1) {
            showLoading();
        }

        HttpClient.getInstance().postMap(ApiEndpoint.GET_PROJECT_VOTE.getUrl(),
                new HttpClient.RequestParams().add("projectId", projectId).add("voteId", voteId).getParams(), VoteDetail.class, new VoteDetailLoadCallback(this));
    }

    /**
     * Collects the ids of options marked voted, in option order, and sends them; e.g. options with
     * ids 10, 11, 12 and voted flags 0, 1, 1 send [11, 12]. The result comes back to this
     * fragment's onSuccess or onFailure.
     */
    final void submitVote() {
        List<Integer> votes = new ArrayList<>();
        for (int i = 0; i < detail.options.size(); i++) {
            VoteOption option = detail.options.get(i);
            if (option.voted == 1) {
                votes.add(option.optionId);
            }
        }
        // Unboxes the collected ids into the int array the request takes.
        int[] optionIds = new int[votes.size()];
        for (int j = 0; j < votes.size(); j++) {
            optionIds[j] = votes.get(j);
        }
        new SubmitProjectVoteRequest(this).submitProjectVote(voteId, optionIds);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PullToRefreshHandler.isScrolledToTop(frame, content, header, 0);
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {

    }

    @Override
    public void onMiddleClick() {

    }

    /**
     * Single-choice mode: every option is cleared first, so at most one stays marked, and the
     * button ends up enabled only if the tapped option is now selected.
     */
    @Override
    public void onRadioSelected(int index, boolean isSelected) {
        for (VoteOption option : detail.options) {
            option.voted = 0;
            submitButton.setEnabled(false);
        }

        if (isSelected) {
            detail.options.get(index).voted = 1;
            submitButton.setEnabled(true);
        }

        // Pushes the changed flags back so the adapter redraws the options.
        adapter.setData(detail);
    }

    @Override
    public void onCheckSelected(int index, boolean isSelected) {
        // Multiple-choice mode: only the tapped option's flag changes; the loop below then enables
        // the button if any option, e.g. one picked earlier, is still marked.
        if (isSelected) {
            detail.options.get(index).voted = 1;
        } else {
            detail.options.get(index).voted = 0;
        }

        adapter.setData(detail);

        submitButton.setEnabled(false);
        for (VoteOption option : detail.options) {
            if (option.voted == 1) {
                submitButton.setEnabled(true);
                break;
            }
        }
    }

    @Override
    public void onSuccess(OperationResult result) {
        // result.result separates a server-side refusal from a transport failure, which arrives at
        // onFailure instead.
        if (result.result) {
            Toast.makeText(getContext(), R.string.creation_vote_detail_succeed, Toast.LENGTH_SHORT).show();
            // Marks the vote as cast locally and disables the button before the reload replaces
            // detail with fresh data.
            detail.voted = 1;
            submitButton.setEnabled(false);
            // Because page is already past 1 after a first load with options, this reload runs
            // without the loading state and goes through the callback's later-page branch.
            loadVoteDetail();
        } else {
            Toast.makeText(getContext(), R.string.creation_vote_detail_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        Toast.makeText(getContext(), R.string.creation_vote_detail_fail, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(NameHolder holder) {
        Logger.debug("MaterialDeailFragment, AccountLoginEvent, e=" + holder);
        String value = holder.getValue();
        if (value.equals("event_login")) {
            loadVoteDetail();
        } else if (value.equals("event_logout")) {
            loadVoteDetail();
        }
    }

    @Override
    public int getShareType() {
        return voteId;
    }

    @Override
    public String getShareLink() {
        return ResourceRef.ResourceType.vote.toString();
    }

    private void showConfirmDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // Cancel has no listener and just closes the dialog; only OK reaches ConfirmDialogListener
        // and submitVote.
        dialogBuilder.setMessage(R.string.creation_vote_detail_confirm_vote_msg).setCancelable(true).setPositiveButton(R.string.action_ok, new ConfirmDialogListener(this))
                .setNegativeButton(R.string.action_cancel, null);
        dialogBuilder.show();
    }

    /**
     * Bundle keys must match the ones createContentView reads.
     */
    public static void launch(int projectId, int voteId) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("voteId", voteId);
        NavigationHelper.getInstance().getNavigator().startFragment(VoteDetailFragment.class.getName(), bundle);
    }
}
