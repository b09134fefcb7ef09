/*
 * Runs on the UI thread after reloadItems. On first use it creates the offline adapter from the
 * current items and edit mode; otherwise it hands the adapter the new items. It then sets the
 * fragment as listener, attaches the adapter to the grid and redraws.
 */
package com.alrenor.fragment.download;

class SetupAdapterRunnable implements Runnable
{
    final MyOfflineFragment fragment;

    SetupAdapterRunnable( MyOfflineFragment myofflinefragment )
    {
        fragment = myofflinefragment;
    }

    public void run()
    {
        if( fragment.adapter == null )
        {
            fragment.adapter = new OfflineComicAdapter(fragment.getActivity(), fragment.items, fragment.editMode);
        } else
        {
            fragment.adapter.setItems(fragment.items);
        }
        fragment.adapter.setListener(fragment);
        fragment.recyclerView.setAdapter(fragment.adapter);
        fragment.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
