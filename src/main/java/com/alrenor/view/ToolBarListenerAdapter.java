/*
 * Empty defaults for the middle and right click callbacks of ToolBar.ActionListener, so a subclass
 * overrides only those it uses.
 */
package com.alrenor.view;

public abstract class ToolBarListenerAdapter implements ToolBar.ActionListener {
    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }
}
