/*
 * Click listener that hides the given spinner view by setting it GONE, with no other effect.
 */
package com.alrenor.fragment.creation.role.detail;

import android.view.View;

class SpinnerDismissListener implements View.OnClickListener
{
    final RoleDetailSpinnerView spinnerView;

    SpinnerDismissListener(RoleDetailSpinnerView spinnerView)
    {
        this.spinnerView = spinnerView;
    }

    @Override
    public void onClick(View v)
    {
        spinnerView.setVisibility(View.GONE);
    }
}
