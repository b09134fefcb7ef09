/*
 * Detail page for one role feed post, opened with its id. The post is fetched first. On success it
 * fills the adapter's section slots (0 header, 1 to 3 images, 4 time and source, 5 likes) and only
 * then starts the comment pages. Comment pages append to slot 6 and push all slots to
 * RoleCircleAdapter. Likes, new comments and deletion update local state and post bus events that
 * carry the change. Every callback shares the sections array, which is replaced on each view
 * creation and each refresh.
 */
package com.alrenor.fragment.role.circle;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpException;
import base.lib.obus.ObjectBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.api.ErrorCode;
import com.alrenor.base.MainActivity;
import com.alrenor.common.DateUtils;
import com.alrenor.data.CommentUpdatedEvent;
import com.alrenor.data.Index;
import com.alrenor.data.ItemSpec;
import com.alrenor.data.NameHolder;
import com.alrenor.dialog.MessageDialog;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.CommentListRequest;
import com.alrenor.model.DeleteFeedRequest;
import com.alrenor.model.LikeRequest;
import com.alrenor.model.RoleDetailRequest;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.CharacterAvatar;
import com.alrenor.model.community.Comment2;
import com.alrenor.model.community.CommentPage;
import com.alrenor.model.community.FeedDetail;
import com.alrenor.model.community.IdType;
import com.alrenor.view.CommentSendView;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;

import java.util.List;

import okhttp3.Call;

/**
 * 角色动态详情页
 */
