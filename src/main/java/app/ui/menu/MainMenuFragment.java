/*
 * A menu fragment that inflates its layout, then binds one shared click listener to the menu
 * entries in onViewCreated. Clicks are routed by view id to actions: logging an event, opening the
 * policy URL, starting feedback, sharing through WhatsApp, opening a store page or launching
 * consent. Each action logs its own analytics event. onResume also binds a debug tap to an
 * optional view whenever the fragment resumes.
 */
package app.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity;

import analytics2.EventTracker;
import app.base.BaseFragment;
import app.consent.ConsentManager;
import app.sticker2.StoreNavigator;
import app.util.DebugUtils;
import app.util.UriUtils;
import sticker.helper.WhatsAppHelper;

public class MainMenuFragment extends BaseFragment {

    private MainMenuListener listener;
    /**
     * One method-reference listener is shared by every menu view, and onMenuClick tells them apart
     * by view id.
     */
    private View.OnClickListener clickListener = this::onMenuClick;

    private void bindClicks(View contentView) {
        contentView.findViewById(R.id.menu_share_app).setOnClickListener(clickListener);
        contentView.findViewById(R.id.menu_rate).setOnClickListener(clickListener);
        contentView.findViewById(R.id.menu_ad).setOnClickListener(clickListener);
        contentView.findViewById(R.id.menu_tos).setOnClickListener(clickListener);
        contentView.findViewById(R.id.menu_pp).setOnClickListener(clickListener);
        contentView.findViewById(R.id.menu_about).setOnClickListener(clickListener);

        contentView.findViewById(R.id.tips_feedback).setOnClickListener(clickListener);
        // The consent entry is wired and made visible only when ConsentManager reports it
        // available; otherwise it keeps whatever visibility the layout gives it.
        if (ConsentManager.isCmpAvailable()) {
            contentView.findViewById(R.id.menu_cmp).setOnClickListener(clickListener);
            contentView.findViewById(R.id.menu_cmp).setVisibility(View.VISIBLE);
        }
    }


    private void onMenuClick(View v) {
        // Clicks that arrive while the fragment has no host activity are dropped, since several
        // branches start activities or pass the activity on.
        if (getActivity() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.menu_about:
                logAboutClick();
                break;

            // Terms of service and privacy policy open the same URL and log the same event.
            case R.id.menu_tos:
                openPrivacyPolicy();
                break;

            case R.id.menu_pp:
                openPrivacyPolicy();
                break;

            // Both feedback ids fall through to the same action.
            case R.id.tips_feedback:
            case R.id.menu_feedback:
                openFeedback();
                EventTracker.logEvent("MainMenu_Feedback_Click");
                break;

            case R.id.menu_share_app:
                shareApp();
                break;

            case R.id.menu_ad:
                openInnerAd();
                break;
            case R.id.menu_cmp:
                ConsentManager.launchConsent(getActivity());
                break;

            default:
                break;
        }
    }

    private void openInnerAd() {
        EventTracker.logEvent("MainMenu_InnerAd_Click");
        // Builds store launch parameters with a fixed package, source and placement, plus the app
        // key read from resources.
        StoreNavigator.open(StoreNavigator.builder()
                .packageName("com.style.sticker")
                .source("menu")
                .appKey(getString(R.string.app_key))
                .placement("main_menu")
                .build());
    }

    private void openPrivacyPolicy() {
        // Any exception from parsing or starting the viewer is swallowed. Because logging comes
        // after startActivity, the click is then not logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, UriUtils.parseUri("https://privacy.example/policy"));
            getActivity().startActivity(intent);

            EventTracker.logEvent("MainMenu_TOS_Click");
        } catch (Exception e) {
        }
    }

    private void shareApp() {
        WhatsAppHelper.shareWithWhatsApp(getActivity(), null);

        EventTracker.logEvent("MainMenu_Share_Click");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The debug tap target is optional in the layout, so it is bound only when present.
        if (getActivity() != null && getView() != null && getView().findViewById(R.id.super_entry) != null) {
            DebugUtils.bindDebugTap(getActivity(), getView().findViewById(R.id.super_entry));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClicks(view);
    }

    private void logAboutClick() {
        EventTracker.logEvent("MainMenu_About_Click");
    }

    private void openFeedback() {
        // requireContext throws if the fragment is detached, which is why onMenuClick checks the
        // activity first.
        FeedbackEditActivity.open(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    public void setListener(MainMenuListener listener) {
        this.listener = listener;
    }

    public interface MainMenuListener {
    }

}
