/*
 * Shows a list of text tags as wrapping chips, with one TagView child per Tag in items, created by
 * createTagView and linked back through Tag.view. Replacing goes through setTags or setItems,
 * which clear every view before building new ones, while addTag and addItem append one tag.
 * Selection and red-dot state live in the TagView children, so the query and setter methods find a
 * tag by its text and read or write that tag's view. The remove-button visibility and line color
 * are stored here so that views built later get the same settings as existing ones.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;

import base.lib.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 标签容器
 */
public class TagsView extends FlexboxLayout  {



    public static enum ContainMode {
        Click,              //容器只是点击的容器，用于点击效果
        Select              //可以选中的容器，用于模拟checkbox
    }

    public static interface  OnTagClickListener {
        void onTagClick(TagsView recipe, Tag tag);
        void onTagRemove(TagsView recipe,  Tag tag);
    }

    /**
     * Pairs one tag's data with the view built for it. view is null until createTagView runs and
     * is set back to null when the tag is removed or cleared, which is why every lookup checks it.
     */
    public static class Tag  {
        public int index;
        public String text;
        /**
         * Read only when the view is created. setTagRedDot and setItemRedDot change the view, not
         * this field, so the two can differ afterwards.
         */
        public boolean showRedDot = false;
        private TagView view;

        public Tag(int index, String text) {
            this(index, text, false);
        }

        public Tag(int index, String text, boolean showRedDot) {
            this.index = index;
            this.text = text;
            this.showRedDot = showRedDot;
        }

    }

    public TagsView(Context context) {
        super(context);
        setup(context);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }


    ContainMode containMode = ContainMode.Click;
    OnTagClickListener listener = null;
    /**
     * Returned as is by getData, so a caller holding that list shares this one instance and sees
     * later changes.
     */
    private List<Tag> items = new ArrayList<>();
    private boolean removeVisible = false;
    private int removeBtnLineColor;

