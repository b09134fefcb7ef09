/*
 * Hosts BaseFragments in android.R.id.content and registers itself with the shared
 * ActivityStackManager through its lifecycle. Fragments arrive by intent. handleIntent reads the
 * tag array that FragmentLoader put in, takes each fragment out of the loader's static cache and
 * adds it with showFragment, which hides the current fragment and pushes a back-stack entry named
 * after the class. onBackPressed lets the top fragment intercept unless a skip was requested, then
 * popFragmentOrFinish either pops or finishes the activity.
 */
package base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import base.lib.logging.Logger;
import base.lib.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentActivity extends AppCompatActivity {

	public static final String FRAGMENT_TAG_KEY = "fragment_tag";
	private static final String SAVED_FRAGMENT_IDS_KEY = "save_instance_fragment_ids";

	private boolean resumed = false;

	public ActivityStackManager getActivityStack() {
		return NavigationHelper.getInstance().getActivityStackManager();
	}

	private boolean skipBackPress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Pushed before super.onCreate so that getCurrentActivity returns this activity from here
		// on; addActivity in onResume then replaces this entry rather than duplicating it.
		getActivityStack().pushActivity(this);
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		handleIntent(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		getActivityStack().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	public boolean isResumedState() {
		return resumed;
	}

	@Override
	public void finish() {
		super.finish();
		// Removed here and again in onDestroy; a removal that finds no entry leaves the stack
		// unchanged.
		getActivityStack().removeActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getActivityStack().removeActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	public void handleIntent(Intent intent) {
		if (intent != null) {
			setIntent(intent);
			String[] tags = intent.getStringArrayExtra(FRAGMENT_TAG_KEY);
			if (tags == null) {
				return;
			}
			// the fragments to show were cached by FragmentLoader under these tags
			for (int i = 0; i < tags.length; i++) {
				// Empty tags are skipped, but a tag with no cached fragment ends the loop: tags
				// {A, B} with only B cached show nothing.
				if (!TextUtils.isEmpty(tags[i])) {
					BaseFragment mainFragment = FragmentLoader.removeCachedFragment(tags[i]);
					if (mainFragment == null) {
						return;
					}
					showFragment(mainFragment);
				}
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves only the class names of non-null fragments, and only when there is at least one.
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null) {
			ArrayList<String> fragmentIds = new ArrayList<String>();
			for (int i = 0; i < fragments.size(); i++) {
				if (fragments.get(i) == null) {
				} else {
					fragmentIds.add(fragments.get(i).getClass().getName());
				}
			}
			if (fragmentIds.size() != 0) {
				outState.putStringArrayList(
					SAVED_FRAGMENT_IDS_KEY, fragmentIds);
			}

		}
		super.onSaveInstanceState(outState);
	}

	protected void showFragment(BaseFragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();

			Class<? extends BaseFragment> fragmentCls = fragment.getClass();
			String key = fragmentCls.getName();
			Fragment oldFragment = fm.findFragmentByTag(key);

			// Adding the same instance that is already registered under this tag does nothing.
			if (fragment != oldFragment) {
				if (oldFragment != null) {
					// A fragment of the same class is added only if at least
					// FRAGMENT_SWITCH_INTERVAL_MS have passed since the last switch; a second
					// request 400 ms later is dropped.
					if (fragmentCls.getName().equals(oldFragment.getClass().getName())) {
						// the new fragment and the old fragment share the
						// same key and class, we should prevent switching
						// fragments too fast
						if (!canSwitchFragment()) {
							return;
						}
						lastSwitchTime = SystemClock.uptimeMillis();
					}
				} else {
					//the new fragment is not in the stack
					lastSwitchTime = SystemClock.uptimeMillis();
				}

				if (fragment.shouldReplaceSameType()) {
					List<Fragment> fragments = fm.getFragments();
					// remove every fragment of the same class first
					List<Fragment> copy = null;
					if ((fragments != null) && (fragments.size() > 0)) {
						// Iterates over a copy because the removals change the manager's list;
						// this transaction adds no back-stack entry, so back does not undo the
						// removals.
						copy = new ArrayList<Fragment>(fragments);
						FragmentTransaction ft = fm.beginTransaction();
						ft.disallowAddToBackStack();
						for (Fragment copyFragment : copy) {
							if ((copyFragment == null)
								|| (copyFragment.getClass() != fragmentCls)) {
								continue;
							}
							ft.remove(copyFragment);
						}
						ft.commit();
					}
				}

				FragmentTransaction transaction = fm.beginTransaction();
				if (fragment.isAnimationEnabled()) {
					transaction.setCustomAnimations(fragment.enterAnimRes, fragment.exitAnimRes, fragment.popEnterAnimRes, fragment.popExitAnimRes);
				}

				// The old top fragment is hidden, not removed, so popping this entry can show it
				// again.
				Fragment cur = getCurrentFragment();
				if (cur != null) {
					transaction.hide(cur);
				}

				// The class name is both the tag and the back-stack name, which findFragmentByTag
				// here and in removeFragment rely on.
				transaction.add(android.R.id.content, fragment, key);
				transaction.addToBackStack(key);
				transaction.commit();

				DeviceUtils.hideKeyboardForActivity(this);
			}
		}
	}

	private long lastSwitchTime;
	private static final long FRAGMENT_SWITCH_INTERVAL_MS = 1000L;

	private boolean canSwitchFragment() {
		long now = SystemClock.uptimeMillis();
		return Math.abs(now - lastSwitchTime) >= FRAGMENT_SWITCH_INTERVAL_MS;
	}

	@Override
	public void onBackPressed() {
		DeviceUtils.hideKeyboardForActivity(this);
		// A skip set by backPressSkipping bypasses the fragment's intercept for this one press and
		// is cleared before popping.
		if (!skipBackPress) {
			// if current fragment intercepts the back press, then don't go on
			BaseFragment cur = getCurrentFragment();
			if (cur != null && cur.onBackPressedIntercepted()) {
				return;
			}
		}
		skipBackPress = false;
		popFragmentOrFinish();
	}

	void backPressSkipping(boolean skip) {
		skipBackPress = skip;
		onBackPressed();
	}

	public void popFragmentOrFinish() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 1) {
			// Pops up to 500 times until the fragment in the container changes. The new top is
			// then shown again, because showFragment had hidden it, or the activity finishes if no
			// fragment is left. An exception is logged and ends the loop.
			final int BACK_STACK_MAX = 500;
			for (int i = 0; i < BACK_STACK_MAX; i++) {
				try {
					BaseFragment topFrag = getCurrentFragment();
					super.onBackPressed();
					BaseFragment newTopFrag = getCurrentFragment();
					// if the top fragment did not change, pop again
					if (topFrag == null || newTopFrag == null || topFrag != newTopFrag) {
						if (newTopFrag != null) {
							// show the new top fragment
							FragmentTransaction ft = fm.beginTransaction();
							ft.show(newTopFrag);
							ft.commit();
						} else {
							finish();
						}
						break;
					}
				} catch (Exception e) {
					Logger.error(e);
					break;
				}
			}
		} else {
			finish();
		}
	}

	public boolean removeFragment(Class<? extends BaseFragment> cls) {
		boolean removed = false;
		try {
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag(cls.getName());
			if (fragment != null) {
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.remove(fragment);
				// commitAllowingStateLoss lets the removal go through even after the activity's
				// state has been saved.
				transaction.commitAllowingStateLoss();
				removed = true;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return removed;
	}

	public BaseFragment getCurrentFragment() {
		// The cast requires that anything in android.R.id.content is a BaseFragment.
		return (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
	}
}
