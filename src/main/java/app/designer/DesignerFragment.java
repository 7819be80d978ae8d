/*
 * Shows a form with two name fields and sends a request to become a designer for the app.
 * initViews wires the email button to store both names through UserApi and then open an email
 * chooser. The second button would build similar text for a messaging intent and copy it to the
 * clipboard, but it is hidden when the view is created. Both send paths return early when there is
 * no activity, and catch every exception so a missing target app does not crash the screen.
 */
package app.designer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sticker.api.UserApi;

import com.calrolin.uc.UserCenter;
import com.style.sticker.R;

import analytics2.EventTracker;

import app.config.ConfigLoader;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util2.Logger;

public class DesignerFragment extends BaseDesignerFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_designer, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(@NonNull View view) {
        // Both fields are captured by the click lambdas, so each handler reads whatever text the
        // fields hold at click time.
        EditText fbEt = view.findViewById(R.id.fb_input);
        EditText inEt = view.findViewById(R.id.ins_input);
        view.findViewById(R.id.email_btn).setOnClickListener((View btn)->onEmailClicked(fbEt, inEt, btn));
        view.findViewById(R.id.wa_btn).setOnClickListener((View btn)->onWhatsAppClicked(fbEt, inEt, btn));
        // The button keeps its listener but is hidden here, so the email button is the only send
        // path reachable on screen.
        view.findViewById(R.id.wa_btn).setVisibility(View.GONE);

        // Opening the keyboard is best effort: any exception from the activity lookup, the cast or
        // the call is ignored.
        try {
            fbEt.requestFocus();
            InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            input.showSoftInput(fbEt, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }
    }

    private void onEmailClicked(@NonNull EditText fbEt, @NonNull EditText inEt, @NonNull View btn) {
        // The names are handed to UserApi first; the same text is then read again for the email
        // body.
        UserApi.setDesignerInfo(fbEt.getText().toString(), inEt.getText().toString());
        sendEmail(fbEt.getText().toString(), inEt.getText().toString());
    }

    private void onWhatsAppClicked(@NonNull EditText fbEt, @NonNull EditText inEt, @NonNull View btn) {

        sendWhatsApp(fbEt.getText().toString(), inEt.getText().toString());
    }

    private void sendEmail(String fb, String ins) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            EventTracker.logEvent("Designer_Mail_Click");
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that declare they handle
            // email-style messages.
            emailIntent.setType("message/rfc822");
            String title = getString(R.string.designer_title);
            StringBuilder sb = new StringBuilder("I want to be the designer for " + getString(R.string.app_name));
            sb.append("\nUser Id: ").append(UserCenter.getInstance().getUserId());
            // Empty names add no line. With fb "ab" and ins empty, the body is the request
            // sentence, the user id line and a single line for fb.
            if (!StringUtils.isEmpty(fb)) {
                sb.append("\nFacebook name: ").append(fb);
            }
            if (!StringUtils.isEmpty(ins)) {
                sb.append("\nInstagram name: ").append(ins);
            }
            // EXTRA_EMAIL takes an array of addresses; here it holds the one office address from
            // ConfigLoader.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ConfigLoader.getInstance().getOfficeEmail()});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());

            // Any failure, such as no app accepting the intent, is swallowed without a message to
            // the user.
            activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

        } catch (Exception e) {
        }
    }

    private void sendWhatsApp(String fb, String ins) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            Uri uri = UriUtils.parseUri("smsto:" + ConfigLoader.getInstance().getOfficeWhatsapp());
            // Unlike the email body, this text has no user id line. The trailing newline here plus
            // the leading newline of each name line leaves a blank line before the names.
            StringBuilder sb = new StringBuilder("I want to be the designer for " + getString(R.string.app_name) + "\n");
            if (!StringUtils.isEmpty(fb)) {
                sb.append("\nFacebook name: ").append(fb);
            }
            if (!StringUtils.isEmpty(ins)) {
                sb.append("\nInstagram name: ").append(ins);
            }
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            // The same text goes into both the sms_body and EXTRA_TEXT extras, and the intent is
            // limited to a single app package.
            sendIntent.putExtra("sms_body", sb.toString());
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(sendIntent);
            // The text is also copied to the clipboard, and a toast asks the user to paste it. If
            // startActivity throws, these steps are skipped and the error is only logged.
            ClipData clipData = ClipData.newPlainText("designer_text", sb.toString());
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clipData);
            ToastUtils.showLongText(getActivity(), "Paste the text and send me");
        } catch (Exception e) {
            Logger.e("DesignerFragment", "sendWA: ", e);
        }
    }

}
