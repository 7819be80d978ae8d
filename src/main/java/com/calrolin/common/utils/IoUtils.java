/*
 * Collects static helpers for views and files: converting dp to pixels, reading screen and system
 * bar sizes, closing streams without throwing, MD5 hex digests of strings and files, showing and
 * hiding the soft keyboard, and reading the app version. Many public methods are plain aliases of
 * one implementation, so changing that implementation changes every alias. The hash,
 * system-dimension and version lookups return null, 0 or an empty string on failure instead of
 * throwing.
 */
package com.calrolin.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import app.AppContext;

/** Static helpers: density and screen sizes, closing streams, hashes, keyboard, app version. */
public final class IoUtils {

    private IoUtils() {
    }

    private static DisplayMetrics metrics() {
        Context context = AppContext.getContext();
        // Falls back to the system resources when no app context is registered, so conversions
        // still work before it is set.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    // ---- density ----

    /** dp to whole pixels, rounded to nearest. */
    public static int dpToPx(float dp) {
        // Rounds to nearest: 10 dp at density 2.75 is 27.5, which becomes 28 px.
        return Math.round(dp * metrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx((float) dp);
    }

    // ---- screen ----

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, which yields 0 px.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    /** Whether screens draw under the status bar: the app theme asks for a translucent one. */
    public static boolean isImmersive() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        android.content.res.TypedArray a = context.getTheme()
                .obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
        // The try/finally recycles the TypedArray even if reading throws. The attribute reads as
        // false when the theme does not set it.
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        return systemDimen(activity, "navigation_bar_height");
    }

    // ---- closing ----

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    // ---- hashes (MD5, lower-case hex) ----

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first, each as one lower-case hex digit. Masking with 0xF drops the
            // sign, so byte -1 becomes "ff" and 0x0A becomes "0a".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is hashed as UTF-8 bytes, so the same text gives the same digest on every
            // device. Any failure yields null, the same as a null input.
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String digest(String text) {
        return hash(text);
    }

    public static String hashString(String text) {
        return hash(text);
    }

    /** MD5 of the file's bytes, or null when it can't be read. */
    public static String getFileHash(File file) {
        // Missing paths and directories give null before any stream opens.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks so a large file is never held in memory at once; closeQuietly
            // in finally closes the stream on every path.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String getFileMd5(File file) {
        return getFileHash(file);
    }

    public static String computeFileHash(File file) {
        return getFileHash(file);
    }

    public static String computeHashFromPath(String path) {
        return path == null ? null : getFileHash(new File(path));
    }

    /** The last path segment of a URL or path, without query or fragment. */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String s = url;
        int cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        // The query is cut before the fragment. lastIndexOf returns -1 when there is no slash, so
        // the whole string stays. For "dir/a.png?v=2#top" the result is "a.png", and a trailing
        // slash gives an empty string.
        return s.substring(s.lastIndexOf('/') + 1);
    }

    // ---- keyboard ----

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Any view in the window works, since only its window token is used.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus comes first, because the input method shows for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---- app version ----

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 reads only the basic package fields. Any failure yields null, which the
            // callers map to 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
