/*
 * Passes the item captured at bind time to the adapter's click listener, which is read at click
 * time; bind attaches it only when a listener exists.
 */
package com.alrenor.fragment.creation.list;

import android.view.View;

import com.alrenor.model.community.ProjectItem;

class CoverClickListener implements View.OnClickListener {

    final CreationListAdapter.CreationViewHolder holder;
    final ProjectItem item;

    CoverClickListener(CreationListAdapter.CreationViewHolder holder, ProjectItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.listener.onItemClick(item);

    }
}
