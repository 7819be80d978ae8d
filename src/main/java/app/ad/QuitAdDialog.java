/*
 * Shows an ad in a dialog with an ok button, a close button and a cancel button that opens either
 * search or the create tool. shakeOnBack picks one of two setups. With it, the close button, its
 * line and space are hidden, quit_bottom stays and Back shakes the card. Without it, quit_bottom
 * is hidden and Back closes the dialog the way the close button does. setAd and the listener
 * setters must run before the dialog is created, since onCreate wires every view from them.
 * Dismissing the dialog passes the ad to AdRenderer.destroy.
 */
package app.ad;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import app.config.ConfigLoader;

import ads2.AdWrapper;
import ads2.AdType;

import analytics2.EventTracker;

import app.dialog2.BaseDialog;

import app.ad2.AdRenderer;

import ad.manager.AdSlotIds;

public class QuitAdDialog extends BaseDialog {

    /**
     * Called after dismiss when quit_ok is clicked.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener extraListener;
    /**
     * Called after dismiss by the close button, and by Back when shakeOnBack is false; only
     * setExtraListener assigns it.
     */
    private View.OnClickListener closeListener;

    private AdWrapper ad;
    /**
     * True makes Back shake instead of close, hides the close controls, and selects the second ad
     * layout and the dialog slot.
     */
    private boolean shakeOnBack;

    public QuitAdDialog(Context context, boolean shakeOnBack) {
        super(context, R.style.Base_DialogTheme);
        this.shakeOnBack = shakeOnBack;
    }

    /**
     * Must be set before the dialog is created: onCreate returns early without wiring anything
     * while ad is null, and onDismiss later destroys this same ad.
     */
    public void setAd(AdWrapper ad) {
        this.ad = ad;
    }

    /**
     * One listener fills both fields, so a close click and a closing Back press reach the same
     * callback.
     */
    public void setExtraListener(View.OnClickListener l) {
        this.extraListener = l;
        this.closeListener = l;
    }

    public void setOkListener(View.OnClickListener l) {
        this.okListener = l;
    }

    @Override
    protected void initViews() {
        // The contentView built here is where onCreate and shake look up their child views.
        contentView = View.inflate(getContext(), R.layout.dlg_main_ad_popup, null);
    }

    private void onCloseClicked2(View v) {
        dismiss();
        if (closeListener != null) {
            closeListener.onClick(v);
        }
    }

    /**
     * Which screen opens depends on source, read once when the dialog was constructed.
     */
    private void onCancelClicked(View v) {
        dismiss();
        if (source == QuitAdModeHolder.QuitAdMode.SEARCH) {
            quitToSearch(getContext());
        } else {
            quitToCreateTool(getContext());
        }
    }

    private void onOkClicked(View v) {
        dismiss();
        if (okListener != null) {
            okListener.onClick(v);
        }
    }

    /**
     * 跳搜索页
     */
    private void quitToSearch(Context context) {
        // Finds the host activity either in the given context or, when the dialog's context is a
        // ContextThemeWrapper, in its base context. If neither is a FragmentActivity, nothing
        // opens and no event is logged.
        FragmentActivity activity = null;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else if (getContext() instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (baseContext instanceof FragmentActivity) {
                activity = (FragmentActivity) baseContext;
            }
        }
        if (activity != null) {
            EventTracker.logEvent("Main_Quit_Search");
            ToolsMakerProcess.create().openSearch(activity, "QuitAD", null);

        }
    }

    /**
     * 跳创作页
     */
    private void quitToCreateTool(Context context) {
        // Same activity lookup as quitToSearch, then logs its own event and opens the gallery.
        FragmentActivity activity = null;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else if (getContext() instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (baseContext instanceof FragmentActivity) {
                activity = (FragmentActivity) baseContext;
            }
        }
        if (activity != null) {
            EventTracker.logEvent("Main_Quit_Tool_Click");
            ToolsMakerProcess.create().openNGalleryFrom(activity, "QuitAD");
        }
    }

