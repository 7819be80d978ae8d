/*
 * Stands in for an Android Window, with every method except onActive logging its name through
 * Logger. Most methods then pass the same arguments to delegate, but performPanelShortcut and the
 * four hidden-API hooks at the end only log. While delegate is null the proxy still acts as an
 * inert window: getters return neutral defaults, and calls that hand it views, callbacks or state
 * drop them. The one piece of state it builds for itself is the placeholder decor view, made on
 * the first getDecorView call without a delegate and reused after that.
 */
package com.bratelio.sticker.ads.proxy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.InputQueue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.util2.Logger;

/**
 * Each override logs its method name and then forwards to delegate if one is set. With no
 * delegate, setters do nothing and getters return 0, false or null, except getDecorView, which
 * builds a local placeholder, and getLayoutInflater, which uses the window's context.
 */
public class WindowProxy extends Window {

    /**
     * Cached placeholder returned by getDecorView while delegate is null; stays null until that
     * first call, and peekDecorView never reads it.
     */
    private FrameLayout decorView;
    /**
     * Target of all forwarding; while it is null every method takes the no-delegate branch
     * described on the class.
     */
    private Window delegate;

    @Override
    public boolean performPanelShortcut(int featureId, int keyCode, KeyEvent event, int flags) {
        // Unlike the other overrides, this one never forwards, so it always returns false and
        // reports the shortcut as unhandled, whether or not delegate is set.
        Logger.log("WindowProxy", "performPanelShortcut");
        return false;
    }

    @Override
    public void closePanel(int featureId) {
        Logger.log("WindowProxy", "closePanel");
        if (delegate != null) {
            delegate.closePanel(featureId);
        }
    }

    @Override
    public void togglePanel(int featureId, KeyEvent event) {
        Logger.log("WindowProxy", "togglePanel");
        if (delegate != null) {
            delegate.togglePanel(featureId, event);
        }
    }

