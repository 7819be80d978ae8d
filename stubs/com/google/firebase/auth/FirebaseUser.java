// Stand-in for Firebase Auth: the signed-in user. Its ID token is "local-token-<uid>", which the
// local API server accepts.
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {

    private final FirebaseAuth auth;
    private final String uid;
    private final List<UserInfo> providerData = new ArrayList<>();
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    @NonNull
    @Override
    public String getUid() {
        return uid;
    }

    /** Same as getUid (the name the project calls). */
    @NonNull
    public String n0() {
        return uid;
    }

    /** Same as getUid (the name the login page calls). */
    @NonNull
    public String M() {
        return uid;
    }

    @NonNull
    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Nullable
    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Nullable
    @Override
    public String getEmail() {
        return null;
    }

    public boolean isAnonymous() {
        return providerData.isEmpty();
    }

    /** Same as isAnonymous (the name the project calls). */
    public boolean o0() {
        return isAnonymous();
    }

    /** Same as isAnonymous (the name the login page calls). */
    public boolean O() {
        return isAnonymous();
    }

    @NonNull
    public List<? extends UserInfo> getProviderData() {
        return new ArrayList<>(providerData);
    }

    @NonNull
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (auth.getCurrentUser() != this) {
            return Tasks.forException(new FirebaseAuthException("user is signed out"));
        }
        return Tasks.forResult(new GetTokenResult("local-token-" + uid));
    }

    /** Same as getIdToken (the name the project calls). */
    @NonNull
    public Task<GetTokenResult> i0(boolean forceRefresh) {
        return getIdToken(forceRefresh);
    }

    @NonNull
    public Task<Void> updateProfile(@NonNull UserProfileChangeRequest request) {
        if (request.displayName != null) {
            displayName = request.displayName;
        }
        if (request.photoUri != null) {
            photoUrl = request.photoUri;
        }
        return Tasks.forResult(null);
    }

    /** Deletes the account; the user is signed out. */
    @NonNull
    public Task<Void> delete() {
        auth.onDeleted(this);
        return Tasks.forResult(null);
    }

    /** Same as delete (the name the project calls). */
    @NonNull
    public Task<Void> h0() {
        return delete();
    }

    /** Links the provider's account on this device: the user is no longer anonymous. */
    @NonNull
    public Task<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
        if (credential.getToken() == null) {
            return Tasks.forException(new FirebaseAuthException("no token for " + credential.getProvider()));
        }
        providerData.add(new ProviderInfo(credential.getProvider(), credential.getToken()));
        return Tasks.forResult(new AuthResult(this));
    }

    /** One linked provider account, known by the token it was linked with. */
    private static final class ProviderInfo implements UserInfo {
        private final String providerId;
        private final String uid;

        ProviderInfo(String providerId, String uid) {
            this.providerId = providerId;
            this.uid = uid;
        }

        @NonNull
        @Override
        public String getUid() {
            return uid;
        }

        @NonNull
        @Override
        public String getProviderId() {
            return providerId;
        }

        @Nullable
        @Override
        public String getDisplayName() {
            return null;
        }

        @Nullable
        @Override
        public Uri getPhotoUrl() {
            return null;
        }

        @Nullable
        @Override
        public String getEmail() {
            return null;
        }
    }

    /** Same as linkWithCredential (the name the project calls). */
    @NonNull
    public Task<AuthResult> p0(@NonNull AuthCredential credential) {
        return linkWithCredential(credential);
    }

    /** Same as linkWithCredential (the name the login page calls). */
    @NonNull
    public Task<AuthResult> P(@NonNull AuthCredential credential) {
        return linkWithCredential(credential);
    }
}
