/*
 * Attached by BaseFragment.onCreateAnimation, this listener sets the fragment's animating flag
 * while a transition runs. When the transition ends, it takes the view off the hardware layer and
 * returns its drawing-cache quality to automatic.
 */
package base.fragment;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

class FragmentAnimationListener implements Animation.AnimationListener {
	final BaseFragment fragment;
	FragmentAnimationListener(BaseFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public void onAnimationEnd(Animation a) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// restore the type
			View view = fragment.getView();
			if (view != null) {
				view.setLayerType(View.LAYER_TYPE_NONE, null);
				view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
			}
		}
		fragment.animating = false;
	}
	@Override
	public void onAnimationRepeat(Animation a) {}
	@Override
	public void onAnimationStart(Animation a) {
		fragment.animating = true;
	}
}
