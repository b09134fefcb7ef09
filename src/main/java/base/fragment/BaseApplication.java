/*
 * Keeps a static reference to the running application, set in attachBaseContext so that it exists
 * before onCreate, which then initialises the shared NavigationHelper with it.
 */
package base.fragment;

import android.app.Application;
import android.content.Context;

public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NavigationHelper.getInstance().init(this);
    }
}
