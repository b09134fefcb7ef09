/*
 * Creates fragments by reflection from class names and puts them on screen through the activity
 * stack manager that owns this loader. Each new fragment gets its navigator, argument and deferred
 * flag. It then goes straight to the current BaseFragmentActivity's showFragment, or, when another
 * host activity is needed, is held in a static cache under its tag while an intent carrying the
 * tags starts that host. The host's handleIntent takes the fragments out of the cache, so each
 * entry lasts from the start request until the new activity reads it.
 */
package base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import base.lib.logging.Logger;

import java.util.HashMap;

class FragmentLoader {

    private final ActivityStackManager host;
    /**
     * Static so that entries survive until the started activity reads them; since tags are class
     * names, a second fragment of the same class replaces an entry that has not been collected
     * yet.
     */
    private static HashMap<String, BaseFragment> activityCache = new HashMap<>(2);


    FragmentLoader(ActivityStackManager host) {
        this.host = host;
    }


    public <F extends BaseFragment> F loadFragment(String cls, Object arg, boolean deferred) {
        F fragment = createFragment(cls, arg, deferred);
        if (fragment == null) {
            return null;
        }
        startFragmentsInternal(new BaseFragment[]{fragment});
        return fragment;
    }

    public void startFragments(String[] clsStrings, Object[] args) {
        int clsStringsLen = clsStrings.length;
        int argsLen = args.length;
        if (clsStringsLen != argsLen) {
            new Throwable("fragment and bundle have different length!");
        }

        BaseFragment[] fragments = new BaseFragment[clsStringsLen];
        for (int i = 0; i < clsStringsLen; ++i) {
            BaseFragment fragment = createFragment(clsStrings[i], args[i], false);
            // A class that fails to load means none of the fragments is started.
            if (fragment == null) {
                return;
            }
            fragments[i] = fragment;
        }
        startFragmentsInternal(fragments);
    }

    public void startFragmentWithFlags(String cls, Object arg, boolean deferred, int flags) {
        BaseFragment fragment = createFragment(cls, arg, deferred);
        if (fragment == null) {
            return;
        }

        startFragmentInternal(fragment, flags);
    }

    private void startFragmentsInternal(BaseFragment[] fragments) {
        // The cast requires the current activity, when there is one, to be a BaseFragmentActivity.
        BaseFragmentActivity baseActivity = ((BaseFragmentActivity) host.getCurrentActivity());

        // the host activity class of the first fragment is used for all of them
        Class hostCls = fragments[0].getActivityClass();
        if (baseActivity != null) {
            // A new host is started both when the current activity is finishing and when its class
            // differs; if hostCls is null here, nothing is started.
            if (baseActivity.isFinishing() || baseActivity.getClass() != hostCls) {
                // start the host activity, which picks the fragments up from the cache
                if (hostCls != null) {
                    String[] fragmentTags = new String[fragments.length];
                    for (int i = 0; i < fragments.length; ++i) {
                        FragmentLoader.activityCache.put(fragments[i].getFragmentTag(), fragments[i]);
                        fragmentTags[i] = fragments[i].getFragmentTag();
                    }
                    Intent intent = new Intent();
                    intent.setClass(baseActivity, hostCls);
                    intent.putExtra(BaseFragmentActivity.FRAGMENT_TAG_KEY, fragmentTags);
                    baseActivity.startActivity(intent);
                    // The last fragment's enter and exit resources animate the activity switch;
                    // passing 0, 0 turns the transition off.
                    BaseFragment lastFragment = fragments[fragments.length - 1];
                    if (lastFragment.isAnimationEnabled()) {
                        baseActivity.overridePendingTransition(lastFragment.enterAnimRes, lastFragment.exitAnimRes);
                    } else {
                        baseActivity.overridePendingTransition(0, 0);
                    }
                }
            } else {
                // the current activity is already the host
                for (int i = 0; i < fragments.length; ++i) {
                    baseActivity.showFragment(fragments[i]);
                }
            }
        } else {
            // Without a current activity the application context starts the host, which needs
            // FLAG_ACTIVITY_NEW_TASK because that context is not an activity; with no host class
            // either, a RuntimeException is thrown.
            if (hostCls != null) {
                String[] fragmentTags = new String[fragments.length];
                for (int i = 0; i < fragments.length; ++i) {
                    FragmentLoader.activityCache.put(fragments[i].getFragmentTag(), fragments[i]);
                    fragmentTags[i] = fragments[i].getFragmentTag();
                }
                Intent intent = new Intent();
                intent.setClass(host.getAppContext(), hostCls);
                intent.putExtra(BaseFragmentActivity.FRAGMENT_TAG_KEY, fragmentTags);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                host.getAppContext().startActivity(intent);
            } else {
                throw new RuntimeException(
                        "Framework can't handle startFragment: baseActivity == null && hostCls == null");
            }
        }
    }

    /**
     * Starts an activity with the caller's flags even when the current activity could show the
     * fragment itself; a null activity class means the current activity's class is used.
     */
    private void startFragmentInternal(BaseFragment fragment, int flags) {
        Activity currActivity = host.getCurrentActivity();
        Class hostCls = fragment.getActivityClass();
        if (hostCls == null) {
            hostCls = currActivity.getClass();
        }
        FragmentLoader.activityCache.put(fragment.getFragmentTag(), fragment);
        Intent intent = new Intent();
        intent.setClass(currActivity, hostCls);
        intent.putExtra(BaseFragmentActivity.FRAGMENT_TAG_KEY,
                        new String[]{ fragment.getFragmentTag() });
        intent.setFlags(flags);
        currActivity.startActivity(intent);
    }

    public <F extends BaseFragment> F createFragment(String cls, Object arg, boolean deferred) {
        F fragment = (F) FragmentLoader.instantiateFragment(cls);
        // A null from instantiateFragment is returned unchanged, and every caller in this class
        // then stops without starting anything.
        if (fragment != null) {
            fragment.setHost(host);
            fragment.setArgument(arg);
            fragment.setDeferred(deferred);
        }
        return fragment;
    }

    static BaseFragment removeCachedFragment(String key) {
        return FragmentLoader.activityCache.remove(key);
    }

    private static Object instantiateFragment(String cls) {
        try {
            if (!TextUtils.isEmpty(cls)) {
                Class<?> targetCls = Class.forName(cls);
                if (targetCls != null) {
                    // Needs an accessible no-argument constructor; a blank name, an unknown class
                    // or any failure while constructing is logged and yields null.
                    return targetCls.getDeclaredConstructor().newInstance();
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return null;
    }

    /**
     * Removes by class-name tag, and only when the current activity is a BaseFragmentActivity;
     * with any other activity or none, it returns false.
     */
    public boolean popFragment(Class<? extends BaseFragment> cls) {
        Activity currActivity = host.getCurrentActivity();
        if (currActivity instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity) currActivity).removeFragment(cls);
        } else {
            return false;
        }
    }

}
