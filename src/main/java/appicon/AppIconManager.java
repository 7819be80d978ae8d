/*
 * Switches which launcher alias is enabled. changeIcon walks the fixed alias list, enables the one
 * whose short name matches and disables the rest, building each component name from the package
 * name.
 */
package appicon;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.AppContext;
import app.util2.Logger;

/**
 * Switches the launcher icon between the manifest's activity-aliases of the launcher
 * ("Default", "Task"): enables the named alias and disables the others.
 */
public class AppIconManager {
    public static final AppIconManager instance = new AppIconManager();
    static final String[] ALIASES = {"Default", "Task"};

    public static String aliasName(Context context, String name) {
        return context.getPackageName() + ".alias." + name;
    }

    public void changeIcon(String name) {
        Context context = AppContext.getContext();
        PackageManager pm = context.getPackageManager();
        for (String alias : ALIASES) {
            // A name that matches no alias leaves every alias disabled.
            int state = alias.equals(name) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            try {
                // DONT_KILL_APP keeps the running process alive while the state changes; a failure
                // on one alias is logged and the loop moves on.
                pm.setComponentEnabledSetting(new ComponentName(context, aliasName(context, alias)),
                        state, PackageManager.DONT_KILL_APP);
            } catch (Throwable e) {
                Logger.logThrowable("AppIconManager", e);
            }
        }
    }
}
