/*
 * Handles a tap on the filter spinner: it records the tapped position as the spinner's current
 * index and hides the spinner again.
 */
package com.alrenor.fragment.creation.vote.list;

import android.view.View;
import android.widget.AdapterView;

class VoteListSpinnerListener implements AdapterView.OnItemClickListener {
    final VoteListFragment fragment;

    VoteListSpinnerListener(VoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        fragment.spinner.setCurIndex(position);
        fragment.spinner.setVisibility(View.GONE);
    }
}
