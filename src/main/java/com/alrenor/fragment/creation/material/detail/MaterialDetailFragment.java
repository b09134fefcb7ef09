/*
 * Shows one material item in a scrolling list: its header, images, tags and characters, then pages
 * of comments, with like and comment actions at the bottom. loadData starts three independent
 * requests (detail, first comment page, like state), and their results come back through the
 * overloaded onSuccess/onFailure/onError callbacks, which hand list updates to small task objects
 * run through ThreadUtils. Scrolling drives a scroll listener that fades the toolbar background
 * in, slides the toolbar and bottom buttons, and shows the status bar view. A reply target, the
 * like flag and the paused flag are shared across callbacks, and bus registration in
 * createContentView is paired with onDestroyView.
 */
package com.alrenor.fragment.creation.material.detail;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.obus.Bus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.DeviceUtils;
import base.lib.util.StringUtils;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.model.UserProfile;
import com.alrenor.base.MainActivity;
import com.alrenor.data.MaterialRef;
import com.alrenor.data.MaterialUpdatedEvent;
import com.alrenor.data.NameHolder;
import com.alrenor.data.Selection;
import com.alrenor.dialog.MessageDialog;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.base.OnViewClickListener;
import com.alrenor.fragment.base.ShareFragment;
import com.alrenor.fragment.creation.material.input.MaterialInputFragment;
import com.alrenor.model.AddCommentRequest;
import com.alrenor.model.CommentListRequest;
import com.alrenor.model.LikeRequest;
import com.alrenor.model.MaterialDetailRequest;
import com.alrenor.model.MaterialRemoveRequest;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.AuditStatus;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.Comment;
import com.alrenor.model.community.Comment2;
import com.alrenor.model.community.CommentPage;
import com.alrenor.model.community.OperationResult;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.model.community.Tag;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.CircleButtonWithNumber;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.LoadingView;
import com.alrenor.view.OffsetLinearLayoutManager;
import com.alrenor.view.ScrollListenerRecyclerView;
import com.alrenor.view.TagsView;
import com.alrenor.view.ToolBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MaterialDetailFragment extends ShareFragment implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener, OnViewClickListener, MaterialDetailAdapter.PageListener, CommentListRequest.CommentListListener, AddCommentRequest.AddCommentListener, MaterialDetailRequest.MaterialDetailListener, MaterialRemoveRequest.MaterialRemoveListener, LikeRequest.LikeCallback, ToolBar.ActionListener, FooterAdapter.LoadMoreListener, PtrHandler
{
	/**
	 * Opens the detail with no id list, so onPageForward and onPageNext only show their
	 * end-of-list toasts.
	 */
	public static void open(int materialId)
	{
		openWithIds(materialId, null);
	}

	/**
	 * The id array sets the order used by onPageForward/onPageNext; the argument keys must match
	 * those read in createContentView.
	 */
	public static void openWithIds(int materialId, int[] materialIds)
	{
		Bundle args = new Bundle();
		args.putInt("materialId", materialId);
		args.putIntArray("material_id_list", materialIds);
		NavigationHelper.getInstance().getNavigator().openFragment(MaterialDetailFragment.class.getName(), args);
	}

	/**
	 * Stores the go-to-comment flag under the key createContentView reads into gotoComment; no id
	 * list is passed.
	 */
	public static void openWithComment(int materialId, boolean gotoComment)
	{
		Bundle args = new Bundle();
		args.putInt("materialId", materialId);
		args.putBoolean("bool_goto_comment", gotoComment);
		NavigationHelper.getInstance().getNavigator().openFragment(MaterialDetailFragment.class.getName(), args);
	}

	private int pageLimit = 50;
	private ProjectMaterial material;
	private boolean paused = false;
	private boolean loading = false;
	View rootView;
	/**
	 * Section 0 receives the header data and section 1 the image URLs in bindMaterial.
	 */
	TextBundle[] contentSections = MaterialDetailAdapter.createGroups();
	/**
	 * Starts at 0; the toolbar fade, the status bar switch and the pull indicator all measure
	 * against this offset.
	 */
	int scrollThreshold = 0;
	/**
	 * Number of the last comment page; starts at 1 to match the first page loaded by loadData3,
	 * and load-more asks for page + 1.
	 */
	int page = 1;
	private boolean pendingLoad = false;
	private boolean liked = false;
	boolean gotoComment = false;
	/** 素材ID */
	int materialId = -1;
	/**
	 * Null when opened without a list; indexOfMaterial then returns -1.
	 */
	int[] materialIdList;
	/** toolbar */
	ToolBar headerBar;
	/** 背景图片和背景 */
	ImageView backgroundImage;
	View background;
	private PtrClassicFrameLayout refreshLayout;
	/** 滚动视图 */
	ScrollListenerRecyclerView recyclerView;
	MaterialDetailAdapter adapter;
	ToolbarScrollListener scrollListener;
	/** 底部评论按钮和评论区 */
	CircleButtonWithNumber commentButton;
	CircleButtonWithNumber favorButton;
	View sendArea;
	EditText editText;
	private View sendButton;
	private View statusBarView;
	/** Loading View */
	LoadingView loadingView;
	/** 二级评论请求 */
	Comment2 replyTarget;
	/** toolbar所有者权限控制 */
	private ImageView removeButton;
	private ImageView editButton;
	ImageView shareButton;
	/** Toolbar高度 */
	private int cachedToolbarHeight;
	/** TouchY */
	private int touchOffset = 0;
	/**
	 * True between the first DOWN/MOVE of a gesture and ACTION_UP, so touchOffset is captured once
	 * per gesture.
	 */
	private boolean touching;
	/**
	 * Extra slack beyond the toolbar height allowed when sliding the bottom buttons.
	 */
	private final int dp20 = DeviceUtils.dpToPx(getContext(), 20f);
	private final int statusBarHeight = DeviceUtils.getStatusBarHeight(getContext());

	@Override
	public void loadData()
	{
		loadData3();
	}

	/**
	 * An id of -1 means the arguments had no id, so only the error view is shown. While paused the
	 * loading view is not shown, which keeps a reload from a background event from covering the
	 * screen.
	 */
	private void loadData3()
	{
		if (materialId == -1)
		{
			showError();
		}
		else
		{
			if (!paused)
			{
				showLoading();
			}
			//获取素材内容
			MaterialDetailRequest mdr = new MaterialDetailRequest(this);
			// The detail, the first comment page and the like state are requested separately and
			// may answer in any order.
			mdr.loadMaterialDetail(materialId);
			// 加载评论
			CommentListRequest req = new CommentListRequest(this);
			req.loadComments(materialId, ContentType.Material.code, 1);
			loadLikeState();
		}
	}

	/**
	 * Anonymous users have no like state to fetch; the button keeps whatever state setLiked last
	 * set.
	 */
	private void loadLikeState()
	{
		if (!AccountManager.getInstance().isLoggedIn())
		{
			return;
		}
		LikeRequest likeReq = new LikeRequest(this);
		likeReq.like(materialId, ContentType.Material, LikeRequest.LikeAction.Get);
	}

	@Override
	public void onLoadMoreRequested()
	{
		// 加载评论
		if (materialId == -1)
		{
			if (adapter != null)
			{
				adapter.showError();
			}
		}
		else
		{
			CommentListRequest req = new CommentListRequest(this);
			// The result comes back to onSuccess(CommentPage, int) with that page number.
			req.loadComments(materialId, ContentType.Material.code, page + 1);
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		Context c = getContext();
		// Views are built once; a later call reuses rootView and only rereads the arguments and
		// registers on the bus again.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_creation_material_detail, null);
			headerBar = (ToolBar) rootView.findViewById(R.id.header_bar);
			headerBar.setTransparentBackground();
			backgroundImage = (ImageView) rootView.findViewById(R.id.img_bg);
			background = rootView.findViewById(R.id.background);
			recyclerView = (ScrollListenerRecyclerView) rootView.findViewById(R.id.recycler_view);
			commentButton = (CircleButtonWithNumber) rootView.findViewById(R.id.comment_btn);
			favorButton = (CircleButtonWithNumber) rootView.findViewById(R.id.favor_btn);
			sendArea = rootView.findViewById(R.id.send_area);
			editText = (EditText) rootView.findViewById(R.id.edit_text);
			editText.addTextChangedListener(this);
			sendButton = rootView.findViewById(R.id.send_btn);
			statusBarView = rootView.findViewById(R.id.status_bar);
			loadingView = new LoadingView(c);
			//设置监听
			sendButton.setOnClickListener(this);
			setupToolbarButtons();
			//设置特殊layoutManager,获取滚动高度
			OffsetLinearLayoutManager llm = new OffsetLinearLayoutManager(c);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(llm);
			llm.setSmoothScrollbarEnabled(true);
			// The fragment serves as both the item click listener and the page listener.
			adapter = new MaterialDetailAdapter(recyclerView, this, 10, this);
			adapter.setLoadMoreListener(this);
			recyclerView.setAdapter(adapter);
			//滑动监听
			scrollListener = new ToolbarScrollListener();
			recyclerView.addOnScrollListener(scrollListener);
			recyclerView.setVerticalScrollBarEnabled(true);
			refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.store_house_ptr_frame);
			refreshLayout.setPtrHandler(this);
			refreshLayout.setKeepHeaderWhenRefresh(false);
			// A blank header view means the pull gesture shows no header; the pull offset is used
			// only by RefreshOffsetIndicator to move the background.
			refreshLayout.setHeaderView(new View(c));
			//允许下拉刷新
			refreshLayout.setPullToRefresh(true);
			refreshLayout.setPtrIndicator(new RefreshOffsetIndicator());
			recyclerView.setOnTouchListener(this);
			ThreadUtils.runOnMain(new LayoutOffsetTask(this));
			//绑定监听
			commentButton.setOnClickListener(this);
			favorButton.setOnClickListener(this);
			sendArea.setOnClickListener(this);
			editText.setOnFocusChangeListener(this);
			//获取页面总屏幕高度
			backgroundImage.getLayoutParams().height = DeviceUtils.getScreenHeight(c);
		}
		final Bundle args = getArgumentsBundle();
		if (args != null)
		{
			this.materialId = args.getInt("materialId", -1);
			this.materialIdList = args.getIntArray("material_id_list");
			this.gotoComment = args.getBoolean("bool_goto_comment", false);
		}
		// Each registration here is paired with the unregister call in onDestroyView().
		Bus.getDefault().register(this);
		return rootView;
	}

	/**
	 * Adds remove, edit and share buttons to the toolbar in that order; their ids are what onClick
	 * switches on. Remove and edit start visible and are shown or hidden later by
	 * updateOwnerButtons.
	 */
	private void setupToolbarButtons()
	{
		if (headerBar == null)
		{
			return;
		}
		Context c = getContext();
		ImageView iv;
		LinearLayout.LayoutParams ll;
		int p = DeviceUtils.dpToPx(c, 5f);
		iv = new ImageView(new ContextThemeWrapper(c, R.style.toolbar_imagebutton_style));
		iv.setImageResource(R.drawable.button_delete);
		iv.setBackgroundResource(R.drawable.toolbar_icon_bg_selector);
		iv.setPadding(p, p, p, p);
		iv.setClickable(true);
		iv.setId(R.id.toolbar_remove_btn);
		iv.setOnClickListener(this);
		headerBar.addAction(iv);
		removeButton = iv;
		iv = new ImageView(new ContextThemeWrapper(c, R.style.toolbar_imagebutton_style));
		iv.setImageResource(R.drawable.navigation_button_edit);
		iv.setBackgroundResource(R.drawable.toolbar_icon_bg_selector);
		iv.setPadding(p, p, p, p);
		iv.setClickable(true);
		iv.setId(R.id.toolbar_edit_btn);
		iv.setOnClickListener(this);
		headerBar.addAction(iv);
		editButton = iv;
		iv = new ImageView(new ContextThemeWrapper(c, R.style.toolbar_imagebutton_style));
		iv.setImageResource(R.drawable.details_navigation_button_share);
		iv.setBackgroundResource(R.drawable.toolbar_icon_bg_selector);
		iv.setPadding(p, p, p, p);
		iv.setClickable(true);
		iv.setId(R.id.toolbar_share_btn);
		iv.setOnClickListener(this);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setMargins(0, 0, DeviceUtils.dpToPx(c, 10f), 0);
		headerBar.addAction(iv, ll);
		shareButton = iv;
	}

	@Override
	public void onDestroyView()
	{
		Bus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		System.gc();
	}

	@Override
	public void markStarted()
	{
		// Marks the fragment paused and hides any open comment input.
		super.markStarted();
		dismissInput();
		paused = true;
	}

	@Override
	public void markStopped()
	{
		super.markStopped();
		// Owner buttons are refreshed only when returning from the paused state, since the login
		// may have changed meanwhile.
		if (paused)
		{
			paused = false;
			updateOwnerButtons();
		}
	}

	@Override
	public Class getActivityClass()
	{
		return MainActivity.class;
	}

	/* 下拉刷新的监听器 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame)
	{
	}

	/* 下拉刷新的监听器 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
	{
		boolean flag = false;
		if (recyclerView != null)
		{
			// A pull is allowed only when the list is at its very top: when it is empty, or when
			// the first child's top is 0 and the layout manager reports an offset of 0, or an
			// offset of -1 with findFirstVisibleItemPosition() equal to 0.
			if (recyclerView.getChildCount() == 0)
			{
				flag = true;
			}
			else if (recyclerView.getChildAt(0).getTop() == 0)
			{
				RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
				if (lm instanceof OffsetLinearLayoutManager)
				{
					int offset = ((OffsetLinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
					if (offset == 0)
					{
						flag = true;
					}
					else if (offset == -1)
					{
						// No item fully visible happens when the first item is taller than the
						// list; the pull is then allowed only if that first visible item is
						// position 0.
						flag = ((OffsetLinearLayoutManager) lm).findFirstVisibleItemPosition() == 0;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 通过用户素材ID，和登陆用户自己的ID进行比较，判断显示和活动隐藏控件。
	 */
	final void updateOwnerButtons()
	{
		// Buttons are shown only when the viewer is logged in, both uids are known (not -1) and
		// they match; a material not yet loaded hides them.
		boolean visible = false;
		AccountManager acMgr = AccountManager.getInstance();
		if (acMgr.isLoggedIn())
		{
			long loginUid = acMgr.getUserProfile().getUid();
			if (loginUid != -1 && material != null && material.userInfo != null)
			{
				long muid = material.userInfo.getUid();
				if (muid != -1 && loginUid == muid)
				{
					visible = true;
				}
			}
		}
		if (visible)
		{
			if (editButton != null)
			{
				editButton.setVisibility(View.VISIBLE);
			}
			if (removeButton != null)
			{
				removeButton.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (editButton != null)
			{
				editButton.setVisibility(View.GONE);
			}
			if (removeButton != null)
			{
				removeButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the header data from the material and appends it, the image URLs, tags, source pair
	 * and character rows to the adapter sections; view updates are posted to the main thread
	 * through task objects, and callback is passed on to UpdateHeaderTask.
	 */
	void bindMaterial(final ProjectMaterial m, Runnable callback)
	{
		MaterialDetailAdapter.ViewHolders.HeaderHolder.HeaderData header = new MaterialDetailAdapter.ViewHolders.HeaderHolder.HeaderData();
		header.setDate(m.publishTime);
		header.content = StringUtils.nullToEmpty(m.content);
		header.icon = m.userInfo == null ? null : m.userInfo.getAvatarUrl2();
		header.title = m.userInfo == null ? null : m.userInfo.getNickName();
		header.subTitle = m.userInfo == null ? null : m.userInfo.getSign();
		// Without user info the header fields are null and the id is 0.
		header.id = m.userInfo == null ? 0 : m.userInfo.getUid();
		ProjectMaterial.MaterialProperty[] properties = m.propertyList;
		if (properties != null)
		{
			int count = 0;
			for (int i = 0, N = properties.length; i < N; ++i)
			{
				ProjectMaterial.MaterialProperty pi = properties[i];
				String key = pi.propertyName;
				String value = pi.propertyValue;
				String unit = pi.propertyUnit;
				// Properties missing a name or a value are left out entirely.
				if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
				{
					continue;
				}
				Context c = getContext();
				// Half the screen width minus 15dp; for example a 1080 px wide screen at density 3
				// gives 540 - 45 = 495 px.
				int maxValueWidth = DeviceUtils.getScreenWidth(c) / 2 - DeviceUtils.dpToPx(c, 15f);
				if (key != null && value != null)
				{
					if (unit != null)
					{
						value += unit;
					}
					// The unit is appended to the value before measuring, so it counts toward the
					// width, measured at 14dp text size.
					String content = key + ":    " + value;
					float width = StringUtils.measureTextWidth(content, DeviceUtils.dpToPx(c, 14f));
					if (width > maxValueWidth || value.contains("\n") || value.contains("\r"))
					{
						// 如果item的值不是单行文本，或者显示宽度将大于可用宽度，则显示为多行标签
						MaterialDetailAdapter.ViewHolders.HeaderHolder.HeaderData.KeyValue litem = new MaterialDetailAdapter.ViewHolders.HeaderHolder.HeaderData.KeyValue(key.trim(), StringUtils.toHalfWidth(value.trim()));
						header.extraLabels.add(litem);
					}
					else
					{
						// 否则，默认按照平铺方式显示
						MaterialDetailAdapter.ViewHolders.HeaderHolder.HeaderData.KeyValue litem = new MaterialDetailAdapter.ViewHolders.HeaderHolder.HeaderData.KeyValue(key.trim(), StringUtils.toHalfWidth(value.trim()));
						header.labels.add(litem);
					}
					count++;
				}
			}
		}
		contentSections[0].items.add(header);
		// 添加图片url
		String[] imgUrls = m.imageUrls;
		if (imgUrls != null)
		{
			for (int i = 0; i < imgUrls.length; ++i)
			{
				final String iUrl = imgUrls[i];
				if (i == 0)
				{
					// Only the first image URL becomes the cover image; every URL, the first
					// included, is also added to section 1.
					ThreadUtils.runOnMain(new LoadCoverImageTask(this, iUrl));
				}
				contentSections[1].items.add(iUrl);
			}
		}
		List<TagsView.Tag> tagItems = new ArrayList<TagsView.Tag>();
		List<Tag> mtags = m.mtagList;
		if (mtags != null)
		{
			for (int i = 0; i < mtags.size(); ++i)
			{
				Tag ti = mtags.get(i);
				if (ti == null || TextUtils.isEmpty(ti.name))
				{
					continue;
				}
				tagItems.add(new TagsView.Tag(ti.id, ti.name));
			}
		}
		String source = m.source;
		String stype = m.sourceType;
		if (source != null && stype != null)
		{
			// The source line is added only when both the type and the value are present.
			ThreadUtils.runOnMain(new AddPairTask(this, stype, source));
		}
		// 角色按每行6个分组
		List<CharacterInfo[]> characterLines = new ArrayList<CharacterInfo[]>();
		CharacterInfo[] characters = m.characterList;
		if (characters != null)
		{
			int n = characters.length;
			int p = 0;
			for (int start = 0; start < n; start += 6)
			{
				CharacterInfo[] line = new CharacterInfo[6];
				// start is always a multiple of 6, so this is the count still left, capped at 6
				// below. With 14 characters the rows get 6, 6 and 2, and the unused slots of the
				// last row stay null; p walks through the source array across rows.
				int m0 = n - start / 6 * 6;
				if (m0 > 6)
				{
					m0 = 6;
				}
				int k = 0;
				while (k < m0)
				{
					line[k] = characters[p];
					k++;
					p++;
				}
				characterLines.add(line);
			}
		}
		ThreadUtils.runOnMain(new UpdateHeaderTask(this, characterLines, tagItems, m, callback));
	}

	@Override
	public void onSuccess(final ProjectMaterial m)
	{
		// The material is stored before the audit check, so owner checks and share values use it
		// even when binding is skipped.
		material = m;
		loading = false;
		final AuditStatus astatus = m.getAuditStatus();
		// A failed audit shows a deleted-content toast; if the viewer is not the owner, binding is
		// skipped and the detail is reloaded after 2000 ms. The owner still sees the content.
		if (astatus == AuditStatus.Fail)
		{
			Toast toast = Toast.makeText(getContext(), R.string.content_deleted, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			long loginOwner = AccountManager.getInstance().getLoginData().getUcid();
			Long contentOwner = m.userInfo == null ? null : m.userInfo.getUid();
			if (contentOwner == null || contentOwner != loginOwner)
			{
				ThreadUtils.runOnMainLater(2000, new ReloadTask(this));
				return;
			}
		}
		// Binding and state reset go through ThreadUtils.executeSynchronized keyed on the class
		// object.
		ThreadUtils.executeSynchronized(MaterialDetailFragment.class, new ResetStateTask(this, m, astatus));
	}

	/**
	 * Moves the background view's top with the pull offset: scrollThreshold + current + 3.
	 */
	private class RefreshOffsetIndicator extends PtrIndicator
	{
		@Override
		protected void onUpdatePos(int current, int last)
		{
			super.onUpdatePos(current, last);
			if (background != null)
			{
				background.setTop(scrollThreshold + current + 3);
			}
		}
	}

	@Override
	public void onFailure(Call call, Exception e)
	{
		Logger.error(e);
		showError();
	}

	/* OnViewClickListener：用户点击回复 */
	@Override
	public void onViewClick(View v, Object entry)
	{
		if (entry instanceof Comment2)
		{
			replyToComment((Comment2) entry);
		}
	}

	/**
	 * Not logged in opens the account screen. Replying to someone else prefills the reply prompt,
	 * stores that prompt as the target's content and makes it the reply target; afterTextChanged
	 * and submitComment both rely on that stored prefix. Replying to one's own comment only opens
	 * the input.
	 */
	private void replyToComment(Comment2 uc)
	{
		AccountManager acMgr = AccountManager.getInstance();
		if (!acMgr.isLoggedIn())
		{
			AccountManager.openAccountFragment();
			return;
		}
		UserProfile profile = acMgr.getUserProfile();
		if (profile != null)
		{
			if (profile.getUid() != uc.uid)
			{
				String replyText = getResources().getString(R.string.comment_reply_input, StringUtils.nullToEmpty(uc.nickName));
				uc.setContent(replyText);
				replyTarget = uc;
				editText.setText(replyText);
				editText.setSelection(replyText.length());
			}
			showCommentInput();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.toolbar_edit_btn:
				StatTracker.getInstance().track("btn_edit", "lmlyscxqy_bj", "" + materialId);
				if (!AccountManager.getInstance().isLoggedIn())
				{
					AccountManager.openAccountFragment();
				}
				else
				{
					// Edit opens only once the detail has loaded and carries a setting name.
					if (material != null && material.settingName != null)
					{
						MaterialInputFragment.open(materialId, material.settingName, false);
					}
				}
				break;
			case R.id.toolbar_remove_btn:
				// Deletion happens only through DeleteConfirmListener after the user confirms the
				// dialog.
				new MessageDialog(getContext()).setMessage(R.string.message_material_delete).setOnButtonClickListener(new DeleteConfirmListener(this)).show();
				break;
			case R.id.toolbar_share_btn:
				dismissInput();
				share();
				break;
			case R.id.send_area:
				dismissInput();
				break;
			case R.id.send_btn:
				if (editText != null)
				{
					submitComment();
				}
				break;
			case R.id.comment_btn:
				StatTracker.getInstance().track("btn_discuss", "lmlyscxqy_pl", "" + materialId);
				if (!AccountManager.getInstance().isLoggedIn())
				{
					AccountManager.openAccountFragment();
				}
				else
				{
					showCommentInput();
				}
				break;
			case R.id.favor_btn:
				StatTracker.getInstance().track("btn_like", "lmlyscxqy_dz", "" + materialId);
				if (!AccountManager.getInstance().isLoggedIn())
				{
					AccountManager.openAccountFragment();
				}
				else
				{
					// The like state flips at once, before the server answers. The button stays
					// disabled until onSuccess or onFailure, and onFailure flips the
					// state back.
					setLiked(!liked);
					if (favorButton != null)
					{
						favorButton.setEnabled(false);
					}
					LikeRequest likeReq = new LikeRequest(MaterialDetailFragment.this);
					likeReq.like(materialId, ContentType.Material, liked ? LikeRequest.LikeAction.Add : LikeRequest.LikeAction.Del);
				}
				break;
		}
	}

	/**
	 * Swaps the comment and like buttons for the input area and raises the keyboard; nothing
	 * happens if any of these views is missing.
	 */
	private void showCommentInput()
	{
		if (sendArea == null || commentButton == null || favorButton == null || editText == null)
		{
			return;
		}
		sendArea.setVisibility(View.VISIBLE);
		commentButton.setVisibility(View.GONE);
		favorButton.setVisibility(View.GONE);
		editText.requestFocus();
		DeviceUtils.showKeyboard(editText);
	}

	/**
	 * The keyboard is hidden at once and HideSearchTask runs 200 ms later on the main thread.
	 */
	private void dismissInput()
	{
		DeviceUtils.hideKeyboard(editText);
		ThreadUtils.runOnMainLater(200, new HideSearchTask(this));
	}

	/* CommentListRequest：评论列表 */
	@Override
	public void onSuccess(CommentPage result, int pageNo)
	{
		// Page results are applied by UpdateListTask through ThreadUtils.execute.
		ThreadUtils.execute(new UpdateListTask(this, pageNo, result));
	}

	/* CommentListRequest：评论列表 */
	@Override
	public void onError(Call call, Exception e, int pageNo)
	{
		Logger.error(e);
		// 显示刷新失败视图
		if (adapter != null)
		{
			adapter.showError();
		}
	}

	/* LikeRequest：用户点赞 */
	private void setLiked(boolean liked)
	{
		this.liked = liked;
		if (favorButton != null)
		{
			favorButton.setSelected(liked);
		}
	}

	/* 用户点击提交评论 */
	private void submitComment()
	{
		if (!AccountManager.getInstance().isLoggedIn())
		{
			AccountManager.openAccountFragment();
			return;
		}
		String s = editText.getText().toString().trim();
		// For a reply, rootId is the thread's top comment and pid the comment answered. Replying
		// to comment 42 with rootId 0 gives rootId 42, pid 42; replying to comment 57 with rootId
		// 42 gives rootId 42, pid 57. Without a target both stay 0.
		int rootId = 0, pid = 0;
		if (replyTarget != null)
		{
			rootId = replyTarget.rootId;
			pid = replyTarget.id;
			if (rootId == 0)
			{
				rootId = pid;
			}
			// 去掉文本开头的回复提示
			String quote = replyTarget.getContent();
			// The reply prompt is stripped after trimming, so a reply holding only the prompt
			// counts as empty and shows the no-text toast.
			if (!TextUtils.isEmpty(quote) && s.startsWith(quote))
			{
				s = s.substring(quote.length(), s.length());
			}
		}
		if (TextUtils.isEmpty(s))
		{
			showToast(R.string.comment_no_text);
		}
		else
		{
			//评论按钮不可点击
			if (commentButton != null)
			{
				// The comment and send buttons stay disabled and the loading view stays up until
				// the AddCommentRequest callbacks re-enable them.
				commentButton.setEnabled(false);
			}
			//发送按钮不可点击
			if (sendButton != null)
			{
				sendButton.setEnabled(false);
			}
			//设置进度Loading
			if (loadingView != null)
			{
				loadingView.showAnimated(true);
			}
			Comment comment = new Comment(materialId, ContentType.Material.code, s, rootId, pid);
			AddCommentRequest addCommentRequest = new AddCommentRequest(this);
			addCommentRequest.addComment(comment);
		}
	}

	/* LikeRequest：用户点赞 */
	@Override
	public void onSuccess(LikeRequest req, boolean hasDone, LikeRequest.LikeAction action)
	{
		// The button is re-enabled before the login check, so it never stays disabled after
		// logout.
		if (favorButton != null)
		{
			favorButton.setEnabled(true);
		}
		if (!AccountManager.getInstance().isLoggedIn())
		{
			return;
		}
		switch (action)
		{
			case Get:
			{
				setLiked(hasDone);
				break;
			}
			case Add:
				// The count changes only on server success, so a failed like leaves the number
				// untouched and onFailure only reverts the selected state.
				if (favorButton != null)
				{
					favorButton.setNumber(favorButton.getNumber() + 1);
				}
				postCountEvent();
				break;
			case Del:
				if (favorButton != null)
				{
					favorButton.setNumber(favorButton.getNumber() - 1);
				}
				postCountEvent();
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAccountEvent(NameHolder e)
	{
		Logger.debug("MaterialDeailFragment, AccountLoginEvent, e=" + e);
		String name = e.getValue();
		// Login fetches the like state and rechecks ownership; logout hides the owner buttons and
		// clears the like.
		if (name.equals("event_login"))
		{
			updateOwnerButtons();
			loadLikeState();
		}
		else if (name.equals("event_logout"))
		{
			updateOwnerButtons();
			setLiked(false);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReloadEvent(Selection e)
	{
		loadData();
	}

	/* LikeRequest：用户点赞 */
	@Override
	public void onFailure(LikeRequest req, Call call, Exception e, LikeRequest.LikeAction action, boolean hasDone)
	{
		Logger.error(e);
		if (favorButton != null)
		{
			favorButton.setEnabled(true);
		}
		if (!AccountManager.getInstance().isLoggedIn())
		{
			return;
		}
		// Reverts the state flipped in onClick: a failed Add means not liked, a failed Del means
		// still liked. Get failures change nothing.
		switch (action)
		{
			case Add:
				setLiked(false);
				break;
			case Del:
				setLiked(true);
				break;
		}
	}

	/* AddCommentRequest：新评论 */
	@Override
	public void onSuccess(AddCommentRequest req, boolean pass, Comment uc)
	{
		// On a passed comment the count rises by one, the change is broadcast, the comment is
		// inserted and the input cleared; in every case the buttons are re-enabled and the loading
		// view hidden.
		if (pass)
		{
			if (commentButton != null)
			{
				commentButton.setNumber(commentButton.getNumber() + 1);
			}
			postCountEvent();
			// 评论提交成功，插入到列表。
			if (editText != null)
			{
				insertComment(uc);
				editText.setText("");
				editText.clearFocus();
			}
			dismissInput();
			StatTracker.getInstance().track("discusssuccess", "lmlyscxqy_plcg", "" + materialId);
			// Cleared so the next comment is not sent as a reply.
			replyTarget = null;
		}
		else
		{
			showToast(R.string.comment_send_fail);
			StatTracker.getInstance().track("discussfail", "lmlyscxqy_plsb", "" + materialId);
		}
		if (commentButton != null)
		{
			commentButton.setEnabled(true);
		}
		if (sendButton != null)
		{
			sendButton.setEnabled(true);
		}
		if (loadingView != null)
		{
			loadingView.hideDelayed(true);
		}
	}

	/* AddCommentRequest：新评论 */
	@Override
	public void onError(AddCommentRequest req, Call call, Exception e, boolean pass)
	{
		Logger.error(e);
		if (commentButton != null)
		{
			commentButton.setEnabled(true);
		}
		if (sendButton != null)
		{
			sendButton.setEnabled(true);
		}
		if (loadingView != null)
		{
			loadingView.hideDelayed(true);
		}
		// The retry toast appears only when the failure carries pass as false.
		if (!pass)
		{
			showToast(R.string.comment_net_err_retry_later);
		}
		StatTracker.getInstance().track("discussfail", "lmlyscxqy_plsb", "" + materialId);
	}

	private void insertComment(final Comment uc)
	{
		ThreadUtils.execute(new AddItemTask(this, uc));
	}

	/**
	 * Broadcasts the like and comment counts currently shown on the two buttons; it does nothing
	 * if either button is missing, and any exception is only logged.
	 */
	private void postCountEvent()
	{
		try
		{
			if (favorButton != null && commentButton != null)
			{
				Bus.getDefault().post(new MaterialUpdatedEvent(materialId, favorButton.getNumber(), commentButton.getNumber()));
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}

	@Override
	public void onMiddleClick()
	{
	}

	@Override
	public void onRightClick()
	{
	}

	@Override
	public int getShareType()
	{
		return materialId;
	}

	@Override
	public String getShareLink()
	{
		return ResourceRef.ResourceType.material.toString();
	}

	@Override
	public long getShareValue()
	{
		return material == null ? 0 : material.getAuthorUid();
	}

	/* OnFocusChangeListener */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		switch (v.getId())
		{
			case R.id.edit_text:
				if (hasFocus)
				{
					StatTracker.getInstance().track("btn_discuss", "lmlyscxqy_pl_srk", "" + materialId);
				}
				break;
		}
	}

	/* TextWatcher */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	/* TextWatcher */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	/* TextWatcher */
	@Override
	public void afterTextChanged(Editable s)
	{
		// Once the text no longer begins with the reply prompt, reply mode ends and the whole
		// field is cleared. The nested setText("") triggers this method again, but replyTarget is
		// already null, so it stops there.
		if (replyTarget != null)
		{
			String quote = replyTarget.getContent();
			if (TextUtils.isEmpty(quote) || !s.toString().startsWith(quote))
			{
				replyTarget = null;
				editText.setText("");
			}
		}
	}
	/* 为节约布局计算时间，cached Toolbar height. */
	final int getToolbarHeight()
	{
		// A height of 0, as before layout, is not cached, so the toolbar is measured again on the
		// next call.
		if (cachedToolbarHeight != 0)
		{
			return cachedToolbarHeight;
		}
		int h = headerBar.getHeight();
		cachedToolbarHeight = h;
		return h;
	}

	private int indexOfMaterial(int materialId)
	{
		int indexOf = -1;
		if (materialIdList != null)
		{
			for (int i = 0; i < materialIdList.length; ++i)
			{
				if (materialIdList[i] == materialId)
				{
					indexOf = i;
					break;
				}
			}
		}
		return indexOf;
	}

	/**
	 * Toolbar滚动监听事件
	 */
	class ToolbarScrollListener extends RecyclerView.OnScrollListener
	{
		public final int red, green, blue;

		public ToolbarScrollListener()
		{
			int primarycolor = getContext().getResources().getColor(R.color.colorPrimary);
			red = Color.red(primarycolor);
			green = Color.green(primarycolor);
			blue = Color.blue(primarycolor);
		}

		@Override
		public void onScrolled(RecyclerView view, int dx, int dy)
		{
			super.onScrolled(view, dx, dy);
			updateToolbarAlpha(recyclerView);
		}

		/**
		 * Sets the toolbar background alpha from the scroll offset, slides the toolbar and
		 * buttons, and toggles the status bar view.
		 */
		public void updateToolbarAlpha(RecyclerView view)
		{
			if (view == null || headerBar == null)
			{
				return;
			}
			int currOffsetY = recyclerView.getCurrentScrollY();
			//设置滚动的实时渐变
			int a = currOffsetY > scrollThreshold - getToolbarHeight() ? 255 : (int) ((float) currOffsetY / (scrollThreshold - getToolbarHeight()) * 255);
			//header背景变色
			Drawable drawable = headerBar.getBackground();
			if (drawable != null)
			{
				drawable.setAlpha(a);
			}
			//判断是否滚动到最底部
			boolean notAtBottom = view.computeVerticalScrollOffset() + view.computeVerticalScrollExtent() < view.computeVerticalScrollRange();
			// Past the fade point and not at the bottom, the toolbar follows the scroll with no
			// animation: its y is touchOffset minus the current offset. At the bottom or above the
			// fade point both slide back to 0 over 200 ms.
			if (notAtBottom && currOffsetY > scrollThreshold - getToolbarHeight())
			{
				if (touchOffset == 0)
				{
					touchOffset = currOffsetY;
				}
				int currentY = -currOffsetY + touchOffset;
				animateToolbarY(currentY, 0);
				animateButtonsY(currentY, 0);
			}
			//回到顶端
			else
			{
				animateToolbarY(0, 200);
				animateButtonsY(0, 200);
			}
			if (statusBarHeight + currOffsetY > scrollThreshold)
			{
				if (statusBarView.getVisibility() != View.VISIBLE)
				{
					statusBarView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (statusBarView.getVisibility() != View.INVISIBLE)
				{
					statusBarView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void animateToolbarY(int y, long duration)
	{
		// Keeps the toolbar between fully hidden (-height) and its resting position 0.
		if (y < -getToolbarHeight())
		{
			y = -getToolbarHeight();
		}
		else if (y > 0)
		{
			y = 0;
		}
		ObjectAnimator.ofFloat(headerBar, "y", y).setDuration(duration).start();
	}

	private void animateButtonsY(int y, long duration)
	{
		// The limit is the toolbar height plus 20dp, and the negated value is applied as the y of
		// both bottom buttons.
		if (y < -getToolbarHeight() - dp20)
		{
			y = -getToolbarHeight() - dp20;
		}
		else if (y > 0)
		{
			y = 0;
		}
		ObjectAnimator.ofFloat(commentButton, "y", -y).setDuration(duration).start();
		ObjectAnimator.ofFloat(favorButton, "y", -y).setDuration(duration).start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (v instanceof RecyclerView)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if (!touching)
					{
						touching = true;
						int CurOffsetY = recyclerView.getCurrentScrollY();
						// Adding the toolbar's current y (0 or negative) lets the slide continue
						// from where the toolbar already is. At offset 800 with the toolbar at
						// -50, touchOffset is 750, and scrolling to 850 gives y = -100.
						if (CurOffsetY > scrollThreshold - getToolbarHeight())
						{
							touchOffset = CurOffsetY + (int) headerBar.getY();
						}
						else
						{
							touchOffset = 0;
						}
						Logger.debug("navA: mLastTouchDownOffsetY=" + touchOffset);
					}
					break;
				case MotionEvent.ACTION_UP:
					touching = false;
					break;
			}
		}
		// Returning false leaves the event to the RecyclerView, so scrolling still works.
		return false;
	}

	@Override
	public void onPageForward()
	{
		if (recyclerView == null)
		{
			return;
		}
		int currentIndex = indexOfMaterial(materialId);
		int destIndex = currentIndex - 1;
		// Goes to the previous id; with an unknown id or a null list the index is -1, destIndex is
		// -2 and the length is never read.
		if (destIndex >= 0 && destIndex < materialIdList.length)
		{
			materialId = materialIdList[destIndex];
			loadData();
			recyclerView.scrollToPosition(0);
			Drawable background = headerBar.getBackground();
			if (background != null)
			{
				// The new material starts at the top, so the toolbar background returns to fully
				// transparent.
				background.setAlpha(0);
			}
		}
		else
		{
			showToast(R.string.toast_page_forward_end);
		}
	}

	@Override
	public void onPageNext()
	{
		if (recyclerView == null)
		{
			return;
		}
		int currentIndex = indexOfMaterial(materialId);
		// The index check also keeps a null list from being read, because indexOfMaterial returns
		// -1 for it.
		if (currentIndex >= 0)
		{
			int destIndex = currentIndex + 1;
			if (destIndex < materialIdList.length)
			{
				materialId = materialIdList[destIndex];
				loadData();
				recyclerView.scrollToPosition(0);
				Drawable background = headerBar.getBackground();
				if (background != null)
				{
					background.setAlpha(0);
				}
				return;
			}
		}
		showToast(R.string.toast_page_next_end);
	}

	@Override
	public void onSuccess(MaterialRemoveRequest req, OperationResult result)
	{
		// Announces the removed id on the bus before the delayed reset and reload after 1000 ms.
		Bus.getDefault().post(new MaterialRef(materialId));
		showToast(R.string.toast_material_deleted);
		ThreadUtils.runOnMainLater(1000, new ResetAndReloadTask(this));
	}

	@Override
	public void onFailure(MaterialRemoveRequest req, Call call, Exception e)
	{
		Logger.error(e);
		ThreadUtils.runOnMainLater(1000, new ShowNetErrorTask(this));
	}
}
