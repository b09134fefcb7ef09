/*
 * Opens the introduction page for a tapped creation search result, using the project id that
 * CreationHolder.bind stores as the row view's tag.
 */
package com.alrenor.fragment.creation.search;

import android.view.View;

import com.alrenor.fragment.creation.introduce.CreationIntroduceFragment;

class CreationClickListener implements View.OnClickListener {

    final SearchAdapter.CreationHolder holder;

    CreationClickListener(SearchAdapter.CreationHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        CreationIntroduceFragment.launch((int) v.getTag());
    }
}
