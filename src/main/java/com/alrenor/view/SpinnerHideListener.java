/*
 * Click listener that hides its SpinnerView with GONE, so the spinner also gives up its layout
 * space.
 */
package com.alrenor.view;

import android.view.View;

class SpinnerHideListener implements View.OnClickListener {

    final SpinnerView owner;

    SpinnerHideListener(SpinnerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setVisibility(View.GONE);
    }
}
