/*
 * Runs paged keyword searches against the search endpoint and shows the results in a vertical
 * list. Setting a different keyword clears the adapter, resets the page count and requests the
 * first page. The adapter's load-more callback then asks for each following page. A response
 * reports back to the adapter, appends any items and advances the page count only when items
 * arrived. A failure notifies the adapter and shows a toast.
 */
package com.alrenor.fragment.category;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.leimuliya.app.R;
import com.alrenor.api.ApiUrl;
import com.alrenor.model.bean.Anime;
import com.alrenor.model.bean.SearchRequest;
import com.alrenor.model.bean.SearchResult;
import com.alrenor.view.LoadMoreHelper;

import java.util.List;

import base.lib.net.ResponseCallback;
import base.lib.net.HttpClient;
import okhttp3.Call;
import okhttp3.Response;

public class SearchPageView extends LinearLayout implements ResponseCallback<SearchResult>, LoadMoreHelper.OnLoadMoreListener {

	private RecyclerView recyclerView;
	private com.alrenor.fragment.adapter.AnimeListAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * The same size goes to the adapter and to every request, so both agree on how long a full
	 * page is.
	 */
	private final int pageSize = 10;
	// number of pages loaded so far for the current keyword
	private int page = 0;
	private String keyword = "";

	public SearchPageView(Context context) {
		super(context);
		initView(context);
	}

	public SearchPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SearchPageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated with no parent, so the layout params of the XML root are not applied before
		// addView attaches it.
		View root = LayoutInflater.from(context).inflate(R.layout.search_page_list, null);
		this.recyclerView = (RecyclerView) root.findViewById(R.id.recycler);
		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		this.recyclerView.setLayoutManager(layoutManager);
		this.recyclerView.addItemDecoration(new ListDividerDecoration(context, 1));
		adapter = new com.alrenor.fragment.adapter.AnimeListAdapter(recyclerView, pageSize);
		adapter.setOnLoadMoreListener(this);
		adapter.setItemListener(new SearchItemListener(this));
		recyclerView.setAdapter(adapter);
		addView(root);
	}

	public void setKeyword(String keyword) {
		// Repeating the current keyword does nothing, so the same results are not reloaded.
		if (!TextUtils.equals(keyword, this.keyword)) {
			this.keyword = keyword;
			if (TextUtils.isEmpty(keyword)) {
				adapter.clear();
				page = 0;
			} else {
				adapter.clear();
				page = 0;
				requestSearch(keyword);
			}
		}
	}

	@Override
	public void loadMore() {
		requestSearch(keyword);
	}

	private void requestSearch(String keyword) {
		// Guards loadMore as well, so an empty keyword sends no request.
		if (!TextUtils.isEmpty(keyword)) {
			SearchRequest request = new SearchRequest();
			request.keyword = keyword;
			// Pages are 1-based on the wire: with two pages loaded, page is 2 and this asks for
			// page 3.
			request.page = page + 1;
			request.pageSize = pageSize;
			HttpClient.getInstance().postObject(ApiUrl.SEARCH_ANIME.getUrl(), request, SearchResult.class, this);
		}
	}

	@Override
	public void onFailure(Call call, Exception e) {
		adapter.onLoadFailed();
		Toast.makeText(getContext(), "failed to get search result!", Toast.LENGTH_SHORT).show();
		com.alrenor.stat.EventTracker.getInstance().trackEvent("btn_search", "lmlymhfly_wjg", keyword);
	}

	@Override
	public void onResponse(Call call, Response response, SearchResult result) {
		List<Anime> animes = result.animes;
		// Gets the page count before the increment, and a size of 0 when the list is null.
		adapter.onLoadFinished(page, animes == null ? 0 : animes.size());
		if (animes == null || animes.isEmpty()) {
			return;
		}
		// Advances only on a non-empty page, so a later loadMore asks for the same page number
		// again.
		++page;
		adapter.addData(result.animes);
		com.alrenor.stat.EventTracker.getInstance().trackEvent("btn_search", "lmlymhfly_yjg", keyword);
	}

}
