/*
 * Wraps another Activity, held in mBase, behind an Activity-typed object: most public Activity
 * operations here are handed on to that target, one call each, after a Logger.log entry naming the
 * method. The target is supplied, and can be replaced, through updateContext. Each forwarding
 * method reads mBase at call time and casts it to Activity, so the target must be set, and must be
 * an Activity, before any of them run. getWindow is the one method that checks the type first,
 * falling back to a WindowProxy. The protected lifecycle callbacks, such as onCreate(Bundle),
 * onResume and onDestroy, are overridden with empty bodies, while the public two-argument
 * onCreate, onPostCreate, onSaveInstanceState and onRestoreInstanceState variants are forwarded.
 */
package com.bratelio.sticker.ads.proxy;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DirectAction;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.PictureInPictureUiState;
import android.app.SharedElementCallback;
import android.app.TaskStackBuilder;
import android.app.VoiceInteractor;
import android.app.assist.AssistContent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.LocusId;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.PersistableBundle;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toolbar;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;
import java.util.function.Consumer;

import app.util2.Logger;

@Keep
public class ActivityProxy extends Activity {
    /**
     * Target of every forwarding call. It is a separate field from ContextWrapper's private base
     * context, which attachBaseContext below leaves unset, so inherited Context methods that are
     * not overridden here do not see it. It is null until updateContext runs.
     */
    protected Context mBase;

    /**
     * Sets or replaces the target. Later calls reach the new object, because each method casts
     * mBase again on every call. With a non-Activity argument, every forwarding method, and
     * getActivity, throws ClassCastException. With null, the forwarding methods throw
     * NullPointerException, while getWindow builds a WindowProxy from null.
     */
    public void updateContext(Context base){
        // Each method passes the tag ActivityContextProxy and its own name to Logger.log before
        // acting, so entries follow the order in which calls reach the proxy.
        Logger.log("ActivityContextProxy","By A updateContext");
        mBase = base;
    }

