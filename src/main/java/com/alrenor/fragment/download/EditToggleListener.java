/*
 * Toggles edit mode for the download list from the toolbar's right button. It swaps the button
 * image, reconfigures the bottom bar and switches the adapter between status icons and checkboxes.
 * Leaving edit mode clears allSelectedMode, but the adapter's selection map is left as it is.
 */
package com.alrenor.fragment.download;

import com.leimuliya.app.R;
import com.alrenor.view.ToolBarListenerAdapter;

class EditToggleListener extends ToolBarListenerAdapter {
    final DownloadListFragment fragment;

    EditToggleListener(DownloadListFragment downloadListFragment) {
        super();
        this.fragment = downloadListFragment;
    }

    @Override
    public void onRightClick() {
        if (fragment.editMode) {
            fragment.allSelectedMode = false;
        }
        fragment.editMode = !fragment.editMode;
        fragment.toolBar.setRightButtonImageRes(fragment.editMode ? R.drawable.navigation_button_cancel : R.drawable.navigation_button_edit);
        fragment.updateBottomBar(fragment.editMode);
        if (fragment.adapter != null) {
            fragment.adapter.setSingleSelectMode(fragment.editMode);
        }
    }
}
