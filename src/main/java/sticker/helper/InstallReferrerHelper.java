package sticker.helper;

import android.content.Context;

import androidx.core.util.Consumer;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import app.util.StringUtils;
import app.util2.Logger;
import prefs.Preferences;

/**
 * Reads the Play install referrer once per install and hands it to the caller.
 */
public class InstallReferrerHelper {

    private static final String KEY_REFERRER = "install_referrer";

    /**
     * A referrer read before is handed over at once; otherwise the Play service is asked, and the
     * callback only runs when it answers.
     */
    public static void fetchInstallReferrer(Context context, Consumer<String> callback) {
        String saved = Preferences.getInstance().getString(KEY_REFERRER);
        if (!StringUtils.isEmpty(saved)) {
            callback.accept(saved);
            return;
        }
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        String referrer = client.getInstallReferrer().getInstallReferrer();
                        Preferences.getInstance().put(KEY_REFERRER, referrer);
                        callback.accept(referrer);
                    } catch (Exception e) {
                        Logger.logException("InstallReferrerHelper", e);
                    }
                } else {
                    Logger.d("InstallReferrerHelper", "install referrer unavailable: " + responseCode);
                }
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}
