/*
 * Posted by ClearUiRunnable onto the root view; redraws the download list adapter when one exists.
 */
package com.alrenor.fragment.download;

class NotifyAdapterRunnable implements Runnable
{
    final ClearUiRunnable owner;

    NotifyAdapterRunnable( ClearUiRunnable clearuirunnable )
    {
        owner = clearuirunnable;
    }

    public void run()
    {
        if( owner.fragment.adapter != null )
        {
            owner.fragment.adapter.notifyDataSetChanged();
        }
    }
}
