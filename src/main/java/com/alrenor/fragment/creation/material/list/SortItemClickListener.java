/*
 * Applies a spinner sort choice: it updates the button title and the spinner index, hides the
 * spinner, stores the choice for the current tab and posts a SettingChangedEvent.
 */
package com.alrenor.fragment.creation.material.list;

import android.view.View;
import android.widget.AdapterView;

import base.lib.obus.ObjectBus;

import com.alrenor.data.SettingChangedEvent;

class SortItemClickListener implements AdapterView.OnItemClickListener {

    final MaterialTabFragment owner;

    SortItemClickListener(MaterialTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.sortButton.setText(owner.sortTitles[position]);
        owner.sortSpinner.setCurIndex(position);
        owner.sortSpinner.setVisibility(View.GONE);
        // When the tabs have not been set up yet, tabSelections is empty, so nothing is stored and
        // nothing is posted.
        if (owner.currentTab < owner.tabSelections.size()) {
            owner.tabSelections.set(owner.currentTab, position);
            int settingId = owner.materials.get(owner.currentTab).id;
            ObjectBus.getDefault().post(new SettingChangedEvent(settingId, position));
        }
    }
}
