/*
 * Search bar that debounces input. Each non-empty edit cancels and reposts searchRunnable for
 * DELAY_MS, and performSearch then hands the text to the SearchViewListener and tracks it. The
 * search button and the keyboard search action cancel the pending post and search at once.
 * Clearing the text, by hand or with the delete button, hides that button and calls onClear.
 */
package com.alrenor.fragment.category;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.util.DeviceUtils;
import com.leimuliya.app.R;
import com.alrenor.stat.StatTracker;

public class SearchView extends FrameLayout implements View.OnClickListener {
    /**
     * Pause in milliseconds after the last edit before the debounced search runs.
     */
    private static final int DELAY_MS = 1000;

    /**
     * Package-visible so EditorActionListener can hide the keyboard for it.
     */
    final EditText input;
    private final Context context;
    private final ImageView deleteButton;
    private final ImageButton backButton;
    private final TextView searchButton;

    private SearchViewListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.search_bar, this);

        input = (EditText) findViewById(R.id.search_et_input);
        deleteButton = (ImageView) findViewById(R.id.search_iv_delete);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        searchButton = (TextView) findViewById(R.id.btn_search);

        searchButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        input.addTextChangedListener(new SearchTextWatcher());
        input.setOnEditorActionListener(new EditorActionListener(this));
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public void setBackButtonRes(int res){
        backButton.setImageResource(res);
    }

    public void setSearchButtonTextColor(int color){
        searchButton.setTextColor(color);
    }

    public void setSearchHintText(int res) {

        input.setHint(res);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each attach starts with an empty, focused field and the keyboard hidden.
        input.requestFocus();
        input.setText("");
        DeviceUtils.hideKeyboard(input);
    }

    public void hideKeyboard() {
        DeviceUtils.hideKeyboard(input);
    }

    /**
     * Does nothing until a listener is set. The text is sent as is, empty text included.
     */
    final void performSearch() {

        if (listener != null) {
            String text = input.getText().toString();
            listener.onSearch(text);
            StatTracker.getInstance().track("btn_search", "lmlymhfly_all", text);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                removeCallbacks(searchRunnable);
                DeviceUtils.hideKeyboard(input);
                performSearch();
                break;

            case R.id.btn_back:
                removeCallbacks(searchRunnable);
                DeviceUtils.hideKeyboard(input);
                NavigationHelper.getInstance().getNavigator().goBack();
                break;

            case R.id.search_iv_delete:
                // Clearing the text calls the watcher, which already calls onClear. performSearch
                // then sends an empty keyword, and onClear is called again after it, so the
                // listener sees onClear, onSearch(""), onClear.
                input.setText("");
                removeCallbacks(searchRunnable);
                performSearch();
                deleteButton.setVisibility(View.GONE);
                if (listener != null) listener.onClear();
                break;

            default:
                break;
        }
    }

    /**
     * Field initializers run before the constructor body, so this is set before any listener that
     * uses it is attached.
     */
    Runnable searchRunnable = new SearchRunnable(this);

    public interface SearchViewListener {
        void onClear();

        void onSearch(String text);
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit replaces the pending post, so only the last edit within DELAY_MS starts a
            // search.
            if (!"".equals(s.toString())) {
                deleteButton.setVisibility(VISIBLE);
                removeCallbacks(searchRunnable);
                postDelayed(searchRunnable, DELAY_MS);
            } else {
                deleteButton.setVisibility(GONE);
                // No search is posted for empty text, but a post made earlier is not cancelled
                // here.
                if (listener != null) listener.onClear();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
