/*
 * Toolbar right-button handler that toggles the offline screen between browsing and edit mode. It
 * then syncs the toolbar icon, the bottom bar and the adapter's selection mode to the new state.
 */
package com.alrenor.fragment.download;

import com.leimuliya.app.R;
import com.alrenor.view.ToolBar;
import com.alrenor.view.ToolBarListenerAdapter;

class EditClickListener extends ToolBarListenerAdapter
{
    final MyOfflineFragment fragment;

    EditClickListener( MyOfflineFragment myofflinefragment )
    {
        fragment = myofflinefragment;
    }

    @Override
    public void onRightClick()
    {
        // Starts as the cancel icon, which is shown while in edit mode; it becomes the edit icon
        // once the toggle has turned edit mode off.
        int i = R.drawable.navigation_button_cancel;
        boolean flag;
        // Leaving edit mode clears allSelected, so the next press of the select button starts by
        // selecting every row.
        if( fragment.editMode )
        {
            fragment.allSelected = false;
        }
        MyOfflineFragment myofflinefragment = fragment;
        if( !fragment.editMode )
        {
            flag = true;
        } else
        {
            flag = false;
        }
        myofflinefragment.editMode = flag;
        ToolBar toolbar = fragment.toolBar;
        if( !fragment.editMode )
        {
            i = R.drawable.navigation_button_edit;
        }
        toolbar.setRightButtonImageRes(i);
        fragment.updateBottomBar(fragment.editMode);
        if( fragment.adapter != null )
        {
            fragment.adapter.setSingleSelectMode(fragment.editMode);
        }
    }
}
