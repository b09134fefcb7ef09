/*
 * Shows one role's detail screen: a swipeable image album over a blurred background, name, code
 * and author, like and comment counts, an overflow menu and a pull-up description panel.
 * loadRoleDetail requests the role by roleId, and the RoleDetailRequest2 callbacks fill the views.
 * roleInfo holds the last result, which the like, favourite and menu handlers read and update.
 * Album selection schedules a delayed blur task that alternates between two background layers,
 * tracked in currentBlurBg. Like, favourite and delete requests report back through their own
 * callbacks, and event-bus events trigger a reload.
 */
package com.alrenor.fragment.creation.role.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpException;
import base.lib.obus.EventBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.DeviceUtils;
import base.lib.util.ThreadUtils;

import com.alrenor.account.AccountManager;
import com.alrenor.account.model.UserProfile;
import com.alrenor.api.ErrorCode;
import com.alrenor.base.MainActivity;
import com.alrenor.cache.ShareHelper;
import com.alrenor.data.Code;
import com.alrenor.data.FragmentSpec;
import com.alrenor.data.Index;
import com.alrenor.data.Level;
import com.alrenor.data.NameHolder;
import com.alrenor.data.Progress;
import com.alrenor.data.RoleStatusEvent;
import com.alrenor.fragment.base.CommentFragment;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.role.edit.RoleEditFragment;
import com.alrenor.fragment.profile.HomepageFragment;
import com.alrenor.model.DeleteRoleRequest;
import com.alrenor.model.FavoriteRequest;
import com.alrenor.model.LikeRequest;
import com.alrenor.model.RoleDetailRequest2;
import com.alrenor.model.community.AuditStatus;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.view.HorizontalAlbumView;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;
import com.alrenor.view.VerticalPullFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RoleDetailFragment2 extends LoadingFragment implements


        RoleDetailSpinnerView.OnItemClickListener,

        DeleteRoleRequest.DeleteRoleListener,




        RoleDetailRequest2.RoleDetailListener,

        FavoriteRequest.FavoriteCallback,
        LikeRequest.LikeCallback,

        HorizontalAlbumView.OnSelectedChangedListener,

        ToolBar.ActionListener
{
    /**
     * Argument key under which start stores the role id and createContentView reads it back.
     */
    private static final String BUNDLE_KEY_ROLE_ID = "bundle_key_role_id";

    /**
     * 角色ID
     */
    private int roleId;
    /**
     * Follow state copied from roleInfo.followed by refreshSpinnerItems; onItemClick uses it to
     * choose between the Del and Add favourite actions.
     */
    private boolean subscribed;

    /**
     * Current like state; onClick sends a Del like request when it is true and an Add request when
     * it is false.
     */
    private boolean liked;
    /**
     * Main-looper handler that runs the delayed blur tasks; pendingBlurTask is the one that can
     * still be cancelled.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Package-visible so BlurBackgroundRunnable can record which of blurBg1 and blurBg2 it last
     * loaded into; null until the first task runs.
     */
    View currentBlurBg;

    /**
     * Last role delivered to onSuccess; null before the first load, so the click and menu handlers
     * check it before use.
     */
    private CharacterInfo roleInfo;

    private View blurBg1, blurBg2;



    /**
     * Full-screen backdrop for the overflow menu: shown by onRightClick, hidden by tapping it or
     * by choosing an item.
     */
    private FrameLayout spinnerBackground;
    private RoleDetailSpinnerView spinnerView;

    private TextView roleNameTitle, roleName, roleCid, roleAuthor;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView imageIndexText, imageCountText;

    private HorizontalAlbumView albumView;

    private View descriptionContainer;

    private View likeButton;
    private View commentButton;

    /**
     * Blocking progress indicator used around the delete request; confirmDelete opens no dialog
     * while it is showing.
     */
    private LoadingView loadingHelper;

    @Override
    public Class getActivityClass()
    {
        return MainActivity.class;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup viewGroup, @android.support.annotation.Nullable Bundle savedInstanceState)
    {
        Bundle bundle = getArgumentsBundle();
        // With no arguments roleId keeps its default of 0, and that id is what gets requested.
        if (bundle != null)
        {
            roleId = bundle.getInt(BUNDLE_KEY_ROLE_ID);
        }

        View view = inflater.inflate(com.leimuliya.app.R.layout.fragment_role_detail, viewGroup, false);

        ToolBar toolBar = (ToolBar) view.findViewById(com.leimuliya.app.R.id.header_bar);
        toolBar.setBackVisible(true)
                .setRightVisible(true)
                .setRightButtonImageRes(com.leimuliya.app.R.drawable.details_button_more);
        toolBar.setActionListener(this);

        VerticalPullFrameLayout pullLayout = (VerticalPullFrameLayout) view.findViewById(com.leimuliya.app.R.id.loading_content);

        spinnerBackground = (FrameLayout) view.findViewById(com.leimuliya.app.R.id.container_spinner_bg);
        spinnerBackground.setOnClickListener(this);
        spinnerBackground.setVisibility(View.GONE);

        spinnerView = (RoleDetailSpinnerView) view.findViewById(com.leimuliya.app.R.id.spinner_select);
        spinnerView.setOnItemClickListener(this);

        commentButton = view.findViewById(com.leimuliya.app.R.id.btn_comment);
        commentButton.setOnClickListener(this);
        likeButton = view.findViewById(com.leimuliya.app.R.id.btn_like);
        likeButton.setOnClickListener(this);

        commentCountText = (TextView) view.findViewById(com.leimuliya.app.R.id.tv_comment);
        likeCountText = (TextView) view.findViewById(com.leimuliya.app.R.id.tv_like);

        roleNameTitle = (TextView) view.findViewById(com.leimuliya.app.R.id.role_name_title);

        roleName = (TextView) view.findViewById(com.leimuliya.app.R.id.role_name);
        roleCid = (TextView) view.findViewById(com.leimuliya.app.R.id.role_cid);

        roleAuthor = (TextView) view.findViewById(com.leimuliya.app.R.id.role_author);
        roleAuthor.setOnClickListener(this);

        blurBg1 = view.findViewById(com.leimuliya.app.R.id.role_blur_bg1);
        blurBg2 = view.findViewById(com.leimuliya.app.R.id.role_blur_bg2);

        albumView = (HorizontalAlbumView) view.findViewById(com.leimuliya.app.R.id.role_album);
        albumView.setOnSelectedChangedListener(this);

        imageIndexText = (TextView) view.findViewById(com.leimuliya.app.R.id.role_image_index);
        imageCountText = (TextView) view.findViewById(com.leimuliya.app.R.id.role_image_count);

        ViewGroup.LayoutParams layoutParams;

        descriptionContainer = view.findViewById(com.leimuliya.app.R.id.description_container);

        // the description starts one screen height below the top and is pulled up over the album
        layoutParams = descriptionContainer.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DeviceUtils.getScreenHeight(getContext());
        ((ViewGroup.MarginLayoutParams) layoutParams).height = DeviceUtils.getScreenHeight(getContext());
        // Stays hidden until onSuccess has bound the description fragment.
        descriptionContainer.setVisibility(View.GONE);

        pullLayout.setPullView(descriptionContainer);
        pullLayout.setBackView(view.findViewById(com.leimuliya.app.R.id.pull_back_container));

        loadingHelper = new LoadingView(getContext());

        // Unregistered in onDestroy. Every handler below reloads through loadRoleDetail.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Paired with the register in createContentView so a destroyed fragment stops receiving
        // reload events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadData()
    {
        loadRoleDetail();
    }

    /**
     * Single reload path: shows the loading state and requests the role. The result arrives in
     * onSuccess or onFailure.
     */
    private void loadRoleDetail()
    {
        showLoading();
        new RoleDetailRequest2(this).loadRoleDetail(roleId);
    }



    /**
     * Opens a new detail screen for the given role id through the shared router; the id travels in
     * the argument bundle that createContentView reads.
     */
    public static void start(int profileId)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_ROLE_ID, profileId);

        NavigationHelper.getInstance().getRouter().open(RoleDetailFragment2.class.getName(), bundle);

    }

    @Override
    public boolean onBackPressedIntercepted()
    {
        return super.onBackPressedIntercepted();
    }

    @Override
    public void onMiddleClick()
    {

    }

    @Override
    public void onRightClick()
    {
        spinnerBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view)
    {
        // Clicks on the backdrop, like button, comment button and author label all arrive here and
        // are told apart by view identity.
        if (view == spinnerBackground)
        {
            spinnerBackground.setVisibility(View.GONE);
        }
        else if (view == likeButton)
        {
            // A logged-out user is sent to the account screen and no like request is made.
            if (!AccountManager.getInstance().isLoggedIn())
            {
                AccountManager.openAccountFragment();
                return;
            }
            // The action is chosen from the local liked flag; the button and count change only
            // when a LikeRequest callback arrives.
            new LikeRequest(this).like(roleId, ContentType.Role, liked ? LikeRequest.LikeAction.Del : LikeRequest.LikeAction.Add);
        }
        else if (view == commentButton)
        {
            CommentFragment.open(roleId, ContentType.Role);
        }
        else if (view == roleAuthor)
        {
            if (roleInfo != null)
            {
                HomepageFragment.open(roleInfo.ownerUcid);
            }
        }
    }

    /**
     * Sets the like flag and, once the views and roleInfo exist, the button selection and
     * roleInfo.liked. With addCountFlag the count moves by one and is shown again, clamped at
     * zero: likeCount 0 with liked false stays 0 instead of -1.
     */
    private void updateLikeState(boolean liked, boolean addCountFlag)
    {
        this.liked = liked;
        if (likeButton == null || roleInfo == null) return;
        likeButton.setSelected(liked);
        roleInfo.liked = liked;
        if (addCountFlag)
        {
            if (liked)
            {
                roleInfo.likeCount++;
            }
            else
            {
                roleInfo.likeCount--;
                if (roleInfo.likeCount < 0) roleInfo.likeCount = 0;
            }
            likeCountText.setText(String.valueOf(roleInfo.likeCount));
        }
    }

    /**
     * Applies a like state without changing the count; used after a load and to roll back a failed
     * like request.
     */
    private void setLikeState(boolean liked)
    {
        updateLikeState(liked, false);
    }

    /**
     * Rebuilds the overflow menu from roleInfo and records the follow state; does nothing before a
     * role has loaded. The order is edit, share, delete, home, then subscribe or unsubscribe. The
     * owner gets edit and delete but no subscribe entry, and that entry is also left out when
     * roleInfo.type is 99. Example: a non-owner who already follows sees share, home and
     * unsubscribe.
     */
    private void refreshSpinnerItems(boolean subscribed)
    {
        if (roleInfo != null)
        {
            roleInfo.followed = subscribed;
            this.subscribed = subscribed;

            boolean current = isOwner();


            List<Integer> items = new ArrayList<>();
            if (current) items.add(com.leimuliya.app.R.string.action_edit);
            items.add(com.leimuliya.app.R.string.action_share);
            if (current) items.add(com.leimuliya.app.R.string.action_delete);
            items.add(com.leimuliya.app.R.string.role_detail_spinner_home);
            if (roleInfo.type != 99 && !current)
            {
                if (subscribed)
                {
                    items.add(com.leimuliya.app.R.string.role_detail_spinner_un_subscribe);
                }
                else
                {
                    items.add(com.leimuliya.app.R.string.role_detail_spinner_subscribe);
                }
            }

            spinnerView.setData(items);
        }
    }

    /**
     * The id is matched against the string resource ids that refreshSpinnerItems placed in the
     * menu.
     */
    @Override
    public void onItemClick(RoleDetailSpinnerView spinnerView, int pos, int id)
    {
        spinnerBackground.setVisibility(View.GONE);
        if (roleInfo == null) return;
        switch (id)
        {
            case com.leimuliya.app.R.string.action_edit:
                RoleEditFragment.openRoleEdit(roleId);
                break;
            case com.leimuliya.app.R.string.action_share:
                // Sharing goes ahead only when the role's audit state is Success; in any other
                // state a toast is shown.
                if (roleInfo.getAuditState() == AuditStatus.Success)
                {
                    shareRole();
                }
                else
                {
                    showToast(com.leimuliya.app.R.string.toast_role_detail_share);
                }
                break;
            case com.leimuliya.app.R.string.action_delete:
                confirmDelete();
                break;
            case com.leimuliya.app.R.string.role_detail_spinner_home:
                UserProfile profile = roleInfo.userInfo;
                if (profile != null)
                {
                    HomepageFragment.open(profile.getUid());
                }
                break;

            case com.leimuliya.app.R.string.role_detail_spinner_un_subscribe:
            // Both subscribe entries share one branch: the subscribed field decides whether Del or
            // Add is sent, and the favourite onSuccess swaps the entry afterwards.
            case com.leimuliya.app.R.string.role_detail_spinner_subscribe:

                if (AccountManager.getInstance().isLoggedIn())
                {
                    new FavoriteRequest(this).requestFavorite(roleInfo.profileId, ContentType.Role.code, subscribed ? FavoriteRequest.FavoriteAction.Del : FavoriteRequest.FavoriteAction.Add);
                }
                else
                {
                    AccountManager.openAccountFragment();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleEdited(Index index)
    {
        loadRoleDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleRefreshRequested(Level level)
    {
        loadRoleDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemChanged(FragmentSpec fragmentSpec)
    {
        // Only an event whose position equals this roleId and whose fragment is the Role content
        // type triggers a reload.
        if (fragmentSpec.position == roleId && fragmentSpec.fragment == ContentType.Role)
        {
            loadRoleDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChanged(NameHolder nameHolder)
    {
        loadRoleDetail();
    }

    /**
     * Shares this role.
     */
    private void shareRole()
    {
        // The share reference carries roleId and the role kind. Nothing is shared when getActivity() returns
        // null.
        ResourceRef item = new ResourceRef();
        item.resourceId = roleId;
        item.kind = ResourceRef.ResourceType.role.toString();

        if (getActivity() != null)
        {
            ShareHelper.requestShare(getActivity(), item);
        }
    }

    private boolean isOwner()
    {
        // False while roleInfo is null; otherwise the role's userInfo is compared with the current
        // account.
        return roleInfo == null ? false : AccountManager.isCurrentUserProfile(roleInfo.userInfo);
    }

    @Override
    public void onSuccess(CharacterInfo response)
    {
        roleInfo = response;
        // A role whose audit failed shows a toast. For a non-owner the screen closes two seconds
        // later and no views are filled, while the owner falls through and still sees the role.
        if (roleInfo.getAuditState() == AuditStatus.Fail)
        {
            showToast(com.leimuliya.app.R.string.content_deleted);
            if (!isOwner())
            {
                ThreadUtils.runOnMainLater(2 * 1000, new FinishRunnable(this));
                return;
            }
        }

        roleNameTitle.setText(roleInfo.name);

        roleName.setText(roleInfo.name);
        roleCid.setText(roleInfo.characterCode);

        roleAuthor.setText(roleInfo.getDisplayName(getContext()));

        commentCountText.setText(String.valueOf(roleInfo.commentCount));
        likeCountText.setText(String.valueOf(roleInfo.likeCount));

        likeButton.setSelected(roleInfo.liked);
        // setLikeState passes addCountFlag false, so the loaded count shown above is left
        // unchanged.
        setLikeState(roleInfo.liked);

        refreshSpinnerItems(roleInfo.followed);

        if (roleInfo.images != null)
        {
            // The album receives one URL per image, in list order, and imageCountText shows the
            // list size, e.g. 3 for three images.
            List<String> urlList = new ArrayList<>();
            for (int i = 0; i < roleInfo.images.size(); i++)
            {
                urlList.add(roleInfo.images.get(i).imageSrc);
            }

            albumView.setUrls(urlList);
            imageCountText.setText(String.valueOf(urlList.size()));
        }

        showContent();

        FragmentManager fm = getChildFragmentManager();
        // The description fragment is looked up through the navigator, bound to this role and
        // placed into description_container. commitAllowingStateLoss lets the commit go through
        // even if this callback arrives after the state has been saved.
        RoleDetailFragment fragment = (RoleDetailFragment) getNavigator().findFragment(RoleDetailFragment.class.getName());
        fragment.bindRole(getContext(), roleInfo);
        FragmentTransaction tx = fm.beginTransaction();
        tx.replace(com.leimuliya.app.R.id.description_container, fragment);
        tx.commitAllowingStateLoss();

        descriptionContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(Call call, Exception e)
    {
        Logger.error(e);
        // A RoleNotExist error means the role is gone: a Code event with roleId is posted on the
        // event bus and this screen closes instead of showing the error state.
        if (HttpException.isCode(e, ErrorCode.RoleNotExist.code))
        {
            showToast(com.leimuliya.app.R.string.toast_deleted);
            EventBus.getDefault().post(new Code(roleId));
            hideHost();
            return;
        }
        showError();
    }

    @Override
    public void onSuccess(LikeRequest request, boolean success, LikeRequest.LikeAction likeAction)
    {
        // Each action moves the count by one, then posts a RoleStatusEvent carrying the new like
        // count, comment count and like state.
        switch (likeAction)
        {
            case Add:
                updateLikeState(true, true);
                postRoleStatusEvent();
                break;
            case Del:
                updateLikeState(false, true);
                postRoleStatusEvent();
                break;
        }
    }

    @Override
    public void onFailure(LikeRequest request, Call task, Exception e, LikeRequest.LikeAction likeAction, boolean checkDuplicate)
    {
        Logger.error(e);
        // A failed Add leaves the role unliked and a failed Del leaves it liked, without touching
        // the count; no toast is shown when checkDuplicate is true.
        switch (likeAction)
        {
            case Add:
                setLikeState(false);
                break;
            case Del:
                setLikeState(true);
                break;
        }

        if (!checkDuplicate)
        {
            showToast(com.leimuliya.app.R.string.toast_fail);
        }
    }

    private void postRoleStatusEvent()
    {
        // Exceptions from building or posting the event are logged rather than thrown back into
        // the like callback.
        try
        {
            if (roleInfo != null)
            {
                EventBus.getDefault().post(new RoleStatusEvent(roleId, roleInfo.likeCount, roleInfo.commentCount, roleInfo.liked));
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    @Override
    public void onSelectedChanged(HorizontalAlbumView albumView, int pos, String url)
    {
        // pos is zero-based, so the first image shows as 1.
        imageIndexText.setText(String.valueOf(pos + 1));
        scheduleBlurBackground(url);
    }

    private Runnable pendingBlurTask;

    private void scheduleBlurBackground(String url)
    {
        // alternate between the two background layers so the new image fades in over the old one
        View targetView = blurBg1;
        View stopView = blurBg2;
        // If the last layer used was blurBg1 the task goes to blurBg2; otherwise, including before
        // any task has run, it goes to blurBg1.
        if (currentBlurBg == targetView) targetView = stopView;

        if (targetView == null) return;


        // A newer selection cancels the still-pending task, so fast swiping loads only an image
        // that stays selected for 500 ms.
        if (pendingBlurTask != null)
        {
            mainHandler.removeCallbacks(pendingBlurTask);
        }

        pendingBlurTask = new BlurBackgroundRunnable(this, url, targetView);

        mainHandler.postDelayed(pendingBlurTask, 500);
    }


    @Override
    public void onSuccess(boolean success, FavoriteRequest.FavoriteAction subscribeAction)
    {
        // A Progress event with roleId is posted first, for both Add and Del.
        EventBus.getDefault().post(new Progress(roleId));
        switch (subscribeAction)
        {
            case Add:
                refreshSpinnerItems(true);
                showToast(com.leimuliya.app.R.string.toast_role_detail_attention);
                break;
            case Del:
                refreshSpinnerItems(false);
                showToast(com.leimuliya.app.R.string.toast_role_detail_cancel_attention);
                break;
        }
    }

    @Override
    public void onFailure(Call task, Exception e, FavoriteRequest.FavoriteAction subscribeAction, boolean checkDuplicate)
    {
        Logger.error(e);
        if (!checkDuplicate)
        {
            showToast(com.leimuliya.app.R.string.toast_fail);
        }
    }

    private void confirmDelete()
    {
        // No dialog opens while the helper is missing or a delete is already in progress, so a
        // second delete cannot be started from the menu.
        if (loadingHelper == null || loadingHelper.isShowing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(com.leimuliya.app.R.string.message_material_delete)
                .setCancelable(true)
                .setPositiveButton(com.leimuliya.app.R.string.action_ok, new DeleteConfirmListener(this))
                .setNegativeButton(com.leimuliya.app.R.string.action_cancel, null);
        builder.show();
    }

    final void performDelete()
    {
        // The indicator stays up until onSuccess or onError of the delete request hides it.
        loadingHelper.show();
        new DeleteRoleRequest(this, roleId).deleteRole();
    }

    @Override
    public void onSuccess(DeleteRoleRequest apiRequest)
    {
        loadingHelper.hide();
        showToast(com.leimuliya.app.R.string.toast_material_deleted);
        hideHost();
    }

    @Override
    public void onError(DeleteRoleRequest apiRequest, Call task, Exception e, String message)
    {
        Logger.error(e);
        loadingHelper.hide();
        showToast(message);
    }

}