    @Override
    public void openPanel(int featureId, KeyEvent event) {
        Logger.log("WindowProxy", "openPanel");
        if (delegate != null) {
            delegate.openPanel(featureId, event);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        Logger.log("WindowProxy", "setTitle");
        if (delegate != null) {
            delegate.setTitle(title);
        }
    }

    @Override
    public int getNavigationBarColor() {
        Logger.log("WindowProxy", "getNavigationBarColor");
        if (delegate != null) {
            return delegate.getNavigationBarColor();
        }
        // With no delegate the colour reads as 0, which as an ARGB int is fully transparent;
        // getStatusBarColor uses the same fallback.
        return 0;
    }

    @Override
    public void setTitleColor(int textColor) {
        Logger.log("WindowProxy", "setTitleColor");
        if (delegate != null) {
            delegate.setTitleColor(textColor);
        }
    }

    @Override
    public void setStatusBarColor(int color) {
        Logger.log("WindowProxy", "setStatusBarColor");
        if (delegate != null) {
            delegate.setStatusBarColor(color);
        }
    }

    @Override
    public void setNavigationBarColor(int color) {
        Logger.log("WindowProxy", "setNavigationBarColor");
        if (delegate != null) {
            delegate.setNavigationBarColor(color);
        }
    }

    @Override
    public int getStatusBarColor() {
        Logger.log("WindowProxy", "getStatusBarColor");
        if (delegate != null) {
            return delegate.getStatusBarColor();
        }
        return 0;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Without a delegate the view is not attached anywhere, not even to the placeholder decor
        // view.
        Logger.log("WindowProxy", "addContentView");
        if (delegate != null) {
            delegate.addContentView(view, params);
        }
    }

    /**
     * Left empty: unlike every other method here it neither logs nor forwards.
     */
    @Override
    protected void onActive() {
    }

    @Override
    public boolean isFloating() {
        Logger.log("WindowProxy", "isFloating");
        if (delegate != null) {
            // With no delegate the proxy reports itself as a non-floating window.
            return delegate.isFloating();
        }
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three setContentView overloads drop their input when delegate is null, so later
        // getDecorView calls return an empty placeholder.
        Logger.log("WindowProxy", "setContentView");
        if (delegate != null) {
            delegate.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        Logger.log("WindowProxy", "setContentView");
        if (delegate != null) {
            delegate.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Logger.log("WindowProxy", "setContentView");
        if (delegate != null) {
            delegate.setContentView(view, params);
        }
    }

    @Override
    @NonNull
    public View getDecorView() {
        Logger.log("WindowProxy", "getDecorView");
        if (delegate != null) {
            return delegate.getDecorView();
        }

        // The placeholder is built once and cached so repeated calls return the same view. It is
        // invisible, so it keeps its layout space but draws nothing.
        if (decorView == null) {
            // Built from the context passed to the constructor, so it needs no delegate.
            FrameLayout tmp = new FrameLayout(getContext());
            tmp.setVisibility(View.INVISIBLE);
            decorView = tmp;
        }
        return decorView;
    }

    @Override
    public View peekDecorView() {
        Logger.log("WindowProxy", "peekDecorView");
        if (delegate != null) {
            // Unlike getDecorView, this never creates or returns the placeholder, so it stays null
            // without a delegate even after getDecorView has built one.
            return delegate.peekDecorView();
        }
        return null;
    }

    @Override
    public void takeSurface(SurfaceHolder.Callback2 callback) {
        Logger.log("WindowProxy", "takeSurface");
        if (delegate != null) {
            // With no delegate the callback is dropped and is never invoked; takeInputQueue below
            // behaves the same way.
            delegate.takeSurface(callback);
        }
    }

    @Override
    public void takeInputQueue(InputQueue.Callback callback) {
        Logger.log("WindowProxy", "takeInputQueue");
        if (delegate != null) {
            delegate.takeInputQueue(callback);
        }
    }

    @Override
    public void takeKeyEvents(boolean get) {
        Logger.log("WindowProxy", "takeKeyEvents");
        if (delegate != null) {
            delegate.takeKeyEvents(get);
        }
    }

    @Nullable
    @Override
    public View getCurrentFocus() {
        Logger.log("WindowProxy", "getCurrentFocus");
        if (delegate != null) {
            return delegate.getCurrentFocus();
        }
        // Null without a delegate, as the @Nullable return allows, so callers must check it.
        return null;
    }

    @Override
    @NonNull
    public LayoutInflater getLayoutInflater() {
        Logger.log("WindowProxy", "getLayoutInflater");
        if (delegate != null) {
            return delegate.getLayoutInflater();
        }
        // Falls back to an inflater for the proxy's own context, keeping the @NonNull contract
        // when there is no delegate.
        return LayoutInflater.from(getContext());
    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        Logger.log("WindowProxy", "superDispatchKeyEvent");
        if (delegate != null) {
            // A false result tells the dispatcher the event was not consumed, so it moves on to
            // its own handling; each superDispatch method here returns false when there is no
            // delegate.
            return delegate.superDispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public boolean superDispatchKeyShortcutEvent(KeyEvent event) {
        Logger.log("WindowProxy", "superDispatchKeyShortcutEvent");
        if (delegate != null) {
            return delegate.superDispatchKeyShortcutEvent(event);
        }
        return false;
    }

    @Override
    public boolean superDispatchTouchEvent(MotionEvent event) {
        Logger.log("WindowProxy", "superDispatchTouchEvent");
        if (delegate != null) {
            return delegate.superDispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean superDispatchTrackballEvent(MotionEvent event) {
        Logger.log("WindowProxy", "superDispatchTrackballEvent");
        if (delegate != null) {
            return delegate.superDispatchTrackballEvent(event);
        }
        return false;
    }

    @Override
    public boolean superDispatchGenericMotionEvent(MotionEvent event) {
        Logger.log("WindowProxy", "superDispatchGenericMotionEvent");
        if (delegate != null) {
            return delegate.superDispatchGenericMotionEvent(event);
        }
        return false;
    }

    @Override
    public boolean performContextMenuIdentifierAction(int id, int flags) {
        Logger.log("WindowProxy", "performContextMenuIdentifierAction");
        if (delegate != null) {
            // Without a delegate no menu item runs, and false reports that nothing was performed.
            return delegate.performContextMenuIdentifierAction(id, flags);
        }
        return false;
    }

    @Override
    public boolean performPanelIdentifierAction(int featureId, int id, int flags) {
        Logger.log("WindowProxy", "performPanelIdentifierAction");
        if (delegate != null) {
            return delegate.performPanelIdentifierAction(featureId, id, flags);
        }
        return false;
    }

    @Override
    public void closeAllPanels() {
        Logger.log("WindowProxy", "closeAllPanels");
        if (delegate != null) {
            // With no delegate there are no panels to close, so this only logs.
            delegate.closeAllPanels();
        }
    }

    @Override
    public void invalidatePanelMenu(int featureId) {
        Logger.log("WindowProxy", "invalidatePanelMenu");
        if (delegate != null) {
            delegate.invalidatePanelMenu(featureId);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        Logger.log("WindowProxy", "setBackgroundDrawable");
        if (delegate != null) {
            // Without a delegate the drawable is discarded; the placeholder decor view gets no
            // background from it.
            delegate.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setFeatureDrawableResource(int featureId, int resId) {
        Logger.log("WindowProxy", "setFeatureDrawableResource");
        if (delegate != null) {
            // Each feature-drawable setter below follows the same pattern: forward when delegate
            // is set, otherwise only log.
            delegate.setFeatureDrawableResource(featureId, resId);
        }
    }

    @Override
    public void setFeatureDrawableUri(int featureId, Uri uri) {
        Logger.log("WindowProxy", "setFeatureDrawableUri");
        if (delegate != null) {
            delegate.setFeatureDrawableUri(featureId, uri);
        }
    }

    @Override
    public void setFeatureDrawable(int featureId, Drawable drawable) {
        Logger.log("WindowProxy", "setFeatureDrawable");
        if (delegate != null) {
            delegate.setFeatureDrawable(featureId, drawable);
        }
    }

    @Override
    public void setFeatureDrawableAlpha(int featureId, int alpha) {
        Logger.log("WindowProxy", "setFeatureDrawableAlpha");
        if (delegate != null) {
            delegate.setFeatureDrawableAlpha(featureId, alpha);
        }
    }

    @Override
    public void setFeatureInt(int featureId, int value) {
        Logger.log("WindowProxy", "setFeatureInt");
        if (delegate != null) {
            delegate.setFeatureInt(featureId, value);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("WindowProxy", "onConfigurationChanged");
        if (delegate != null) {
            // Configuration changes reach the delegate only through this call; the placeholder
            // does not react to them.
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public int getVolumeControlStream() {
        Logger.log("WindowProxy", "getVolumeControlStream");
        if (delegate != null) {
            return delegate.getVolumeControlStream();
        }
        // Returns 0 without a delegate, the same fallback the colour getters use.
        return 0;
    }

    @Override
    public void setVolumeControlStream(int streamType) {
        Logger.log("WindowProxy", "setVolumeControlStream");
        if (delegate != null) {
            delegate.setVolumeControlStream(streamType);
        }
    }

    @Override
    public void restoreHierarchyState(Bundle savedInstanceState) {
        Logger.log("WindowProxy", "restoreHierarchyState");
        if (delegate != null) {
            // Without a delegate the saved bundle is ignored, so no view state is restored.
            delegate.restoreHierarchyState(savedInstanceState);
        }
    }

    @Override
    public Bundle saveHierarchyState() {
        Logger.log("WindowProxy", "saveHierarchyState");
        if (delegate != null) {
            return delegate.saveHierarchyState();
        }
        // Null without a delegate, so callers that save state must handle a missing bundle.
        return null;
    }

    @Override
    public void setChildDrawable(int featureId, Drawable drawable) {
        Logger.log("WindowProxy", "setChildDrawable");
        if (delegate != null) {
            delegate.setChildDrawable(featureId, drawable);
        }
    }

    @Override
    public void setChildInt(int featureId, int value) {
        Logger.log("WindowProxy", "setChildInt");
        if (delegate != null) {
            delegate.setChildInt(featureId, value);
        }
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        Logger.log("WindowProxy", "isShortcutKey");
        if (delegate != null) {
            // False without a delegate, so no key is treated as a shortcut.
            return delegate.isShortcutKey(keyCode, event);
        }
        return false;
    }

    @RequiresApi(api = 24)
    @Override
    public void setDecorCaptionShade(int decorCaptionShade) {
        Logger.log("WindowProxy", "setDecorCaptionShade");
        // @RequiresApi(24) leaves the SDK check to callers; the proxy itself does not test the
        // version before forwarding.
        if (delegate != null) {
            delegate.setDecorCaptionShade(decorCaptionShade);
        }
    }

    @RequiresApi(api = 24)
    @Override
    public void setResizingCaptionDrawable(Drawable drawable) {
        Logger.log("WindowProxy", "setResizingCaptionDrawable");
        if (delegate != null) {
            delegate.setResizingCaptionDrawable(drawable);
        }
    }

    public WindowProxy(Context context) {
        // The context stored here is what getContext returns, and getDecorView and
        // getLayoutInflater rely on it when there is no delegate.
        super(context);
    }

    /*
     * Abstract in the platform's Window (hidden API); the proxy only logs them.
     */
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        Logger.log("WindowProxy", "onPictureInPictureModeChanged");
    }

    /**
     * Like the hook above, this only logs and does not forward, even when delegate is set.
     */
    public void onMultiWindowModeChanged() {
        Logger.log("WindowProxy", "onMultiWindowModeChanged");
    }

    /**
     * Only logs; nothing is forwarded or changed.
     */
    public void alwaysReadCloseOnTouchAttr() {
        Logger.log("WindowProxy", "alwaysReadCloseOnTouchAttr");
    }

    /**
     * Only logs: neither the delegate's content nor the cached placeholder is cleared.
     */
    public void clearContentView() {
        Logger.log("WindowProxy", "clearContentView");
    }
}