public class RoleInteractionDetailFragment extends LoadingFragment implements RoleCircleAdapter.OnCircleActionListener,
    DeleteFeedRequest.DeleteFeedListener, RoleDetailRequest.RoleDetailListener, CommentListRequest.CommentListListener,
    LikeRequest.LikeCallback, CommentSendView.SendCommentListener, FooterAdapter.LoadMoreListener {

    public static final String FEED_ID_KEY = "BUNDLE_FEED_ID";

    /**
     * Starts this page through the navigation host; the id is passed in the arguments under
     * FEED_ID_KEY.
     */
    public static void open(int feedId) {
        Bundle bundle = new Bundle();
        bundle.putInt(FEED_ID_KEY, feedId);
        NavigationHelper.getInstance().getHost().startFragment(RoleInteractionDetailFragment.class.getName(), bundle);
    }

    public RoleInteractionDetailFragment() {
    }

    private int feedId;
    private View rootView;
    private ToolBar toolBar;
    private RecyclerView recyclerView;
    private RoleCircleAdapter adapter;
    private CommentSendView commentSendView;
    private final int pageSize = 10;
    /**
     * 1-based comment page to request next; it also decides whether loading and errors take over
     * the whole screen.
     */
    private int pageNum = 1;
    /**
     * Slot array from RoleCircleAdapter.showRefreshing; callbacks add to fixed indices of it.
     */
    private TextBundle[] sections;
    private FeedDetail feed;
    /**
     * Set while a like or unlike request is in flight, so repeated taps send nothing.
     */
    private boolean isSending;
    private LoadingView loadingDialog;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArgumentsBundle();
        if (bundle != null) {
            feedId = bundle.getInt(FEED_ID_KEY);
        }
        // The inflated view is kept across view recreations and built only once, but the loading
        // dialog and sections are recreated every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_role_interaction_detail, null);
            toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
            toolBar.setTitle(R.string.role_interaction_detail_title);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.loading_content);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            adapter = new RoleCircleAdapter(recyclerView, pageSize, this);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);
            commentSendView = (CommentSendView) rootView.findViewById(R.id.comment_send);
            commentSendView.setOnSendCommentListener(this);
            commentSendView.setSource(ContentType.Feed, feedId);
        }
        loadingDialog = new LoadingView(getContext());
        sections = RoleCircleAdapter.showRefreshing();
        // Paired with the unregister in onDestroyView.
        ObjectBus.getDefault().register(this);
        return rootView;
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

    @Override
    public void loadData() {
        loadFeedDetail();
    }

    private void loadFeedDetail() {
        // The loading view shows only on the first page; a refresh resets pageNum, so it shows
        // again.
        if (pageNum <= 1) {
            showLoading();
        }
        new RoleDetailRequest(this).loadRoleDetail(feedId);
    }

    private void loadComments() {
        // Comments are requested by the feed id with the current pageNum.
        new CommentListRequest(this).loadComments(IdType.RoleId, feedId, ContentType.Feed.code, pageNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(NameHolder holder) {
        // A refresh discards every slot and restarts at the detail request, which then reloads
        // comments from page 1.
        pageNum = 1;
        sections = RoleCircleAdapter.showRefreshing();
        loadData();
    }

    @Override
    public void onSuccess(CommentPage result, int type) {
        List<Comment2> items = result.comments;
        // A null list counts as zero comments for the footer.
        final int step = items == null ? 0 : items.size();
        adapter.onScrolled(pageNum, step);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                sections[6].items.add(items.get(i));
            }
            // The page advances whenever a list comes back, even an empty one; for example, 10
            // comments on page 1 move pageNum to 2.
            pageNum++;
        }
        adapter.setData(sections);
        showContent();
    }

    @Override
    public void onError(Call call, Exception e, int type) {
        // On a comment page failure the footer shows an error, and the full error view appears
        // only on the first page.
        Logger.error(e);
        adapter.showError();
        if (pageNum <= 1) {
            showError();
        }
    }

    @Override
    public void onError(Call call, Exception e) {
        Logger.error(e);
        // If the post no longer exists, its id is announced through an Index event and the page
        // closes; other failures are shown as errors.
        if (HttpException.isCode(e, ErrorCode.FeedNotExist.code)) {
            showToast(R.string.toast_deleted);
            ObjectBus.getDefault().post(new Index(feedId));
            hideHost();
        } else {
            adapter.showError();
            if (pageNum <= 1) {
                showError();
            }
        }
    }

    @Override
    public void onSuccess(FeedDetail result) {
        feed = result;
        // Header slot 0 gets the sponsor's id, avatar and name, plus the post text.
        sections[0].items.add(new RoleCircleAdapter.HeadData(result.sponsorInfo.profileId, result.sponsorInfo.avatarUrl,
            result.sponsorInfo.name, result.content));
        int size = result.imageUrls.size();
        if (size > 0) {
            // The image count picks the slot: one image puts its URL in slot 3, two or three put
            // the whole list in slot 1, and four or more put it in slot 2. For example, five URLs
            // land in slot 2.
            if (size <= 1) {
                sections[3].items.add(result.imageUrls.get(0));
            } else if (size <= 3) {
                sections[1].items.add(result.imageUrls);
            } else {
                sections[2].items.add(result.imageUrls);
            }
        }
        // Without source info, the source name is empty.
        String name = result.sourceInfo == null ? "" : result.sourceInfo.sourceName;
        sections[4].items.add(
            new RoleCircleAdapter.TimeData(DateUtils.friendlyTime(result.publishTime), name, result.isOwnedByMe()));
        RoleCircleAdapter.LikeData data = new RoleCircleAdapter.LikeData(result.liked, result.likeList);
        sections[5].items.add(data);
        // The comment box is given the feed's default character as sender, under the role id type.
        commentSendView.setSponsor(IdType.RoleId, result.defaultCharacter);
        // Comments load only after the detail succeeds, so a failed detail never shows a comment
        // list.
        loadComments();
    }

    /**
     * 更新点赞状态，并更新点赞用户列表
     *
     * @param liked true - 点赞， false - 取消点赞
     */
    private void updateLike(boolean liked) {
        FeedDetail detail = feed;
        if (detail != null) {
            detail.setLiked(liked);
            // Unliking removes the first likeList entry whose id is the default character id and
            // decrements likeCount; for example, a count of 3 becomes 2.
            if (!liked) {
                for (int i = 0; i < detail.likeList.size(); i++) {
                    CharacterAvatar item = detail.likeList.get(i);
                    if (item.id == detail.getDefaultCharacterId()) {
                        detail.likeList.remove(i);
                        break;
                    }
                }
                -- detail.likeCount;
                RoleCircleAdapter.LikeData data = new RoleCircleAdapter.LikeData(detail.liked, detail.likeList);
                // Bus subscribers receive the new list, count and liked state through this event.
                ObjectBus.getDefault().post(new CommentUpdatedEvent(feedId, detail.likeList, detail.likeCount, detail.liked));
                // Slot 5 is emptied first so that it ends with a single, current LikeData.
                sections[5].items.clear();
                sections[5].items.add(data);
                adapter.setData(sections);
            } else {
                // Liking puts the default character at the front of likeList and increments
                // likeCount.
                CharacterAvatar item = new CharacterAvatar(detail.getDefaultCharacterId(), detail.getDefaultCharacterName(),detail.getDefaultCharacterAvatar());
                detail.likeList.add(0, item);
                RoleCircleAdapter.LikeData data = new RoleCircleAdapter.LikeData(detail.liked, detail.likeList);
                ++ detail.likeCount;
                ObjectBus.getDefault().post(new CommentUpdatedEvent(feedId, detail.likeList, detail.likeCount, detail.liked));
                sections[5].items.clear();
                sections[5].items.add(data);
                adapter.setData(sections);
            }
        }
    }

    @Override
    public void onFailure(LikeRequest request, Call call, Exception e, LikeRequest.LikeAction type, boolean isVote) {
        switch (type) {
            case Add: // 点赞
            case Del: // 取消点赞
                break;
            default:
                break;
        }
        // Clearing the flag lets the next tap retry; the toast is skipped when isVote is set.
        isSending = false;
        if (!isVote) {
            showToast(R.string.toast_fail);
        }
    }

    @Override
    public void onSuccess(LikeRequest request, boolean isSendSwoosh, LikeRequest.LikeAction type) {
        switch (type) {
            case Add: // 点赞
                updateLike(true);
                break;
            case Del: // 取消点赞
                updateLike(false);
                break;
            default:
                break;
        }
        // Released only after the local like state has been updated.
        isSending = false;
    }

    @Override
    public void onSuccess(DeleteFeedRequest request) {
        loadingDialog.hide();
        showToast(R.string.toast_succeed);
        // Announces the deleted id, then closes the page.
        ObjectBus.getDefault().post(new Index(request.feedId));
        hideHost();
    }

    @Override
    public void onError(DeleteFeedRequest request, Call call, Exception e) {
        Logger.error(e);
        loadingDialog.hide();
        showToast(R.string.toast_fail);
    }

    @Override
    public void onCommentSent(@Nullable Comment2 item) {
        // A null comment changes nothing; otherwise the comment goes to the top of slot 6 and is
        // announced with an ItemSpec event.
        if (item != null) {
            sections[6].items.add(0, item);
            adapter.setData(sections);
            // The new comment is the first cell of slot 6, which comes after every other cell.
            recyclerView.smoothScrollToPosition(adapter.getDataCount() - sections[6].items.size());
            ObjectBus.getDefault().post(new ItemSpec(feedId, item));
        }
    }

    @Override
    public void onLikeClick(View v) {
        if(!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.openAccountFragment();
            return;
        }
        final FeedDetail detail = feed;
        // Requires a loaded feed, a default character (canOperate shows a toast otherwise) and no
        // like request in flight; the current liked state picks Add or Del.
        if (detail != null && canOperate() && !isSending) {
            isSending = true;
            if(!detail.isLiked()){
                new LikeRequest(this).like(detail.getDefaultCharacterId(),IdType.RoleId,feedId, ContentType.Feed,LikeRequest.LikeAction.Add);
            }else {
                new LikeRequest(this).like(detail.getDefaultCharacterId(),IdType.RoleId,feedId, ContentType.Feed,LikeRequest.LikeAction.Del);
            }
        }
    }

    @Override
    public void onCommentClick(View v) {
        if (commentSendView != null) {
            commentSendView.replyTo(null);
        }
    }

    @Override
    public void onDeleteClick(View v) {
        FeedDetail detail = feed; // NOTE: save a reference to check null
        // Confirmation goes through FeedDeleteListener, which calls deleteFeed on OK.
        if (detail != null) {
            new MessageDialog(getContext())
                .setMessage(R.string.role_circle_home_delete_feed_notice)
                .setOnButtonClickListener(new FeedDeleteListener(this, detail))
                .show();
        }
    }

    /**
     * Package-private so FeedDeleteListener can call it. A loading dialog that is already showing
     * means a delete is pending, so no second request is sent; success or error hides the dialog
     * again.
     */
    void deleteFeed(@NonNull FeedDetail detail) {
        final LoadingView dialog = loadingDialog; // NOTE: save a reference to check null
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            new DeleteFeedRequest(this).deleteFeed(detail.getDefaultCharacterId(), feedId);
        }
    }

    @Override
    public void onCommentReplyClick(int position, int step) {
        if (commentSendView != null) {
            // position indexes slot 6's list directly, not the adapter's rows, and the cast
            // assumes only Comment2 values are stored there.
            Comment2 item = (Comment2) sections[6].items.get(position);
            commentSendView.replyTo(item);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Continues from the pageNum left by the last comment page.
        loadComments();
    }

    private boolean canOperate() {
        FeedDetail detail = feed;
        if (detail != null) {
            // A feed with no default character (id 0 or less) cannot be liked, so the user gets a
            // notice and the method returns false.
            if (detail.getDefaultCharacterId() <= 0) {
                showToast(R.string.role_circle_home_no_role_notice);
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
