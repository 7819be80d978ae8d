/*
 * Implements a Context in which each overridden framework method acts on one delegate held in
 * mBase, a field inherited from ActivityProxy. All overrides except getBaseContext forward to that
 * delegate; getBaseContext returns mBase itself. The delegate is set in one of three ways: the
 * no-argument constructor takes AppContext.getContext(), the one-argument constructor takes the
 * given context, and attachBaseContext accepts a context only while mBase is still null. Most
 * overrides first write the method name to Logger under TAG and then return the delegate's result
 * unchanged. Others, among them the enforce, ordered-broadcast, instrumentation and intent-sender
 * methods, forward without logging. No state other than mBase is read or written.
 */
package com.bratelio.sticker.ads.proxy;

import android.annotation.SuppressLint;
import android.content.AttributionSource;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextParams;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.view.Display;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Executor;

import app.util2.Logger;

import app.AppContext;

/**
 * Keep tells the code shrinker not to strip or rename this class, so its name and members survive
 * minification.
 */
@Keep
public class ActivityContextProxy extends ActivityProxy {
    /**
     * Tag for every Logger.log call in this class, so all of this proxy's entries can be filtered
     * together.
     */
    protected static final String TAG = "ActivityContextProxy";

    /**
     * No-argument constructor takes the process-wide context from AppContext, so the proxy works
     * without attachBaseContext. If AppContext.getContext() returns null here, mBase stays null
     * and each forwarding method below throws NullPointerException until attachBaseContext
     * supplies a base.
     */
    public ActivityContextProxy() {
        super();
        // Runs after super(), so any value the superclass constructor left in mBase is replaced.
        mBase = AppContext.getContext();
    }

    /**
     * Sets the base context; it may only be set once.
     *
     * @param base the context all calls are delegated to
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The log entry is written before the check, so a rejected second attach still shows up in
        // the log.
        Logger.log(TAG, "By C attachBaseContext");
        // The guard counts any earlier assignment, including those made by both constructors, so
        // attaching succeeds only when the constructor stored null. Example: new
        // ActivityContextProxy(ctx) with a non-null ctx, followed by attachBaseContext(other),
        // throws IllegalStateException and keeps ctx as the delegate.
        if (mBase != null) {
            throw new IllegalStateException("Base context already set");
        }
        // super.attachBaseContext is not called; only mBase changes.
        mBase = base;
    }

    /**
     * unbindService below forwards to the same mBase, so a binding made here is released on the
     * same delegate only as long as mBase is not replaced between the two calls.
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection conn,
                               int flags) {
        Logger.log(TAG, "By C bindService");
        return mBase.bindService(service, conn, flags);
    }

    /**
     * The Executor overload exists from API 29. RequiresApi is only a lint annotation, so callers
     * must check Build.VERSION.SDK_INT themselves before calling it on older devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public boolean bindService(Intent service, int flags, Executor executor, ServiceConnection conn) {
        Logger.log(TAG, "By C bindService");
        return mBase.bindService(service, flags, executor, conn);
    }


    /**
     * Returns the grant state exactly as mBase reports it, either
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; nothing here alters the answer.
     */
    @Override
    public int checkCallingOrSelfPermission(String permission) {
        Logger.log(TAG, "By C checkCallingOrSelfPermission");
        return mBase.checkCallingOrSelfPermission(permission);
    }

