/*
 * Opens a URL with an ACTION_VIEW intent, and steers it to a browser from a fixed preference list
 * when the system's default resolution is not one of the matching activities. openUrl builds the
 * intent and passes it to startWithBrowserPreference. That method asks the PackageManager for the
 * default activity and for all matching activities. Only when the default is missing from the
 * matches does pickBestMatch sort them with PreferenceComparator and pin the intent to the first
 * one's package. Every failure ends as a false result, never a thrown exception.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class BrowserLauncher {

    /**
     * Orders activities by where their package sits in the preferred list; packages not in the
     * list all get the list size as their rank, so they sort after every listed one.
     */
    private static class PreferenceComparator implements Comparator<ResolveInfo> {

        private final List<String> preferredPackages;

        public PreferenceComparator(List<String> preferredPackages) {
            this.preferredPackages = preferredPackages;
        }

        @Override
        public int compare(ResolveInfo lhs,
                           ResolveInfo rhs) {
            int idx1 = preferredPackages.contains(lhs.activityInfo.packageName) ? preferredPackages.indexOf(lhs.activityInfo.packageName) : (preferredPackages.size());
            int idx2 = preferredPackages.contains(rhs.activityInfo.packageName) ? preferredPackages.indexOf(rhs.activityInfo.packageName) : (preferredPackages.size());
            // Example with the 17-entry list: a package at index 0 against an unlisted one gives 0
            // - 17 = -17, so the listed one comes first. Two unlisted ones give 0 and keep their
            // order, because Collections.sort is stable.
            return idx1 - idx2;
        }
    }

    /**
     * Preference order used by pickBestMatch; earlier entries win.
     */
    private static final List<String> browserPackages = new ArrayList<>();

    static {
        browserPackages.add("com.android.chrome");// google chrome
        browserPackages.add("com.opera.browser");// opera browser
        browserPackages.add("com.opera.mini.android");// opera mini
        browserPackages.add("com.opera.mini.native");// opera mini
        browserPackages.add("com.UCMobile");// UC Browser
        browserPackages.add("com.UCMobile.intl");// UC Browser
        browserPackages.add("com.uc.browser.en");// UC Browser
        browserPackages.add("com.UCMobile.internet.org");// UC Browser
        browserPackages.add("com.uc.browser.hd");// UC Browser
        browserPackages.add("org.mozilla.firefox");// Firefox
        browserPackages.add("com.tencent.mtt");// 腾讯手机QQ浏览器
        browserPackages.add("com.qihoo.browser");// 360手机浏览器
        browserPackages.add("com.baidu.browser.apps");// 百度浏览器
        browserPackages.add("sogou.mobile.explorer");// 搜狗手机浏览器
        browserPackages.add("com.zui.browser");// 联想乐蛙浏览器
        browserPackages.add("com.oupeng.browser");// 欧朋
        browserPackages.add("com.oupeng.mini.android");// 欧朋mini
    }

    private static ResolveInfo pickBestMatch(PackageManager pm,
                                             List<ResolveInfo> resolveInfoList,
                                             List<String> preferredPackages) {
        if (resolveInfoList == null || resolveInfoList.size() <= 0) {
            return null;
        }

        // Sorts the caller's list in place; a single entry needs no ordering.
        if (preferredPackages != null && resolveInfoList.size() > 1) {
            Collections.sort(resolveInfoList, new PreferenceComparator(preferredPackages));
        }

        return resolveInfoList.get(0);
    }

    /**
     * Matches on both class name and package name, since the same activity class name can appear
     * in different packages.
     */
    private static boolean containsActivity(ResolveInfo target,
                                            List<ResolveInfo> currentList) {
        if (target == null || currentList == null || currentList.size() < 1) {
            return false;
        }
        for (int i = 0; i < currentList.size(); i++) {
            ResolveInfo ri = currentList.get(i);
            if ((ri.activityInfo.name.equals(target.activityInfo.name)) && (ri.activityInfo.packageName.equals(target.activityInfo.packageName))) {
                return true;
            }
        }
        return false;
    }

    public static boolean openUrl(Context context,
                                  String url,
                                  boolean newStack) {
        try {
            // A null url becomes an empty URI instead of failing here.
            Uri uri = UriUtils.parseUri(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (newStack) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return startWithBrowserPreference(context, intent);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean startWithBrowserPreference(Context context, Intent intent) {
        boolean succ = false;
        try {
            PackageManager pm = context.getPackageManager();

            ResolveInfo defaultBrowserInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

            List<ResolveInfo> browserList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            ResolveInfo info = null;
            // If the default resolution is one of the real matches, the intent stays unpinned so
            // the default handles it; otherwise the preferred browser is picked.
            if (!containsActivity(defaultBrowserInfo, browserList)) {
                info = pickBestMatch(pm,
                        browserList,
                        browserPackages);
            }
            if (info != null) {
                intent.setPackage(info.activityInfo.packageName);
            }
        } catch (Exception e) {
            Log.d("GPUrlHelper", e.toString());
            // A failure while resolving returns false before any launch is tried, while a failure
            // in startActivity below just leaves succ false.
            return false;
        }
        try {
            context.startActivity(intent);
            succ = true;
        } catch (Exception e) {}
        return succ;
    }
}
