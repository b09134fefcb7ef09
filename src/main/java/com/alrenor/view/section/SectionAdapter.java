/*
 * Base RecyclerView adapter that shows data as groups, each flattened into an optional header row,
 * its item rows and an optional footer row. setGroups passes the groups to SectionBuildTask
 * through ThreadUtils.runOnMain. That task asks the subclass for one header and one footer holder
 * per group and builds the flat SectionItem list. SectionApplyTask then stores the list and both
 * holder maps back into items, headerHolders and footerHolders. createItem returns either the
 * subclass's item holder or one of those pre-built holders, and bindItem hands the matching
 * SectionItem to the holder's bind.
 */
package com.alrenor.view.section;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.util.ThreadUtils;

import com.alrenor.model.TextBundle;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带分组的Adapter.
 * 每个分组: Header、Item...Item、Footer
 */
public abstract class SectionAdapter extends FooterAdapter<RecyclerView.ViewHolder> {
    /**
     * Header view types are groupIndex * 10, so dividing a header type by this stride gives back
     * its group. For example, group 3's header type is 30.
     */
    public static final int HEADER_STRIDE = 10;
    /**
     * Footer view types are groupIndex * 100, so 300 / 100 maps a footer type back to group 3.
     */
    public static final int FOOTER_STRIDE = 100;

    /**
     * Both constructors keep the RecyclerView, its context and an inflater from it. The build task
     * later passes this same view as the parent when it asks for header and footer holders.
     */
    public SectionAdapter(RecyclerView view, int firstPageSize) {
        super(view, firstPageSize);
        context = view.getContext();
        inflater2 = LayoutInflater.from(context);
        recyclerView = view;
    }

    public SectionAdapter(RecyclerView view, int hPrefetchNum, int fPrefetchNum) {
        super(view, hPrefetchNum, fPrefetchNum);
        context = view.getContext();
        inflater2 = LayoutInflater.from(context);
        recyclerView = view;
    }

    /**
     * One row of the flat list. Header and footer rows carry the group's whole item list as data,
     * while ordinary rows carry a single element of it. It is an inner class, so instances are
     * created through an adapter instance.
     */
    public class SectionItem {
        /**
         * item的类型，各个section对应各自的ViewType。
         * 每个header有自己的type。
         */
        public int viewType;
        /**
         * 数据
         */
        public Object data;
        /**
         * 对应的group数据
         */
        public TextBundle group;
        /**
         * 所属group的序号
         */
        public int position;

        public SectionItem(int viewType, Object data, TextBundle group, int position) {
            this.viewType = viewType;
            this.data = data;
            this.group = group;
            this.position = position;
        }
    }

    public final Context context;
    public final LayoutInflater inflater2;

    final RecyclerView recyclerView;

    /**
     * Called once per group on every rebuild, with the group index as position. Returning null
     * leaves that group without a header row.
     */
    @Nullable
    public abstract SectionViewHolder createHeaderHolder(ViewGroup view, int position);

    /**
     * Called once per group on every rebuild. Returning null leaves that group without a footer
     * row.
     */
    @Nullable
    public abstract SectionViewHolder createFooterHolder(ViewGroup view, int position);

    /**
     * Asked first for every view type in createItem. Returning null makes createItem fall back to
     * the pre-built header and footer holders.
     */
    @Nullable
    public abstract SectionViewHolder createItemHolder(ViewGroup view, int viewType);

    // header/footer的ViewHolder，key为分组序号，
    // 分别通过 viewType/HEADER_STRIDE 和 viewType/FOOTER_STRIDE 查找。
    SparseArray<RecyclerView.ViewHolder> headerHolders = new SparseArray<>();
    SparseArray<RecyclerView.ViewHolder> footerHolders = new SparseArray<>();

    /**
     * Assigned at the start of a build, while items still holds the previous build's rows until
     * the apply task runs.
     */
    public TextBundle[] groups;
    /**
     * The flat row list read by count, type and bind. Each rebuild replaces it as a whole.
     */
    public List<SectionItem> items = new ArrayList<>();

    @Override
    public final RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        // The lookup goes in this order: the subclass holder, then the header holder keyed
        // viewType / 10, then the footer holder keyed viewType / 100. For example, type 300 checks
        // header key 30, then footer key 3. A pre-built holder is the same instance that was built
        // for that group.
        RecyclerView.ViewHolder holder = createItemHolder(recyclerView, viewType);
        if (holder == null) {
            holder = headerHolders.get(viewType / HEADER_STRIDE);
            if (holder == null) {
                holder = footerHolders.get(viewType / FOOTER_STRIDE);
                if (holder == null) {
                    holder = null;
                }
            }
        }
        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int dataIndex) {
        // The field is read once into a local, so the size check and the get both work on one list
        // even if a rebuild swaps items in between.
        final List<SectionItem> list = items;
        if (list != null && !list.isEmpty()) {
            // Only SectionViewHolder rows are bound, and they implement ItemBinder, so the cast
            // holds. Any other holder, and any index outside the list, is skipped without error.
            if (dataIndex >= 0 && dataIndex < list.size() &&
                    (holder instanceof SectionViewHolder)) {
                ((ItemBinder) holder).bind(list.get(dataIndex));
            }
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemType(int i) {
        // There is no bounds check, so i must lie within getDataCount().
        return items.get(i).viewType;
    }

    public int headerTypeFor(int groupIndex) {
        return groupIndex * HEADER_STRIDE;
    }

    /**
     * HEADER_STRIDE * 10 is 100, the same as FOOTER_STRIDE. Group 2 therefore gets 200, which
     * createItem divides back to key 2.
     */
    public int footerTypeFor(int groupIndex) {
        return groupIndex * HEADER_STRIDE * 10;
    }

    /**
     * Returning false makes the build task skip header holders and header rows.
     */
    public boolean canLoadMore() {
        return true;
    }

    /**
     * Returning false makes the build task skip footer holders and footer rows.
     */
    public boolean shouldShowFooter() {
        return true;
    }

    @Override
    public long getItemId(int id) {
        // The id is just the adapter position, so it follows the slot rather than the data.
        return id;
    }

    // return -1 if not found.
    public int indexOfData(Object data) {
        // Data is compared by reference, not equals(), and the first match wins.
        int sz = items.size();
        for (int i = 0; i < sz; i++) {
            if (items.get(i).data == data) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfViewType(int viewType) {
        // Returns the first row with this type. For a header type, that is the group's header row.
        int sz = items.size();
        for (int i = 0; i < sz; i++) {
            if (items.get(i).viewType == viewType) {
                return i;
            }
        }
        return -1;
    }


    /**
     * The rows are rebuilt through ThreadUtils.runOnMain. Use the callback overload to act once
     * the new items are stored.
     */
    public void setGroups(TextBundle[] groups) {
        rebuild(groups, null);
    }

    public void setGroups(TextBundle[] groups, Runnable callback) {
        rebuild(groups, callback);
    }

    private void rebuild(TextBundle[] groups, Runnable callback) {
        ThreadUtils.runOnMain(new SectionBuildTask(this, groups, callback));
    }

    /**
     * bindItem only binds holders of this type. Subclass factories return it so each row receives
     * its SectionItem.
     */
    public static abstract class SectionViewHolder extends RecyclerView.ViewHolder implements ItemBinder {
        public SectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemBinder {
        void bind(SectionItem data);
    }
}
