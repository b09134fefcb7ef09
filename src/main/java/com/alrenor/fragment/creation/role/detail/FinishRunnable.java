/*
 * Calls hideHost when run; onSuccess posts it two seconds after a non-owner opens a failed-audit
 * role.
 */
package com.alrenor.fragment.creation.role.detail;

class FinishRunnable implements Runnable
{
    final RoleDetailFragment2 fragment;

    FinishRunnable(RoleDetailFragment2 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.hideHost();
    }
}
