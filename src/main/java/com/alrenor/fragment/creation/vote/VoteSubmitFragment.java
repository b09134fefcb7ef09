/*
 * Builds and sends a vote form for one creation: a title, a role type picked from two options, two
 * date ranges, two switches and a grid of characters to check. Setting both role dates, or
 * changing the type once they are set, fetches the character list through CharacterListRequest,
 * whose callbacks refill the grid and the counters. Setting both vote dates shows an hour count.
 * The toolbar's right action checks the title, at least two checked items, both date ranges and
 * the vote window against today, then sends SaveVoteRequest. On success it schedules
 * VoteSubmitRefreshRunnable, which opens the vote list and then removes this fragment.
 */
package com.alrenor.fragment.creation.vote;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.net.HttpException;
import base.lib.util.DeviceUtils;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.adapter.VoteListAdapter;
import com.alrenor.base.MainActivity;
import com.alrenor.common.DateUtils;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.CharacterListRequest;
import com.alrenor.model.SaveVoteRequest;
import com.alrenor.model.community.CharacterListData;
import com.alrenor.model.community.OperationResult;
import com.alrenor.view.LoadingView;
import com.alrenor.view.AlreNorDateView;
import com.alrenor.view.SelectDialog;
import com.alrenor.view.SwitchButton;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * The fragment is the listener for both requests, all four date pickers, the toolbar and the type
 * dialog, so every callback runs on this one instance and reads the same view fields.
 */
public class VoteSubmitFragment extends LoadingFragment implements SaveVoteRequest.SaveVoteListener, CharacterListRequest.CharacterListListener, AlreNorDateView.OnDateSetListener, ToolBar.ActionListener, SelectDialog.OnSelectListener {
    /**
     * Opens this form on the top activity. creationId is read back in readArguments and sent with both
     * requests.
     */
    public static void start(int creationId) {
        Bundle bundle = new Bundle();
        bundle.putInt("creationId", creationId);
        NavigationHelper.getInstance().getTopActivity().showFragment(VoteSubmitFragment.class.getName(), bundle);
    }

    /**
     * Kept between createContentView calls, so views are inflated and wired only once; later calls
     * return the same tree with whatever the user already entered.
     */
    private View rootView;

