/*
 * Posts an adapter redraw onto the fragment's root view, then drops every pending callback and
 * message on the fragment's UI handler.
 */
package com.alrenor.fragment.download;

class ClearUiRunnable implements Runnable
{
    final DownloadListFragment fragment;

    ClearUiRunnable( DownloadListFragment downloadlistfragment )
    {
        fragment = downloadlistfragment;
    }

    public void run()
    {
        fragment.rootView.post(new NotifyAdapterRunnable(this));
        fragment.uiHandler.removeCallbacksAndMessages(null);
    }
}
