/*
 * Blocks the screen with a message overlay added to the activity's decor view, and tracks whether
 * it is showing. show and showAnimated attach it to the decor view if needed; the animated path
 * fades alpha to 1 and calls show when the fade ends. hide sets it to GONE but keeps it attached
 * for reuse, and the delayed hides post a HideRunnable on the main thread.
 */
package com.alrenor.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;

/**
 * Loading view to block user operation on screen.
 * It is added to the decor view of the Activity given as context.
 * To use it as a Floating View in current Activity as following :
 * <pre>
 *     <code>
 *         LoadingView loadingView = new LoadingView(activityContext);
 *         loadingView.setMessage("Loading...");
 *         loadingView.showAnimated(true);
 *
 *         // to hide
 *         loadingView.hideDelayed(true); or loadingView.hideAfterDelay(delayInMillis, true)
 *     </code>
 * </pre>
 */
public class LoadingView extends FrameLayout {
    private final ViewGroup decorView;

    private final TextView messageView;

    /**
     * Set only by show and cleared only by hide; an animated show or hide leaves it unchanged
     * until its animation ends.
     */
    private boolean showing;

    private final ViewGroup.LayoutParams matchParams;

    private final View contentView;

    public LoadingView(Context context) {
        super(context);
        // Being clickable makes the overlay consume touches aimed at the views underneath; being
        // focusable lets it take focus so that onKeyUp receives the back key.
        setFocusableInTouchMode(true);
        setClickable(true);
        // The context must be an Activity, or this cast throws.
        decorView = (ViewGroup) ((Activity)context).getWindow().getDecorView();

        matchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        contentView = LayoutInflater.from(context).inflate(R.layout.view_floating_loading, this, false);
        messageView = (TextView) contentView.findViewById(R.id.message);

        addView(contentView);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setMessage(String message){
        messageView.setText(message);
        // An empty or null message hides the text view, leaving only the indicator.
        if(TextUtils.isEmpty(message)){
            messageView.setVisibility(GONE);
        }else{
            messageView.setVisibility(VISIBLE);
        }
    }

    public void show() {
        if(!showing){
            // The view is added to the decor view only once; after a hide it stays attached and is
            // just made visible again.
            if (getParent() == null) {
                decorView.addView(this, matchParams);
            }
            setVisibility(View.VISIBLE);
            // bringToFront keeps the overlay above any views added to the decor view later, and
            // requestFocus routes the back key to onKeyUp.
            bringToFront();
            requestFocus();
            showing = true;
        }
    }

    public void showAnimated(boolean animated) {
        if(!animated){
            show();
            return;
        }

        // The view is attached before the fade starts; showing stays false until
        // ShowAnimatorListener calls show at the end.
        if (getParent() == null) {
            decorView.addView(this, matchParams);
        }
        ViewPropertyAnimator ppa= animate().alpha(1.0F);
        ppa.setListener(new ShowAnimatorListener(this));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The back key is consumed while the overlay has focus, so the user cannot leave the
            // screen with it.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void hide() {
        if(showing){
            setVisibility(View.GONE);
            showing = false;
        }
    }

    public void hideDelayed(boolean animated){
        // Uses a fixed delay of 500 ms.
        hideAfterDelay(500, animated);
    }
    public void hideAfterDelay(int delayInMillis, boolean animated) {
        ThreadUtils.runOnMainLater(delayInMillis, new HideRunnable(this, animated));
    }
}
