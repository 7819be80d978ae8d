/*
 * Runs the sign-in screen: once the terms box is selected, the user signs in with Google or
 * Facebook, skips, continues anonymously, or, when enabled, uses a tester name and password.
 * Google and Facebook results arrive through onActivityResult, are turned into a Firebase
 * AuthCredential and passed to signInWithCredential, whose completion handler either retries,
 * reports failure or calls finishLogin. finishLogin ends the credential, anonymous and skip paths:
 * it stores the user in UserCenter when the current Firebase user qualifies, hides the loading
 * dialog, logs a Finished analytics event and closes the activity. The loginInProgress flag and
 * loginStartTime are shared state: both are set when a Google or Facebook attempt starts, and only
 * hideLoading clears the flag.
 */
package com.bratelio.sticker.base;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.style.sticker.R;
import app.config.ConfigLoader;
import config.AppConfig;

import app.property.UserLoginProperty;

import app.analytics3.Analytics;

import app.AppContext;

import app.dialog2.LoadingDialog;
import dialogs.ConfirmDialog;

import app.util.StatusBarUtil;

import event.RefreshEvent;

import app.flavor.EditorMode;

import app.core.StickerConfig;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sync.SyncStateListener;

import app.util2.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;

import prefs.Preferences;

import task.UiTask;

import app.core.BaseActivity;

import app.util.CrashReporter;
import app.util.ToastUtils;

public class UserLoginActivity extends BaseActivity {
    private EditText usernameEditor;
    private EditText passwordEditor;
    /**
     * Taken with compareAndSet when a Google or Facebook login starts, so a second tap is ignored
     * while an attempt runs; hideLoading clears it on the main thread.
     */
    private AtomicBoolean loginInProgress = new AtomicBoolean(false);
    private LinearLayout loginContainer;
    private Disposable disposable;
    private AnimationDrawable backgroundAnimation;

    private FirebaseAuth firebaseAuth;
    private CallbackManager callbackManager;
    private View termsCheck;
    /**
     * Start of the current Google or Facebook attempt in milliseconds; 0 means no timed attempt,
     * and finishLogin then reports time_used as "0".
     */
    private long loginStartTime;
    /**
     * May be null; finishLogin checks it before notifying it.
     */
    private SyncStateListener userInfoListener;
    /**
     * One listener shared by four buttons and routed by view id in handleClick.
     */
    private final View.OnClickListener clickListener = v -> handleClick(v);

