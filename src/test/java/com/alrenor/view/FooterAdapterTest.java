/*
 * Drives a FooterAdapter subclass through one paging cycle inside a Robolectric activity, counting
 * in requests how often the adapter asks for the next page. setUp builds a fresh RecyclerView,
 * adapter and counting listener before the test, and layout() forces the rows, the footer
 * included, to be created and bound. The test adds a full page, rebinds twice, shows an error and
 * taps the footer, then adds a short page, checking the request count and footer text after each
 * step.
 */
package com.alrenor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leimuliya.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FooterAdapterTest {

    /**
     * Given to the FooterAdapter constructor and also used as the size of the first page; the
     * final step adds one item, fewer than this, which the test expects to end paging.
     */
    private static final int PAGE_SIZE = 3;

    private RecyclerView recyclerView;
    private ItemsAdapter adapter;
    /**
     * Only the listener from setUp changes this, so it starts at 0 for the test because JUnit
     * makes a new instance for each test method.
     */
    private int requests;

    /**
     * Smallest concrete adapter for the test: a list of strings as data, one item type and plain
     * text rows.
     */
    static class ItemsAdapter extends FooterAdapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        ItemsAdapter(RecyclerView recyclerView) {
            super(recyclerView, PAGE_SIZE);
        }

        @Override
        public int getDataCount() {
            // Counts only data rows; the final assertion expects getItemCount to equal this once
            // the footer is gone (3 + 1 = 4).
            return items.size();
        }

        @Override
        public int getItemType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Fixed 40 px rows: four of them take 160 of the 800 px laid out, so every data row
            // becomes a child and the child count check can expect all of them.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            // Anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        /**
         * Labels continue from the current size, so a page of 3 and then 1 gives "item 0" to "item
         * 3"; nothing is notified here, the test calls notifyDataSetChanged itself.
         */
        void addPage(int count) {
            for (int i = 0; i < count; i++) {
                items.add("item " + items.size());
            }
        }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the views get a context
        // and a window to live in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ItemsAdapter(recyclerView);
        adapter.setLoadMoreListener(new FooterAdapter.LoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requests++;
            }
        });
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
    }

    /**
     * Measures and lays out at a fixed 480 x 800 right away, so the rows are bound at this point
     * of the test and the asserts that follow see the result.
     */
    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
    }

    private TextView footerMessage() {
        return (TextView) adapter.getFooterView().findViewById(R.id.message);
    }

    @Test
    public void asksForNextPageOnceAtTheEndThenShowsErrorAndEnd() {
        adapter.addPage(PAGE_SIZE);
        // Called with the numbers of the page just added; after the one-item page it gets (2, 1),
        // and the test expects a full count to keep paging and a smaller one to end it.
        adapter.onScrolled(1, PAGE_SIZE);
        // Without this the RecyclerView would not rebind, and the footer would not come into view
        // during layout().
        adapter.notifyDataSetChanged();
        layout();

        // The footer came into view: one request, and rebinding it while loading asks no more.
        assertEquals(1, requests);
        adapter.notifyDataSetChanged();
        layout();
        assertEquals(1, requests);
        assertEquals(recyclerView.getContext().getString(R.string.footer_load_more_loading),
                footerMessage().getText().toString());

        // The page failed: the footer shows the error and a tap asks again.
        adapter.showError();
        assertEquals(recyclerView.getContext().getString(R.string.footer_load_more_error),
                footerMessage().getText().toString());
        // Clicks the footer view itself, not its message, while it shows the error.
        adapter.getFooterView().performClick();
        assertEquals(2, requests);

        // A short page is the last one: the footer row goes and nothing more is asked for.
        adapter.addPage(1);
        adapter.onScrolled(2, 1);
        adapter.notifyDataSetChanged();
        layout();
        assertEquals(PAGE_SIZE + 1, adapter.getItemCount());
        assertEquals(2, requests);
        // Only the four data rows are children, so no footer view was laid out.
        assertTrue(recyclerView.getChildCount() == PAGE_SIZE + 1);
    }
}
