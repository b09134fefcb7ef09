/*
 * Click listener whose onClick ignores every click; the PostHolder given to the constructor is
 * only kept in owner.
 */
package com.alrenor.fragment.creation.material.detail;

import android.view.View;

/**
 * 空的点击监听，点击不做处理
 */
@SuppressWarnings({"CanBeFinal", "EmptyMethod"})
class EmptyClickListener implements View.OnClickListener {

    final MaterialDetailAdapter.ViewHolders.PostHolder owner;

    EmptyClickListener(MaterialDetailAdapter.ViewHolders.PostHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // NOOP
    }
}
