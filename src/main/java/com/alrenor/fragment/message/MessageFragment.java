/*
 * Shows one paged message list of a given type, lets the user act on messages and clears the whole
 * list. launch stores the type and title in the arguments. createContentView reads them, builds
 * the toolbar and a MessageAdapter with page size 10, and registers on the EventBus. loadMessages
 * posts the current page to GET_MSG_LIST, and onResponse merges messages and notices into the
 * adapter, moving page forward only when rows were added. Agree is sent from here and disagree
 * opens ReplyFragment; both successes return as IntPair events that update the matching row's
 * opRel. deleteMessages posts the clear request, and ClearMessagesCallback handles its reply.
 */
package com.alrenor.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.HttpException;
import base.lib.net.ResponseCallback;
import base.lib.obus.EventBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.api.ErrorCode;
import com.alrenor.base.MainActivity;
import com.alrenor.common.DeepLinkRouter;
import com.alrenor.data.Blank;
import com.alrenor.data.IntPair;
import com.alrenor.dialog.MessageDialog;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.profile.HomepageFragment;
import com.alrenor.fragment.role.api.InboxResponse;
import com.alrenor.fragment.profile.message.api.MessageListItem;
import com.alrenor.fragment.role.api.ResultResponse;
import com.alrenor.fragment.role.api.RoleMessageRequest;
import com.alrenor.model.community.OperationRequest;
import com.alrenor.model.community.OperationResult;
import com.alrenor.model.community.ProjectListRequest;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MessageFragment extends LoadingFragment
        implements
        ResponseCallback<InboxResponse>,
        MessageAdapter.MessageListener,
        RoleMessageRequest.RoleMessageCallback,
        ToolBar.ActionListener,
        FooterAdapter.LoadMoreListener {

    /**
     * Sent as pageSize with every request and passed to the adapter.
     */
    private static final int PAGE_SIZE = 10;

    private ToolBar toolBar20;

    private RecyclerView recyclerView;

    private String title;

    /**
     * Package-private, like loadingDialog and page, so ClearMessagesCallback can hide the dialog,
     * reset paging and reload.
     */
    MessageAdapter adapter;

    /**
     * Modal view shown while a delete or agree request is pending. Its isShowing check keeps a
     * second such request from starting.
     */
    LoadingView loadingDialog;

    /**
     * Next page to request, starting at 1. It moves on after each page that added rows, and it is
     * reset to 1 here and after a clear.
     */
    int page = 1;

    /**
     * Stays -2 when there are no arguments; only values above -1 show the delete button.
     */
    private int msgType = -2;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        Bundle argument = getArgumentsBundle();
        if (argument != null) {
            // When arguments exist but lack the key, Bundle.getInt returns 0, not -2.
            msgType = argument.getInt(KEY_MSG_TYPE);
            title = argument.getString(KEY_MSG_TITLE);
        }
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        toolBar20 = (ToolBar) rootView.findViewById(R.id.header_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter(recyclerView, PAGE_SIZE);
        adapter.setListener(this);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        loadingDialog = new LoadingView(getContext());

        // Reset so that a recreated view starts paging again from the first page.
        page = 1;

        setupToolBar();
        // Paired with the unregister in onDestroyView. Without it, onMessageUpdated would not receive the
        // IntPair events posted after agree or reply.
        EventBus.getInstance().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void loadData() {
        loadMessages();
    }

    private void setupToolBar() {
        if (TextUtils.isEmpty(title)) {
            toolBar20.setTitle(R.string.profile_message);
        } else {
            toolBar20.setTitle(title);
        }
        if (msgType > -1) {
            toolBar20.setRightButtonImageRes(R.drawable.details_navigation_button_delete);
            toolBar20.setRightVisible(true);
            toolBar20.setActionListener(this);
        } else {
            toolBar20.setRightVisible(false);
        }
    }

    final void deleteMessages() {
        // Does nothing while the dialog is showing, so repeated taps send only one request.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            OperationRequest req = new OperationRequest();
            req.opType = msgType;
            HttpClient.getInstance().postObject(ApiEndpoint.DEL_MSG_LIST.getUrl(), req,
                    OperationResult.class, new ClearMessagesCallback(this));
        }
    }

    final void loadMessages() {
        // Only the first page replaces the screen with the loading state; later pages keep the
        // current content visible.
        if (page <= 1) {
            showLoading();
        }
        ProjectListRequest request = new ProjectListRequest();
        request.pageNum = page;
        request.pageSize = PAGE_SIZE;
        request.opType = msgType;
        HttpClient.getInstance().postObject(ApiEndpoint.GET_MSG_LIST.getUrl(), request,
                InboxResponse.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        // The adapter hears of every failure, but the full-screen error appears only when the
        // first page failed.
        if (adapter != null) {
            adapter.showError();
        }
        if (page == 1) {
            showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, InboxResponse inboxResponse) {
        // page moves forward only when rows were added. An empty first page shows the empty state,
        // and an empty later page leaves the screen as it is.
        if (appendItems(inboxResponse)) {
            if (page == 1 && msgType == 7) {
                EventBus.getInstance().post(new Blank());
            }
            page++;
            showContent();
        } else if (page == 1) {
            showEmpty();
        }
    }

    private boolean appendItems(InboxResponse response) {
        // Messages go before notices in the merged list. The adapter gets the page and the number
        // of rows received, which is 0 when both lists are empty. For example, 4 messages and 3
        // notices on page 2 give onScrolled(2, 7) and a true result.
        boolean flag = false;
        if (adapter != null && response != null
                && (response.messages != null || response.notices != null)) {
            List<MessageListItem> items = new ArrayList<>();
            if (response.messages != null) {
                for (InboxResponse.MessageItem item : response.messages) {
                    MessageListItem listItem = new MessageListItem();
                    listItem.type = MessageListItem.ItemType.Msg;
                    listItem.message = item;
                    items.add(listItem);
                }
            }
            if (response.notices != null) {
                for (InboxResponse.NoticeItem item : response.notices) {
                    MessageListItem listItem = new MessageListItem();
                    listItem.type = MessageListItem.ItemType.Notice;
                    listItem.notice = item;
                    items.add(listItem);
                }
            }
            if (items.isEmpty()) {
                adapter.onScrolled(page, 0);
            } else {
                adapter.onScrolled(page, items.size());
                adapter.addItems(items);
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the next page, because page already points past the last page received.
        loadData();
    }

    @Override
    public void onUserClick(MessageListItem item) {
        if (item != null && item.message != null) {
            InboxResponse.MessageItem msgItem = item.message;
            // sender type 1 opens a user's homepage, 2 a role's detail page
            if (msgItem.senderType.intValue() == 1) {
                long userId = msgItem.senderId;
                if (userId > 0) {
                    HomepageFragment.open(userId);
                }
            } else if (msgItem.senderType.intValue() == 2) {
                // The long sender id is narrowed to int for RoleDetailFragment2.start.
                int roleId = (int) msgItem.senderId;
                if (roleId > 0) {
                    RoleDetailFragment2.start(roleId);
                }
            }
        }
    }

    @Override
    public void onContentClick(MessageListItem item) {
        // Only Msg items open their relUri; notice rows ignore content clicks.
        if (item != null && item.type == MessageListItem.ItemType.Msg
                && item.message != null) {
            DeepLinkRouter.handleUrl(item.message.relUri);
        }
    }

    @Override
    public void onAgreeClick(MessageListItem item) {
        agreeRequest(item);
    }

    @Override
    public void onDisagreeClick(MessageListItem item) {
        // The reply screen sends the disagree operation, and its success comes back as an IntPair
        // event.
        ReplyFragment.launch(item.message.id);
    }

    private void agreeRequest(MessageListItem item) {
        // Requires a message id and no pending dialog, so a double tap sends only one request.
        if ((item != null && item.message != null && item.message.id != null)
                && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            // operation 1: agree
            new RoleMessageRequest(this).handleMessage(item.message.id, 1);
        }
    }

    @Override
    public void onSuccess(ResultResponse response, int flag, int messageId) {
        loadingDialog.hide();
        if (response != null && !TextUtils.isEmpty(response.result)) {
            // Posting (messageId, 1) lets onMessageUpdated set that row's opRel to 1.
            EventBus.getInstance().post(new IntPair(messageId, 1));
            showToast(response.result);
        } else {
            showToast(R.string.toast_fail);
        }
    }

    @Override
    public void onFailure(Call call, Exception e, int flag) {
        Logger.error(e);
        loadingDialog.hide();
        // RoleNotExist takes precedence. Otherwise flag picks the disagree text (2) or the agree
        // text (1), and any other flag shows no toast.
        if (HttpException.isCode(e, ErrorCode.RoleNotExist.code)) {
            showToast(R.string.toast_target_role_deleted);
        } else if (flag == 2) {
            showToast(R.string.msg_disagree_failed);
        } else if (flag == 1) {
            showToast(R.string.msg_agree_failed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUpdated(IntPair event) {
        final int messageId = event.first;
        // Searches the adapter's returned rows for the first message with the event's id; when
        // none matches, nothing changes.
        List<MessageListItem> messageListItems = adapter.showRefreshing();
        MessageListItem targetItem = null;
        if (messageListItems != null) {
            for (MessageListItem item : messageListItems) {
                if (item.message != null && item.message.id == messageId) {
                    targetItem = item;
                    break;
                }
            }
        }
        if (targetItem != null) {
            // event.second becomes opRel: 1 after an agree from this screen, 2 after a reply from
            // ReplyFragment.
            targetItem.message.opRel = event.second;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {
        new MessageDialog(getContext()).setMessage(R.string.clear_message_notice)
                .setOnButtonClickListener(new ClearMessagesListener(this)).show();
    }

    /**
     * Argument keys shared by launch and createContentView.
     */
    static final String KEY_MSG_TYPE = "msgType";

    static final String KEY_MSG_TITLE = "msgTITLE";

    public static void launch(int type, String title) {
        Bundle data = new Bundle();
        data.putInt(KEY_MSG_TYPE, type);
        data.putString(KEY_MSG_TITLE, title);
        NavigationHelper.getInstance().getNavigator().showFragment(MessageFragment.class.getName(), data);
    }

}