    /**
     * Returns whether the terms box is selected; when it is not, it shows a toast and pulses the
     * box before returning false. Any exception here is swallowed and the method returns true, so
     * the login continues.
     */
    private boolean checkTermsAccepted() {
        try {
            if (!termsCheck.isSelected()) {
                ToastUtils.showShortText(this, getString(R.string.login_agreement_required));
                // Scale goes from 1.0 to 1.8 and back in 250 ms; with 5 repeats it plays 6 times,
                // about 1500 ms in all.
                ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.8f, 1.0f);
                animator.setDuration(250);
                animator.setRepeatCount(5);
                animator.addUpdateListener(animation -> animateTermsCheck(animation));
                animator.start();
            }
            return termsCheck.isSelected();
        } catch (Exception ignored) {

        }
        return true;
    }

    private void initTermsView() {
        termsCheck = findViewById(R.id.top_check);
        // Starts from the stored terms-accepted flag; toggling only changes the view's selected
        // state, not the stored flag.
        termsCheck.setSelected(AppConfig.getInstance().isTosChecked());
        termsCheck.setOnClickListener(v -> toggleTerms(v));

        final TextView textView = findViewById(R.id.tos_tip);
        // The tip is HTML so its links can be tapped; LinkMovementMethod is what makes them
        // respond to touches.
        textView.setText(Html.fromHtml(getString(R.string.login_tos_all)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void animateTermsCheck(ValueAnimator animation) {
        termsCheck.setScaleX((Float) animation.getAnimatedValue());
        termsCheck.setScaleY((Float) animation.getAnimatedValue());
        // Alpha follows the same animated value, so it ranges from 0.4 at scale 1.0 to 0.72 at
        // scale 1.8.
        termsCheck.setAlpha(((Float) animation.getAnimatedValue()) * 0.4f);
    }

    private void toggleTerms(View view) {
        termsCheck.setSelected(!termsCheck.isSelected());
    }

    /**
     * Ids not listed here are ignored; the tester card has its own listener.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                showSkipDialog("close");
                break;
            case R.id.sign_in_google:
                startGoogleLogin();
                break;
            case R.id.sign_in_facebook:
                startFacebookLogin();
                break;
            case R.id.sign_in_anonymously:
                showAnonymousDialog();
                break;
        }
    }

    /**
     * The first tap reveals the name and password fields and hides the Google and Facebook
     * buttons; a tap while the fields are visible attempts the tester login.
     */
    private void onSignInNameClick(View v) {
        if (loginContainer.getVisibility() == View.VISIBLE) {
            loginWithTestAccount();
        } else {
            findViewById(R.id.sign_in_facebook).setVisibility(View.GONE);
            findViewById(R.id.sign_in_google).setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
        }
    }

    private static void dismissDialog(ConfirmDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onAnonymousDelayed() {
        finishLogin("anonymously");
    }

    /**
     * Shows a loading dialog with no message, then waits 1500 ms before finishLogin, which hides
     * the dialog again.
     */
    private void onAnonymousConfirm(ConfirmDialog dialog, View v) {
        dialog.dismiss();
        showLoadingMessage(null);
        ThreadUtils.postDelayed(
                () -> onAnonymousDelayed(),
                1500
        );
    }

    /**
     * Handles the end of either attaching the credential to firebaseUser or a fresh sign-in. On
     * failure with an existing user, it retries once as a fresh sign-in by passing null. That
     * second call has no user, so a second failure goes to onLoginFailed. On success it fills a
     * missing display name from the provider data and then finishes.
     */
    private void onCredentialSignInComplete(final FirebaseUser firebaseUser, AuthCredential credential, String loginProvider, Task<AuthResult> task) {
        if (!task.isSuccessful()) {
            Logger.error("UserLoginActivity", "signInWithCredential:failure", task.getException());
            if (firebaseUser != null) {
                signInWithCredential(null, credential, loginProvider);
            } else {
                onLoginFailed(task.getException());
            }
        } else {
            Logger.debug("UserLoginActivity", "signInWithCredential:success ");
            ToastUtils.showShortRes(this, R.string.login_success);
            if (task.getResult() != null && task.getResult().getUser() != null) {
                final FirebaseUser user = task.getResult().getUser();
                // name maybe null, try to get name
                if (user != null && TextUtils.isEmpty(user.getDisplayName())) {
                    // Every provider profile whose z() value contains loginProvider and has a name
                    // issues an update. The updates run asynchronously and finishLogin below does
                    // not wait for them, so finishLogin repeats the same lookup for its own copy
                    // of the name.
                    for (UserInfo profile : user.getProviderData()) {
                        if (profile.z().contains(loginProvider) && !TextUtils.isEmpty(profile.getDisplayName())) {
                            user.updateProfile(
                                            new UserProfileChangeRequest.Builder().setDisplayName(profile.getDisplayName()).setPhotoUri(profile.getPhotoUrl()).build())
                                    .addOnCompleteListener(
                                            profileTask -> logProfileUpdateComplete(profileTask));
                        }
                    }
                }
            }
            finishLogin(loginProvider);
        }
    }

    private static void logProfileUpdateComplete(Task<Void> profileTask) {
        Logger.debug("UserLoginActivity", "onComplete: ");
    }

    /**
     * Cancel only dismisses and logs Skip/Cancel with the origin, "close" or "back"; the user
     * stays on this screen.
     */
    private void onSkipCancel(ConfirmDialog dialog, String from, View v) {
        dialog.dismiss();
        Analytics.logEvent(this, "Login",
                Analytics.newParams().put("action", from).build(),
                "Skip", "Cancel");
    }

    /**
     * Leaves with provider "none". finishLogin runs first and posts the close, then the
     * Skip/Submit event is logged.
     */
    private void onSkipSubmit(ConfirmDialog dialog, String from, View v) {
        dialog.dismiss();
        finishLogin("none");
        Analytics.logEvent(this, "Login",
                Analytics.newParams().put("action", from).build(),
                "Skip", "Submit");
    }

    /**
     * Posted to the main thread so that task callbacks and delayed posts can call it; the
     * anonymous path passes a null message straight through.
     */
    private void showLoadingMessage(String message) {
        ThreadUtils.runOnMainThread(
                new UiTask() {
                    @Override
                    public void run() {
                        LoadingDialog.show(UserLoginActivity.this, message, false);
                    }
                },
                0,
                0
        );
    }

    /**
     * Logs, hides the loading dialog (which clears loginInProgress), shows a failure toast and
     * reports the exception; the activity stays open so the user can try again.
     */
    private void onLoginFailed(final Exception exception) {
        ThreadUtils.runOnMainThread(
                new UiTask() {
                    @Override
                    public void run() {
                        Logger.error("UserLoginActivity", "signFailed: ", exception);
                        hideLoading();
                        ToastUtils.showShortRes(UserLoginActivity.this, R.string.login_failed);
                        CrashReporter.recordException2(exception);
                    }
                },
                0,
                0
        );
    }

    private void finishLogin(String loginProvider) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = mAuth.getCurrentUser();

        // The user counts as logged in only when a current Firebase user exists and its O()
        // returns false; otherwise only the login property is refreshed.
        boolean login = firebaseUser != null && !firebaseUser.O();
        if (login) {
            String name = firebaseUser.getDisplayName();
            String userImg = firebaseUser.getPhotoUrl() != null ? firebaseUser.getPhotoUrl().toString() : null;
            // Example: a Google sign-in with no display name takes its name and photo from the
            // first provider profile whose z() contains "google" and has a name. The photo is
            // replaced along with the name, even by null, so both come from one profile.
            if (TextUtils.isEmpty(name)) {
                for (UserInfo profile : firebaseUser.getProviderData()) {
                    if (profile.z().contains(loginProvider) && !TextUtils.isEmpty(profile.getDisplayName())) {
                        name = profile.getDisplayName();
                        userImg = profile.getPhotoUrl() != null ?
                                profile.getPhotoUrl().toString() : null;
                        break;
                    }
                }
            }
            // Resets the join_group preference to false before the new user is stored.
            Preferences.getInstance().put("join_group", Boolean.FALSE);
            // Builds the user from the Firebase user's M() value, the chosen name, the provider
            // and the image URL; the user and device syncs are then issued.
            UserCenter.getInstance().setUser(true,
                    UserCenter.getInstance().createUser(firebaseUser.M(), name, loginProvider, userImg)
            );
            UserCenter.getInstance().syncUser();
            UserCenter.getInstance().syncDeviceInfoWithListener(true, userInfoListener);
            UserLoginProperty.INSTANCE.refresh();

            // Notified with UPDATE_USER_INFO right after the sync calls are issued, not after they
            // complete.
            if (userInfoListener != null) {
                userInfoListener.onSyncResult("UPDATE_USER_INFO");
            }
        } else {
            UserLoginProperty.INSTANCE.refresh();
        }
        // Runs on both branches, so loginInProgress is cleared before the activity closes.
        hideLoading();

        // time_used is built from the milliseconds elapsed since the Google or Facebook start. The
        // skip and anonymous paths reset the start to 0, so they report "0". valid carries the
        // login result computed above.
        Analytics.logEvent(this, "Login", Analytics.newParams()
                        .put("provider_id", loginProvider)
                        .put("valid", String.valueOf(login))
                        .put("time_used", loginStartTime == 0 ? "0" : Analytics.formatMinutesBucket(System.currentTimeMillis() - loginStartTime))
                        .build(),
                "Finished");
        closeActivity();
    }

    /**
     * Resetting loginStartTime makes the Finished event report no elapsed time. The dialog is not
     * cancelable, so only its buttons close it.
     */
    private void showAnonymousDialog() {
        loginStartTime = 0;
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(getString(R.string.login_tip_title));
        dialog.setMessage(getString(R.string.login_anonymously_tip_msg));
        dialog.setCancelable(false);
        dialog.setOnCancelClick(v -> dismissDialog(dialog, v));
        dialog.setConfirmListener(v -> onAnonymousConfirm(dialog, v));
        dialog.show();
    }

    /**
     * Posted to the main thread. It is the only place loginInProgress is cleared, so every end of
     * a Google or Facebook attempt must reach it.
     */
    private void hideLoading() {
        ThreadUtils.runOnMainThread(
                new UiTask() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissCurrent(UserLoginActivity.this);
                        loginInProgress.set(false);
                    }
                },
                0,
                0
        );
    }

    /**
     * The terms check comes before the flag is taken, so a refused check leaves the flag clear.
     * Once the flag is taken, any exception clears it again through hideLoading.
     */
    private void startFacebookLogin() {
        if (!checkTermsAccepted()) {
            return;
        }
        if (!loginInProgress.compareAndSet(false, true)) {
            return;
        }
        Analytics.logEvent(this, "Login", Analytics.newParams()
                .put("provider", "facebook")
                .build(), "Start");
        try {
            loginStartTime = System.currentTimeMillis();
            showLoadingMessage(getString(R.string.login_facebook));
            // The result reaches the FacebookCallback registered in onCreate once callbackManager
            // handles it in onActivityResult.
            LoginManager.getInstance().k(this, Arrays.asList("email", "public_profile"));
        } catch (Exception e) {
            ToastUtils.showShortRes(this, R.string.login_fb_failed);
            hideLoading();
            CrashReporter.recordException2(e);
        }
    }

    /**
     * Uses the same guard order as the Facebook path. The intent is started with request code
     * 10001, which onActivityResult routes to handleGoogleResult.
     */
    private void startGoogleLogin() {
        if (!checkTermsAccepted()) {
            return;
        }
        if (!loginInProgress.compareAndSet(false, true)) {
            return;
        }
        Analytics.logEvent(this, "Login", Analytics.newParams()
                .put("provider", "google")
                .build(), "Start");
        try {
            loginStartTime = System.currentTimeMillis();
            showLoadingMessage(getString(R.string.login_google));
            // Configure Google Sign In
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .requestProfile()
                    .build();

            // The ID token requested with the web client id is what handleGoogleResult turns into
            // a Firebase credential; without requestIdToken, getIdToken would return null.
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getApplication(), gso);
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 10001);
        } catch (Exception e) {
            ToastUtils.showShortRes(this, R.string.login_google_failed);
            hideLoading();
            CrashReporter.recordException2(e);
        }
    }

    /**
     * Uses neither loginInProgress nor Firebase. It stores a local user that keeps the current
     * UserCenter id, is named Tester and has provider Test, then closes without a Finished event.
     */
    private void loginWithTestAccount() {
        if (!checkTermsAccepted()) {
            return;
        }
        String userName = usernameEditor.getText().toString();
        String password = passwordEditor.getText().toString();
        // The tester password is a remote config value ("tester_password"); while none is set, no one gets in.
        String expected = ConfigLoader.getInstance().getStringByKey("tester_password");
        // The name must equal "Tester" exactly, case included, and the password must match the
        // configured value exactly.
        if (TextUtils.equals(userName, "Tester") && !TextUtils.isEmpty(expected) && TextUtils.equals(password, expected)) {
            UserCenter.getInstance().setUser(true,
                    UserCenter.getInstance().createUser(
                            UserCenter.getInstance().getUserId(),
                            "Tester",
                            "Test",
                            null
                    )
            );
            ToastUtils.showShortRes(this, R.string.login_success);
            UserLoginProperty.INSTANCE.refresh();
            closeActivity();
        } else {
            ToastUtils.showShortRes(this, R.string.login_failed);
        }
    }

    /**
     * Logs Return, builds a Facebook credential from the token and signs in, attaching it to the
     * current Firebase user when one exists. Any exception, including one from a null token, goes
     * to onLoginFailed.
     */
    private void handleFacebookToken(AccessToken token) {
        try {
            Analytics.logEvent(this, "Login", Analytics.newParams()
                    .put("provider", "facebook")
                    .build(), "Return");
            AuthCredential credential = FacebookAuthProvider.getCredential(token.q());
            signInWithCredential(firebaseAuth.getCurrentUser(), credential, "facebook");
        } catch (Exception e) {
            onLoginFailed(e);
        }
    }

    /**
     * getResult(ApiException.class) throws when Google sign-in did not succeed, for example when
     * the user backs out, so such cases reach onLoginFailed through the catch.
     */
    private void handleGoogleResult(Intent data) {
        try {
            Analytics.logEvent(this, "Login", Analytics.newParams()
                    .put("provider", "google")
                    .build(), "Return");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // Google Sign In was successful, authenticate with Firebase
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            signInWithCredential(firebaseAuth.getCurrentUser(), credential, "google");
        } catch (Exception e) {
            Logger.warn("UserLoginActivity", "authWithGoogle: ", e);
            onLoginFailed(e);
        }
    }

    /**
     * A null credential fails at once. The completion listener is scoped to this activity, so the
     * Tasks API drops it if the activity stops before the task ends.
     */
    private void signInWithCredential(final FirebaseUser firebaseUser, @Nullable AuthCredential credential, final String loginProvider) {
        Logger.debug("UserLoginActivity", "signInWithCredential: " + loginProvider);
        if (credential == null) {
            onLoginFailed(new Exception("no credential"));
            return;
        }
        // An existing user gets the credential attached, otherwise sign in with it
        final Task<AuthResult> signInTask;
        if (firebaseUser != null) {
            signInTask = firebaseUser.P(credential);
        } else {
            signInTask = firebaseAuth.signInWithCredential(credential);
        }
        signInTask.addOnCompleteListener(
                this, task -> onCredentialSignInComplete(firebaseUser, credential, loginProvider, task));
    }

    /**
     * from is "close" or "back"; it is logged with the Skip event and again with whichever button
     * is chosen.
     */
    private void showSkipDialog(String from) {
        loginStartTime = 0;
        Analytics.logEvent(this, "Login", Analytics.newParams()
                .put("action", from)
                .build(), "Skip");
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(getString(R.string.login_tip_title));
        dialog.setMessage(getString(R.string.login_cancel_tip_msg));
        dialog.setCancelable(false);
        dialog.setOnCancelClick(v -> onSkipCancel(dialog, from, v));
        dialog.setConfirmListener(v -> onSkipSubmit(dialog, from, v));
        dialog.show();
    }

    /**
     * Posted to the main thread because task callbacks reach it. It finishes, disposes the held
     * subscription when one is set, and plays the login exit animation.
     */
    public void closeActivity() {
        ThreadUtils.runOnMainThread(
                new UiTask() {
                    @Override
                    public void run() {
                        finish();
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        overridePendingTransition(R.anim.login_out, R.anim.login_in);
                    }
                },
                0,
                0
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the Google sign-in request, and super is not called for it. Any other result
        // goes to Facebook's callbackManager first, and only results it does not consume reach
        // super.
        if (requestCode == 10001) {
            handleGoogleResult(data);
        } else if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it opens the same skip dialog as the close
        // button.
        showSkipDialog("back");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is set up before LoginManager is used below.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(AppContext.get());
        }

        setContentView(R.layout.activity_user_login);

        // EventBus rejects a subscriber class with no @Subscribe method; the RefreshEvent handler
        // at the end supplies one. onDestroy unregisters.
        EventBus.getDefault().register(this);
        setStatusBarLight(false);

        // The login_bg background must be an AnimationDrawable or this cast fails; onResume starts
        // it and onPause stops it.
        backgroundAnimation = (AnimationDrawable) findViewById(R.id.login_bg).getBackground();
        backgroundAnimation.setEnterFadeDuration(1500);
        backgroundAnimation.setExitFadeDuration(1500);

        initTermsView();

        // Initialize Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();

        loginContainer = findViewById(R.id.login_container);
        usernameEditor = findViewById(R.id.username_editor);
        passwordEditor = findViewById(R.id.password_editor);
        // The tester fields start hidden; the sign_in_name card reveals them.
        loginContainer.setVisibility(View.GONE);

        findViewById(R.id.sign_in_google).setOnClickListener(clickListener);
        findViewById(R.id.sign_in_facebook).setOnClickListener(clickListener);

        // Config Facebook
        EditorMode fbCfg = StickerConfig.defaultStyle;
        // The Facebook button is hidden when the style config disables or blocks Facebook; the
        // callback below is still registered.
        if (!fbCfg.isFacebookEnabled() || fbCfg.isFacebookBlocked()) {
            findViewById(R.id.sign_in_facebook).setVisibility(View.GONE);
        }
        findViewById(R.id.sign_in_anonymously).setOnClickListener(clickListener);
        findViewById(R.id.close_btn).setOnClickListener(clickListener);

        // With a translucent status bar, the close button is pushed down by the status bar height
        // so it is not drawn under the bar.
        if (StatusBarUtil.isTranslucent()) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) findViewById(R.id.close_btn).getLayoutParams();
            lp.topMargin = IoUtils.getStatusBarHeight(this);
        }

        ((CardView) findViewById(R.id.sign_in_name)).setVisibility(AppConfig.getInstance().isTesterLoginEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.sign_in_name).setOnClickListener(v -> onSignInNameClick(v));

        // Register the Facebook login callback
        callbackManager = CallbackManager.Factory.create();
        // Success hands the token on, and the loading state is cleared later when that attempt
        // ends; cancel and error clear it here and show a toast.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.debug("UserLoginActivity", "facebook:onSuccess:" + loginResult);
                handleFacebookToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Logger.debug("UserLoginActivity", "facebook:onCancel");
                hideLoading();
                ToastUtils.showShortRes(UserLoginActivity.this, R.string.login_fb_canceled);
            }

            @Override
            public void onError(FacebookException error) {
                Logger.error("UserLoginActivity", "facebook:onError", error);
                hideLoading();
                ToastUtils.showShortRes(UserLoginActivity.this, R.string.login_fb_failed);
            }
        });

        // Logged once per creation, before any login attempt.
        Analytics.logEvent(this, "Login", "Show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause keeps the background from animating while the screen is not in front.
        if (backgroundAnimation != null && backgroundAnimation.isRunning()) {
            backgroundAnimation.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (backgroundAnimation != null && !backgroundAnimation.isRunning()) {
            backgroundAnimation.start();
        }
    }

    /**
     * Being sticky, it receives the last posted RefreshEvent right after registration and does
     * nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendListenerEvent(RefreshEvent eventAction) {
    }
}