    /**
     * Returns quietly when there is no contentView or no root_view to animate.
     */
    private void shake() {
        if (contentView == null || contentView.findViewById(R.id.root_view) == null) return;
        // Rocks root_view through 0, 5, 0, -5 and 0 degrees in 150 ms. A repeat count of 2 plays
        // it three times, 450 ms in all, and the null interpolator makes the motion linear.
        ObjectAnimator shake = ObjectAnimator.ofFloat(contentView.findViewById(R.id.root_view), "rotation", 0.0F, 5.0F, 0.0F, -5.0F, 0.0F).setDuration(150);
        shake.setRepeatCount(2);
        shake.setInterpolator(null);
        shake.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Without shakeOnBack the dialog dismisses and calls the close listener with contentView
        // as the clicked view; with it, this method only shakes.
        if (!shakeOnBack) {
            dismiss();
            if (closeListener != null) {
                closeListener.onClick(contentView);
            }
        } else {
            shake();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no ad nothing below runs: no click listeners, no rendered ad and no dismiss
        // listener.
        if (ad == null) return;
        if (shakeOnBack) {
            contentView.findViewById(R.id.ad_popup_close_btn).setVisibility(View.GONE);
            contentView.findViewById(R.id.ad_popup_close_line).setVisibility(View.GONE);
            contentView.findViewById(R.id.ad_popup_close_space).setVisibility(View.GONE);
            // The config flag switches quit_bottom to right-to-left, which mirrors the horizontal
            // order of its children.
            contentView.findViewById(R.id.quit_bottom).setLayoutDirection(ConfigLoader.getInstance().isAdMainQuitReverse() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        } else {
            contentView.findViewById(R.id.quit_bottom).setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.ad_popup_close_btn)
                .setOnClickListener(this::onCloseClicked2);
        TextView title = contentView.findViewById(R.id.quit_title);
        TextView cancel = contentView.findViewById(R.id.quit_cancel);
        // Title and cancel text use the same source check as onCancelClicked, so the label matches
        // the screen the button opens.
        if (source == QuitAdModeHolder.QuitAdMode.SEARCH) {
            title.setText(R.string.quit_ad_dialog_confirm_search);
            cancel.setText(R.string.main_make_button_search_title);
        } else {
            title.setText(R.string.can_t_find_the_right_sticker_create_your_own);
            cancel.setText(R.string.create_now);
        }
        cancel.setOnClickListener(this::onCancelClicked);
        contentView.findViewById(R.id.quit_ok)
                .setOnClickListener(this::onOkClicked);

        FrameLayout adContainer = contentView.findViewById(R.id.adroot);
        // Both the inflated layout and the slot id passed to AdRenderer follow shakeOnBack.
        View adView = LayoutInflater.from(getContext()).inflate(shakeOnBack ? R.layout.ads_popup_native_view1 : R.layout.ads_popup_native_view, null);
        AdRenderer.render(getContext(), adContainer, adView, ad, shakeOnBack ? AdSlotIds.getDialogSlot() : AdSlotIds.getInterstitialSlot());
        boolean isNative = ad.getAdInfo().getType() == AdType.NATIVE;
        // The badge image shows only for ads whose type is not NATIVE.
        contentView.findViewById(R.id.ad_badge_img).setVisibility(isNative ? View.GONE : View.VISIBLE);

        // Added only after an ad was rendered, so a dialog created without an ad never calls
        // AdRenderer.destroy.
        setOnDismissListener(this::onDismiss);
    }

    private void onDismiss(DialogInterface dialog) {
        AdRenderer.destroy(ad);
    }

    /**
     * Field initializers run while the dialog is constructed, so the mode is read once then; later
     * changes in the holder do not reach a dialog already built.
     */
    private QuitAdModeHolder.QuitAdMode source = QuitAdModeHolder.INSTANCE.getMode();
}
