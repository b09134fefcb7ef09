/*
 * One-shot listener that drops the fragment cached in a view's tag when the view detaches, then
 * unregisters itself so it runs once per registration.
 */
package base.lib.util.glide;

import android.view.View;

import com.alrenor.base.res.StyleableIds;

final class FragmentTagCleaner implements View.OnAttachStateChangeListener {
	@Override
	public void onViewAttachedToWindow(View v) {
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		v.removeOnAttachStateChangeListener(this);
		v.setTag(StyleableIds.id.tag_glide_attach_fragment, null);
	}
}
