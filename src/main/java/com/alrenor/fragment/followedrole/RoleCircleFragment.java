/*
 * Shows the feed page of the current role: it loads the role profile with its first feed page,
 * pages in more feeds through the list footer, and handles likes, comments, replies and deletions.
 * Request results arrive in the listener methods, which either store new data in feedData and
 * rebuild the rows with notifyFeedChanged, or patch single entries of tabs and push them with
 * notifyAdapter. A comment input area slides above the keyboard and hides again on touch, scroll,
 * back press or a successful send. Event bus handlers reload or patch the page when roles, login,
 * comments or feeds change elsewhere.
 */
package com.alrenor.fragment.followedrole;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;

import base.lib.logging.Logger;
import base.lib.obus.ObusCenter;
import base.lib.obus.ObusEvent;
import base.lib.obus.ThreadMode;
import base.lib.util.DeviceUtils;
import base.lib.util.StringUtils;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.base.MainActivity;
import com.alrenor.common.DateUtils;
import com.alrenor.data.Blank;
import com.alrenor.data.Code;
import com.alrenor.data.CommentUpdatedEvent;
import com.alrenor.data.Dimension;
import com.alrenor.data.Index;
import com.alrenor.data.ItemSpec;
import com.alrenor.data.Level;
import com.alrenor.data.MaterialRef;
import com.alrenor.data.NameHolder;
import com.alrenor.data.PositionMarker;
import com.alrenor.data.Selection;
import com.alrenor.data.Span;
import com.alrenor.dialog.MessageDialog;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.material.input.MaterialInputFragment;
import com.alrenor.fragment.creation.role.edit.RoleEditFragment;
import com.alrenor.fragment.role.circle.RoleInteractionDetailFragment;
import com.alrenor.fragment.role.RoleSelectFragment;
import com.alrenor.model.AddCommentRequest;
import com.alrenor.model.CharacterProfileRequest;
import com.alrenor.model.DeleteFeedRequest;
import com.alrenor.model.FeedListRequest;
import com.alrenor.model.LikeRequest;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.CharacterAvatar;
import com.alrenor.model.community.Comment;
import com.alrenor.model.community.Comment2;
import com.alrenor.model.community.FeedItem;
import com.alrenor.model.community.FeedListData;
import com.alrenor.model.community.FeedPageData;
import com.alrenor.model.community.IdType;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.KeyboardObserverFrameLayout;
import com.alrenor.view.LoadingView;
import com.alrenor.view.OffsetLinearLayoutManager;
import com.alrenor.view.PullToRefreshHandler;
import com.alrenor.view.ScrollListenerRecyclerView;
import com.alrenor.view.ScrollableView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

import okhttp3.Call;

