/*
 * RecyclerView grid, three columns wide, that lists chapters after a single header row holding a
 * sort toggle and a status label. Chapters are keyed by chapterNum, not by list position. Three
 * pieces of state decide how ChapterItemHolder.bind styles each cell: the disabled set, the
 * selected set and one current number. Adapter position 0 is always the header, and position p
 * shows chapters.get(p - 1). Changes to the list, the order or that state are shown with
 * notifyDataSetChanged, which rebinds the whole grid.
 */
package com.alrenor.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.model.community.Chapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChapterChooseView extends RecyclerView implements View.OnClickListener {

    private static final int SPAN_COUNT = 3;

    // Data
    private List<Chapter> chapters;

    private ItemClickListener itemClickListener;

    /**
     * One header instance is created here and reused by the adapter, which detaches it before each
     * reuse.
     */
    private final View headerView;
    private final TextView sortView;
    private final TextView statusView;

    /**
     * Selected and disabled never overlap: select and selectAll skip disabled numbers, and
     * setDisabledIds removes newly disabled ones from the selection.
     */
    private final HashSet<Integer> disabledIds = new HashSet<>();
    private final HashSet<Integer> selectedIds = new HashSet<>();
    /**
     * Starts at 0, so a chapter numbered 0 shows as current until another number is set.
     */
    private int currentId;

    /**
     * Starts false. toggleSortOrder flips it and re-sorts with the same comparator, which is built
     * with this view.
     */
    boolean ascending = false;
    private Comparator<Chapter> comparator = new ChapterComparator(this);

    private final ChapterAdapter adapter;

    public ChapterChooseView(Context context) {
        this(context, null);
    }

    public ChapterChooseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterChooseView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Declares that adapter changes do not change this view's own size.
        setHasFixedSize(true);
        GridLayoutManager lm = new GridLayoutManager(context, SPAN_COUNT);
        lm.setSpanSizeLookup(new ChapterSpanSizeLookup(this));
        setLayoutManager(lm);

        headerView = LayoutInflater.from(context).inflate(
                R.layout.view_chapter_choose_header, this, false);
        sortView = (TextView) headerView.findViewById(R.id.sort);
        sortView.setOnClickListener(this);
        statusView = (TextView) headerView.findViewById(R.id.status);

        adapter = new ChapterAdapter();
        setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == sortView) {
            toggleSortOrder();
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {

        void onItemClick(int position, Chapter item, View v, ChapterChooseView adapterView);
    }

    public void setStatus(CharSequence status) {
        statusView.setText(status);
    }

    public void setData(List<Chapter> chapters) {
        // Identity check: passing the same list object again does nothing, so edits made to it in
        // place are neither re-sorted nor shown until another list is set or the order is toggled.
        if (this.chapters != chapters) {
            this.chapters = chapters;
            if (chapters != null) {
                // Sorts the caller's list in place, so the caller sees the new order too. A null
                // list leaves only the header row.
                Collections.sort(chapters, comparator);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void toggleSortOrder() {
        // The flag flips before the list is sorted, and the label and icon follow the new value.
        ascending = !ascending;
        if (ascending) {
            sortView.setText(R.string.detail_sort_asc);
            sortView.setCompoundDrawablesWithIntrinsicBounds(
                    getContext().getResources().getDrawable(R.drawable.button_positivesequence),
                    null, null, null);
        } else {
            sortView.setText(R.string.detail_sort_desc);
            sortView.setCompoundDrawablesWithIntrinsicBounds(
                    getContext().getResources().getDrawable(R.drawable.button_reverse),
                    null, null, null);
        }
        if (chapters != null) {
            Collections.sort(chapters, comparator);
            adapter.notifyDataSetChanged();
        }
    }

    public void setCurrentId(int currentId) {
        // An unchanged number skips the rebind.
        if (currentId != this.currentId) {
            this.currentId = currentId;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否被禁用
     */
    public boolean isDisabled(int n) {
        return disabledIds.contains(n);
    }

    public void setDisabledIds(Set<Integer> ids) {
        // Replaces the disabled set rather than merging into it. A null or empty set clears every
        // disabled number, but selections removed by earlier calls are not restored.
        disabledIds.clear();
        if (ids != null && !ids.isEmpty()) {
            disabledIds.addAll(ids);
            selectedIds.removeAll(ids);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 是否被选中
     */
    public boolean isSelected(int n) {
        return selectedIds.contains(n);
    }

    /**
     * 选中一项
     */
    public void select(int n) {
        // There is no check against the loaded chapters, so a number with no chapter can be
        // selected. It then counts in getSelectedCount but is absent from getSelectedChapters.
        if (!selectedIds.contains(n) && !disabledIds.contains(n)) {
            selectedIds.add(n);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        if (chapters != null) {
            // Adds to the current selection instead of replacing it. With no list loaded, nothing
            // changes.
            for (Chapter ch : chapters) {
                if (!disabledIds.contains(ch.chapterNum)) {
                    selectedIds.add(ch.chapterNum);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public int getCount() {
        return chapters == null ? 0 : chapters.size();
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * 取消全选
     */
    public void clearSelection() {
        if (!selectedIds.isEmpty()) {
            selectedIds.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消选择一项
     */
    public void deselect(int n) {
        if (selectedIds.contains(n)) {
            // Set.remove takes an Object, so n is boxed and removed by value, not by index.
            selectedIds.remove(n);
            adapter.notifyDataSetChanged();
        }
    }

    public HashSet<Integer> getSelectedIds() {
        // Returns a copy, so the caller cannot change the selection through it.
        return new HashSet<>(selectedIds);
    }

    /**
     * 获取被选中的章节
     */
    @NonNull
    public List<Chapter> getSelectedChapters() {
        // The result follows the current sort order and is empty, never null, when nothing is
        // loaded or selected.
        List<Chapter> selected = new ArrayList<>();
        if (chapters != null && !selectedIds.isEmpty()) {
            for (Chapter ch : chapters) {
                if (selectedIds.contains(ch.chapterNum)) {
                    selected.add(ch);
                }
            }
        }
        return selected;
    }

    private abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    private class HeaderHolder extends BaseHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    private class ChapterItemHolder extends BaseHolder implements View.OnClickListener {

        public TextView nameView;
        /**
         * The list index from the last bind, which is the adapter position minus one for the
         * header. The click listener receives this value.
         */
        public int position;
        public Chapter chapter;

        public ChapterItemHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.name);
            nameView.setOnClickListener(this);
        }

        public void bind(int pos, Chapter item) {
            position = pos;
            chapter = item;

            nameView.setText(String.valueOf(item.chapterNum));
            int chapterNum = item.chapterNum;

            // The order of checks sets the precedence: disabled, then selected, then current. Each
            // branch sets all three flags, because a recycled holder keeps those of the chapter it
            // showed before.
            if (disabledIds.contains(chapterNum)) {
                nameView.setEnabled(false);
                nameView.setSelected(false);
                nameView.setActivated(false);
            } else if (selectedIds.contains(chapterNum)) {
                nameView.setEnabled(true);
                nameView.setSelected(true);
                nameView.setActivated(false);
            } else if (currentId == chapterNum) {
                nameView.setEnabled(true);
                nameView.setSelected(false);
                nameView.setActivated(true);
            } else {
                nameView.setEnabled(true);
                nameView.setSelected(false);
                nameView.setActivated(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, chapter, nameView, ChapterChooseView.this);
            }
        }
    }

    private class ChapterAdapter extends RecyclerView.Adapter<BaseHolder> {

        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ITEM = 1;

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            BaseHolder h = null;
            if (viewType == VIEW_TYPE_HEADER) {
                // A view can have only one parent, so the shared header is detached from its old
                // parent before a new holder takes it.
                View view = headerView;
                // Remove from parent
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                h = new HeaderHolder(view);
            } else {
                View view = inflater.inflate(R.layout.view_chapter_choose_item, ChapterChooseView.this, false);
                h = new ChapterItemHolder(view);
            }
            return h;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            if (holder instanceof HeaderHolder) {
                // the header has nothing to bind
            } else if (holder instanceof ChapterItemHolder) {
                ChapterItemHolder mHolder = (ChapterItemHolder) holder;
                // position 0 is the header
                int pos = position - 1;
                List<Chapter> chapters = ChapterChooseView.this.chapters;
                if (chapters != null && pos >= 0 && pos < chapters.size()) {
                    final Chapter item = chapters.get(pos);
                    if (item != null) {
                        mHolder.bind(pos, item);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Plus one for the header, so an empty or null list still yields a single row.
            return getCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
        }
    }

}