    /**
     * The view is added to the wrapped Activity's content, which is the same content that
     * setContentView and findViewById further down work on.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        Logger.log("ActivityContextProxy","By A addContentView");
        ((Activity)mBase).addContentView(view, params);
    }

    @Override
    public void closeContextMenu() {
        Logger.log("ActivityContextProxy","By A closeContextMenu");
        ((Activity)mBase).closeContextMenu();
    }

    @Override
    public void closeOptionsMenu() {
        Logger.log("ActivityContextProxy","By A closeOptionsMenu");
        ((Activity)mBase).closeOptionsMenu();
    }

    /**
     * The PendingIntent is created by the wrapped Activity. When it fires, the result goes to that
     * Activity's onActivityResult, not to the empty one on the proxy.
     */
    @Override
    public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        Logger.log("ActivityContextProxy","By A createPendingResult");
        return ((Activity)mBase).createPendingResult(requestCode, data, flags);
    }

    /**
     * Input dispatch is handed to the wrapped Activity. Its boolean, true when the event was
     * consumed, is passed back unchanged, and the dispatch methods that follow use the same
     * pattern.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        Logger.log("ActivityContextProxy","By A dispatchGenericMotionEvent");
        return ((Activity)mBase).dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.log("ActivityContextProxy","By A dispatchKeyEvent");
        return ((Activity)mBase).dispatchKeyEvent(event);
    }

    /**
     * Only lint's restricted-API check is silenced here. The body forwards like every other
     * dispatch method.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        Logger.log("ActivityContextProxy","By A dispatchKeyShortcutEvent");
        return ((Activity)mBase).dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        Logger.log("ActivityContextProxy","By A dispatchPopulateAccessibilityEvent");
        return ((Activity)mBase).dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * The wrapped Activity's dispatch logic calls that Activity's own onTouchEvent, so the
     * forwarding onTouchEvent on the proxy is not on this path.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.log("ActivityContextProxy","By A dispatchTouchEvent");
        return ((Activity)mBase).dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        Logger.log("ActivityContextProxy","By A dispatchTrackballEvent");
        return ((Activity)mBase).dispatchTrackballEvent(ev);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        Logger.log("ActivityContextProxy","By A dump");
        ((Activity)mBase).dump(prefix, fd, writer, args);
    }

    /**
     * Deprecated no-argument form. The params overload near the end of the class forwards
     * separately, and both log the same name, so the log alone does not tell them apart.
     */
    @Deprecated
    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public void enterPictureInPictureMode() {
        Logger.log("ActivityContextProxy","By A enterPictureInPictureMode");
        ((Activity)mBase).enterPictureInPictureMode();
    }

    /**
     * Finishes the wrapped Activity, not the proxy. isFinishing and isDestroyed below report the
     * wrapped Activity's state, so they reflect this call.
     */
    @Override
    public void finish() {
        Logger.log("ActivityContextProxy","By A finish");
        ((Activity)mBase).finish();
    }

    /**
     * requestCode must match one the wrapped Activity used in startActivityForResult, since that
     * Activity is the one that launched the child.
     */
    @Override
    public void finishActivity(int requestCode) {
        Logger.log("ActivityContextProxy","By A finishActivity");
        ((Activity)mBase).finishActivity(requestCode);
    }

    @Deprecated
    @Override
    public void finishActivityFromChild(Activity child, int requestCode) {
        Logger.log("ActivityContextProxy","By A finishActivityFromChild");
        ((Activity)mBase).finishActivityFromChild(child, requestCode);
    }

    /**
     * Acts on the wrapped Activity's task and its affinity, not on anything tied to the proxy
     * object.
     */
    @Override
    public void finishAffinity() {
        Logger.log("ActivityContextProxy","By A finishAffinity");
        ((Activity)mBase).finishAffinity();
    }

    @Override
    public void finishAfterTransition() {
        Logger.log("ActivityContextProxy","By A finishAfterTransition");
        ((Activity)mBase).finishAfterTransition();
    }

    @Override
    public void finishAndRemoveTask() {
        Logger.log("ActivityContextProxy","By A finishAndRemoveTask");
        ((Activity)mBase).finishAndRemoveTask();
    }

    @Deprecated
    @Override
    public void finishFromChild(Activity child) {
        Logger.log("ActivityContextProxy","By A finishFromChild");
        ((Activity)mBase).finishFromChild(child);
    }

    @Override
    public ActionBar getActionBar() {
        Logger.log("ActivityContextProxy","By A getActionBar");
        return ((Activity)mBase).getActionBar();
    }

    /**
     * Not an Activity override. It returns mBase cast to Activity without calling anything on it:
     * null when no target is set, and a ClassCastException when the target is not an Activity.
     */
    public Activity getActivity(){
        Logger.log("ActivityContextProxy","By A getActivity");
        return (Activity)mBase;
    }

    /**
     * Reports who launched the wrapped Activity for a result. The proxy has no launch record of
     * its own to report.
     */
    @Override
    public ComponentName getCallingActivity() {
        Logger.log("ActivityContextProxy","By A getCallingActivity");
        return ((Activity)mBase).getCallingActivity();
    }

    @Override
    public String getCallingPackage() {
        Logger.log("ActivityContextProxy","By A getCallingPackage");
        return ((Activity)mBase).getCallingPackage();
    }

    /**
     * The bit mask comes from the wrapped Activity, matching isChangingConfigurations below.
     */
    @Override
    public int getChangingConfigurations() {
        Logger.log("ActivityContextProxy","By A getChangingConfigurations");
        return ((Activity)mBase).getChangingConfigurations();
    }

    @Override
    public ComponentName getComponentName() {
        Logger.log("ActivityContextProxy","By A getComponentName");
        return ((Activity)mBase).getComponentName();
    }

    @Override
    public Scene getContentScene() {
        Logger.log("ActivityContextProxy","By A getContentScene");
        return ((Activity)mBase).getContentScene();
    }

    @Override
    public TransitionManager getContentTransitionManager() {
        Logger.log("ActivityContextProxy","By A getContentTransitionManager");
        return ((Activity)mBase).getContentTransitionManager();
    }

    @Override
    public View getCurrentFocus() {
        Logger.log("ActivityContextProxy","By A getCurrentFocus");
        return ((Activity)mBase).getCurrentFocus();
    }

    /**
     * Fragments added through this manager belong to the wrapped Activity. onAttachFragment below
     * forwards to the same target.
     */
    @Deprecated
    @Override
    public FragmentManager getFragmentManager() {
        Logger.log("ActivityContextProxy","By A getFragmentManager");
        return ((Activity)mBase).getFragmentManager();
    }

    /**
     * Reads the wrapped Activity's Intent, and setIntent further down writes to it, so the proxy
     * keeps no Intent of its own.
     */
    @Override
    public Intent getIntent() {
        Logger.log("ActivityContextProxy","By A getIntent");
        return ((Activity)mBase).getIntent();
    }

    /**
     * Returns whatever the wrapped Activity retained across a configuration change, or null if it
     * retained nothing.
     */
    @Override
    public Object getLastNonConfigurationInstance() {
        Logger.log("ActivityContextProxy","By A getLastNonConfigurationInstance");
        return ((Activity)mBase).getLastNonConfigurationInstance();
    }

    /**
     * The inflater is bound to the wrapped Activity, so views inflated through it take that
     * Activity's context and theme.
     */
    @Override
    public LayoutInflater getLayoutInflater() {
        Logger.log("ActivityContextProxy","By A getLayoutInflater");
        return ((Activity)mBase).getLayoutInflater();
    }

    @Deprecated
    @Override
    public LoaderManager getLoaderManager() {
        Logger.log("ActivityContextProxy","By A getLoaderManager");
        return ((Activity)mBase).getLoaderManager();
    }

    /**
     * Names the wrapped Activity's class relative to its package, not ActivityProxy.
     */
    @Override
    public String getLocalClassName() {
        Logger.log("ActivityContextProxy","By A getLocalClassName");
        return ((Activity)mBase).getLocalClassName();
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @Override
    public int getMaxNumPictureInPictureActions() {
        Logger.log("ActivityContextProxy","By A getMaxNumPictureInPictureActions");
        return ((Activity)mBase).getMaxNumPictureInPictureActions();
    }

    @Override
    public MenuInflater getMenuInflater() {
        Logger.log("ActivityContextProxy","By A getMenuInflater");
        return ((Activity)mBase).getMenuInflater();
    }

    @Override
    public Intent getParentActivityIntent() {
        Logger.log("ActivityContextProxy","By A getParentActivityIntent");
        return ((Activity)mBase).getParentActivityIntent();
    }

    /**
     * The preferences belong to the wrapped Activity, because Activity.getPreferences names the
     * file after that Activity's local class name. Repeated calls therefore reach the same file,
     * whatever mode is passed.
     */
    @Override
    public SharedPreferences getPreferences(int mode) {
        Logger.log("ActivityContextProxy","By A getPreferences");
        return ((Activity)mBase).getPreferences(mode);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public Uri getReferrer() {
        Logger.log("ActivityContextProxy","By A getReferrer");
        return ((Activity)mBase).getReferrer();
    }

    @Override
    public int getRequestedOrientation() {
        Logger.log("ActivityContextProxy","By A getRequestedOrientation");
        return ((Activity)mBase).getRequestedOrientation();
    }

    /**
     * Every lookup, including the window and layout-inflater services, is answered by the wrapped
     * Activity, so the services come bound to its window and context rather than to the proxy's
     * unset base.
     */
    @Override
    public Object getSystemService(String name) {
        Logger.log("ActivityContextProxy","By A getSystemService");
        return ((Activity)mBase).getSystemService(name);
    }

    @Override
    public int getTaskId() {
        Logger.log("ActivityContextProxy","By A getTaskId");
        return ((Activity)mBase).getTaskId();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public VoiceInteractor getVoiceInteractor() {
        Logger.log("ActivityContextProxy","By A getVoiceInteractor");
        return ((Activity)mBase).getVoiceInteractor();
    }

    /**
     * The one method that checks mBase's type before using it. If mBase is an Activity, that
     * Activity's Window is returned. Otherwise a new WindowProxy is built around mBase on every
     * call, including when mBase is null, since null fails instanceof. Two calls in the fallback
     * case therefore return distinct objects.
     */
    @Override
    public Window getWindow() {
        Logger.log("ActivityContextProxy","By A getWindow");
        return mBase instanceof Activity ? ((Activity) mBase).getWindow() : new WindowProxy(mBase);
    }

    /**
     * Views added through this manager attach to the wrapped Activity's display and token.
     */
    @Override
    public WindowManager getWindowManager() {
        Logger.log("ActivityContextProxy","By A getWindowManager");
        return ((Activity)mBase).getWindowManager();
    }

    @Override
    public boolean hasWindowFocus() {
        Logger.log("ActivityContextProxy","By A hasWindowFocus");
        return ((Activity)mBase).hasWindowFocus();
    }

    /**
     * Marks the wrapped Activity's options menu for rebuilding. The rebuild runs that Activity's
     * own onCreateOptionsMenu and onPrepareOptionsMenu, not the forwarding overrides on the proxy.
     */
    @Override
    public void invalidateOptionsMenu() {
        Logger.log("ActivityContextProxy","By A invalidateOptionsMenu");
        ((Activity)mBase).invalidateOptionsMenu();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean isActivityTransitionRunning() {
        Logger.log("ActivityContextProxy","By A isActivityTransitionRunning");
        return ((Activity)mBase).isActivityTransitionRunning();
    }

    /**
     * Pairs with getChangingConfigurations above. Both describe the wrapped Activity.
     */
    @Override
    public boolean isChangingConfigurations() {
        Logger.log("ActivityContextProxy","By A isChangingConfigurations");
        return ((Activity)mBase).isChangingConfigurations();
    }

    @Override
    public boolean isDestroyed() {
        Logger.log("ActivityContextProxy","By A isDestroyed");
        return ((Activity)mBase).isDestroyed();
    }

    /**
     * Stays in step with finish above, because both act on the same target.
     */
    @Override
    public boolean isFinishing() {
        Logger.log("ActivityContextProxy","By A isFinishing");
        return ((Activity)mBase).isFinishing();
    }

    @Override
    public boolean isImmersive() {
        Logger.log("ActivityContextProxy","By A isImmersive");
        return ((Activity)mBase).isImmersive();
    }

    /**
     * Reports the wrapped Activity's windowing mode. onMultiWindowModeChanged further down
     * forwards changes to that same Activity.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean isInMultiWindowMode() {
        Logger.log("ActivityContextProxy","By A isInMultiWindowMode");
        return ((Activity)mBase).isInMultiWindowMode();
    }

    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public boolean isInPictureInPictureMode() {
        Logger.log("ActivityContextProxy","By A isInPictureInPictureMode");
        return ((Activity)mBase).isInPictureInPictureMode();
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    @Override
    public boolean isLaunchedFromBubble() {
        Logger.log("ActivityContextProxy","By A isLaunchedFromBubble");
        return ((Activity)mBase).isLaunchedFromBubble();
    }

    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public boolean isLocalVoiceInteractionSupported() {
        Logger.log("ActivityContextProxy","By A isLocalVoiceInteractionSupported");
        return ((Activity)mBase).isLocalVoiceInteractionSupported();
    }

    /**
     * The answer decides whether moveTaskToBack(false) below can take effect, since that call only
     * moves a task whose root is the calling Activity.
     */
    @Override
    public boolean isTaskRoot() {
        Logger.log("ActivityContextProxy","By A isTaskRoot");
        return ((Activity)mBase).isTaskRoot();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean isVoiceInteraction() {
        Logger.log("ActivityContextProxy","By A isVoiceInteraction");
        return ((Activity)mBase).isVoiceInteraction();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean isVoiceInteractionRoot() {
        Logger.log("ActivityContextProxy","By A isVoiceInteractionRoot");
        return ((Activity)mBase).isVoiceInteractionRoot();
    }

    /**
     * Moves the wrapped Activity's task. Passing nonRoot false only takes effect when that
     * Activity is the task root, as isTaskRoot above reports. The boolean says whether the task
     * moved.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        Logger.log("ActivityContextProxy","By A moveTaskToBack");
        return ((Activity)mBase).moveTaskToBack(nonRoot);
    }

    /**
     * upIntent is resolved against the wrapped Activity's task. The returned flag is that
     * Activity's result.
     */
    @Override
    public boolean navigateUpTo(Intent upIntent) {
        Logger.log("ActivityContextProxy","By A navigateUpTo");
        return ((Activity)mBase).navigateUpTo(upIntent);
    }

    @Deprecated
    @Override
    public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
        Logger.log("ActivityContextProxy","By A navigateUpToFromChild");
        return ((Activity)mBase).navigateUpToFromChild(child, upIntent);
    }

    /**
     * Lint's missing-super check is silenced because the callback goes to the wrapped Activity
     * instead of Activity's own implementation. The other forwarding callbacks carrying this
     * annotation follow the same approach.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActionModeFinished(ActionMode mode) {
        Logger.log("ActivityContextProxy","By A onActionModeFinished");
        ((Activity)mBase).onActionModeFinished(mode);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActionModeStarted(ActionMode mode) {
        Logger.log("ActivityContextProxy","By A onActionModeStarted");
        ((Activity)mBase).onActionModeStarted(mode);
    }

    /**
     * resultCode and data reach the wrapped Activity exactly as given.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        Logger.log("ActivityContextProxy","By A onActivityReenter");
        ((Activity)mBase).onActivityReenter(resultCode, data);
    }

    @Deprecated
    @Override
    public void onAttachFragment(Fragment fragment) {
        Logger.log("ActivityContextProxy","By A onAttachFragment");
        ((Activity)mBase).onAttachFragment(fragment);
    }

    @Override
    public void onAttachedToWindow() {
        Logger.log("ActivityContextProxy","By A onAttachedToWindow");
        ((Activity)mBase).onAttachedToWindow();
    }

    /**
     * Back handling runs entirely in the wrapped Activity. Whatever it does, including finishing,
     * applies to that Activity.
     */
    @Override
    public void onBackPressed() {
        Logger.log("ActivityContextProxy","By A onBackPressed");
        ((Activity)mBase).onBackPressed();
    }

    /**
     * The new configuration reaches the wrapped Activity unchanged. The proxy's own resources are
     * not updated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("ActivityContextProxy","By A onConfigurationChanged");
        ((Activity)mBase).onConfigurationChanged(newConfig);
    }

    @Override
    public void onContentChanged() {
        Logger.log("ActivityContextProxy","By A onContentChanged");
        ((Activity)mBase).onContentChanged();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Logger.log("ActivityContextProxy","By A onContextItemSelected");
        return ((Activity)mBase).onContextItemSelected(item);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        Logger.log("ActivityContextProxy","By A onContextMenuClosed");
        ((Activity)mBase).onContextMenuClosed(menu);
    }

    /**
     * Forwards the public persistable variant. The one-argument onCreate(Bundle) further down is
     * empty, so a create that arrives through that path reaches nothing in the wrapped Activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Logger.log("ActivityContextProxy","By A onCreate");
        ((Activity)mBase).onCreate(savedInstanceState, persistentState);
    }

    /**
     * Context menus are filled by the wrapped Activity for views registered through
     * registerForContextMenu below.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Logger.log("ActivityContextProxy","By A onCreateContextMenu");
        ((Activity)mBase).onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Whatever the wrapped Activity returns is used as-is, null included.
     */
    @Override
    public CharSequence onCreateDescription() {
        Logger.log("ActivityContextProxy","By A onCreateDescription");
        return ((Activity)mBase).onCreateDescription();
    }

    @Override
    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        Logger.log("ActivityContextProxy","By A onCreateNavigateUpTaskStack");
        ((Activity)mBase).onCreateNavigateUpTaskStack(builder);
    }

    /**
     * The boolean from the wrapped Activity decides whether the menu is shown. It is returned
     * unchanged, so that decision is kept.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.log("ActivityContextProxy","By A onCreateOptionsMenu");
        return ((Activity)mBase).onCreateOptionsMenu(menu);
    }

    /**
     * featureId selects the panel. Routing stays inside the wrapped Activity, whose result is
     * passed back.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        Logger.log("ActivityContextProxy","By A onCreatePanelMenu");
        return ((Activity)mBase).onCreatePanelMenu(featureId, menu);
    }

    /**
     * A null result means the wrapped Activity asks for the default panel view.
     */
    @Override
    public View onCreatePanelView(int featureId) {
        Logger.log("ActivityContextProxy","By A onCreatePanelView");
        return ((Activity)mBase).onCreatePanelView(featureId);
    }

    @Deprecated
    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        Logger.log("ActivityContextProxy","By A onCreateThumbnail");
        return ((Activity)mBase).onCreateThumbnail(outBitmap, canvas);
    }

    /**
     * Three-argument factory hook. The four-argument overload with a parent view is forwarded
     * separately near the end, and both log as onCreateView.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        Logger.log("ActivityContextProxy","By A onCreateView");
        return ((Activity)mBase).onCreateView(name, context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.log("ActivityContextProxy","By A onDetachedFromWindow");
        ((Activity)mBase).onDetachedFromWindow();
    }

    @Override
    public void onEnterAnimationComplete() {
        Logger.log("ActivityContextProxy","By A onEnterAnimationComplete");
        ((Activity)mBase).onEnterAnimationComplete();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        Logger.log("ActivityContextProxy","By A onGenericMotionEvent");
        return ((Activity)mBase).onGenericMotionEvent(event);
    }

    /**
     * The callback is handed straight to the wrapped Activity. That Activity decides which actions
     * to deliver and when, and cancellationSignal is honoured there.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onGetDirectActions(CancellationSignal cancellationSignal, Consumer<List<DirectAction>> callback) {
        Logger.log("ActivityContextProxy","By A onGetDirectActions");
        ((Activity)mBase).onGetDirectActions(cancellationSignal, callback);
    }

    /**
     * keyCode and event pass through untouched. A true result means the wrapped Activity consumed
     * the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy","By A onKeyDown");
        return ((Activity)mBase).onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy","By A onKeyLongPress");
        return ((Activity)mBase).onKeyLongPress(keyCode, event);
    }

    /**
     * repeatCount is the number of repeated key events bundled into this call, passed on as given.
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        Logger.log("ActivityContextProxy","By A onKeyMultiple");
        return ((Activity)mBase).onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy","By A onKeyShortcut");
        return ((Activity)mBase).onKeyShortcut(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.log("ActivityContextProxy","By A onKeyUp");
        return ((Activity)mBase).onKeyUp(keyCode, event);
    }

    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public void onLocalVoiceInteractionStarted() {
        Logger.log("ActivityContextProxy","By A onLocalVoiceInteractionStarted");
        ((Activity)mBase).onLocalVoiceInteractionStarted();
    }

    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public void onLocalVoiceInteractionStopped() {
        Logger.log("ActivityContextProxy","By A onLocalVoiceInteractionStopped");
        ((Activity)mBase).onLocalVoiceInteractionStopped();
    }

    /**
     * Memory callbacks reach only the wrapped Activity. The proxy releases nothing of its own.
     */
    @Override
    public void onLowMemory() {
        Logger.log("ActivityContextProxy","By A onLowMemory");
        ((Activity)mBase).onLowMemory();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        Logger.log("ActivityContextProxy","By A onMenuOpened");
        return ((Activity)mBase).onMenuOpened(featureId, menu);
    }

    /**
     * Two-argument form with the new configuration. The deprecated one-argument form further down
     * forwards on its own.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        Logger.log("ActivityContextProxy","By A onMultiWindowModeChanged");
        ((Activity)mBase).onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    @Override
    public boolean onNavigateUp() {
        Logger.log("ActivityContextProxy","By A onNavigateUp");
        return ((Activity)mBase).onNavigateUp();
    }

    @Deprecated
    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        Logger.log("ActivityContextProxy","By A onNavigateUpFromChild");
        return ((Activity)mBase).onNavigateUpFromChild(child);
    }

    /**
     * The first handler to return true stops further handling. Here that decision is made wholly
     * by the wrapped Activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.log("ActivityContextProxy","By A onOptionsItemSelected");
        return ((Activity)mBase).onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        Logger.log("ActivityContextProxy","By A onOptionsMenuClosed");
        ((Activity)mBase).onOptionsMenuClosed(menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Logger.log("ActivityContextProxy","By A onPanelClosed");
        ((Activity)mBase).onPanelClosed(featureId, menu);
    }

    /**
     * actionId and arguments are interpreted by the wrapped Activity, which reports its outcome
     * through callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onPerformDirectAction(String actionId, Bundle arguments, CancellationSignal cancellationSignal, Consumer<Bundle> callback) {
        Logger.log("ActivityContextProxy","By A onPerformDirectAction");
        ((Activity)mBase).onPerformDirectAction(actionId, arguments, cancellationSignal, callback);
    }

    /**
     * Receives the mode flag with the new configuration. The deprecated flag-only overload near
     * the end forwards separately.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        Logger.log("ActivityContextProxy","By A onPictureInPictureModeChanged");
        ((Activity)mBase).onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    /**
     * The wrapped Activity's boolean tells the system whether it handled the request.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public boolean onPictureInPictureRequested() {
        Logger.log("ActivityContextProxy","By A onPictureInPictureRequested");
        return ((Activity)mBase).onPictureInPictureRequested();
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    @Override
    public void onPictureInPictureUiStateChanged(PictureInPictureUiState pipState) {
        Logger.log("ActivityContextProxy","By A onPictureInPictureUiStateChanged");
        ((Activity)mBase).onPictureInPictureUiStateChanged(pipState);
    }

    /**
     * Forwards the persistable variant. The one-argument onPostCreate(Bundle) further down is
     * empty.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Logger.log("ActivityContextProxy","By A onPostCreate");
        ((Activity)mBase).onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        Logger.log("ActivityContextProxy","By A onPrepareNavigateUpTaskStack");
        ((Activity)mBase).onPrepareNavigateUpTaskStack(builder);
    }

    /**
     * Returning false from the wrapped Activity keeps the menu from being shown, and that value is
     * passed back unchanged.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.log("ActivityContextProxy","By A onPrepareOptionsMenu");
        return ((Activity)mBase).onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        Logger.log("ActivityContextProxy","By A onPreparePanel");
        return ((Activity)mBase).onPreparePanel(featureId, v, menu);
    }

    /**
     * outContent is filled in place by the wrapped Activity, so anything it adds is visible to the
     * caller afterwards.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onProvideAssistContent(AssistContent outContent) {
        Logger.log("ActivityContextProxy","By A onProvideAssistContent");
        ((Activity)mBase).onProvideAssistContent(outContent);
    }

    @Override
    public void onProvideAssistData(Bundle data) {
        Logger.log("ActivityContextProxy","By A onProvideAssistData");
        ((Activity)mBase).onProvideAssistData(data);
    }

    /**
     * The data list is filled in place by the wrapped Activity for the given deviceId.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        Logger.log("ActivityContextProxy","By A onProvideKeyboardShortcuts");
        ((Activity)mBase).onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    /**
     * The referrer offered is the wrapped Activity's, or null when it has none.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public Uri onProvideReferrer() {
        Logger.log("ActivityContextProxy","By A onProvideReferrer");
        return ((Activity)mBase).onProvideReferrer();
    }

    /**
     * Permission results go to the wrapped Activity's handler, which only makes sense if requests
     * were also issued through that Activity. Lint's missing-super check is silenced because
     * Activity's own version is not called.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.log("ActivityContextProxy","By A onRequestPermissionsResult");
        ((Activity)mBase).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The two-argument restore is forwarded. The one-argument overload just below does nothing.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        Logger.log("ActivityContextProxy","By A onRestoreInstanceState");
        ((Activity)mBase).onRestoreInstanceState(savedInstanceState, persistentState);
    }

    /**
     * Empty, so a restore through the one-argument form restores nothing into either object. In
     * Java, a subclass in another package can call a protected inherited member only through a
     * reference of its own type. This protected callback therefore cannot be reached through the
     * Activity cast, and the same applies to the other empty protected overrides below.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {}

    /**
     * outState and outPersistentState are filled in place by the wrapped Activity. The
     * one-argument save further down is empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Logger.log("ActivityContextProxy","By A onSaveInstanceState");
        ((Activity)mBase).onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * The SearchEvent overload. The no-argument onSearchRequested near the end forwards
     * separately, and both log the same name.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        Logger.log("ActivityContextProxy","By A onSearchRequested");
        return ((Activity)mBase).onSearchRequested(searchEvent);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Deprecated
    @Override
    public void onStateNotSaved() {
        Logger.log("ActivityContextProxy","By A onStateNotSaved");
        ((Activity)mBase).onStateNotSaved();
    }

    /**
     * Level 29 is the same level as Build.VERSION_CODES.Q, which is used elsewhere in this class.
     */
    @RequiresApi(29)
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        Logger.log("ActivityContextProxy","By A onTopResumedActivityChanged");
        ((Activity)mBase).onTopResumedActivityChanged(isTopResumedActivity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.log("ActivityContextProxy","By A onTouchEvent");
        return ((Activity)mBase).onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        Logger.log("ActivityContextProxy","By A onTrackballEvent");
        return ((Activity)mBase).onTrackballEvent(event);
    }

    /**
     * level is passed unchanged, so the wrapped Activity decides what to release at each trim
     * level.
     */
    @Override
    public void onTrimMemory(int level) {
        Logger.log("ActivityContextProxy","By A onTrimMemory");
        ((Activity)mBase).onTrimMemory(level);
    }

    @Override
    public void onUserInteraction() {
        Logger.log("ActivityContextProxy","By A onUserInteraction");
        ((Activity)mBase).onUserInteraction();
    }

    /**
     * Deprecated callback. Lint's missing-super check is silenced because only the wrapped
     * Activity's version runs.
     */
    @Deprecated
    @SuppressLint("MissingSuperCall")
    @Override
    public void onVisibleBehindCanceled() {
        Logger.log("ActivityContextProxy","By A onVisibleBehindCanceled");
        ((Activity)mBase).onVisibleBehindCanceled();
    }

    /**
     * params describe the wrapped Activity's window, which is the window getWindow returns when
     * mBase is an Activity.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        Logger.log("ActivityContextProxy","By A onWindowAttributesChanged");
        ((Activity)mBase).onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.log("ActivityContextProxy","By A onWindowFocusChanged");
        ((Activity)mBase).onWindowFocusChanged(hasFocus);
    }

    /**
     * One-argument form. The overload taking an action-mode type further down forwards separately.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        Logger.log("ActivityContextProxy","By A onWindowStartingActionMode");
        return ((Activity)mBase).onWindowStartingActionMode(callback);
    }

    @Override
    public void openContextMenu(View view) {
        Logger.log("ActivityContextProxy","By A openContextMenu");
        ((Activity)mBase).openContextMenu(view);
    }

    @Override
    public void openOptionsMenu() {
        Logger.log("ActivityContextProxy","By A openOptionsMenu");
        ((Activity)mBase).openOptionsMenu();
    }

    /**
     * Takes effect only right after a startActivity or finish on the same Activity. Those calls
     * also forward to mBase, so they pair with this one as long as the target is not swapped in
     * between.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        Logger.log("ActivityContextProxy","By A overridePendingTransition");
        ((Activity)mBase).overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Each postpone should be followed by startPostponedEnterTransition further down, which
     * forwards to the same target. Until then, the wrapped Activity's entering transition stays
     * held.
     */
    @Override
    public void postponeEnterTransition() {
        Logger.log("ActivityContextProxy","By A postponeEnterTransition");
        ((Activity)mBase).postponeEnterTransition();
    }

    /**
     * Recreating produces a new instance of the wrapped Activity, but mBase still points at the
     * old one until updateContext is called with the new instance.
     */
    @Override
    public void recreate() {
        Logger.log("ActivityContextProxy","By A recreate");
        ((Activity)mBase).recreate();
    }

    /**
     * The callbacks observe the wrapped Activity. unregisterActivityLifecycleCallbacks further
     * down must reach that same target, so it should run before mBase is replaced.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        Logger.log("ActivityContextProxy","By A registerActivityLifecycleCallbacks");
        ((Activity)mBase).registerActivityLifecycleCallbacks(callback);
    }

    /**
     * Registration is stored on the wrapped Activity. unregisterForContextMenu further down undoes
     * it only while mBase is unchanged.
     */
    @Override
    public void registerForContextMenu(View view) {
        Logger.log("ActivityContextProxy","By A registerForContextMenu");
        ((Activity)mBase).registerForContextMenu(view);
    }

    /**
     * The boolean reports whether the wrapped Activity agreed to release its instance.
     */
    @Override
    public boolean releaseInstance() {
        Logger.log("ActivityContextProxy","By A releaseInstance");
        return ((Activity)mBase).releaseInstance();
    }

    @Override
    public void reportFullyDrawn() {
        Logger.log("ActivityContextProxy","By A reportFullyDrawn");
        ((Activity)mBase).reportFullyDrawn();
    }

    /**
     * The returned permissions apply to content URIs in the given drag event and are tied to the
     * wrapped Activity.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent event) {
        Logger.log("ActivityContextProxy","By A requestDragAndDropPermissions");
        return ((Activity)mBase).requestDragAndDropPermissions(event);
    }

    @Deprecated
    @Override
    public boolean requestVisibleBehind(boolean visible) {
        Logger.log("ActivityContextProxy","By A requestVisibleBehind");
        return ((Activity)mBase).requestVisibleBehind(visible);
    }

    /**
     * The toolbar becomes the wrapped Activity's action bar, which getActionBar above then
     * returns.
     */
    @Override
    public void setActionBar(Toolbar toolbar) {
        Logger.log("ActivityContextProxy","By A setActionBar");
        ((Activity)mBase).setActionBar(toolbar);
    }

    @Override
    public void setContentTransitionManager(TransitionManager tm) {
        Logger.log("ActivityContextProxy","By A setContentTransitionManager");
        ((Activity)mBase).setContentTransitionManager(tm);
    }

    /**
     * The layout is inflated into the wrapped Activity's window. findViewById further down
     * searches that same window, so lookups after this call find the inflated views.
     */
    @Override
    public void setContentView(int layoutResID) {
        Logger.log("ActivityContextProxy","By A setContentView");
        ((Activity)mBase).setContentView(layoutResID);
    }

    @Override
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        Logger.log("ActivityContextProxy","By A setEnterSharedElementCallback");
        ((Activity)mBase).setEnterSharedElementCallback(callback);
    }

    @Override
    public void setExitSharedElementCallback(SharedElementCallback callback) {
        Logger.log("ActivityContextProxy","By A setExitSharedElementCallback");
        ((Activity)mBase).setExitSharedElementCallback(callback);
    }

    /**
     * Applies to touches outside the wrapped Activity's window bounds.
     */
    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        Logger.log("ActivityContextProxy","By A setFinishOnTouchOutside");
        ((Activity)mBase).setFinishOnTouchOutside(finish);
    }

    @Override
    public void setImmersive(boolean i) {
        Logger.log("ActivityContextProxy","By A setImmersive");
        ((Activity)mBase).setImmersive(i);
    }

    /**
     * Requires API level 29, and the setting is applied to the wrapped Activity.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    @Override
    public void setInheritShowWhenLocked(boolean inheritShowWhenLocked) {
        Logger.log("ActivityContextProxy","By A setInheritShowWhenLocked");
        ((Activity)mBase).setInheritShowWhenLocked(inheritShowWhenLocked);
    }

    /**
     * Replaces the Intent that getIntent above returns, since both use the same target.
     */
    @Override
    public void setIntent(Intent newIntent) {
        Logger.log("ActivityContextProxy","By A setIntent");
        ((Activity)mBase).setIntent(newIntent);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public void setLocusContext(LocusId locusId, Bundle bundle) {
        Logger.log("ActivityContextProxy","By A setLocusContext");
        ((Activity)mBase).setLocusContext(locusId, bundle);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void setPictureInPictureParams(PictureInPictureParams params) {
        Logger.log("ActivityContextProxy","By A setPictureInPictureParams");
        ((Activity)mBase).setPictureInPictureParams(params);
    }

    /**
     * Accepts the same orientation constants that getRequestedOrientation above returns.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        Logger.log("ActivityContextProxy","By A setRequestedOrientation");
        ((Activity)mBase).setRequestedOrientation(requestedOrientation);
    }

    /**
     * Applies to the wrapped Activity's window on the lock screen. setTurnScreenOn further down
     * pairs with it.
     */
    @RequiresApi(Build.VERSION_CODES.O_MR1)
    @Override
    public void setShowWhenLocked(boolean showWhenLocked) {
        Logger.log("ActivityContextProxy","By A setShowWhenLocked");
        ((Activity)mBase).setShowWhenLocked(showWhenLocked);
    }

    @Override
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        Logger.log("ActivityContextProxy","By A setTaskDescription");
        ((Activity)mBase).setTaskDescription(taskDescription);
    }

    /**
     * Changes only the wrapped Activity's theme. The proxy's own onApplyThemeResource is empty.
     */
    @Override
    public void setTheme(int resid) {
        Logger.log("ActivityContextProxy","By A setTheme");
        ((Activity)mBase).setTheme(resid);
    }

    /**
     * CharSequence form. The resource-id form near the end forwards separately, and both log as
     * setTitle.
     */
    @Override
    public void setTitle(CharSequence title) {
        Logger.log("ActivityContextProxy","By A setTitle");
        ((Activity)mBase).setTitle(title);
    }

    @Deprecated
    @Override
    public void setTitleColor(int textColor) {
        Logger.log("ActivityContextProxy","By A setTitleColor");
        ((Activity)mBase).setTitleColor(textColor);
    }

    /**
     * The boolean result reports whether the wrapped Activity's translucency changed.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public boolean setTranslucent(boolean translucent) {
        Logger.log("ActivityContextProxy","By A setTranslucent");
        return ((Activity)mBase).setTranslucent(translucent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    @Override
    public void setTurnScreenOn(boolean turnScreenOn) {
        Logger.log("ActivityContextProxy","By A setTurnScreenOn");
        ((Activity)mBase).setTurnScreenOn(turnScreenOn);
    }

    @Override
    public void setVisible(boolean visible) {
        Logger.log("ActivityContextProxy","By A setVisible");
        ((Activity)mBase).setVisible(visible);
    }

    /**
     * A NameNotFoundException raised by the wrapped call reaches the caller unchanged, because
     * nothing here catches it.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent) throws PackageManager.NameNotFoundException {
        Logger.log("ActivityContextProxy","By A setVrModeEnabled");
        ((Activity)mBase).setVrModeEnabled(enabled, requestedComponent);
    }

    /**
     * The answer reflects earlier permission requests made through the wrapped Activity.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        Logger.log("ActivityContextProxy","By A shouldShowRequestPermissionRationale");
        return ((Activity)mBase).shouldShowRequestPermissionRationale(permission);
    }

    /**
     * targetIntent is compared with the wrapped Activity's task, not with anything on the proxy.
     */
    @Override
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        Logger.log("ActivityContextProxy","By A shouldUpRecreateTask");
        return ((Activity)mBase).shouldUpRecreateTask(targetIntent);
    }

    /**
     * args are passed to the assist request unchanged, and the boolean reports whether assist was
     * started.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean showAssist(Bundle args) {
        Logger.log("ActivityContextProxy","By A showAssist");
        return ((Activity)mBase).showAssist(args);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void showLockTaskEscapeMessage() {
        Logger.log("ActivityContextProxy","By A showLockTaskEscapeMessage");
        ((Activity)mBase).showLockTaskEscapeMessage();
    }

    /**
     * Single-argument form. The typed overload near the end forwards separately.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        Logger.log("ActivityContextProxy","By A startActionMode");
        return ((Activity)mBase).startActionMode(callback);
    }

    /**
     * The intents start in array order from the wrapped Activity. The overload with options near
     * the end forwards separately.
     */
    @Override
    public void startActivities(Intent[] intents) {
        Logger.log("ActivityContextProxy","By A startActivities");
        ((Activity)mBase).startActivities(intents);
    }

    /**
     * The launch goes through the wrapped Activity, so the new activity joins its task and no
     * FLAG_ACTIVITY_NEW_TASK is needed. The overload with options also logs as startActivity.
     */
    @Override
    public void startActivity(Intent intent) {
        Logger.log("ActivityContextProxy","By A startActivity");
        ((Activity)mBase).startActivity(intent);
    }

    /**
     * The wrapped Activity issues the request, so the result later arrives at its
     * onActivityResult. The proxy's own onActivityResult further down is empty.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy","By A startActivityForResult");
        ((Activity)mBase).startActivityForResult(intent, requestCode);
    }

    @Deprecated
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy","By A startActivityFromChild");
        ((Activity)mBase).startActivityFromChild(child, intent, requestCode);
    }

    @Deprecated
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy","By A startActivityFromFragment");
        ((Activity)mBase).startActivityFromFragment(fragment, intent, requestCode);
    }

    /**
     * The boolean reports whether a new activity was started or the current one was reused.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        Logger.log("ActivityContextProxy","By A startActivityIfNeeded");
        return ((Activity)mBase).startActivityIfNeeded(intent, requestCode);
    }

    /**
     * A SendIntentException from the wrapped call propagates to the caller unchanged.
     */
    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy","By A startIntentSender");
        ((Activity)mBase).startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    /**
     * The result returns to the wrapped Activity under requestCode. A SendIntentException
     * propagates.
     */
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy","By A startIntentSenderForResult");
        ((Activity)mBase).startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Deprecated
    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues,
            int extraFlags)
            throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy","By A startIntentSenderFromChild");
    }

    /**
     * Starts voice interaction on the wrapped Activity. stopLocalVoiceInteraction further down
     * must reach the same target.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public void startLocalVoiceInteraction(Bundle privateOptions) {
        Logger.log("ActivityContextProxy","By A startLocalVoiceInteraction");
        ((Activity)mBase).startLocalVoiceInteraction(privateOptions);
    }

    /**
     * Lock task mode is entered for the wrapped Activity's task. stopLockTask further down
     * forwards to the same target.
     */
    @Override
    public void startLockTask() {
        Logger.log("ActivityContextProxy","By A startLockTask");
        ((Activity)mBase).startLockTask();
    }

    /**
     * The cursor's lifecycle follows the wrapped Activity. stopManagingCursor further down must
     * reach that same Activity.
     */
    @Deprecated
    @Override
    public void startManagingCursor(Cursor c) {
        Logger.log("ActivityContextProxy","By A startManagingCursor");
        ((Activity)mBase).startManagingCursor(c);
    }

    /**
     * Continues resolution from the component the wrapped Activity was started as. The boolean
     * says whether another activity was found.
     */
    @Override
    public boolean startNextMatchingActivity(Intent intent) {
        Logger.log("ActivityContextProxy","By A startNextMatchingActivity");
        return ((Activity)mBase).startNextMatchingActivity(intent);
    }

    /**
     * Releases a transition held by postponeEnterTransition above, provided mBase has not been
     * replaced in between.
     */
    @Override
    public void startPostponedEnterTransition() {
        Logger.log("ActivityContextProxy","By A startPostponedEnterTransition");
        ((Activity)mBase).startPostponedEnterTransition();
    }

    /**
     * globalSearch and appSearchData are passed through unchanged, and search is started from the
     * wrapped Activity.
     */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        Logger.log("ActivityContextProxy","By A startSearch");
        ((Activity)mBase).startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
    }

    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public void stopLocalVoiceInteraction() {
        Logger.log("ActivityContextProxy","By A stopLocalVoiceInteraction");
        ((Activity)mBase).stopLocalVoiceInteraction();
    }

    @Override
    public void stopLockTask() {
        Logger.log("ActivityContextProxy","By A stopLockTask");
        ((Activity)mBase).stopLockTask();
    }

    @Deprecated
    @Override
    public void stopManagingCursor(Cursor c) {
        Logger.log("ActivityContextProxy","By A stopManagingCursor");
        ((Activity)mBase).stopManagingCursor(c);
    }

    /**
     * With get true, the wrapped Activity's window takes key events even without a focused view.
     */
    @Override
    public void takeKeyEvents(boolean get) {
        Logger.log("ActivityContextProxy","By A takeKeyEvents");
        ((Activity)mBase).takeKeyEvents(get);
    }

    @Override
    public void triggerSearch(String query, Bundle appSearchData) {
        Logger.log("ActivityContextProxy","By A triggerSearch");
        ((Activity)mBase).triggerSearch(query, appSearchData);
    }

    /**
     * Removes callbacks from the same wrapped Activity that registerActivityLifecycleCallbacks
     * above used.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        Logger.log("ActivityContextProxy","By A unregisterActivityLifecycleCallbacks");
        ((Activity)mBase).unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterForContextMenu(View view) {
        Logger.log("ActivityContextProxy","By A unregisterForContextMenu");
        ((Activity)mBase).unregisterForContextMenu(view);
    }

    /**
     * Empty, so a new Intent delivered to the proxy is dropped. It is not forwarded, and setIntent
     * is not called.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onNewIntent(Intent intent) {}

    /**
     * Empty. Pause handling for the proxy object does nothing, and the wrapped Activity is not
     * told.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onPause() {}

    /**
     * Ignores newBase and does not call super, so the base context inherited from ContextWrapper
     * is not set here. Only methods overridden in this class reach mBase.
     */
    @Override
    protected void attachBaseContext(Context newBase) {}

    /**
     * Unlike the other forwarding methods, it writes no log entry. It searches the wrapped
     * Activity's window, so it finds views placed there by setContentView or addContentView.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return ((Activity)mBase).findViewById(id);
    }

    /**
     * Results of startActivityForResult and createPendingResult above go to the wrapped Activity
     * that made the requests. Any result that does reach the proxy is dropped here.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Does not call super, so theme resources offered to the proxy object are not applied to any
     * theme.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {}

    /**
     * Empty, so child title changes reported to the proxy have no effect.
     */
    @Override
    protected void onChildTitleChanged(Activity childActivity, CharSequence title) {}

    /**
     * Empty one-argument create. Only the two-argument persistable onCreate above reaches the
     * wrapped Activity.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {}

    /**
     * Empty, so destruction of the proxy object does not finish or release the wrapped Activity,
     * and mBase keeps its reference.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onDestroy() {}

    /**
     * Empty. Only the two-argument onPostCreate above forwards.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onPostCreate(Bundle savedInstanceState) {}

    /**
     * Empty. Post-resume work for the proxy object does nothing.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onPostResume() {}

    /**
     * Empty, like the other protected lifecycle overrides.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onRestart() {}

    /**
     * Empty. Resuming the proxy object does not resume or notify the wrapped Activity.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onResume() {}

    /**
     * Empty one-argument save, so nothing is written to outState. Only the two-argument
     * onSaveInstanceState above forwards.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {}

    /**
     * Empty. Starting the proxy object does nothing.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onStart() {}

    /**
     * Empty. Stopping the proxy object does nothing.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onStop() {}

    /**
     * Empty. Titles set through setTitle are applied to the wrapped Activity, so this hook on the
     * proxy has nothing to update.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {}

    /**
     * Empty, so user-leave hints delivered to the proxy are dropped.
     */
    @Override
    protected void onUserLeaveHint() {}

    /**
     * Returns the wrapped Activity's result, false when that Activity could not enter
     * picture-in-picture with these params.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean enterPictureInPictureMode(PictureInPictureParams params) {
        Logger.log("ActivityContextProxy","By A enterPictureInPictureMode");
        return ((Activity)mBase).enterPictureInPictureMode(params);
    }

    /**
     * Four-argument overload with a parent view. It logs under the same name as the three-argument
     * form above.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        Logger.log("ActivityContextProxy","By A onCreateView");
        return ((Activity)mBase).onCreateView(parent, name, context, attrs);
    }

    /**
     * Deprecated flag-only form. The two-argument form above passes the new configuration as well.
     */
    @Deprecated
    @SuppressLint("MissingSuperCall")
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        Logger.log("ActivityContextProxy","By A onMultiWindowModeChanged");
        ((Activity)mBase).onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Deprecated flag-only form. onPictureInPictureModeChanged with a configuration forwards
     * separately above.
     */
    @Deprecated
    @SuppressLint("MissingSuperCall")
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        Logger.log("ActivityContextProxy","By A onPictureInPictureModeChanged");
        ((Activity)mBase).onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    /**
     * No-argument form. The SearchEvent overload above forwards separately, and both log as
     * onSearchRequested.
     */
    @Override
    public boolean onSearchRequested() {
        Logger.log("ActivityContextProxy","By A onSearchRequested");
        return ((Activity)mBase).onSearchRequested();
    }

    /**
     * type selects a primary or floating action mode, as interpreted by the wrapped Activity.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        Logger.log("ActivityContextProxy","By A onWindowStartingActionMode");
        return ((Activity)mBase).onWindowStartingActionMode(callback, type);
    }

    /**
     * The view becomes the wrapped Activity's content. Later findViewById calls search that view
     * tree.
     */
    @Override
    public void setContentView(View view) {
        Logger.log("ActivityContextProxy","By A setContentView");
        ((Activity)mBase).setContentView(view);
    }

    @Override
    public void setTitle(int titleId) {
        Logger.log("ActivityContextProxy","By A setTitle");
        ((Activity)mBase).setTitle(titleId);
    }

    /**
     * type is passed through, so the wrapped Activity decides which kind of mode to start.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        Logger.log("ActivityContextProxy","By A startActionMode");
        return ((Activity)mBase).startActionMode(callback, type);
    }

    /**
     * options apply to the launch as a whole. The intents start in array order from the wrapped
     * Activity.
     */
    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        Logger.log("ActivityContextProxy","By A startActivities");
        ((Activity)mBase).startActivities(intents, options);
    }

    /**
     * options are handed on untouched, so launch animations and display choices apply to a launch
     * made from the wrapped Activity.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        Logger.log("ActivityContextProxy","By A startActivity");
        ((Activity)mBase).startActivity(intent, options);
    }

    /**
     * Same routing as the two-argument form: the result returns to the wrapped Activity, and
     * options are passed through.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy","By A startActivityForResult");
        ((Activity)mBase).startActivityForResult(intent, requestCode, options);
    }

    /**
     * Deprecated child launch. child and options are passed through unchanged.
     */
    @Deprecated
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy","By A startActivityFromChild");
        ((Activity)mBase).startActivityFromChild(child, intent, requestCode, options);
    }

    /**
     * Deprecated fragment launch. The result is tied to fragment inside the wrapped Activity.
     */
    @Deprecated
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy","By A startActivityFromFragment");
        ((Activity)mBase).startActivityFromFragment(fragment, intent, requestCode, options);
    }

    /**
     * options are passed through. The boolean says whether a new activity was started.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        Logger.log("ActivityContextProxy","By A startActivityIfNeeded");
        return ((Activity)mBase).startActivityIfNeeded(intent, requestCode, options);
    }

    /**
     * options apply to the sent intent. SendIntentException propagates unchanged.
     */
    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options)
            throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy","By A startIntentSender");
        ((Activity)mBase).startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    /**
     * Result under requestCode returns to the wrapped Activity. options are passed through.
     */
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options)
            throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy","By A startIntentSenderForResult");
        ((Activity)mBase).startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Deprecated
    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues,
            int extraFlags, Bundle options)
            throws IntentSender.SendIntentException {
        Logger.log("ActivityContextProxy","By A startIntentSenderFromChild");
    }

    /**
     * options apply to the next matching activity, if one is found.
     */
    @Override
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        Logger.log("ActivityContextProxy","By A startNextMatchingActivity");
        return ((Activity)mBase).startNextMatchingActivity(intent, options);
    }

    /**
     * params size the view inside the wrapped Activity's content area. This overload also logs as
     * setContentView.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Logger.log("ActivityContextProxy","By A setContentView");
        ((Activity)mBase).setContentView(view, params);
    }
}
