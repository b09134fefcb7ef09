/*
 * Keeps the app's activities in a stack and passes fragment navigation to a FragmentLoader built
 * around this same manager. BaseFragmentActivity pushes itself in onCreate and re-adds itself in
 * onResume, which moves it to the top; finish and onDestroy take it out. The current activity is
 * the top of the stack, or the last activity added or pushed once the stack is empty. Back
 * requests go to that activity, and fragment calls go to the loader, which either starts a host
 * activity or shows fragments in the current one.
 */
package base.fragment;

import android.app.Activity;
import android.content.Context;

import base.lib.logging.Logger;

import java.util.Iterator;
import java.util.Stack;

final class ActivityStackManagerImpl implements ActivityStackManager {
	private final Stack<Activity> activityStack = new Stack<>();
	private final FragmentLoader fragmentLoader;
	private final Context appContext;
	private Activity currentActivity;

	ActivityStackManagerImpl(Context context) {
		// Keeps the application context instead of the one passed in, so this long-lived manager
		// does not hold an activity context given to it.
		appContext = context.getApplicationContext();
		fragmentLoader = new FragmentLoader(this);
	}

	/**
	 * Add the activity to the top of the stack, removing any earlier entry of
	 * the same instance. It is called from onResume().
	 *
	 * @param activity the topmost activity
	 */
	@Override
	public void addActivity(Activity activity) {
		// Dropping earlier entries of this instance first means onResume of an activity already
		// pushed in onCreate moves it to the top instead of adding it twice.
		if (activityStack.size() > 0) {
			removeFromStack(activity);
		}
		activityStack.push(activity);
		currentActivity = activity;
	}

	/**
	 * Push the activity onto the stack
	 *
	 * @param activity activity
	 */
	@Override
	public void pushActivity(Activity activity) {
		activityStack.push(activity);
		currentActivity = activity;
	}

	private void removeFromStack(Activity activity) {
		final Iterator<Activity> iter = activityStack.iterator();
		while (iter.hasNext()) {
			final Activity cur = iter.next();
			// Compares by identity, so only this exact instance is removed.
			if (cur == activity) {
				iter.remove();
			}
		}
	}

	/**
	 * Pop an element from the activity stack; remember to call finish()
	 *
	 * @return the top activity in the stack if it is not empty; null otherwise
	 */
	@Override
	public Activity popActivity() {
		return activityStack.isEmpty() ? null : activityStack.pop();
	}

	@Override
	public void removeActivity(Activity activity) {
		if (!activityStack.isEmpty()) {
			activityStack.remove(activity);
		}
	}

	@Override
	public void finishAllActivities() {
		try {
			final Iterator<Activity> iter = activityStack.iterator();
			while (iter.hasNext()) {
				final Activity cur = iter.next();
				// The stack is emptied through the iterator before each finish(), so the
				// removeActivity call inside BaseFragmentActivity.finish() finds nothing left to
				// remove.
				iter.remove();
				if (cur != null) {
					cur.finish();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public int getActivityCount() {
		return activityStack.size();
	}

	@Override
	public Stack<Activity> getActivityStack() {
		return activityStack;
	}

	@Override
	public Context getAppContext() {
		return appContext;
	}

	@Override
	public <F extends BaseFragment> F findFragment(String cls) {
		return fragmentLoader.createFragment(cls, null, false);
	}

	@Override
	public void backPress() {
		goBack(false);
	}

	@Override
	public void goBack(boolean skipBackPress) {
		Activity activity = getCurrentActivity();
		if (activity != null) {
			if (activity instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) activity).backPressSkipping(skipBackPress);
			} else {
				activity.onBackPressed();
			}
		}
	}

	@Override
	public Activity getCurrentActivity() {
		// Once the stack is empty this still returns the last activity added or pushed.
		return activityStack.empty() ? currentActivity : activityStack.peek();
	}

	@Override
	public <F extends BaseFragment> F startFragment(String cls, Object arg) {
		return loadFragment(cls, arg, false);
	}

	@Override
	public void startFragments(String[] clsStrings, Object[] args) {
		fragmentLoader.startFragments(clsStrings, args);
	}

	@Override
	public void startFragmentWithFlags(String cls, Object arg, boolean deferred, int flags) {
		fragmentLoader.startFragmentWithFlags(cls, arg, deferred, flags);
	}

	@Override
	public boolean popFragment(Class<? extends BaseFragment> cls) {
		return fragmentLoader.popFragment(cls);
	}

	@Override
	public <F extends BaseFragment> F loadFragment(String cls, Object arg, boolean deferred) {
		return fragmentLoader.loadFragment(cls, arg, deferred);
	}
}