public class RoleCircleFragment extends LoadingFragment implements TextWatcher, View.OnTouchListener,
        FeedItemListener, DeleteFeedRequest.DeleteFeedListener, FeedListRequest.FeedListListener,
        CharacterProfileRequest.CharacterProfileListener,
        AddCommentRequest.AddCommentListener, LikeRequest.LikeCallback,
        KeyboardObserverFrameLayout.OnKeyboardChangedListener,
        ScrollableView.ScrollListener, FooterAdapter.LoadMoreListener,
        PullToRefreshHandler.PageLoader<FeedItem> {

    /**
     * Feeds per page, shared by the footer adapter and the pull-to-refresh loader.
     */
    private static final int PAGE_SIZE = 10;
    private View rootView;
    private ScrollListenerRecyclerView recyclerView;
    /**
     * Last feed page merged into feedData. loadData resets it to 1, and only a successful page
     * load advances it, so a failed load-more asks for the same page again.
     */
    private int currentPage;

    /**
     * Runs pull-to-refresh reloads through getCurrentItems, loadItems and onPageLoaded.
     */
    PullToRefreshHandler<FeedItem> pagedLoader;

    RoleCircleAdapter adapter;

    // touch 上下滑动动作，只要超过60dp则把键盘隐藏
    private int scrollThreshold;

    /**
     * Feed that the next comment, reply or local comment row belongs to; sendComment and
     * addLocalComment do nothing while it is null.
     */
    private FeedItem selectedItem;

    // reply to
    private View sendButton;
    /**
     * Comment being replied to. Its content holds the reply prefix placed in the input, and null
     * means a plain comment on the feed.
     */
    private Comment2 replyTarget;
    /**
     * Feed index of selectedItem; addLocalComment multiplies it by five to find that feed's
     * comment slots.
     */
    private int selectedPosition;

    LoadingView loadingView;

    Button submitButton;
    View commentArea;
    EditText commentInput;

    /**
     * Row groups given to the adapter. This class edits group 0 (header), 7 (likes), 8 and 10 (one
     * entry per feed) and 9 (five comment slots per feed) in place.
     */
    TextBundle[] tabs = RoleCircleAdapter.createTabs();

    /**
     * Null until the first profile load succeeds, so most handlers check it before use.
     */
    FeedPageData feedData;

    /**
     * Sent with every profile load; onFilterEvent sets it, and login, logout, role deletion and
     * role update reset it to 0.
     */
    private int pageIndex;
    ScopeFilter filter = ScopeFilter.All;
    private PtrClassicFrameLayout refreshLayout;

    public RoleCircleFragment() {
        this.pageIndex = 0;
        this.currentPage = 1;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused, so listeners and the event bus registration are set
        // up only on the first call.
        if (rootView == null) {
            Context context = getContext();

            rootView = inflater.inflate(R.layout.fragment_role_circle, null);

            recyclerView = (ScrollListenerRecyclerView) rootView.findViewById(R.id.recycler_view);
            recyclerView.setVerticalScrollBarEnabled(true);
            recyclerView.setOnTouchListener(this);

            OffsetLinearLayoutManager layoutManager = new OffsetLinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setSmoothScrollbarEnabled(true);

            recyclerView.setScrollListener(this);

            adapter = new RoleCircleAdapter(recyclerView, PAGE_SIZE);
            // The casts pick which overload receives this: one registers it for item clicks, the
            // other for footer load-more requests.
            adapter.setLoadMoreListener((FeedItemListener) this);
            adapter.setLoadMoreListener((FooterAdapter.LoadMoreListener) this);
            recyclerView.setAdapter(adapter);

            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.store_house_ptr_frame);
            refreshLayout.setPullToRefresh(true);
            // The handler calls back into the PageLoader methods of this class.
            pagedLoader = new PullToRefreshHandler<>(this, refreshLayout, PAGE_SIZE);

            // 输入框和发送
            KeyboardObserverFrameLayout layout = (KeyboardObserverFrameLayout) rootView.findViewById(R.id.layout_detect_im);
            layout.setOnKeyboardChangedListener(this);
            commentArea = rootView.findViewById(R.id.send_area);
            commentInput = (EditText) rootView.findViewById(R.id.edit_text);
            commentInput.addTextChangedListener(this);
            sendButton = rootView.findViewById(R.id.send_btn);
            sendButton.setOnClickListener(this);

            loadingView = new LoadingView(context);
            // At density 3, for example, this is 180 px.
            scrollThreshold = DeviceUtils.dpToPx(context, 60.0F);

            // 投稿按钮
            submitButton = (Button) rootView.findViewById(R.id.button_submission);
            submitButton.setOnClickListener(this);

            // Paired with the unregister in onDestroy.
            ObusCenter.getInstance().register(this);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        ObusCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    private void onResetState() {
        // do nothing
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public void loadData() {
        // A full reload restarts paging, so the next load-more asks for page 2.
        currentPage = 1;
        showLoading();
        // The reply arrives in onSuccess or onError for CharacterProfileRequest, which replace
        // feedData.
        new CharacterProfileRequest(this).loadProfile(pageIndex, filter);
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public List<FeedItem> getCurrentItems() {
        // Null before the first load, which the pull-to-refresh handler receives as is.
        return feedData == null ? null : feedData.feeds;
    }

    @Override
    public void onPageLoaded(@NonNull List<FeedItem> items, int index, int size) {
        // Needs feedData to be set; the refreshed list replaces the old one and the rows are
        // rebuilt from it.
        adapter.onScrolled(size, items.size());
        feedData.feeds = items;
        notifyFeedChanged(feedData);
    }

    @Override
    public void loadItems(int size) {
        // RoleInfoUpdater updates the existing feedData and hands the feeds back to pagedLoader,
        // instead of replacing feedData as onSuccess does.
        new CharacterProfileRequest(new RoleInfoUpdater(this)).loadProfile(pageIndex, filter, size);
    }

    @Override
    public void onLoadMoreRequested() {
        // Without a loaded profile there is no role id to page by, so the footer shows an error.
        if (feedData == null) {
            adapter.showError();
        } else {
            // The next page goes to onSuccess(FeedListRequest, FeedListData), which appends it.
            new FeedListRequest(this).loadFeedList(feedData.characterInfo.profileId, filter, currentPage + 1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // 当输入框处于回复状态(replyTarget 不为空)，且发生删除动作时，判断是否删除了回复标记
    // 如果删除了回复标记，则清空回复状态(清空 replyTarget)，回到评论状态
    @Override
    public void afterTextChanged(Editable s) {
        // Example: with prefix "Reply X: ", deleting its last character leaves text that no longer
        // starts with the prefix, so the input is cleared. The setText call runs this method
        // again, but replyTarget is already null by then, so it does not repeat.
        Comment2 lastReply = replyTarget;
        if (lastReply != null) {
            String prefix = lastReply.getContent();
            if (TextUtils.isEmpty(prefix) || !s.toString().startsWith(prefix)) {
                replyTarget = null;
                commentInput.setText("");
            }
        }
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        // Puts the input area above the keyboard, or back to margin 0 when the keyboard closes.
        final View view = commentArea;
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        int bottomMargin = 0;
        if (keyboardHeight > 0) {
            // Height minus bottom equals minus the view's top, so the margin works out as keyboard
            // height plus top minus 50 dp; with a 900 px keyboard, top 0 and density 3 it is 900 -
            // 0 - 150 = 750.
            int statusBarPaddingTop = view.getHeight() - view.getBottom();
            bottomMargin = keyboardHeight - statusBarPaddingTop - DeviceUtils.dpToPx(getContext(), 50.0F);

        }
        // 输入框自动滑动
        if (bottomMargin < 0) {
            // A small or closed keyboard gives a negative margin, e.g. 100 - 150 = -50, which
            // becomes 0.
            bottomMargin = 0;
        }

        // Starting from the current margin lets a new change continue from wherever an earlier
        // animation stopped.
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.bottomMargin, bottomMargin);
        animator.setDuration(150);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new BottomMarginUpdater(this, layoutParams, view));
        // Only a close (height 0) gets KeyboardHideListener, which hides the input area after the
        // 150 ms slide.
        if (keyboardHeight == 0) {
            animator.addListener(new KeyboardHideListener(this));
        }
        // 开始执行动画
        animator.start();
    }

    /**
     * Hides the keyboard at once and the input area 200 ms later. Returns true only when a visible
     * area was being hidden, which lets onBackPressedIntercepted consume the back press.
     */
    private boolean hideCommentInput() {
        boolean hidden = false;
        if (commentArea != null && commentArea.getVisibility() != View.GONE) {
            commentInput.clearFocus();
            DeviceUtils.hideKeyboard(commentInput);
            // 延迟隐藏输入区域
            ThreadUtils.runOnMainLater(200, new HideInputRunnable(this));
            hidden = true;
        }

        return hidden;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideCommentInput();
        }
        // Returning false leaves the touch to the list, so scrolling and item clicks still work.
        return false;
    }

    /**
     * 点击【整个Item】，回调该方法，跳转到Feed详情页面
     */
    @Override
    public void onFeedClick(View view, FeedItem feed) {
        selectedItem = feed;
        RoleInteractionDetailFragment.open(feed.feedId);
    }

    /**
     * 点击【喜欢】
     */
    @Override
    public void onFeedActionClick(View view, FeedItem feed, int position) {
        if (feedData != null) {
            // hasNextPage shows a toast and returns false when no role is loaded; the rows are
            // redrawn and liked stays unchanged.
            if (!hasNextPage()) {
                notifyAdapter();

                return;
            }

            // Set isLike.
            feed.liked = (feed.liked == 0 ? 1 : 0);
            loadingView.show();

            // 添加之赞 or 删除之赞，同事赋予 position 值【用于循环匹配】
            new LikeRequest(this).setTag(feed).setPosition(position)
                    .like(feedData.characterInfo.profileId, IdType.RoleId, feed.feedId, ContentType.Feed,
                            feed.liked == 1 ? LikeRequest.LikeAction.Add : LikeRequest.LikeAction.Del);
        }
    }

    /**
     * 点击【评论】
     */
    @Override
    public void onFeedMenuClick(View view, FeedItem feed, int position) {
        selectedPosition = position;
        selectedItem = feed;
        // The input opens only when a role is loaded.
        if (hasNextPage()) {
            showCommentInput();
        }
    }

    @Override
    public void onCommentClick(View view, FeedItem feed, Comment2 comment, int position) {
        // The position is divided by five, e.g. 12 gives 2, and addLocalComment multiplies it back
        // to comment slot 10.
        selectedPosition = position / 5;
        selectedItem = feed;
        startReply(comment);
    }

    @Override
    public void onFeedLongClick(View view, FeedItem feed) {
        selectedItem = feed;
        RoleInteractionDetailFragment.open(feed.feedId);
    }

    // 删除帖子前弹出确认框
    @Override
    public void onItemClick(View view, int groupIndex, int childIndex) {
        // The group index is stored as the position sent with the delete; the dialog appears only
        // after a profile has loaded.
        if (feedData != null) {
            new MessageDialog(getContext()).setMessage(R.string.role_circle_home_delete_feed_notice)
                    .setOnButtonClickListener(new DeleteFeedDialogListener(this, groupIndex))
                    .show();
        }
    }

    @Override
    public void onFilterChanged(ScopeFilter filter) {
        // Choosing the current filter again does not reload.
        if (this.filter != filter) {
            this.filter = filter;
            loadData();
        }
    }

    @Override
    public void onLoadMore() {
        RoleSelectFragment.launchForDefaultRole();
    }

    @Override
    public void onRefresh2() {
        RoleEditFragment.openCreatePage();
    }

    /**
     * Returns false, with a toast, only when the loaded profile id is 0. It returns true when
     * feedData is null, so callers that need the role id also check feedData.
     */
    @Override
    public boolean hasNextPage() {
        // 当前有角色？
        if (feedData != null && feedData.characterInfo.profileId == 0) {
            showToast(R.string.role_circle_home_no_role_notice);
            return false;
        }

        return true;
    }

    /*-------------------------------以下实现 ScrollableView.ScrollListener 接口-------------------------------*/

    // 有其他元素影响当前滑动动作(键盘)，那滑一滑就把键盘隐藏了
    @Override
    public void onScrolled(ScrollableView view, int l, int t, int oldl, int oldt) {
        // At density 3 the threshold is 180 px: a 200 px move between callbacks hides the input, a
        // 100 px move does not.
        if (Math.abs(oldt - t) > scrollThreshold) {
            hideCommentInput();
        }
    }

    @Override
    public boolean onBackPressedIntercepted() {
        // Back first closes an open comment input; the inherited back handling runs only when no
        // input was open.
        return hideCommentInput() || super.onBackPressedIntercepted();
    }

    @Override
    public void markStarted() {
        hideCommentInput();
        super.markStarted();
    }

    /*-------------------------------以下实现 View.OnClickListener 接口-------------------------------*/

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.send_btn:
                if (commentInput != null) {
                    sendComment();
                }
                break;
            case R.id.button_submission:
                // Logged-out users go to the account page; otherwise a loaded role is needed, and
                // its profile id opens material input.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.openAccountFragment();
                } else if (hasNextPage() && feedData != null) {
                    MaterialInputFragment.openForSyncRole(feedData.characterInfo.profileId);
                }
                break;
        }
    }

    private void showCommentInput() {
        // Visibility changes only when needed, but focus and keyboard are requested every time, so
        // a reply can reopen the keyboard on an open area.
        if (commentArea.getVisibility() != View.VISIBLE) {
            commentArea.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        }
        commentInput.requestFocus();
        DeviceUtils.showKeyboard(commentInput);
    }

    // 准备回复某一条评论
    private void startReply(Comment2 comment) {
        // Replying needs a login, so logged-out users go to the account page.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.openAccountFragment();
            return;
        }

        if (hasNextPage()) {
            // 回复自己不加标记
            if (feedData.characterInfo.profileId != comment.uid) {
                // 回复 xxx：[编辑框+前缀]
                String messageReplyText = getContext().getString(R.string.comment_reply_input,
                        StringUtils.nullToEmpty(comment.nickName));
                // The prefix is stored on the comment itself. replyTarget is set before setText
                // because afterTextChanged runs during setText and must see text that starts with
                // the prefix to keep the reply state.
                comment.setContent(messageReplyText);

                replyTarget = comment;
                commentInput.setText(messageReplyText);
                // Puts the cursor after the prefix so typing continues the reply.
                commentInput.setSelection(messageReplyText.length());
            }
            showCommentInput();
        }
    }

    /**
     * 发送输入框中的评论
     */
    private void sendComment() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.openAccountFragment();
            return;
        }

        // Stops when no role is loaded or no feed was chosen.
        if (!hasNextPage() || selectedItem == null) {
            return;
        }

        String message = commentInput.getText().toString().trim();
        // Zero ids send a top-level comment on the feed.
        int rootId = 0, parentId = 0;
        // 保存了回复状态，即准备回复某条评论
        Comment2 reply = replyTarget;
        if (reply != null) {
            rootId = reply.rootId;
            parentId = reply.id;
            // A reply to a top-level comment has root 0, so that comment becomes the root:
            // replying to comment 42 with root 0 sends root 42, parent 42.
            if (rootId == 0) {
                rootId = parentId;
            }

            // 楼中楼，删除输入框内【评论前缀】
            String commentPrefix = reply.getContent();
            // Only the typed text is sent: with prefix "Reply X: " the input "Reply X: hi" sends
            // "hi".
            if (!TextUtils.isEmpty(commentPrefix) && message.startsWith(commentPrefix)) {
                message = message.substring(commentPrefix.length(), message.length());
            }
        }
        // If only the prefix was typed, the message is empty and the toast shows instead of a
        // request.
        if (TextUtils.isEmpty(message)) {
            showToast(R.string.comment_no_text);
        } else {
            if (sendButton != null) {
                // The send button stays disabled until onSuccess or onError turns it back on,
                // which blocks double sends.
                sendButton.setEnabled(false);
            }
            if (loadingView != null) {
                loadingView.showAnimated(true);
            }
            // 构建Comment对象并发送请求
            Comment comment = new Comment(feedData.characterInfo.profileId, IdType.RoleId, selectedItem.feedId,
                                    ContentType.Feed.code, message, rootId, parentId);
            // The result arrives in onSuccess or onError for AddCommentRequest.
            new AddCommentRequest(this).addComment(comment);
        }
    }

    /*-------------------------------以下为实现 AddCommentListener 接口-------------------------------*/

    @Override
    public void onSuccess(AddCommentRequest request, boolean success, Comment tag) {
        if (success) {
            hideCommentInput();
            if (commentInput != null) {
                // The local row is added before the text is cleared, because clearing it makes
                // afterTextChanged drop replyTarget, which addLocalComment reads for the parent
                // nickname.
                addLocalComment(tag);
                commentInput.setText("");
                commentInput.clearFocus();
            }
            // Also clears the reply state when there is no input view.
            replyTarget = null;
        } else {
            showToast(R.string.comment_send_fail);
        }

        // The button and loading view are reset on success and on failure alike.
        if (sendButton != null) {
            sendButton.setEnabled(true);
        }
        if (loadingView != null) {
            loadingView.hideDelayed(true);
        }
    }

    @Override
    public void onError(AddCommentRequest request, Call call, Exception e, boolean is404) {
        Logger.error(e);

        if (sendButton != null) {
            sendButton.setEnabled(true);
        }
        if (loadingView != null) {
            loadingView.hideDelayed(true);
        }
        // 404 errors are logged but show no toast.
        if (!is404) {
            showToast(R.string.comment_net_err_retry_later);
        }
    }

    /**
     * Rounds down to a multiple of five, e.g. 13 gives 10.
     */
    private int alignToFive(int position) {
        return position / 5 * 5;
    }

    // 本地添加评论，发送成功回调时调用
    private void addLocalComment(Comment comment) {
        // Builds the row from the loaded role's id, name and avatar plus the current time, so the
        // comment shows without a reload; any exception is logged and not rethrown.
        try {
            if (!AccountManager.getInstance().isLoggedIn() || selectedItem == null || feedData == null) {
                return;
            }

            // 构建 Comment2 对象
            Comment2 comment2 = new Comment2();
            comment2.rootId = comment.rootId;
            comment2.parentId = comment.parentId;
            comment2.uid = feedData.characterInfo.profileId;
            comment2.nickName = feedData.characterInfo.name;
            comment2.message = comment.message;
            comment2.avatarUrl = feedData.characterInfo.avatarUrl;
            comment2.createTime = DateUtils.nowDateTime();

            // The nickname from extraText wins; without it the reply target's nickname is used.
            if (!TextUtils.isEmpty(comment.extraText)) {
                comment2.parentNickName = comment.extraText;
            } else {
                Comment2 replyTo = replyTarget;
                if (replyTo != null) {
                    comment2.parentNickName = replyTo.nickName;
                }
            }
            // 该帖子的评论依次后移一位，新评论放在最前
            List<Object> items = tabs[9].items;
            // Each feed owns five slots in group 9; with selectedPosition 2 they are slots 10 to
            // 14.
            int startIndex = selectedPosition * 5;

            // Shifts one place toward the end: slot 14 takes 13, down to 11 taking 10, and the old
            // slot 14 entry is dropped.
            for (int i = startIndex + 5 - 1; i > startIndex; i--) {
                items.remove(i);
                items.add(i, items.get(i - 1));
            }
            // Slot 10 of the example then receives the new comment.
            items.remove(startIndex);
            items.add(startIndex, new RoleCircleAdapter.CommentData(selectedItem, comment2,
                    RoleCircleAdapter.CommentData.buildCommentText(getContext(), comment2)));

            // Update comment count.
            selectedItem.commentCount++;

            // Same as selectedPosition, the feed's single entry in groups 8 and 10.
            int index = startIndex / 5;
            if (selectedItem.commentCount == 1) { // 第一条评论，显示为空数组
                // Entries are replaced, not inserted, so each group keeps one entry per feed and
                // indexes stay aligned across groups.
                tabs[8].items.remove(index);
                tabs[8].items.add(index, "");
            } else if (selectedItem.commentCount >= 6) {  // 显示5条以上评论，且 items 里有查看全部评论的类没有，则添加新的查看全部[N]条评论类
                tabs[10].items.remove(index);
                tabs[10].items.add(index, selectedItem);
            }

            // Pushes the edited groups to the adapter.
            notifyAdapter();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    // 在后台重新生成列表数据
    void notifyFeedChanged(FeedPageData feedData) {
        // Called after any change to feedData's feeds so the rows are built again from them.
        ThreadUtils.executeSynchronized(RoleCircleFragment.class, new PageDataBuilder(this, feedData));
    }

    /*-------------------------------以下为实现 CharacterProfileRequest.CharacterProfileListener 接口-------------------------------*/

    @Override
    public void onSuccess(CharacterProfileRequest request, FeedPageData feedData) {
        // A fresh load replaces all earlier data, including feeds added by paging.
        this.feedData = feedData;
        // currentPage is 1 here after loadData, so the footer learns how many feeds the first page
        // had.
        adapter.onScrolled(currentPage, feedData.feeds == null ? 0 : feedData.feeds.size());
        // 重新生成帖子页面数据，并刷新
        notifyFeedChanged(feedData);
    }

    @Override
    public void onError(CharacterProfileRequest request, Call call, Exception e) {
        Logger.error(e);

        // The toast shows only if a loading overlay was up, and the error page only while the
        // fragment is still in its loading state.
        if (loadingView.isShowing()) {
            loadingView.hide();
            showToast(R.string.comment_net_err_retry_later);
        }

        if (isLoading()) {
            showError();
        }
    }

    /*-------------------------------以下为事件总线回调-------------------------------*/

    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onFeedDeleted(Selection message) {
        // A positive subIndex always reloads; otherwise the page reloads only if a loaded feed's
        // relId equals index, e.g. index 7 and a feed with relId 7.
        if (message.subIndex > 0) {
            loadData();
        } else if (feedData != null && feedData.feeds != null) {
            for (FeedItem feed : feedData.feeds) {
                if (feed.relId == message.index) {
                    loadData();
                    break;
                }
            }
        }
    }

    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onRoleCleared(Blank blank) {
        if (feedData != null) {
            List<Object> headers = tabs[0].items;
            if (headers.size() > 0) {
                // The header is replaced by a copy with a null first value that keeps the role
                // info and filter type.
                RoleCircleAdapter.HeaderData headerData = (RoleCircleAdapter.HeaderData) headers.get(0);
                headers.remove(0);
                headers.add(0, new RoleCircleAdapter.HeaderData(null, headerData.roleInfo, headerData.filterType));
            }
            feedData.reminder = null;
            notifyAdapter();
        }
    }

    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onRoleSwitched(Span message) {
        // Values of 0 or less are ignored; otherwise the list scrolls to the top and reloads.
        if (message.endIndex > 0) {
            recyclerView.animateScrollTo(0, 0);
            loadData();
        }
    }

    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onRefreshRequested(Dimension message) {
        if (message.height > 0) {
            recyclerView.animateScrollTo(0, 0);
            loadData();
        }
    }

    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onLoginStateChanged(NameHolder message) {
        String action = message.getValue();
        // Any other action is ignored.
        if ("event_login".equals(action) || "event_logout".equals(action)) {
            pageIndex = 0;
            filter = ScopeFilter.All;
            loadData();
        }
    }

    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onRoleDeleted(Code message) {
        FeedPageData feeds = feedData;
        // Reloads when no role is loaded (id 0) or the deleted id is the loaded role.
        if (feeds != null && (feeds.characterInfo.profileId == 0 || feeds.characterInfo.profileId == message.code)) {
            pageIndex = 0;
            filter = ScopeFilter.All;
            loadData();
        }
    }

    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onRoleUpdated(Level message) {

        FeedPageData feeds = feedData;
        // Also reloads when any loaded feed belongs to that character.
        if (feeds != null && (feeds.characterInfo.profileId == 0 || feeds.characterInfo.profileId == message.level
                || feeds.findFeedByCharacterId(message.level) != null)) {
            pageIndex = 0;
            filter = ScopeFilter.All;
            loadData();
        }
    }

    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onFilterEvent(PositionMarker message) {
        // Only the page index changes; the filter stays.
        pageIndex = message.position;
        loadData();
    }

    // 监听发送评论动作
    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onCommentAdded(ItemSpec message) {
        if (feedData == null || feedData.feeds == null || message.item == null) {
            return;
        }

        // If no loaded feed has this id, nothing is added.
        int itemIndex = -1;
        // message.position holds the feed id; only the first match is used.
        for (int i = 0, n = feedData.feeds.size(); i < n; i++) {
            FeedItem feed = feedData.feeds.get(i);
            if (feed.feedId == message.position) {
                selectedItem = feed;
                itemIndex = i;
                break;
            }
        }

        if (itemIndex < 0) {
            return;
        }
        // addLocalComment finds the feed's comment slots from this index.
        selectedPosition = itemIndex;
        addLocalComment(new Comment(message.item.id, message.item.message,
                message.item.parentId, message.item.rootId, message.item.parentNickName));
    }

    // 赞成功，回调匹配该帖子，刷新 item的 Like和 評論的顺序列表，然后通知adapter
    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onCommentUpdated(CommentUpdatedEvent message) {
        if (feedData == null || message.likeList == null) {
            return;
        }

        // If no feed matches, no feed is changed.
        boolean found = false;
        for (FeedItem feed : feedData.feeds) {
            if (feed.feedId == message.feedId) {
                selectedItem = feed;
                found = true;
                break;
            }
        }
        if (found) {
            selectedItem.liked = message.liked;
            selectedItem.likeList = message.likeList;
            selectedItem.likeCount = message.likeCount;
        }

        // The rows are rebuilt even when no feed matched.
        notifyFeedChanged(feedData);
    }

    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onLikeCountChanged(Index message) {
        if (feedData != null) {
            // Removes the feed by message.index before the rebuild.
            feedData.removeFeed(message.index);
            notifyFeedChanged(feedData);
        }
    }

    @ObusEvent(threadMode = ThreadMode.MAIN)
    public void onCommentRemoved(MaterialRef message) {
        if (feedData != null) {
            // Removes every feed linked to the material id, then rebuilds.
            feedData.removeFeedsByRelation(message.materialId);
            notifyFeedChanged(feedData);
        }
    }

    /*-------------------------------本地帖子点赞，更新本地帖子赞的数据-------------------------------*/

    private void notifyAdapter() {
        RoleCircleAdapter currentAdapter = adapter;
        if (currentAdapter != null) {
            // The groups are pushed together with a refresh task for this adapter.
            currentAdapter.setGroups(tabs, new ViewRefreshTask(this, currentAdapter));
        }
    }

    // 取消点赞，删除当前用户
    private void removeSelfLike(FeedItem feed) {
        if (feedData != null) {
            int uid = feedData.characterInfo.profileId;
            // Only the first avatar with the user's id is removed.
            for (int i = 0, size = feed.likeList.size(); i < size; i++) {
                CharacterAvatar avatar = feed.likeList.get(i);
                if (avatar.id == uid) {
                    feed.likeList.remove(i);
                    break;
                }
            }
        }
    }

    // 添加当前用户点赞成功
    private void addSelfLike(FeedItem feed) {
        if (feedData != null) {
            int uid = feedData.characterInfo.profileId;
            String nickName = feedData.characterInfo.name;
            // The user's avatar goes to the front of the like list with an empty image string.
            feed.likeList.add(0, new CharacterAvatar(uid, nickName, ""));
        }
    }

    // 发送赞 or 取消赞 后回调[并为feed赋值 position 标记]
    @Override
    public void onSuccess(LikeRequest request, boolean success, LikeRequest.LikeAction likeAction) {
        loadingView.hide();

        if (request.tag instanceof FeedItem) {
            FeedItem feed = (FeedItem) request.tag;
            switch (likeAction) {
                case Add:
                    // Removing first keeps a single entry for the user even if the list already
                    // held one.
                    removeSelfLike(feed);
                    addSelfLike(feed);
                    feed.likeCount++;
                    break;
                case Del:
                    removeSelfLike(feed);
                    feed.likeCount--;
                    break;
                default:
                    break;
            }

            // A Del on a count of 0 gives -1, which is clamped to 0.
            if (feed.likeCount < 0) {
                feed.likeCount = 0;
            }

            int position = request.position;
            // The entry at the request's position is replaced: null when no likes remain,
            // otherwise new likes data.
            tabs[7].items.remove(position);
            if (feed.likeCount == 0) {
                tabs[7].items.add(position, null);
            } else {
                // 赞和评论都是在 item 里显示的
                tabs[7].items.add(position, new RoleCircleAdapter.LikesData(feed.likeList, feed.likeCount, feed));
            }
            notifyAdapter();
        }
    }

    @Override
    public void onFailure(LikeRequest request, Call call, Exception e, LikeRequest.LikeAction likeAction, boolean is404) {
        Logger.error(e);
        if (!is404) {
            showToast(R.string.toast_fail);
        }
        loadingView.hide();

        // Puts liked back to its value before onFeedActionClick flipped it.
        if (request.tag instanceof FeedItem) {
            FeedItem feed = (FeedItem) request.tag;
            switch (likeAction) {
                case Add:
                    feed.liked = 0;
                    break;
                case Del:
                    feed.liked = 1;
                    break;
                default:
                    break;
            }
            notifyAdapter();
        }
    }

    /*-------------------------------以下为实现 DeleteFeedRequest.DeleteFeedListener 接口-------------------------------*/

    @Override
    public void onSuccess(DeleteFeedRequest request) {
        if (feedData != null) {
            // Removes the deleted feed by the request's feed id and rebuilds the rows.
            feedData.removeFeed(request.feedId);
            notifyFeedChanged(feedData);
        }
    }

    @Override
    public void onError(DeleteFeedRequest request, Call call, Exception e) {
        // The failure toast shows for every error.
        loadingView.hide();
        Logger.error(e);
        showToast(R.string.toast_fail);
    }

    /*-------------------------------以下是实现 FeedListRequest.FeedListListener 接口-------------------------------*/

    @Override
    public void onSuccess(FeedListRequest request, FeedListData data) {
        if (adapter != null) {
            // Without feedData the loaded page cannot be attached, so the footer shows an error.
            // Otherwise the page number advances and items are appended by AddItemsTask on the
            // main thread, which reads the feeds too; the rows are rebuilt off it.
            if (feedData == null) {
                adapter.showError();
            } else {
                adapter.onScrolled(request.pageNum, data.feeds == null ? 0 : data.feeds.size());
                currentPage = request.pageNum;
                new AddItemsTask(this, data).run();
            }
        }
    }

    @Override
    public void onError(FeedListRequest request, Call call, Exception e) {
        Logger.error(e);
        // currentPage is unchanged, so the next load-more asks for the same page.
        adapter.showError();
    }
}
