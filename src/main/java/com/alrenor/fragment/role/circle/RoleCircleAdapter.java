/*
 * Builds a role-circle post for a RecyclerView. setData splits an array of TextBundle parts into
 * CircleItem cells, and each cell's view type is the index of the part it came from. createItem
 * inflates the holder for that type, and bindItem passes the cell to the holder's Bindable.bind,
 * which casts the cell data to the type that holder expects. Taps either open role detail or image
 * preview directly, or go out through OnCircleActionListener for like, comment, reply and delete.
 * itemWidth is computed once in the constructor and sizes both the like-grid avatars and the
 * comment avatars.
 */
package com.alrenor.fragment.role.circle;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.util.DeviceUtils;
import base.lib.util.ImageUrlUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.bumptech.glide.Glide;
import com.leimuliya.app.R;
import com.alrenor.common.DateUtils;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.libs.pickimages.PhotoPicker;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.CharacterAvatar;
import com.alrenor.model.community.Comment2;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoleCircleAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

	/**
	 * Each type value also equals the index of the TextBundle in setData's input that feeds it, so
	 * these constants must follow the order of the parts.
	 */
	public static final int TYPE_HEAD = 0;
	public static final int TYPE_PIC_ONE_LINE = 1;
	public static final int TYPE_PIC_TWO_LINE = 2;
	public static final int TYPE_PIC_ONE_BIG = 3;
	public static final int TYPE_FROM = 4;
	public static final int TYPE_LIKE = 5;
	public static final int TYPE_COMMENT= 6;

	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * May be null; every click that forwards to it checks for null first and otherwise does
	 * nothing.
	 */
	private OnCircleActionListener actionListener;
	/**
	 * setData replaces this list for a non-null result and clears it in place for null;
	 * getDataCount and getItemType read it directly.
	 */
	private List<CircleItem> items;
	/**
	 * Side length in pixels of one avatar square, shared by the like grid and the comment heads.
	 */
	private int itemWidth = 0;

	public RoleCircleAdapter(RecyclerView v, int pageSize, OnCircleActionListener l) {
		super(v, pageSize);
		context = v.getContext();
		layoutInflater = LayoutInflater.from(context);
		items = new ArrayList();
		actionListener = l;
		{
			// Takes the screen width minus 40dp of left padding, splits it into eight columns and
			// subtracts 6dp of margin on each side, so one cell plus its margins fills one column.
			// With a 1080px screen, 120px padding and 18px margin: (1080 - 120) / 8 = 120, and 120
			// - 36 = 84.
			final int leftPadding = DeviceUtils.dpToPx(context, 40);
			final int cellMargin = DeviceUtils.dpToPx(context, 6);
			final int totalWidth = DeviceUtils.getScreenWidth(context) - leftPadding;
			final int columnCount = 8;
			itemWidth = totalWidth / columnCount - cellMargin * 2;
		}

		
	}

	@Override
	public RecyclerView.ViewHolder createItem(ViewGroup p, int type) {
		RecyclerView.ViewHolder holder = null;

		// setData only creates types 0 to 6; any other type falls through to default and returns
		// null.
		switch (type) {
			case TYPE_HEAD:
				holder = new HeadViewHolder(inflater.inflate(R.layout.fragment_role_circle_cell_content_head, p, false));
				break;
			case TYPE_PIC_ONE_BIG:
				holder = new SingleImageViewHolder( inflater.inflate(R.layout.fragment_role_circle_cell_content_pic_one_big, p, false));
				break;
			case TYPE_PIC_TWO_LINE:
				holder = new SixImageViewHolder(inflater.inflate(R.layout.fragment_role_circle_cell_content_pic_two_line, p, false));
				break;
			case TYPE_PIC_ONE_LINE:
				holder = new ThreeImageViewHolder(inflater.inflate(R.layout.fragment_role_circle_cell_content_pic_one_line, p, false));
				break;
			case TYPE_FROM:
				holder = new TimeViewHolder(inflater.inflate(R.layout.fragment_role_circle_cell_content_from, p, false));
				break;
			case TYPE_LIKE:
				holder = new LikeViewHolder(layoutInflater.inflate(R.layout.item_role_interaction_detail_like_grid, p, false));
				break;
			case TYPE_COMMENT:
				holder = new CommentViewHolder(layoutInflater.inflate(R.layout.item_role_interaction_detail_comment, p, false));
				break;
			default:
				break;
		}
		
		return holder;
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int position) {
		// Reads the field once, so the bounds check and the get use the same list; out-of-range
		// positions leave the holder untouched.
		List<CircleItem> items = this.items;
		if (items == null || items.isEmpty() || position < 0 || position >= items.size()) {
			return;
		}

		// Holders that do not implement Bindable are left unbound.
		if (holder instanceof Bindable) {
			((Bindable)holder).bind(items.get(position));
		}
	}

	@Override
	public int getDataCount() {
		return items.size();
	}

	@Override
	public int getItemType(int position) {
		// Returns the type stored in the cell, which setData took from the part index; there is no
		// bounds check here.
		return items.get(position).viewType;
	}

	/**
	 * Part index i from 0 to 6 becomes view type i. Part 0 adds only its first item, parts 1 to 6
	 * add every item with its index j, and empty parts or parts at index 7 or above add nothing.
	 * For example, item counts {1, 2, 0, 0, 1, 1, 3} give eight cells: head, two three-picture
	 * rows, from row, like row and three comments.
	 */
	public void setData(TextBundle[] result) {
		// A null result empties the current list in place and calls notifyDataSetChanged().
		if (result == null) {
			items.clear();
			notifyDataSetChanged();
		} else {
			// Built in a new list and assigned at the end, so the old cells stay in place until
			// the new list is complete.
			List<CircleItem> items = new ArrayList();
			// 按顺序，拆分成cell
			for (int i = 0; i < result.length; i++) {
				// Items must match what the holder for index i casts to: HeadData, List<String>,
				// List<String>, String, TimeData, LikeData and Comment2 for indexes 0 to 6.
				TextBundle p = result[i];
				int childNodeCount = p.items.size();
				// Index 0 keeps only the first item even if more are present, so there is at most
				// one head cell.
				if (i == 0 && childNodeCount > 0) {
					items.add(new CircleItem(i, p.items.get(0), p, 0));

				} else if (i == 1 && childNodeCount > 0) {
					// j is stored as CircleItem.position; CommentViewHolder uses it to mark the
					// first comment and as the reply index.
					for (int j = 0; j < childNodeCount; j++) {
						items.add(new CircleItem(i, p.items.get(j), p, j));
					}

				} else if (i == 2 && childNodeCount > 0) {
					for (int j = 0; j < childNodeCount; j++) {
						items.add(new CircleItem(i, p.items.get(j), p, j));
					}

				} else if (i == 3 && childNodeCount > 0) {
					for (int j = 0; j < childNodeCount; j++) {
						items.add(new CircleItem(i, p.items.get(j), p, j));
					}

				} else if (i == 4 && childNodeCount > 0) {
					for (int j = 0; j < childNodeCount; j++) {
						items.add(new CircleItem(i, p.items.get(j), p, j));
					}
				} else if (i == 5 && childNodeCount > 0) {
					for (int j = 0; j < childNodeCount; j++) {
						items.add(new CircleItem(i, p.items.get(j), p, j));
					}
				} else if (i == 6 && childNodeCount > 0) {
					for (int j = 0; j < childNodeCount; j++) {
						items.add(new CircleItem(i, p.items.get(j), p, j));
					}

				}
			}
			this.items = items;
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns seven new TextBundle instances, one per part index, which can be passed to setData;
	 * the cells they produce depend on each bundle's default items.
	 */
	public static TextBundle[] showRefreshing() {
		// 创建空数据
		TextBundle[] d = new TextBundle[7];
		d[0] = new TextBundle();
		d[1] = new TextBundle();
		d[2] = new TextBundle();
		d[3] = new TextBundle();
		d[4] = new TextBundle();
		d[5] = new TextBundle();
		d[6] = new TextBundle();
		return d;
	}

	/**
	 * One row cell: viewType is the part index, data is one item of that part, post is the whole
	 * part and position is the item's index inside the part.
	 */
	public class CircleItem
	{
		public int viewType;
		public Object data;
		public TextBundle post;
		public int position;

		public CircleItem(int viewType, Object data, TextBundle post, int position) {
			this.viewType = viewType;
			this.data = data;
			this.post = post;
			this.position = position;
		}
	}

	/**
	 * Shows the author avatar, name and text of a HeadData cell; tapping the avatar or the name
	 * opens that role's detail page.
	 */
	public class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Bindable {

		private final ImageView roleIcon;
		private final TextView userNameText;
		private final TextView contentText;

		public HeadViewHolder(View v) {
			super(v);
			roleIcon = (ImageView)v.findViewById(R.id.role_icon);
			userNameText = (TextView)v.findViewById(R.id.user_name);
			contentText = (TextView)v.findViewById(R.id.content);
			roleIcon.setOnClickListener(this);
			userNameText.setOnClickListener(this);
		}

		@Override
		public void bind(CircleItem item) {
			HeadData data = (HeadData)item.data;
			ImageLoader.loadAdaptiveRounded(data.avatar, roleIcon);
			userNameText.setText(data.name);
			contentText.setText(data.content);

			// The role id travels as a tag so the shared onClick can read it from whichever of the
			// two views was tapped.
			userNameText.setTag(R.id.tag_data, data.roleId);
			roleIcon.setTag(R.id.tag_data, data.roleId);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.role_icon:
				case R.id.user_name:
					int role = (int)v.getTag(R.id.tag_data);
					RoleDetailFragment2.start(role);
					break;
			}
		}
	}

	/**
	 * Shows one large picture whose height follows the size parsed from its URL, and opens a
	 * single-image preview on tap.
	 */
	public class SingleImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Bindable {

		private final ImageView imageView;
		private final ViewGroup.LayoutParams layoutParams;

		private final int imageWidth;

		public SingleImageViewHolder(View v) {
			super(v);
			imageView = (ImageView)v.findViewById(R.id.img_one);
			imageView.setOnClickListener(this);
			layoutParams = imageView.getLayoutParams();
			// Target width is the screen width minus 85dp, computed once per holder.
			imageWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dpToPx(context, 85);
		}

		@Override
		public void bind(CircleItem item) {
			String url = (String)item.data;
			// parseSize gives the width in x and the height in y, or null; on null the layout
			// params are left unchanged.
			Point p = ImageUrlUtils.parseSize(url);
			if (p != null) {
				// 根据宽高比例计算图片的大小
				float percent = (float)p.y / (float)p.x;
				// Example: an 800 by 600 picture with imageWidth 900 gives 600 / 800 * 900 = 675
				// px, which is then capped at ImageLoader.defaultSize.
				int height = (int)(percent * (float)imageWidth);
				if (height > ImageLoader.defaultSize) {
					height = ImageLoader.defaultSize; // 限制最大的高度
				}
				layoutParams.height = height;
				layoutParams.width = imageWidth;
			}

			ImageLoader.loadAdaptiveCenterCrop(url, imageView);
			// The tag holds the URL for onClick, which skips null or empty values.
			imageView.setTag(R.id.tag_data, url);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_one: {
					String url = (String)v.getTag(R.id.tag_data);
					if (!TextUtils.isEmpty(url)) {
						PhotoPicker.previewImage(context, url);
					}
				}
				break;
			}
		}
	}

	/**
	 * Lays out up to six thumbnails from a List<String>. Four pictures form a 2x2 grid using slots
	 * 0, 1, 3 and 4, other counts fill the slots in order, and more than six pictures shows a
	 * count label.
	 */
	public class SixImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Bindable {

		/**
		 * Indexes 0 to 5 hold img_1 to img_6, the same order onClick uses for positions.
		 */
		private final ImageView[] images = new ImageView[6];
		private final View moreView;
		private final TextView moreCountText;

		public SixImageViewHolder(View v) {
			super(v);
			images[0] = (ImageView)v.findViewById(R.id.img_1);
			images[1] = (ImageView)v.findViewById(R.id.img_2);
			images[2] = (ImageView)v.findViewById(R.id.img_3);
			images[3] = (ImageView)v.findViewById(R.id.img_4);
			images[4] = (ImageView)v.findViewById(R.id.img_5);
			images[5] = (ImageView)v.findViewById(R.id.img_6);
			for (ImageView iv : images) {
				iv.setOnClickListener(this);
			}
			moreView = v.findViewById(R.id.picture_more);
			moreCountText = (TextView)v.findViewById(R.id.tv_more_count);
		}

		@Override
		public void bind(CircleItem item) {
			List<String> list = (List<String>)item.data;
			int count = list.size();

			// With four pictures, slot 2 is skipped so the first row holds two: list[2] goes to
			// slot 3 and list[3] goes to slot 4.
			if (count == 4) {
				if (moreView.getVisibility() != View.GONE) {
					moreView.setVisibility(View.GONE);
					moreCountText.setText(null);
				}

				// 前4张图片，2排2个
				if (images[0].getVisibility() != View.VISIBLE) {
					images[0].setVisibility(View.VISIBLE);
				}
				if (images[1].getVisibility() != View.VISIBLE) {
					images[1].setVisibility(View.VISIBLE);
				}
				if (images[3].getVisibility() != View.VISIBLE) {
					images[3].setVisibility(View.VISIBLE);
				}
				if (images[4].getVisibility() != View.VISIBLE) {
					images[4].setVisibility(View.VISIBLE);
				}
				// Slots 2 and 5 become INVISIBLE rather than GONE, so they keep their space in the
				// layout.
				if (images[2].getVisibility() != View.INVISIBLE) {
					images[2].setVisibility(View.INVISIBLE);
				}
				if (images[5].getVisibility() != View.INVISIBLE) {
					images[5].setVisibility(View.INVISIBLE);
				}

				// 加载前四张图
				ImageLoader.loadAdaptiveCenterCrop(list.get(0), images[0]);
				ImageLoader.loadAdaptiveCenterCrop(list.get(1), images[1]);
				ImageLoader.loadAdaptiveCenterCrop(list.get(2), images[3]);
				ImageLoader.loadAdaptiveCenterCrop(list.get(3), images[4]);
				// Clearing cancels any Glide load still pending on the hidden slots from an
				// earlier bind of this recycled holder.
				Glide.clear(images[2]);
				Glide.clear(images[5]);

				images[0].setTag(R.id.tag_data, list);
				images[1].setTag(R.id.tag_data, list);
				images[3].setTag(R.id.tag_data, list);
				images[4].setTag(R.id.tag_data, list);
				// A null tag fails the List check in onClick, so taps on these slots do nothing.
				images[2].setTag(R.id.tag_data, null);
				images[5].setTag(R.id.tag_data, null);

			} else {
				// Slots past the list size are hidden with GONE and cleared. Every slot gets the
				// whole list as its tag, so a preview can page through all the pictures.
				for (int i = 0; i < this.images.length; i++) {
					String url;
					if (i >= count) {
						url = null;
					} else {
						url = list.get(i);
					}

					ImageView imageView = this.images[i];
					if (url == null) {
						if (imageView.getVisibility() != View.GONE) {
							imageView.setVisibility(View.GONE);
						}
						Glide.clear(imageView);
					} else {
						if (imageView.getVisibility() != View.VISIBLE) {
							imageView.setVisibility(View.VISIBLE);
						}
						ImageLoader.loadAdaptiveCenterCrop(url, imageView);
					}
					imageView.setTag(R.id.tag_data, list);
				}

				// 多余图片显示个数
				if (count > this.images.length) {
					moreCountText.setText(String.valueOf(count));
					if (moreView.getVisibility() != View.VISIBLE) {
						moreView.setVisibility(View.VISIBLE);
					}
				} else {
					// The text is cleared only when the view was not already GONE.
					if (moreView.getVisibility() != View.GONE) {
						moreView.setVisibility(View.GONE);
						moreCountText.setText(null);
					}
				}
			}
		}

		@Override
		public void onClick(View v) {
			// The slot index becomes the preview start position, shifted back by one for the lower
			// row of the four-picture 2x2 grid. Views with other ids are ignored.
			int position = -1;
			switch (v.getId()) {
				case R.id.img_1:
					position = 0;
					break;
				case R.id.img_2:
					position = 1;
					break;
				case R.id.img_3:
					position = 2;
					break;
				case R.id.img_4:
					position = 3;
					break;
				case R.id.img_5:
					position = 4;
					break;
				case R.id.img_6:
					position = 5;
					break;
			}
			if (position >= 0) {
				Object tag = v.getTag(R.id.tag_data);
				if (tag instanceof List) {
					List<String> list = (List<String>)tag;
					// In the four-picture case, slot 3 shows list[2] and slot 4 shows list[3], so
					// slots above 2 move back by one.
					if (list.size() == 4 && position > 2) {
						position--;
					}
					PhotoPicker.previewImages(context, position, list);
				}
			}
		}

	}

	/**
	 * Shows up to the first three pictures of a List<String> in one row; a tap previews the whole
	 * list, starting at the tapped index.
	 */
	public class ThreeImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Bindable {

		private final ImageView[] images = new ImageView[3];

		public ThreeImageViewHolder(View v) {
			super(v);
			images[0] = (ImageView)v.findViewById(R.id.img_1);
			images[1] = (ImageView)v.findViewById(R.id.img_2);
			images[2] = (ImageView)v.findViewById(R.id.img_3);
			for (ImageView iv : images) {
				iv.setOnClickListener(this);
			}
		}

		@Override
		public void bind(CircleItem item) {
			List<String> list = (List<String>)item.data;
			int count = list.size();

			// Pictures beyond the third are not shown, but the tag still carries the full list for
			// the preview.
			for (int i = 0; i < this.images.length; i++) {
				String url;
				if (i >= count) {
					url = null;
				} else {
					url = list.get(i);
				}

				ImageView imageView = this.images[i];
				if (url == null) {
					if (imageView.getVisibility() != View.GONE) {
						imageView.setVisibility(View.GONE);
					}
					Glide.clear(imageView);
				} else {
					if (imageView.getVisibility() != View.VISIBLE) {
						imageView.setVisibility(View.VISIBLE);
					}
					ImageLoader.loadAdaptiveCenterCrop(url, imageView);
				}
				imageView.setTag(R.id.tag_data, list);
			}

		}

		@Override
		public void onClick(View v) {
			int position = -1;
			switch (v.getId()) {
				case R.id.img_1:
					position = 0;
					break;
				case R.id.img_2:
					position = 1;
					break;
				case R.id.img_3:
					position = 2;
					break;
			}
			if (position >= 0) {
				Object tag = v.getTag(R.id.tag_data);
				if (tag instanceof List) {
					List<String> list = (List<String>)tag;
					PhotoPicker.previewImages(context, position, list);
				}
			}
		}
	}

	/**
	 * Shows the time and source text of a TimeData cell, plus a delete button only when the cell
	 * is deletable; the button tap goes to onDeleteClick with the button view.
	 */
	public class TimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Bindable {

		private final TextView timeText;
		private final TextView fromText;
		private final TextView deleteButton;

		public TimeViewHolder(View v) {
			super(v);
			timeText = (TextView)v.findViewById(R.id.time_until_now_text);
			fromText = (TextView)v.findViewById(R.id.content_from);
			deleteButton = (TextView)v.findViewById(R.id.btn_delete);
			deleteButton.setOnClickListener(this);
		}

		@Override
		public void bind(CircleItem item) {
			TimeData data = (TimeData)item.data;
			timeText.setText(data.timeText);
			fromText.setText(data.detailText);

			// Visibility is set in both branches, so a recycled holder does not keep the button
			// state from an earlier cell.
			if (data.deletable) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_delete:
					if (actionListener != null) {
						actionListener.onDeleteClick(v);
					}
					break;
			}
		}
	}

	/**
	 * Shows the like row: a grid of liker avatars, the like-state button and a comment button.
	 * Like and comment taps go to the listener, and avatar taps go to LikeImageClickListener.
	 */
	public class LikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Bindable {

		private final ImageView logImage;
		private final View bottomLine;
		private final ImageView likeButton;
		private final ImageView commentButton;
		private final GridLayout likeGrid;

		public LikeViewHolder(View v) {
			super(v);
			logImage = (ImageView) v.findViewById(R.id.iv_log);
			bottomLine = v.findViewById(R.id.line_bottom);
			likeButton = (ImageView) v.findViewById(R.id.btn_like);
			likeButton.setOnClickListener(this);
			commentButton = (ImageView) v.findViewById(R.id.btn_comment);
			commentButton.setOnClickListener(this);
			likeGrid = (GridLayout) v.findViewById(R.id.gridlayout);

			// 瀑布流中独占一行
			StaggeredGridLayoutManager.LayoutParams param = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
			// Full span makes this row cross every column when the list uses
			// StaggeredGridLayoutManager; it replaces the inflated layout params with MATCH_PARENT
			// width and WRAP_CONTENT height.
			param.setFullSpan(true);
			v.setLayoutParams(param);
		}

		@Override
		public void bind(CircleItem item) {
			// Avatars are added as new views on each bind, so the grid is emptied first; otherwise
			// a recycled holder would stack old and new avatars.
			likeGrid.removeAllViews();

			LikeData data = (LikeData)item.data;
			List<CharacterAvatar> list = data.likers;

			// With a null list the grid stays empty, and the icon, the line and the like button
			// keep their earlier state.
			if (list != null) {
				Context context = likeGrid.getContext();
				int count = list.size() <= 100 ? list.size() : 100; // 最多显示100个点赞头像
				final int columnCount = 8;
				// Rounds up: 17 likers give (17 + 7) / 8 = 3 rows, and the cap of 100 gives 13
				// rows.
				final int rowCount = (count + (columnCount - 1)) / columnCount;
				final int leftPadding = DeviceUtils.dpToPx(itemView.getContext(), 40);
				final int cellPadding = DeviceUtils.dpToPx(itemView.getContext(), 6);

				likeGrid.setColumnCount(columnCount);
				likeGrid.setRowCount(rowCount);

				// Both views are shown first and hidden again for an empty list, so each bind
				// resets them.
				logImage.setVisibility(View.VISIBLE);
				bottomLine.setVisibility(View.VISIBLE);
				if (list.size() <= 0) {
					logImage.setVisibility(View.GONE);
					bottomLine.setVisibility(View.GONE);
				}

				for (int i = 0; i < count; i++) {
					PlaceHolderImageView imageView = new PlaceHolderImageView(context);
					GridLayout.LayoutParams param = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1),
							GridLayout.spec(GridLayout.UNDEFINED, 1));
					// Square cells of itemWidth with 6dp margins match the column split in the
					// constructor, so eight cells fill one row.
					param.width = itemWidth;
					param.height = itemWidth;
					param.setMargins(cellPadding, cellPadding, cellPadding, cellPadding);
					likeGrid.addView(imageView, param);

					ImageLoader.loadAdaptiveRounded(list.get(i).avatarImageUrl, imageView);
					// LikeImageClickListener reads this liker id back when the avatar is tapped.
					imageView.setTag(R.id.tag_interaction_detail_like_image, list.get(i).id);
					imageView.setOnClickListener(new LikeImageClickListener(this));
				}

				// 点赞状态切换
				if (data.liked == 1) {
					likeButton.setImageResource(R.drawable.role_list_button_like_selected);
				} else {
					likeButton.setImageResource(R.drawable.role_list_button_like);
				}
			}
		}

		@Override
		public void onClick(View v) {
			// The tapped button view is passed on; with a null listener the tap is ignored.
			switch (v.getId()) {
				case R.id.btn_like:
					if (actionListener != null) {
						actionListener.onLikeClick(v);
					}
					break;
				case R.id.btn_comment:
					if (actionListener != null) {
						actionListener.onCommentClick(v);
					}
					break;
			}
		}
	}

	/**
	 * Shows one comment row with avatar, author, optional reply target, friendly time and text. A
	 * row tap asks the listener to reply, and an avatar tap opens the commenter's role detail.
	 */
	public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Bindable {

		private ImageView logView;
		private PlaceHolderImageView headView;
		private TextView fromText;
		private TextView toText;
		private TextView replyText;
		private TextView dateText;
		private TextView contentText;
		/**
		 * Set by bind and read by onClick when the avatar is tapped.
		 */
		Comment2 comment;

		public CommentViewHolder(View v) {
			super(v);
			logView = (ImageView) v.findViewById(R.id.iv_comment_log);
			headView = (PlaceHolderImageView) v.findViewById(R.id.iv_comment_head);
			fromText = (TextView) v.findViewById(R.id.tv_comment_from);
			toText = (TextView) v.findViewById(R.id.tv_comment_to);
			replyText = (TextView) v.findViewById(R.id.tv_response);
			dateText = (TextView) v.findViewById(R.id.tv_comment_date);
			contentText = (TextView) v.findViewById(R.id.tv_comment_content);

			headView.setOnClickListener(this);
			v.setOnClickListener(this);
		}

		@Override
		public void bind(CircleItem item) {
			comment = (Comment2)item.data;

			// Only the first comment of the part shows the icon; INVISIBLE keeps its space in the
			// later rows.
			if (item.position == 0) {
				logView.setVisibility(View.VISIBLE);

			} else {
				logView.setVisibility(View.INVISIBLE);
			}

			// 是否回复给别人
			if (!TextUtils.isEmpty(comment.parentNickName)) {
				replyText.setVisibility(View.VISIBLE);
				toText.setVisibility(View.VISIBLE);
			} else {
				replyText.setVisibility(View.GONE);
				toText.setVisibility(View.GONE);
			}

			fromText.setText(comment.nickName);
			replyText.setText(R.string.comment_reply);
			toText.setText(comment.parentNickName);
			dateText.setText(DateUtils.friendlyTime(comment.createTime));
			contentText.setText(comment.message);

			// The layout params are edited in place, so requestLayout is needed for the new
			// itemWidth square to take effect.
			headView.getLayoutParams().width = itemWidth;
			headView.getLayoutParams().height = itemWidth;
			headView.requestLayout();

			ImageLoader.loadAdaptiveRounded(comment.avatarUrl, headView);

			// The tag is the comment's index within its part, not the adapter position; onClick
			// passes it to onCommentReplyClick.
			itemView.setTag(item.position);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == itemView.getId()) {
				if (actionListener != null) {
					// y is the row's bottom edge in its parent's coordinates, as returned by
					// getBottom.
					int position = (int)v.getTag();
					int y = v.getBottom();
					if (actionListener != null) {
						actionListener.onCommentReplyClick(position, y);
					}
				}
			} else if (v.getId() == headView.getId()) {
				RoleDetailFragment2.start((int)comment.uid);

			}
		}
	}

	/**
	 * Cell data for TYPE_HEAD; roleId becomes the click tag on the avatar and the name.
	 */
	public static class HeadData {
		public int roleId;
		public String avatar;
		public String name;
		public String content;

		public HeadData(int roleId, String avatar, String name, String content) {
			this.roleId = roleId;
			this.avatar = avatar;
			this.name = name;
			this.content = content;
		}
	}

	/**
	 * Cell data for TYPE_FROM; deletable decides whether the delete button is shown.
	 */
	public static class TimeData {
		public String timeText;
		public String detailText;
		public boolean deletable;

		public TimeData(String timeText, String detailText, boolean deletable) {
			this.timeText = timeText;
			this.detailText = detailText;
			this.deletable = deletable;
		}
	}

	/**
	 * Cell data for TYPE_LIKE; likers may be null, and at most the first 100 are drawn.
	 */
	public static class LikeData {
		public int liked; // 1已经赞过，0没有赞过
		List<CharacterAvatar> likers; // 点过赞的人

		public LikeData(int liked, List<CharacterAvatar> likers) {
			this.liked = liked;
			this.likers = likers;
		}
	}

	/**
	 * Callbacks for forwarded taps. The three View callbacks receive the tapped view, and
	 * onCommentReplyClick receives the comment's index within its part and the row's bottom y.
	 */
	public interface OnCircleActionListener {
		void onLikeClick(View v);
		void onCommentClick(View v);
		void onDeleteClick(View v);
		void onCommentReplyClick(int position, int y);
	}

	/**
	 * Lets bindItem bind any holder without switching on the view type.
	 */
	public interface Bindable {
		void bind(CircleItem item);
	}
}
