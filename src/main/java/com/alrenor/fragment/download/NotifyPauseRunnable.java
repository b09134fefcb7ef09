/*
 * Queued on the main thread by StartOrPauseAllRunnable after each pause call, to redraw the
 * chapter list adapter.
 */
package com.alrenor.fragment.download;

class NotifyPauseRunnable implements Runnable
{
    final StartOrPauseAllRunnable owner;

    NotifyPauseRunnable( StartOrPauseAllRunnable startorpauseallrunnable )
    {
        owner = startorpauseallrunnable;
    }

    public void run()
    {
        owner.fragment.adapter.notifyDataSetChanged();
    }
}
