/*
 * A process-wide singleton. After scanPackages has run, it knows which packages from
 * ConfigLoader.getAppFamily are installed and which installed packages have an activity for the
 * VIEW intent built in scanPackages. The lists start empty and only scanPackages fills them, so
 * getMatchedPackages and containsPackage report nothing before it is called.
 */
package app.share4;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.style.sticker.R;

import app.config.ConfigLoader;

import java.util.LinkedList;
import java.util.List;

import app.util.PackageUtils;

import app.AppContext;

public class InstalledShareApps {
    private static volatile InstalledShareApps sInstance;

    private List<String> allPackages = new LinkedList<>();
    private List<String> matchedPackages = new LinkedList<>();
    private List<String> otherPackages = new LinkedList<>();
    private List<String> shareTargets = new LinkedList<>();

    private InstalledShareApps() {

    }

    /**
     * Double-checked locking. The volatile field lets the unlocked read see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static InstalledShareApps getInstance() {

        if (sInstance != null) {
            return sInstance;
        }
        synchronized (InstalledShareApps.class) {
            if (sInstance != null) {
                return sInstance;
            }
            InstalledShareApps instance = new InstalledShareApps();
            sInstance = instance;
        }

        return sInstance;
    }

    public void scanPackages() {
        // The two steps sit in separate try blocks, so a failure while reading the config or
        // checking a package does not stop the intent query. Errors are dropped without logging.
        try {
            // split the configured packages into installed and missing ones
            allPackages.addAll(ConfigLoader.getInstance().getAppFamily());

            for (String pkg : allPackages) {
                if (PackageUtils.isPackageInstalled(AppContext.getContext(), pkg)) {
                    matchedPackages.add(pkg);
                } else {
                    otherPackages.add(pkg);
                }
            }
        } catch (Exception e) {
        }

        try {
            // collect the packages whose activities handle the sticker link
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("meme://getsticker.com");
            intent.setData(uri);
            PackageManager pm = AppContext.getContext().getPackageManager();
            // Only the package name of each match is kept. A package with several matching
            // activities is added once, in first-seen order.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            if (list != null) {
                for (ResolveInfo info : list) {
                    if (info != null && info.activityInfo != null && !TextUtils.isEmpty(info.activityInfo.packageName)) {
                        if (!shareTargets.contains(info.activityInfo.packageName)) {
                            shareTargets.add(info.activityInfo.packageName);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public String getAppKey() {
        return AppContext.getContext().getString(R.string.app_key);
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes also affect containsPackage.
     */
    public List<String> getMatchedPackages() {
        return matchedPackages;
    }

    public boolean containsPackage(String pkg) {
        return matchedPackages.contains(pkg);
    }

}
