/*
 * Queued on the main thread by StartOrPauseAllRunnable after each start call, to redraw the
 * chapter list adapter.
 */
package com.alrenor.fragment.download;

class NotifyStartRunnable implements Runnable
{
    final StartOrPauseAllRunnable owner;

    NotifyStartRunnable( StartOrPauseAllRunnable startorpauseallrunnable )
    {
        owner = startorpauseallrunnable;
    }

    public void run()
    {
        owner.fragment.adapter.notifyDataSetChanged();
    }
}
