// Stand-in for Firebase Auth: the profile data of a user or of one of its sign-in providers.
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface UserInfo {
    @NonNull
    String getUid();

    @NonNull
    String getProviderId();

    /** Same as getProviderId (the name the login page calls). */
    @NonNull
    default String z() {
        return getProviderId();
    }

    @Nullable
    String getDisplayName();

    @Nullable
    Uri getPhotoUrl();

    @Nullable
    String getEmail();
}
