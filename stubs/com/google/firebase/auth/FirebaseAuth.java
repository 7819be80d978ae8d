// Stand-in for Firebase Auth: anonymous sign-in on this device (a random uid per sign-in, kept
// for the process); a provider (Google/Facebook) credential signs in or links a local account.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    @NonNull
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Same as getCurrentUser (the name the project calls). */
    @Nullable
    public FirebaseUser c() {
        return getCurrentUser();
    }

    @NonNull
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""));
        }
        return Tasks.forResult(new AuthResult(currentUser));
    }

    /** Same as signInAnonymously (the name the project calls). */
    @NonNull
    public Task<AuthResult> i() {
        return signInAnonymously();
    }

    /** Signs in the provider's account on this device: the same token always gives the same uid. */
    @NonNull
    public synchronized Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        if (credential.getToken() == null) {
            return Tasks.forException(new FirebaseAuthException("no token for " + credential.getProvider()));
        }
        String uid = UUID.nameUUIDFromBytes((credential.getProvider() + ":" + credential.getToken())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        FirebaseUser user = new FirebaseUser(this, uid);
        user.linkWithCredential(credential);
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Same as signOut (the name the project calls). */
    public void k() {
        signOut();
    }

    synchronized void onDeleted(FirebaseUser user) {
        if (currentUser == user) {
            currentUser = null;
        }
    }
}