    /**
     * Wrap mode 1 lets tags flow onto new lines. The transparent divider only adds gaps: it takes
     * the 10 dp value from DeviceUtils.dpToPx in both directions, and SHOW_DIVIDER_MIDDLE places
     * it between tags and between lines but not at the edges.
     */
    private void  setup(Context context) {
        setFlexWrap(1); // 自动换行
        setLayoutParams(new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        GradientDrawable divider = new GradientDrawable();
        final float margin = DeviceUtils.dpToPx(context, 10);
        divider.setSize((int) margin,(int) margin);
        divider.setColor(Color.TRANSPARENT);
        setDividerDrawableHorizontal(divider);
        setDividerDrawableVertical(divider);
        setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
    }

    public List<Tag> getData() {
        return items;
    }

    /**
     * 获取全体标签的字符串列表
     */
    public List<String> getDataStringArray() {
        List<String> dataList = new ArrayList<>();
        for(int index =0; index < items.size(); index++) {
           TagsView.Tag  item = items.get(index);
           dataList.add(item.text);
        }

        return dataList;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * 获取选中项目的列表
     */
    public List<Tag> getSelectedData() {
        List<Tag> dataList = new ArrayList<>();
        for(int index =0; index < items.size(); index++) {
            TagsView.Tag  item = items.get(index);
            if(item != null && item.view != null &&  item.view.isSelected()) {
                dataList.add(item);
            }
        }

        return dataList;
    }

    /**
     * 获取选中项目的文本列表
     */
    public List<String> getSelectedStringArray() {
        List<String> dataList = new ArrayList<>();
        for(int index =0; index < items.size(); index++) {
            TagsView.Tag  item = items.get(index);
            if(item != null && item.view != null &&  item.view.isSelected()) {
                dataList.add(item.text);
            }
        }

        return dataList;
    }

    public void  setTags(ArrayList<String> list) {
        // Indexes come from list positions, so ["a", "b"] becomes Tag(0, "a") and Tag(1, "b"). A
        // null list yields an empty list, which clears the view.
        List<TagsView.Tag> items = new ArrayList<>();
        if(list != null) {
            for(int index =0; index < list.size(); index++) {
                TagsView.Tag  item = new TagsView.Tag(index, list.get(index));
                items.add(item);
            }
        }
        setItems(items);
    }

    public void  setAllSelected(boolean selected) {
        for(int index =0; index < items.size(); index++) {
            TagsView.Tag  item = items.get(index);
            if(item != null && item.view != null) {
                item.view.setSelected(selected);
            }
        }
    }

    public void setItems(@NonNull List<Tag> items) {
        clearItems();
        // Items go into this.items before their views are created, because createTagView sets the
        // red dot through a lookup by text in this.items.
        this.items.addAll(items);
        for(int index =0; index < items.size(); index++) {
            Tag item = items.get(index);
            createTagView(item);
        }
    }

    public void clearItems() {
        for(int index =0; index < items.size(); index++) {
            Tag item = items.get(index);
            if(item != null) {
                if(item.view != null) {
                    removeView(item.view);
                    item.view = null;
                }
            }
        }
        items.clear();
        // removeAllViews also drops any child that no Tag refers to, so the layout is empty
        // afterwards.
        removeAllViews();
    }

    public void removeTag(@NonNull String tag) {
        for(int index =0; index < items.size(); index++) {
            Tag item = items.get(index);
            // Only the first tag with this text is removed. Breaking right after items.remove
            // keeps the loop from visiting the shifted indexes.
            if(item != null && tag.equals(item.text)) {
                //移除
                items.remove(index);
                if(item.view != null) {
                    removeView(item.view);
                    item.view = null;
                }
                break;
            }
        }
    }

    public void addTag(String text) {
        // Single tags added this way carry index -1, unlike the list positions set by setTags.
        addItem(new Tag(-1, text));
    }

    public void   addItem(Tag item) {
        items.add(item);
        createTagView(item);
    }

    public void setContainMode(ContainMode mode) {
        this.containMode = mode;
    }

    public void setListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setRemoveVisible(boolean visible) {
        // Stored for views created later and applied to every existing view; setRemoveBtnLineColor
        // works the same way.
        removeVisible = visible;
        for(int index =0; index < items.size(); index++) {
            Tag item = items.get(index);
            if(item != null && item.view != null) {
                item.view.setRemoveVisible(visible);
            }
        }
    }

    public void setRemoveBtnLineColor(int color) {
        removeBtnLineColor = color;
        for(int index =0; index < items.size(); index++) {
            Tag item = items.get(index);
            if(item != null && item.view != null) {
                item.view.setRemoveBtnLineColor(color);
            }
        }
    }

    public boolean hasRedDot(String tag) {
        boolean hasDot = false;
        for(int index =0; index < items.size(); index++) {
            Tag item = items.get(index);
            // The first tag with this text decides. false is returned when no tag matches or when
            // the match has no view.
            if(item != null && tag.equals(item.text)) {
                if(item.view != null) {
                    hasDot = item.view.isRedDotShown();
                }
                break;
            }
        }
        return hasDot;
    }


    public void setTagRedDot(String tag, boolean showdot) {

        for(int index =0; index < items.size(); index++) {
            Tag item = items.get(index);
            if(item != null && tag.equals(item.text)) {
                if(item.view != null) {
                    item.view.setRedDotShown(showdot);
                }
                break;
            }
        }
    }

    public boolean isTagSelected(String tag) {
        boolean selected = false;
        for(int index =0; index < items.size(); index++) {
            Tag item = items.get(index);
            if(item != null && tag.equals(item.text)) {
                if(item.view != null) {
                    selected = item.view.isSelected();
                }
                break;
            }
        }
        return selected;
    }

    public void setTagSelected(String tag, boolean selected) {
        for(int index =0; index < items.size(); index++) {
            Tag item = items.get(index);
            // Unlike the other lookups, this loop keeps going after a match. Every tag with this
            // text is updated until it reaches a matching tag that has no view.
            if(item != null && tag.equals(item.text)) {
                if(item.view == null) {
                    break;
                }
                item.view.setSelected(selected);
            }
        }
    }

    public void setItemRedDot(Tag item, boolean showdot) {
        setTagRedDot(item.text, showdot);
    }

    private TagView createTagView(Tag item) {
        TagView view = new TagView(getContext());
        view.setText(item.text);
        view.setRemoveVisible(removeVisible);
        view.setRemoveBtnLineColor(removeBtnLineColor);
        addView(view);
        // item.view must be set before setItemRedDot, which finds the tag by text in items and
        // writes to its view. With duplicate texts the dot goes to the first such tag.
        item.view = view;

        view.setOnClickListener(new TagClickListener(this, view, item));
        view.setOnRemoveClickListener(new TagRemoveListener(this, item));
        setItemRedDot(item, item.showRedDot);
        return view;
    }

}