    private EditText titleInput;
    private TextView typeView;
    private SwitchButton multiSelectSwitch;
    private SwitchButton hideTicketSwitch;
    private AlreNorDateView roleStartDatePicker;
    private AlreNorDateView roleEndDatePicker;
    private AlreNorDateView voteStartDatePicker;
    private AlreNorDateView voteEndDatePicker;
    private GridView roleListView;
    private TextView roleCountView;
    private LoadingView loadingDialog;
    private TextView timeCountView;
    private ToolBar toolBar12;
    private View roleListEmptyHolder;
    private View updateTitleArea;
    private TextView updateTypeView;
    private View voteCountArea;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every call, even when the view tree is reused, so creationId follows the current
        // arguments.
        readArguments();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_creation_vote_submit, null);
            toolBar12 = (ToolBar) rootView.findViewById(R.id.header_bar);
            toolBar12.setTitle(R.string.creation_vote_main_title);
            toolBar12.setRightText(R.string.action_publish);
            toolBar12.setActionListener(this);
            toolBar12.setRightTextVisible(true);

            roleStartDatePicker = (AlreNorDateView) rootView.findViewById(R.id.role_select_time_start);
            roleEndDatePicker = (AlreNorDateView) rootView.findViewById(R.id.role_select_time_end);
            voteStartDatePicker = (AlreNorDateView) rootView.findViewById(R.id.vote_select_time_start);
            voteEndDatePicker = (AlreNorDateView) rootView.findViewById(R.id.vote_select_time_end);
            titleInput = (EditText) rootView.findViewById(R.id.title);
            typeView = (TextView) rootView.findViewById(R.id.type);
            roleCountView = (TextView) rootView.findViewById(R.id.role_count);
            timeCountView = (TextView) rootView.findViewById(R.id.time_count);
            multiSelectSwitch = (SwitchButton) rootView.findViewById(R.id.switch_btn_multi_select);
            hideTicketSwitch = (SwitchButton) rootView.findViewById(R.id.switch_btn_hide_ticket);
            roleListView = (GridView) rootView.findViewById(R.id.role_list);
            updateTitleArea = rootView.findViewById(R.id.update_title_area);
            voteCountArea = rootView.findViewById(R.id.vote_count_area);
            updateTypeView = (TextView) rootView.findViewById(R.id.update_type);
            roleListEmptyHolder = rootView.findViewById(R.id.role_list_empty_holder);
            // Built in code rather than found in the layout. Each request shows it and each
            // callback hides it, and onRightClick checks isShowing to ignore taps while a request
            // is pending.
            loadingDialog = new LoadingView(getContext());

            roleStartDatePicker.setOnDateSetListener(this);
            roleEndDatePicker.setOnDateSetListener(this);
            voteStartDatePicker.setOnDateSetListener(this);
            voteEndDatePicker.setOnDateSetListener(this);
            // The fragment is the click listener, so type taps reach onClick below, which opens
            // the two-option dialog.
            typeView.setOnClickListener(this);
        }

        return rootView;
    }

    /**
     * Package-private so VoteSubmitRefreshRunnable can read it. It stays 0 when there is no
     * arguments bundle or the key is absent.
     */
    int creationId;

    private void readArguments() {
        Bundle bundle = getArgumentsBundle();
        if (bundle != null) {
            creationId = bundle.getInt("creationId", 0);
        }

    }

    @Override
    public void loadData() {
        // Nothing is fetched here; the role list loads only after the role dates are picked.
        showContent();
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onDateSet(AlreNorDateView view, Date date) {
        // Either picker of a pair may fire first. Work starts only once both pickers in that pair
        // hold a date, so the second pick triggers it and every later change to either picker
        // triggers it again.
        switch (view.getId()) {
            case R.id.role_select_time_start:
            case R.id.role_select_time_end:
                if (isRoleDateSelected()) {
                    requestRoleList();
                }
                break;
            case R.id.vote_select_time_start:
            case R.id.vote_select_time_end:
                if (isVoteDateSelected()) {
                    Date voteEndData = voteEndDatePicker.getDate();
                    Date voteStartData = voteStartDatePicker.getDate();
                    // Whole hours between the two vote dates, whichever is later, with integer
                    // division dropping partial hours; 24 is then added. For example, dates two
                    // days apart give 48 + 24 = 72.
                    long betweenTimes = Math.abs((voteEndData.getTime() - voteStartData.getTime()) / 1000 / 3600);
                    betweenTimes = betweenTimes + 24;
                    timeCountView.setText(String.valueOf(betweenTimes));
                    voteCountArea.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void requestRoleList() {
        loadingDialog.show();
        // The type comes from comparing typeView's displayed text with the main-line string
        // resource; any other text maps to Daily.
        CharacterListRequest.CharacterListType type = typeView.getText().equals(getContext().getResources().getString(R.string.creation_vote_role_type_main_line)) ?
                CharacterListRequest.CharacterListType.MainLine :
                CharacterListRequest.CharacterListType.Daily;

        // The user may pick the end before the start. The request takes the two dates in the order
        // sortDatePair returns them, as start and then end.
        Date[] dates = DateUtils.sortDatePair(roleStartDatePicker.getDate(), roleEndDatePicker.getDate());
        new CharacterListRequest(this).loadCharacterList(creationId, type, dates[0], dates[1]);
    }

    private boolean isRoleDateSelected() {
        return roleStartDatePicker.getDate() != null && roleEndDatePicker.getDate() != null;
    }

    private boolean isVoteDateSelected() {
        return voteEndDatePicker.getDate() != null && voteStartDatePicker.getDate() != null;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the type view is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.type:
                Resources resources = getContext().getResources();
                // Index 0 is main line and index 1 is daily, but onSelect uses the chosen text,
                // not the position.
                SelectDialog selectDialog = new SelectDialog(getContext(), new String[]{
                        resources.getString(R.string.creation_vote_role_type_main_line),
                        resources.getString(R.string.creation_vote_role_type_daily)});
                selectDialog.setOnSelectListener(this);
                selectDialog.show();
                break;
        }
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {
        // Ignored while the loading view is showing, which covers both a role list fetch and a
        // save in progress.
        if (!loadingDialog.isShowing()) {
            List<Integer> ids = new ArrayList<>();
            String title = titleInput.getText().toString();
            // Trimmed only for the check, so a title of spaces is refused; the untrimmed title is
            // what gets sent.
            if (TextUtils.isEmpty(title.trim())) {
                showToast(R.string.creation_vote_notice_title_must_input);
            } else {
                ListAdapter listAdapter = roleListView.getAdapter();
                // The grid holds a VoteListAdapter only after a role list callback, success or
                // failure. Before that, the user is told to pick role dates.
                if (listAdapter instanceof VoteListAdapter) {
                    VoteListAdapter voteListAdapter = (VoteListAdapter) listAdapter;
                    List<VoteListAdapter.VoteItem> checkedItems = voteListAdapter.getCheckedItems();
                    // Counts checked items, not ids. Each item's selected indexes are then
                    // flattened into ids, and items whose array is null are skipped.
                    if (checkedItems.size() < 2) {
                        showToast(R.string.creation_vote_notice_role_selection_less_than_two);
                    } else {
                        for (VoteListAdapter.VoteItem item : checkedItems) {
                            int[] selectedIndexes = item.getSelectedIndexes();
                            if (selectedIndexes != null) {
                                for (int id : selectedIndexes) {
                                    ids.add(id);
                                }
                            }
                        }

                        // Vote dates are checked before role dates, so when both are missing only
                        // the vote date message appears.
                        if (!isVoteDateSelected()) {
                            showToast(R.string.creation_vote_notice_vote_date_must_selected);
                        } else if (!isRoleDateSelected()) {
                            showToast(R.string.creation_vote_notice_role_date_must_selected);
                        } else {
                            String type = typeView.getText().toString();
                            boolean multiVote = multiSelectSwitch.isChecked(); // 多选投票
                            boolean hideTicket = hideTicketSwitch.isChecked(); // 隐藏票数
                            Date voteStartDate = voteStartDatePicker.getDate();
                            Date voteEndDate = voteEndDatePicker.getDate();

                            // Midnight today, made by formatting today's date and parsing it back
                            // with 00:00:00. A vote start before this is refused, so a start of
                            // today is allowed.
                            Date now = DateUtils.parseDateTime(DateUtils.formatDate(new Date()) + " 00:00:00");
                            if (now.compareTo(voteStartDate) > 0) {
                                showToast(R.string.creation_vote_notice_vote_date_start_must_beq_today);
                            } else if (now.compareTo(DateUtils.parseDateTime(DateUtils.formatDate(voteEndDate) + " 23:59:59")) > 0) {
                                showToast(R.string.creation_vote_notice_vote_date_end_must_beq_today);
                            } else {
                                // Sorted so the saved range runs earliest to latest, whichever
                                // picker holds which date.
                                Date[] dates = DateUtils.sortDatePair(voteStartDate, voteEndDate);
                                loadingDialog.show();
                                // The type sent is chosen by matching typeView's text against a
                                // fixed literal; any other text sends Daily.
                                new SaveVoteRequest(this).saveVote(creationId, ids, title,
                                        multiVote,
                                        "\u4e3b\u7ebf".equals(type) ?
                                                CharacterListRequest.CharacterListType.MainLine : CharacterListRequest.CharacterListType.Daily,
                                        hideTicket,
                                        dates[0],
                                        dates[1]);
                            }
                        }
                    }
                } else {
                    // There is no role list adapter yet, so the user is told to pick role dates.
                    showToast(R.string.creation_vote_notice_role_date_must_selected);
                }
            }
        }
    }

    @Override
    public void onSelect(int position, String item) {
        // A null typeView means the views do not exist yet. A fresh list fetched for the new type
        // replaces the grid's adapter, which drops earlier checks.
        if (typeView != null) {
            typeView.setText(item);
            if (isRoleDateSelected()) {
                requestRoleList();
            }
        }
    }

    @Override
    public void onSuccess(CharacterListRequest request, CharacterListData responseData) {
        loadingDialog.hide();
        int size = responseData.characters.size();
        // An empty result resets the grid, count and update area to the same state as onFailure.
        if (size == 0) {
            showToast(R.string.creation_vote_notice_role_list_empty);
            // The placeholder appears only when the grid's layout height is not 0. A nonempty
            // result sets that height to 168dp, so an empty result after one shows the
            // placeholder.
            if (roleListView.getLayoutParams().height != 0) {
                roleListEmptyHolder.setVisibility(View.VISIBLE);
            }
            // An empty adapter instead of none, so onRightClick passes its instanceof check and
            // then reports fewer than two checked items.
            roleListView.setAdapter(new VoteListAdapter(new ArrayList<>()));
            roleCountView.setText("0");
            updateTitleArea.setVisibility(View.GONE);
        } else {
            roleListEmptyHolder.setVisibility(View.GONE);
            // A new adapter on every response, so checks from an earlier list are not kept.
            roleListView.setAdapter(new VoteListAdapter(responseData.characters));
            roleListView.getLayoutParams().height = DeviceUtils.dpToPx(getContext(), 168.0F);
            // Copies the type that produced this list into the update area.
            updateTypeView.setText(typeView.getText());
            updateTitleArea.setVisibility(View.VISIBLE);
            roleCountView.setText(String.valueOf(size));
        }
    }

    @Override
    public void onFailure(CharacterListRequest request, Call call, Exception e) {
        loadingDialog.hide();
        showToast(R.string.comment_net_err_retry_later);
        // Resets the grid as an empty result does and shows the network error toast.
        if (roleListView.getLayoutParams().height != 0) {
            roleListEmptyHolder.setVisibility(View.VISIBLE);
        }
        roleListView.setAdapter(new VoteListAdapter(new ArrayList<>()));
        roleCountView.setText("0");
        updateTitleArea.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(SaveVoteRequest request, OperationResult responseData) {
        loadingDialog.hide();
        showToast(R.string.toast_vote_submit_success);

        // After the 1000 delay the runnable opens the vote list and then removes this form; until
        // then it holds a reference to this fragment.
        ThreadUtils.runOnMainDelayed(1000, new VoteSubmitRefreshRunnable(this));
    }

    @Override
    public void onError(SaveVoteRequest request, Call call, Exception e) {
        loadingDialog.hide();
        // A non-empty server message carried by HttpException is shown as it is. Any other
        // exception, or an empty message, gets the generic network toast.
        if (e instanceof HttpException) {
            String errMsg = ((HttpException) e).getErrorMessage();
            if (!TextUtils.isEmpty(errMsg)) {
                showToast(errMsg);
                return;
            }
        }
        showToast(R.string.comment_net_err_retry_later);
    }


}
