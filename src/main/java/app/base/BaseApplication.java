/*
 * Abstract Application that sets up AppContext and logging at startup, for subclasses to extend.
 */
package app.base;

import android.app.Application;
import android.content.Context;

import app.AppContext;
import app.util2.Logger;

public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so AppContext is ready before any onCreate code
        // needs it.
        AppContext.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Sets the Logger tag prefix once the instance is stored.
        Logger.setTagPrefix("WCI.");
    }

}
