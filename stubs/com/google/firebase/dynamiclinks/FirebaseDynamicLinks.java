// Stand-in for Firebase Dynamic Links (a retired service): links are built and read back on the
// device. A "short" link is the domain prefix with the target link and the parameters in its
// query; reading one gives back its "link" parameter.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    @NonNull
    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    @NonNull
    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** The data of a link built by DynamicLink.Builder; null data for any other link. */
    @NonNull
    public Task<PendingDynamicLinkData> getDynamicLink(@Nullable Uri link) {
        String target = link == null ? null : link.getQueryParameter("link");
        return Tasks.forResult(target == null ? null : new PendingDynamicLinkData(Uri.parse(target)));
    }

    /** The data of the launch intent's link, as getDynamicLink(Uri); null data without an intent. */
    @NonNull
    public Task<PendingDynamicLinkData> getDynamicLink(@Nullable Intent intent) {
        return getDynamicLink(intent == null ? null : intent.getData());
    }
}
