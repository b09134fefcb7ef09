/*
 * Wraps a RecyclerView item view and gives adapters chained setters that address child views by
 * id. Every setter goes through findView, which looks a child up once and caches it in a
 * SparseArray keyed by id, so binding a recycled holder again does not walk the view tree each
 * time. The static create and inflate helpers build a holder from an existing view or from a
 * layout resource inflated against the parent without attaching it, leaving attachment to
 * RecyclerView.
 */
package com.alrenor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * RecyclerView 适配辅助类
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    /**
     * Cache of child views by id, filled lazily by findView and never cleared, so it stays correct
     * only while itemView keeps the same children.
     */
    private SparseArray<View> views;
    /**
     * Kept for resolving color resources in setTextColorRes.
     */
    private Context context;

    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        this.views = new SparseArray<>();
    }

    public static CommonViewHolder create(Context context, View itemView) {
        return new CommonViewHolder(context, itemView);
    }

    /**
     * Inflates with attachToRoot false so the parent's layout params apply while RecyclerView
     * stays responsible for adding the view.
     */
    public static CommonViewHolder inflate(Context context, ViewGroup parent, int layoutResId) {
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new CommonViewHolder(context, itemView);
    }

    /**
     * try to find View by viewId from cache
     *
     * @param viewId the unique Id of View inside holder's itemView
     * @param <T>    the type of View
     * @return target view
     */
    public <T extends View> T findView(int viewId) {
        View v = views.get(viewId);
        // A null result from findViewById is stored as well, but get then returns null again, so a
        // missing id is searched on every call and the caller receives null.
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        // Unchecked cast: the caller's target type must match the real view class, or a
        // ClassCastException is thrown where the caller assigns the result.
        return (T) v;
    }


    public View getItemView() {
        return itemView;
    }

    public CommonViewHolder setText(int textViewId, String text) {
        TextView textView = findView(textViewId);
        textView.setText(text);
        return this;
    }

    public CommonViewHolder setImageRes(int imageViewId, int srcResId) {
        ImageView imageView = findView(imageViewId);
        imageView.setImageResource(srcResId);
        return this;
    }

    public CommonViewHolder setImageBitmap(int imageViewId, Bitmap bm) {
        ImageView imageView = findView(imageViewId);
        imageView.setImageBitmap(bm);
        return this;
    }

    public CommonViewHolder setImageDrawable(int imageViewId, Drawable drawable) {
        ImageView imageView = findView(imageViewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    public CommonViewHolder setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public CommonViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public CommonViewHolder setTextColor(int textViewId, int textColor) {
        TextView view = findView(textViewId);
        view.setTextColor(textColor);
        return this;
    }

    public CommonViewHolder setTextColorRes(int textViewId, int textColorRes) {
        TextView view = findView(textViewId);
        // Resolves the color through the Resources.getColor(int) overload, which does not apply a
        // theme.
        view.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }

    @SuppressLint("NewApi")
    public CommonViewHolder setAlpha(int viewId, float value) {
        // View.setAlpha exists from API 11; older versions get the same look from a zero-length
        // AlphaAnimation whose fillAfter keeps the alpha once it ends.
        if (Build.VERSION.SDK_INT >= 11) {
            findView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0L);
            alpha.setFillAfter(true);
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // Hidden views use GONE rather than INVISIBLE, so they give up their space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder addLinks(int viewId) {
        TextView view = findView(viewId);
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // view's current text into links.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * set Typeface to fonts, using in the holder of RecyclerView
     *
     * @param typeface typeface
     * @param viewIds  the unique Ids of views
     * @return holder
     */
    public CommonViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = findView(viewId);
            view.setTypeface(typeface);
            // SUBPIXEL_TEXT_FLAG is ORed into the existing paint flags, so flags already set such
            // as anti-aliasing or underline stay on.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public CommonViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = findView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to the current max; with the
     * default max of 100, setting progress 150 first would keep only 100 even after max becomes
     * 200.
     */
    public CommonViewHolder setProgressMax(int viewId, int progress, int max) {
        ProgressBar view = findView(viewId);
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public CommonViewHolder setMax(int viewId, int max) {
        ProgressBar view = findView(viewId);
        view.setMax(max);
        return this;
    }

    public CommonViewHolder setRating(int viewId, float rating) {
        RatingBar view = findView(viewId);
        view.setRating(rating);
        return this;
    }

    /**
     * Max is set first because RatingBar turns a rating into progress using the current max per
     * star, so the rating is measured against the new scale.
     */
    public CommonViewHolder setRatingMax(int viewId, float rating, int max) {
        RatingBar view = findView(viewId);
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public CommonViewHolder setTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * The key must be an application resource id; View.setTag(int, Object) throws
     * IllegalArgumentException for other keys.
     */
    public CommonViewHolder setKeyedTag(int viewId, int key, Object tag) {
        View view = findView(viewId);
        view.setTag(key, tag);
        return this;
    }

    public CommonViewHolder setChecked(int viewId, boolean checked) {
        // Cast to Checkable, so the id must name a view such as a CheckBox; any other view throws
        // ClassCastException.
        Checkable view = (Checkable) findView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * add a click listener to view
     */
    public CommonViewHolder setClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setTouchListener(int viewId, View.OnTouchListener listener) {
        findView(viewId).setOnTouchListener(listener);
        return this;
    }

    public CommonViewHolder setLongClickListener(int viewId, View.OnLongClickListener listener) {
        findView(viewId).setOnLongClickListener(listener);
        return this;
    }
}
