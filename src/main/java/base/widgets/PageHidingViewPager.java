/*
 * Hides the pages beside the selected one and shows only the selected page. The constructor
 * registers a listener whose onPageSelected does the work on every selection. For each page it
 * checks, it calls getPageView, which asks the adapter for that page's item through
 * instantiateItem and turns the item into a View whether the adapter returns Fragments or Views.
 */
package base.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageHidingViewPager extends ViewPager {
  public PageHidingViewPager(Context context) {
    this(context, null);
  }

  public PageHidingViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Registering here means every instance hides its neighbouring pages without callers adding a
    // listener.
    addOnPageChangeListener(new PageChangeListener());
  }

  /**
   * Returns null when there is no adapter, when page is at or past getCount(), when the item is
   * null, or when it is neither a Fragment nor a View; a Fragment item also yields null until its
   * view exists.
   */
  private View getPageView(int page) {
    View view = null;
    PagerAdapter adapter = getAdapter();
    if (adapter != null) {
      if (page < adapter.getCount()) {
        Object pageItem = adapter.instantiateItem(this, page);
        if (pageItem == null) {
          return null;
        }
        if (pageItem instanceof Fragment) {
          view = ((Fragment) pageItem).getView();
        } else if (pageItem instanceof View) {
          view = (View) pageItem;
        }
      }
    }
    return view;
  }


  // Hides the neighbouring pages and shows only the selected one.
  public class PageChangeListener implements OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      // Hides pages as far from the selection as the offscreen limit; e.g. limit 1 and position 3
      // give start 2, so pages 2 and 4 are checked.
      int offsetColumn = getOffscreenPageLimit();
      int start = position - offsetColumn;
      if (start < 0) {
        start = 0;
      }
      // Walks left from the selection and stops at the first page that is null or already
      // invisible, treating pages past it as hidden too.
      for (int pos = position - 1; pos >= start; pos--) {
        View view = getPageView(pos);
        if (view != null && view.getVisibility() != View.INVISIBLE) {
          view.setVisibility(View.INVISIBLE);
        } else {
          break;
        }
      }
      // Has no upper clamp: past the last page getPageView returns null, which ends the loop.
      for (int pos = position + 1; pos <= offsetColumn + position; pos++) {
        View view = getPageView(pos);
        if (view != null && view.getVisibility() != View.INVISIBLE) {
          view.setVisibility(View.INVISIBLE);
        } else {
          break;
        }
      }
      // The selected page is made visible last, so it is shown even if an earlier pass had hidden
      // it.
      View view = getPageView(position);
      if (view != null && view.getVisibility() != View.VISIBLE) {
        view.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  }
}
