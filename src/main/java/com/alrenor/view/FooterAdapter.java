/*
 * Adapter base that shows subclass items followed by one extra footer row used to request the next
 * page. Item count and view types depend on a status that onScrolled, showError, disableLoadMore
 * and reset move between states, and the footer is counted only when the status is not DISABLE and
 * data exists. Binding the footer asks the LoadMoreListener for more and switches it to a loading
 * look; a click on it in the error or no-more state asks again. The constructor adapts the grid
 * layout managers so the footer takes a whole row.
 */
package com.alrenor.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leimuliya.app.R;

/**
 * Adapter that appends a load-more footer after its items.
 */
public abstract class FooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View type reported for the footer; a subclass getItemType value equal to it would get a
     * footer holder instead of an item.
     */
    private final static int FOOTER_TYPE = Integer.MIN_VALUE;

    /**
     * A value of -1 turns loading more off in onScrolled; otherwise a page bringing at least this
     * many items keeps the footer active.
     */
    private final int threshold;

    /**
     * Null until the first setStatus call; while null, the footer is counted whenever data exists
     * and loading more is allowed.
     */
    private LoadState status;

    protected final LayoutInflater inflater;
    private final View footerView;
    private final View progressView;
    private final TextView messageView;

    public FooterAdapter(RecyclerView recyclerView, int threshold) {
        this(recyclerView, R.layout.view_list_loading, threshold);
    }

    public FooterAdapter(RecyclerView recyclerView, int footerId, int threshold) {
        this.threshold = threshold;
        this.inflater = LayoutInflater.from(recyclerView.getContext());
        // The single footer view is inflated once here and reused by every footer holder.
        this.footerView = inflater.inflate(footerId, recyclerView, false);
        this.progressView = footerView.findViewById(R.id.progress);
        this.messageView = (TextView) footerView.findViewById(R.id.message);
        // The RecyclerView needs its layout manager set before this constructor runs.
        bindRecyclerView(recyclerView);
    }


    private void bindRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is checked before LinearLayoutManager because it is a subclass of it;
        // a grid with one span needs no change.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            int spanCount = gridManager.getSpanCount();
            if (spanCount > 1) {
                GridLayoutManager.SpanSizeLookup spanSizeLookup = gridManager.getSpanSizeLookup();
                // Wraps the existing lookup so the footer spans all columns while other positions
                // keep their sizes.
                gridManager.setSpanSizeLookup(new FooterSpanLookup(spanSizeLookup, spanCount));
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            ViewGroup.LayoutParams params = footerView.getLayoutParams();
            StaggeredGridLayoutManager.LayoutParams lp;
            // Reuses any layout params the footer already has, converted to the staggered type, so
            // full span can be set on them.
            if (params != null) {
                lp = (StaggeredGridLayoutManager.LayoutParams) manager.generateLayoutParams(params);
            } else {
                lp = (StaggeredGridLayoutManager.LayoutParams) manager.generateDefaultLayoutParams();
            }
            lp.setFullSpan(true);
            footerView.setLayoutParams(lp);
        } else if (layoutManager instanceof LinearLayoutManager) {
            // nothing
        } else {
            throw new IllegalArgumentException("FooterAdapter cannot support " + layoutManager.getClass());
        }
    }

    public View getFooterView() {
        return footerView;
    }

    private void showRefreshing() {
        if(threshold >= 0) {
            setStatus(LoadState.REFRESHING);
        }
    }

    public void reset() {
        // dy is 0, so the footer ends NORMAL when threshold is 0, and DISABLE otherwise.
        onScrolled(0,0);
    }

    /**
     * Called when a page has loaded: page is its number, dy the count of items it brought.
     */
    public void onScrolled(int page,int dy) {
        // Example with threshold 20: a page of 20 or more items sets NORMAL and keeps the footer;
        // 5 items sets DISABLE without a removal notice; 0 items also notifies removal of the
        // footer row if it was shown.
        if(threshold == -1) {
            setStatus(LoadState.DISABLE);
        } else if(dy >= threshold) {
            setStatus(LoadState.NORMAL);
        }else {
            if(shouldShowFooter() && dy <= 0) {
                // The footer position is read before the status turns DISABLE: with 10 data items
                // the count is 11, position 10 is removed, and then getItemCount drops to 10.
                int position = getItemCount() - 1;
                if(position >= 0) {
                    notifyItemRemoved(position);
                }
            }
            setStatus(LoadState.DISABLE);
        }
    }

    public void disableLoadMore() {
        setStatus(LoadState.DISABLE);
    }

    public abstract int getDataCount();

    public abstract int getItemType(int position);

    public abstract VH createItem(ViewGroup parent, int viewType);

    public abstract void bindItem(VH holder, int position);

    private LoadMoreListener listener;

    public void showError() {
        setStatus(LoadState.ERROR);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    private boolean canLoadMore() {
        return shouldShowFooter()
                && status != LoadState.REFRESHING;
    }

    /**
     * The footer is hidden when loading more is disabled or the adapter has no data, so an empty
     * list shows no footer.
     */
    private boolean shouldShowFooter() {
        return status != LoadState.DISABLE
            && getDataCount() > 0;
    }

    private void setStatus(LoadState status) {
        // Does nothing when the status is unchanged, so repeated calls do not reset views or
        // listeners.
        if(status == null || (status != this.status)) {
            this.status = status;
            switch (status) {
                // DISABLE and NORMAL look the same; they differ only in whether shouldShowFooter
                // counts the footer.
                case DISABLE:
                case NORMAL:
                    progressView.setVisibility(View.GONE);
                    messageView.setText(null);
                    footerView.setClickable(false);
                    footerView.setOnClickListener(null);
                    break;
                case NO_MORE:
                    progressView.setVisibility(View.GONE);
                    messageView.setText(R.string.footer_load_more_no_more);
                    // In NO_MORE and ERROR the footer is clickable and routes clicks to onClick,
                    // which retries through loadMore.
                    footerView.setClickable(true);
                    footerView.setOnClickListener(this);
                    break;
                case REFRESHING:
                    progressView.setVisibility(View.VISIBLE);
                    messageView.setText(R.string.footer_load_more_loading);
                    footerView.setClickable(false);
                    footerView.setOnClickListener(null);
                    break;
                case ERROR:
                    progressView.setVisibility(View.GONE);
                    messageView.setText(R.string.footer_load_more_error);
                    footerView.setClickable(true);
                    footerView.setOnClickListener(this);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  viewType == FOOTER_TYPE
                ? new FooterViewHolder(this, footerView)
                : createItem(parent, viewType)
                ;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row requests more data each time it is bound, which happens when it is
        // scrolled into view.
        if(getItemViewType(position) == FOOTER_TYPE) {
            onFooterBound();
        }else {
            // Non-footer holders come from createItem, so the cast matches what onCreateViewHolder
            // returned.
            bindItem((VH) holder, position);
        }
    }

    @Override
    public final int getItemCount() {
        int dataCount = getDataCount();
        if(shouldShowFooter()) {
            dataCount ++;
        }
        // load more layout
        return dataCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // The footer is always the last position; other positions go to getItemType unchanged
        // because the footer comes after all data.
        return shouldShowFooter() && position == getItemCount() - 1 ? FOOTER_TYPE : getItemType(position);
    }

    private void onFooterBound() {
        loadMore();
    }

    private void loadMore() {
        LoadMoreListener listener = this.listener;
        // The status is set before onLoadMoreRequested, so a footer rebind during the callback sees
        // REFRESHING. This holds only when threshold is 0 or more. Without a listener nothing
        // happens.
        if (canLoadMore() && listener != null) {
            showRefreshing();
            listener.onLoadMoreRequested();
        }
    }

    public interface LoadMoreListener {
        void onLoadMoreRequested();
    }

    private enum  LoadState {
        NORMAL, REFRESHING, ERROR, NO_MORE, DISABLE
    }

    private class FooterSpanLookup extends GridLayoutManager.SpanSizeLookup {

        private final GridLayoutManager.SpanSizeLookup delegate;
        private final int footerSpan;
        public FooterSpanLookup(GridLayoutManager.SpanSizeLookup delegate, int footerSpan) {
            this.delegate = delegate;
            this.footerSpan = footerSpan;
        }

        @Override
        public int getSpanSize(int position) {
            // Reads the adapter's state on each call, so span sizes follow footer changes without
            // replacing the lookup.
            return shouldShowFooter() && position == getItemCount() - 1 ? footerSpan : delegate.getSpanSize(position);
        }

        @Override
        public int getSpanIndex(int position, int spanCount) {
            // The footer starts at column 0 since it fills the whole row.
            return shouldShowFooter() && position == getItemCount() -1 ? 0 : delegate.getSpanIndex(position, spanCount);
        }
    }
}