    @Override
    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        Logger.log(TAG, "By C checkCallingOrSelfUriPermission");
        return mBase.checkCallingOrSelfUriPermission(uri, modeFlags);
    }


    /**
     * Batch variant from API 31; the returned array lines up index by index with uris.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.S)
    public int[] checkCallingOrSelfUriPermissions(List<Uri> uris, int modeFlags) {
        Logger.log(TAG, "By C checkCallingOrSelfUriPermissions");
        return mBase.checkCallingOrSelfUriPermissions(uris, modeFlags);
    }


    @Override
    public int checkCallingPermission(String permission) {
        Logger.log(TAG, "By C checkCallingPermission");
        return mBase.checkCallingPermission(permission);
    }

    @Override
    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        Logger.log(TAG, "By C checkCallingUriPermission");
        return mBase.checkCallingUriPermission(uri, modeFlags);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.S)
    public int[] checkCallingUriPermissions(List<Uri> uris, int modeFlags) {
        Logger.log(TAG, "By C checkCallingUriPermissions");
        return mBase.checkCallingUriPermissions(uris, modeFlags);
    }

    /**
     * Checks an explicit pid and uid pair instead of the current caller; the answer comes from
     * mBase.
     */
    @Override
    public int checkPermission(String permission, int pid, int uid) {
        Logger.log(TAG, "By C checkPermission");
        return mBase.checkPermission(permission, pid, uid);
    }

    /**
     * Available from API 23; checks this app's own grant through the delegate.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public int checkSelfPermission(String permission) {
        Logger.log(TAG, "By C checkSelfPermission");
        return mBase.checkSelfPermission(permission);
    }

    @Override
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        Logger.log(TAG, "By C checkUriPermission");
        return mBase.checkUriPermission(uri, pid, uid, modeFlags);

    }

    /**
     * Forwards without logging, unlike the single-URI checks around it, so batch checks for a
     * pid/uid pair leave no entry under TAG.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    @Override
    public int[] checkUriPermissions(List<Uri> uris, int pid, int uid, int modeFlags) {
        return mBase.checkUriPermissions(uris, pid, uid, modeFlags);
    }

    /**
     * Deprecated platform call; an IOException from the delegate reaches the caller unchanged
     * because nothing here catches it.
     */
    @Deprecated
    @Override
    public void clearWallpaper() throws IOException {
        Logger.log(TAG, "By C clearWallpaper");
        mBase.clearWallpaper();
    }

    /**
     * Returns the context that mBase creates, not a new proxy, so later calls on it bypass this
     * class and its logging; the other create methods below work the same way.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public Context createAttributionContext(String attributionTag) {
        Logger.log(TAG, "By C createAttributionContext");
        return mBase.createAttributionContext(attributionTag);
    }

    /**
     * The override configuration applies only to the returned context; this proxy keeps answering
     * with mBase's own configuration.
     */
    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        Logger.log(TAG, "By C createConfigurationContext");
        return mBase.createConfigurationContext(overrideConfiguration);
    }


    @RequiresApi(api = Build.VERSION_CODES.S)
    @Override
    public Context createContext(ContextParams contextParams) {
        Logger.log(TAG, "By C createContext");
        return mBase.createContext(contextParams);

    }

    /**
     * The returned context uses device-protected storage, while this proxy keeps mBase's storage;
     * isDeviceProtectedStorage below reports on mBase, not on the returned context.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public Context createDeviceProtectedStorageContext() {
        Logger.log(TAG, "By C createDeviceProtectedStorageContext");
        return mBase.createDeviceProtectedStorageContext();
    }


    /**
     * The returned context is tied to display; getDisplay on this proxy still reports mBase's
     * display.
     */
    @Override
    public Context createDisplayContext(Display display) {
        Logger.log(TAG, "By C createDisplayContext");
        return mBase.createDisplayContext(display);
    }

    /**
     * PackageManager.NameNotFoundException from the delegate propagates when packageName cannot be
     * resolved.
     */
    @Override
    public Context createPackageContext(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        Logger.log(TAG, "By C createPackageContext");
        return mBase.createPackageContext(packageName, flags);
    }

    /**
     * Of the two window-context overloads, this one (API 30) uses mBase's display, and the next
     * (API 31) takes an explicit one.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public Context createWindowContext(int type, Bundle options) {
        Logger.log(TAG, "By C createWindowContext");
        return mBase.createWindowContext(type, options);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    @Override
    public Context createWindowContext(Display display, int type, Bundle options) {
        Logger.log(TAG, "By C createWindowContext");
        return mBase.createWindowContext(display, type, options);
    }

    /**
     * Names returned here refer to mBase's database directory, the same place deleteDatabase,
     * getDatabasePath and openOrCreateDatabase resolve names against.
     */
    @Override
    public String[] databaseList() {
        Logger.log(TAG, "By C databaseList");
        return mBase.databaseList();
    }

    /**
     * Returns the delegate's boolean; false means nothing was removed under that name.
     */
    @Override
    public boolean deleteDatabase(String name) {
        Logger.log(TAG, "By C deleteDatabase");
        return mBase.deleteDatabase(name);
    }

    @Override
    public boolean deleteFile(String name) {
        Logger.log(TAG, "By C deleteFile");
        return mBase.deleteFile(name);
    }

    /**
     * Available from API 24; removes the preferences file by name in mBase's storage.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean deleteSharedPreferences(String name) {
        Logger.log(TAG, "By C deleteSharedPreferences");
        return mBase.deleteSharedPreferences(name);
    }

    /**
     * The enforce methods forward without logging, and the delegate's SecurityException, carrying
     * message, propagates to the caller.
     */
    @Override
    public void enforceCallingOrSelfPermission(String permission, String message) {
        mBase.enforceCallingOrSelfPermission(permission, message);
    }

    @Override
    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
        mBase.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforceCallingPermission(String permission, String message) {
        Logger.log(TAG, "By C enforceCallingPermission");
        mBase.enforceCallingPermission(permission, message);
    }

    @Override
    public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
        mBase.enforceCallingUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforcePermission(String permission, int pid, int uid, String message) {
        mBase.enforcePermission(permission, pid, uid, message);
    }

    @Override
    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
        mBase.enforceUriPermission(uri, pid, uid, modeFlags, message);
    }

    /**
     * Checks the named read and write permissions as well as URI grants; all seven arguments pass
     * through in their original order.
     */
    @Override
    public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags, String message) {
        mBase.enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }

    /**
     * Names listed here match those accepted by deleteFile, getFileStreamPath, openFileInput and
     * openFileOutput, since all of them resolve against the same mBase.
     */
    @Override
    public String[] fileList() {
        Logger.log(TAG, "By C fileList");
        return mBase.fileList();
    }

    /**
     * Returns mBase's application context, not this proxy, so code that keeps the result no longer
     * passes through the logging here.
     */
    @Override
    public Context getApplicationContext() {
        Logger.log(TAG, "By C getApplicationContext");
        return mBase.getApplicationContext();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        Logger.log(TAG, "By C getApplicationInfo");
        return mBase.getApplicationInfo();
    }

    @Override
    public AssetManager getAssets() {
        Logger.log(TAG, "By C getAssets");
        return mBase.getAssets();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.S)
    public AttributionSource getAttributionSource() {
        Logger.log(TAG, "By C getAttributionSource");
        return mBase.getAttributionSource();
    }

    /**
     * Returns mBase itself rather than mBase.getBaseContext(), so unwrapping stops at the
     * delegate; after the no-argument constructor that is whatever AppContext.getContext()
     * returned.
     */
    @Override
    public Context getBaseContext() {
        Logger.log(TAG, "By C getBaseContext");
        return mBase;
    }

    /**
     * Answers with mBase.getPackageName() instead of a base-package query on the delegate, so for
     * the same mBase this gives the same string as getPackageName below.
     */
    @Override
    public String getBasePackageName() {
        Logger.log(TAG, "By C getBasePackageName");
        return mBase.getPackageName();
    }

    @Override
    public File getCacheDir() {
        Logger.log(TAG, "By C getCacheDir");
        return mBase.getCacheDir();
    }

    @Override
    public ClassLoader getClassLoader() {
        Logger.log(TAG, "By C getClassLoader");
        return mBase.getClassLoader();
    }

    @Override
    public File getCodeCacheDir() {
        Logger.log(TAG, "By C getCodeCacheDir");
        return mBase.getCodeCacheDir();
    }

    /**
     * A resolver obtained here belongs to mBase, so queries made with it run under the delegate's
     * identity.
     */
    @Override
    public ContentResolver getContentResolver() {
        Logger.log(TAG, "By C getContentResolver");
        return mBase.getContentResolver();
    }

    /**
     * Available from API 24; the data directory that the other private directories belong to.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public File getDataDir() {
        Logger.log(TAG, "By C getDataDir");
        return mBase.getDataDir();
    }

    @Override
    public File getDatabasePath(String name) {
        Logger.log(TAG, "By C getDatabasePath");
        return mBase.getDatabasePath(name);
    }

    @Override
    public File getDir(String name, int mode) {
        Logger.log(TAG, "By C getDir");
        return mBase.getDir(name, mode);
    }

    /**
     * Available from API 30; reports mBase's display, whatever display a created context was bound
     * to.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public Display getDisplay() {
        Logger.log(TAG, "By C getDisplay");
        return mBase.getDisplay();
    }

    /**
     * External locations may be unavailable; whatever the delegate returns, null included, is
     * passed back without a check.
     */
    @Override
    public File getExternalCacheDir() {
        Logger.log(TAG, "By C getExternalCacheDir");
        return mBase.getExternalCacheDir();
    }

    @Override
    public File[] getExternalCacheDirs() {
        Logger.log(TAG, "By C getExternalCacheDirs");
        return mBase.getExternalCacheDirs();
    }

    @Override
    public File getExternalFilesDir(String type) {
        Logger.log(TAG, "By C getExternalFilesDir");
        return mBase.getExternalFilesDir(type);
    }

    @Override
    public File[] getExternalFilesDirs(String type) {
        Logger.log(TAG, "By C getExternalFilesDirs");
        return mBase.getExternalFilesDirs(type);
    }

    @Override
    public File[] getExternalMediaDirs() {
        Logger.log(TAG, "By C getExternalMediaDirs");
        return mBase.getExternalMediaDirs();
    }

    @Override
    public File getFileStreamPath(String name) {
        Logger.log(TAG, "By C getFileStreamPath");
        return mBase.getFileStreamPath(name);
    }

    @Override
    public File getFilesDir() {
        Logger.log(TAG, "By C getFilesDir");
        return mBase.getFilesDir();
    }

    /**
     * The executor and the looper below both come from mBase and both run work on the main thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public Executor getMainExecutor() {
        Logger.log(TAG, "By C getMainExecutor");
        return mBase.getMainExecutor();
    }

    @Override
    public Looper getMainLooper() {
        Logger.log(TAG, "By C getMainLooper");
        return mBase.getMainLooper();
    }

    @Override
    public File getNoBackupFilesDir() {
        Logger.log(TAG, "By C getNoBackupFilesDir");
        return mBase.getNoBackupFilesDir();
    }

    @Override
    public File getObbDir() {
        Logger.log(TAG, "By C getObbDir");
        return mBase.getObbDir();
    }

    @Override
    public File[] getObbDirs() {
        Logger.log(TAG, "By C getObbDirs");
        return mBase.getObbDirs();
    }

    @Override
    public String getPackageCodePath() {
        Logger.log(TAG, "By C getPackageCodePath");
        return mBase.getPackageCodePath();
    }

    @Override
    public PackageManager getPackageManager() {
        Logger.log(TAG, "By C getPackageManager");
        return mBase.getPackageManager();
    }

    @Override
    public String getPackageName() {
        Logger.log(TAG, "By C getPackageName");
        return mBase.getPackageName();
    }

    @Override
    public String getPackageResourcePath() {
        Logger.log(TAG, "By C getPackageResourcePath");
        return mBase.getPackageResourcePath();
    }

    /**
     * Available from API 31; the parameters mBase was created with, not parameters of this proxy.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    @Override
    public ContextParams getParams() {
        Logger.log(TAG, "By C getParams");
        return mBase.getParams();
    }

    /**
     * Resources and theme both come from mBase, so setTheme below changes the theme that getTheme
     * returns.
     */
    @Override
    public Resources getResources() {
        Logger.log(TAG, "By C getResources");
        return mBase.getResources();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        Logger.log(TAG, "By C getSharedPreferences");
        return mBase.getSharedPreferences(name, mode);
    }

    /**
     * The services available depend on what kind of context mBase is, which differs with the
     * constructor used.
     */
    @Override
    public Object getSystemService(String name) {
        Logger.log(TAG, "By C getSystemService");
        return mBase.getSystemService(name);
    }

    /**
     * Available from API 23; maps a service class to the name accepted by getSystemService above.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public String getSystemServiceName(Class<?> serviceClass) {
        Logger.log(TAG, "By C getSystemServiceName");
        return mBase.getSystemServiceName(serviceClass);
    }

    @Override
    public Resources.Theme getTheme() {
        Logger.log(TAG, "By C getTheme");
        return mBase.getTheme();
    }

    @Deprecated
    @Override
    public Drawable getWallpaper() {
        Logger.log(TAG, "By C getWallpaper");
        return mBase.getWallpaper();
    }

    @Deprecated
    @Override
    public int getWallpaperDesiredMinimumHeight() {
        Logger.log(TAG, "By C getWallpaperDesiredMinimumHeight");
        return mBase.getWallpaperDesiredMinimumHeight();
    }

    @Deprecated
    @Override
    public int getWallpaperDesiredMinimumWidth() {
        Logger.log(TAG, "By C getWallpaperDesiredMinimumWidth");
        return mBase.getWallpaperDesiredMinimumWidth();
    }

    /**
     * Grants made here and revokes made through revokeUriPermission below act through the same
     * mBase.
     */
    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        Logger.log(TAG, "By C grantUriPermission");
        mBase.grantUriPermission(toPackage, uri, modeFlags);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean isDeviceProtectedStorage() {
        Logger.log(TAG, "By C isDeviceProtectedStorage");
        return mBase.isDeviceProtectedStorage();
    }

    @Override
    public boolean isRestricted() {
        Logger.log(TAG, "By C isRestricted");
        return mBase.isRestricted();
    }

    /**
     * Both move methods, available from API 24, copy data from sourceContext into mBase's storage
     * and return false when the move fails.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        Logger.log(TAG, "By C moveDatabaseFrom");
        return mBase.moveDatabaseFrom(sourceContext, name);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        Logger.log(TAG, "By C moveSharedPreferencesFrom");
        return mBase.moveSharedPreferencesFrom(sourceContext, name);
    }

    /**
     * The name is resolved inside mBase's files directory; FileNotFoundException from the delegate
     * propagates unchanged.
     */
    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        Logger.log(TAG, "By C openFileInput");
        return mBase.openFileInput(name);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode)
            throws FileNotFoundException {
        Logger.log(TAG, "By C openFileOutput");
        return mBase.openFileOutput(name, mode);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        Logger.log(TAG, "By C openOrCreateDatabase");
        return mBase.openOrCreateDatabase(name, mode, factory);
    }

    /**
     * This overload forwards without logging; errorHandler may be null, as its annotation allows.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               @Nullable DatabaseErrorHandler errorHandler) {

        return mBase.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    @Deprecated
    @Override
    public Drawable peekWallpaper() {
        Logger.log(TAG, "By C peekWallpaper");
        return mBase.peekWallpaper();
    }

    /**
     * Only this two-argument overload logs. A receiver registered here is later removed through
     * unregisterReceiver on the same mBase.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Logger.log(TAG, "By C registerReceiver");
        return mBase.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return mBase.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    /**
     * The flags overloads need API 26; flags pass through to the delegate unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return mBase.registerReceiver(receiver, filter, flags);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        return mBase.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    @Override
    public void revokeUriPermission(Uri uri, int modeFlags) {
        Logger.log(TAG, "By C revokeUriPermission");
        mBase.revokeUriPermission(uri, modeFlags);
    }

    /**
     * Available from API 26; revokes the grant for a single target package only.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void revokeUriPermission(String targetPackage, Uri uri, int modeFlags) {
        Logger.log(TAG, "By C revokeUriPermission");
        mBase.revokeUriPermission(targetPackage, uri, modeFlags);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        Logger.log(TAG, "By C sendBroadcast");
        mBase.sendBroadcast(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        Logger.log(TAG, "By C sendBroadcast");
        mBase.sendBroadcast(intent, receiverPermission);
    }

    /**
     * SuppressLint only silences the lint warning about a missing permission; the call itself goes
     * through mBase unchanged.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        Logger.log(TAG, "By C sendBroadcastAsUser");
        mBase.sendBroadcastAsUser(intent, user);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void sendBroadcastAsUser(Intent intent, UserHandle userHandle, String receiverPermission) {
        mBase.sendBroadcastAsUser(intent, userHandle, receiverPermission);
    }

    /**
     * Ordered broadcasts forward without logging; resultReceiver, scheduler and the initial values
     * reach mBase unchanged.
     */
    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        mBase.sendOrderedBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        mBase.sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    /**
     * Available from API 30; adds an app-op name that receivers must also hold.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, String receiverAppOp, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        mBase.sendOrderedBroadcast(intent, receiverPermission, receiverAppOp, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        mBase.sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void setTheme(int resid) {
        Logger.log(TAG, "By C setTheme");
        mBase.setTheme(resid);
    }

    /**
     * Both deprecated setWallpaper overloads pass the IOException from the delegate to the caller.
     */
    @Deprecated
    @Override
    public void setWallpaper(Bitmap bitmap) throws IOException {
        Logger.log(TAG, "By C setWallpaper");
        mBase.setWallpaper(bitmap);
    }

    @Deprecated
    @Override
    public void setWallpaper(InputStream data) throws IOException {
        Logger.log(TAG, "By C setWallpaper");
        mBase.setWallpaper(data);
    }

    @Override
    public void startActivities(Intent[] intents) {
        Logger.log(TAG, "By C startActivities");
        mBase.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        Logger.log(TAG, "By C startActivities");
        mBase.startActivities(intents, options);
    }

    /**
     * The launch runs as mBase; when mBase is not an activity, the platform expects
     * FLAG_ACTIVITY_NEW_TASK on the intent.
     */
    @Override
    public void startActivity(Intent intent) {
        Logger.log(TAG, "By C startActivity");
        mBase.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        Logger.log(TAG, "By C startActivity");
        mBase.startActivity(intent, options);
    }

    /**
     * Available from API 26; returns the component that mBase started.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @Override
    public ComponentName startForegroundService(Intent intent) {
        Logger.log(TAG, "By C startForegroundService");
        return mBase.startForegroundService(intent);
    }

    /**
     * Instrumentation and intent-sender calls forward without logging, and
     * IntentSender.SendIntentException propagates from the delegate.
     */
    @Override
    public boolean startInstrumentation(ComponentName className, String profileFile, Bundle arguments) {
        return mBase.startInstrumentation(className, profileFile, arguments);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent,
                                  int flagsMask, int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException {
        mBase.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent,
                                  int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        mBase.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    /**
     * Returns the component name that mBase reports for the started service, which may be null.
     */
    @Override
    public ComponentName startService(Intent service) {
        Logger.log(TAG, "By C startService");
        return mBase.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        Logger.log(TAG, "By C stopService");
        return mBase.stopService(name);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        Logger.log(TAG, "By C unbindService");
        mBase.unbindService(conn);
    }

    /**
     * Unregistering goes through the current mBase, which must be the same delegate that
     * registered the receiver.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        Logger.log(TAG, "By C unregisterReceiver");
        mBase.unregisterReceiver(receiver);
    }

    /**
     * Available from API 29; acts on a connection bound through bindService above.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void updateServiceGroup(ServiceConnection conn, int group, int importance) {
        Logger.log(TAG, "By C updateServiceGroup");
        mBase.updateServiceGroup(conn, group, importance);
    }


    /**
     * Stores context as the delegate without consulting AppContext; a null argument leaves the
     * proxy waiting for attachBaseContext.
     */
    public ActivityContextProxy(Context context) {
        mBase = context;
    }


}
