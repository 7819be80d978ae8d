/*
 * Full-screen rating dialog with five stars, OK and cancel buttons, plus a static gate that
 * decides whether to show it. The view starts at five stars; each star tap calls setRating, which
 * recomputes highRating, swaps the message and pulses the lit stars. OK passes highRating to the
 * RateListener and cancel calls onCancel, then both dismiss. showIfEligible checks three
 * preference flags, installs a listener that logs events and sends high ratings to the store page
 * and lower ones to a JoinGroupDialog, then records that the dialog was shown.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import analytics2.EventTracker;
import app.sticker2.StoreNavigator;
import calteto.JoinGroupDialog;
import prefs.Preferences;

import com.style.sticker.R;

import java.util.ArrayList;
import java.util.List;

public class RateDialogFragment extends DialogFragment {
    private LinearLayout starContainer;
    private TextView messageView;

    private TextView titleView;
    private RateListener listener;
    /**
     * True only when the current rating is five stars; this is the value handed to onRate on OK.
     */
    private boolean highRating;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Fullscreen_DialogFragment);
        // A dialog the system restores (after a rotation, say) has lost its listener, so it
        // closes rather than ignore OK.
        if (listener == null) dismissAllowingStateLoss();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // Starts with all five stars lit; animate=true is what selects the general message rather
        // than a tip.
        setRating(5, true);
    }

    private void setupViews(View view) {
        bindStars(view);

        bindButtons(view);

        titleView = view.findViewById(androidx.media.R.id.title);
        titleView.setText(
                getResources().getString(R.string.feed_rate_title, getResources().getString(R.string.app_name)));
    }


    private void bindStars(final View view) {
        starContainer = (LinearLayout) view.findViewById(R.id.star_container);

        messageView = (TextView) view.findViewById(com.applovin.sdk.R.id.message);

        // Expects star_container to hold at least five children, child i (0-based) standing for
        // rating i+1.
        for (int i = 0; i < 5; i++) {
            final int rating = i + 1;
            starContainer.getChildAt(i).setOnClickListener(v -> {
                onStarClicked(rating, v);
            });
        }
    }

    private void onStarClicked(int clickedRatingValue, View ratingView) {
        setRating(clickedRatingValue, false);
    }

    private void bindButtons(View view) {
        View okayTextView = view.findViewById(R.id.ok_button);
        okayTextView.setOnClickListener(v -> {
            onOkClicked(v);
        });
        View notNowTextView = view.findViewById(R.id.cancel_button);
        notNowTextView.setOnClickListener(v -> {
            onCancelClicked(v);
        });
    }

    private void onOkClicked(View v) {
        if (listener != null) listener.onRate(highRating);
        dismiss();
    }

    private void onCancelClicked(View v) {
        if (listener != null) listener.onCancel();
        dismiss();
    }

    private void setRating(@IntRange(from = 1, to = 5) int count, boolean animate) {
        // Only a full five counts as high: four stars gives 4 > 4, false, so the feedback tip
        // shows and OK leads to the group dialog.
        highRating =  (count > 4);

        // The flag only picks the message text; the star pulse below runs on every call.
        if(animate) {
            messageView.setText(
                    getResources().getString(R.string.feed_rate_msg, getResources().getString(R.string.app_name), getResources().getString(R.string.app_name)));
        }
        else {
            messageView.setText( highRating ? getResources().getString(R.string.feed_rate_tips_love) : getResources().getString(R.string.feed_rate_tips_feedback));
        }

        List<View> ratingActivated = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            View starView = starContainer.getChildAt(i);
            // Stars before index count are lit, e.g. count 3 lights children 0, 1 and 2 and clears
            // 3 and 4.
            boolean activated = i < count;
            starView.setActivated(activated);
            if (activated) {
                ratingActivated.add(starView);
            }
        }
        animateViews(ratingActivated);
    }

    static private void pulseViews(List<View> viewList, ValueAnimator animation) {
        Float pulse = (Float) animation.getAnimatedValue();
        for (View view : viewList) {
            view.setScaleX(pulse);
            view.setScaleY(pulse);
        }
    }

    private void animateViews(List<View> viewList) {
        // Scales the lit stars up by 30% and back; a new animator is started on each call.
        final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.3f, 1.0f);
        animator.addUpdateListener(animation -> pulseViews(viewList, animation));
        animator.start();
    }


    public void setListener(RateListener listener) {
        this.listener = listener;
    }

    public static boolean showIfEligible(final FragmentActivity fragmentActivity, boolean force) {
        boolean packActivatedOnce = Preferences.getInstance().getBoolean("pack_activated_once", false);
        boolean rated = Preferences.getInstance().getBoolean("app_rated", false);
        boolean rateDialogShowed = Preferences.getInstance().getBoolean("rate_dlg_showed", false);
        // Without force, the dialog shows only once a pack was activated and while neither
        // app_rated nor rate_dlg_showed is set; force skips every flag check.
        if (!force && (!packActivatedOnce || rated || rateDialogShowed)) {
            return false;
        }

        EventTracker.logEvent("Rate_Show");
        RateDialogFragment rateDialogFragment = new RateDialogFragment();
        rateDialogFragment.setListener(new RateDialogFragment.RateListener() {
            @Override
            public void onRate(boolean rated) {

                EventTracker.logEvent("Rate_OK");

                // count 7 days
                Preferences.getInstance().putWithExpiry("app_rated", 7 * 24 * 60 * 60000L,true);

                // The argument is highRating, so false means fewer than five stars.
                if (!rated) {
                    EventTracker.logEvent("Rate_OK_WA");
                    DialogFragment dialog = new JoinGroupDialog();
                    dialog.showNow(fragmentActivity.getSupportFragmentManager(), "wagroup_join_dialog");
                }
                else {
                    EventTracker.logEvent("Rate_OK_GP");
                    StoreNavigator.openAppPage(fragmentActivity, fragmentActivity.getPackageName());
                }
            }

            @Override
            public void onCancel() {
                EventTracker.logEvent("Rate_Cancel");
            }
        });
        rateDialogFragment.show(fragmentActivity.getSupportFragmentManager(), "grade");

        // count 1 days
        Preferences.getInstance().putWithExpiry("rate_dlg_showed", 24L * 60L * 60L * 1000L,true);

        return true;
    }

    /**
     * onCancel fires only from the cancel button, not from other ways of closing the dialog.
     */
    public interface RateListener {
        void onRate(boolean rateAtMarket);
        void onCancel();
    }
}
