/*
 * Shows the group-join dialog and, once the dialog fires its callback, records in Preferences that
 * it was shown. shouldShowJoin returns true until that record exists.
 */
package app.groupjoin;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import calteto.JoinGroupDialog;

import prefs.Preferences;

public class GroupJoinHelper {

    public static void showJoinDialog(Context context, Runnable callback) {
        // Any other context shows nothing, runs no callback and leaves the flag unset.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            JoinGroupDialog joinDialog = new JoinGroupDialog();

            joinDialog.setCallback(() -> {
                // The caller's callback runs first, so if it throws, the shown flag is not
                // written.
                callback.run();
                markJoinShown();
            });

            joinDialog.showNow(activity.getSupportFragmentManager(), "wagroup_join_dialog");
        }
    }
    private static void markJoinShown() {
        Preferences preferences = Preferences.getInstance();
        preferences.put("wa_group_join_is_showed", Boolean.TRUE);
    }

    public static boolean shouldShowJoin() {
        Preferences preferences = Preferences.getInstance();
        return !preferences.getBoolean("wa_group_join_is_showed", false);
    }
}
