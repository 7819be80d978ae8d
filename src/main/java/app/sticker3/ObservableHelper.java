/*
 * Each public entry point builds PermissionTask objects from emitter lambdas. It subscribes
 * success and error handlers that turn the combined result into calls on a PackListener callback.
 * Steps that wait on the user are parked in static fields: ensureLogin keeps its emitter until
 * onLoginFinished is called, and checkEditorPermission keeps its emitter and pack until
 * onPaymentResult is called. Each field holds one pending request, so a second request before the
 * first is resolved replaces the stored one. Upload and download results come back through
 * UgcPackHelper callbacks, whose integer error codes become StatusException.
 */
package app.sticker3;

import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import error.CanceledException;
import app.error.ErrorCodeException;
import app.error.LoadException;
import app.error.StatusException;

import app.util2.Logger;

import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import reactive.Emitter;
import reactive.PermissionTask;
import reactive.SingleEmitter;

import sticker.cloud.PackListener;
import sticker.cloud.UgcPackHelper;

import sticker.helper.WhatsAppHelper;

/**
 * Wraps uploading, downloading and handing sticker packs to the editor in tasks, asking for login where needed.
 */
public class ObservableHelper {

    /**
     * Pack handed to the editor flow, set together with pendingPackEmitter and cleared together
     * with it in onPaymentResult.
     */
    private static StickerPack pendingPack;

    /**
     * Emitter of the open editor task; onPaymentResult completes or fails it.
     */
    private static SingleEmitter<Pair<Integer, StickerPack>> pendingPackEmitter;

    /**
     * Emitter of a login task waiting on the login dialog; resolved and cleared by
     * onLoginFinished.
     */
    private static SingleEmitter<User> pendingLoginEmitter;

    public static void loadStickerPack(final FragmentActivity activity, final StickerPack sticker, final boolean selfPublish, final boolean isFromShare, final PackListener.StickerPackListener listener) {
        // onStart2 is sent before the null check, so a null pack still gets onStart2 followed by
        // onError.
        listener.onStart2(sticker);
        if (sticker == null) {
            listener.onError(sticker, new NullPointerException("sticker must be not null"));
            return;
        }

        // The login task is combined with the export task; selfPublish is passed as noLogin, so a
        // self-published pack skips the login check.
        PermissionTask.combine(createLoginObservable(activity, selfPublish, isFromShare),
                createPackSingle(sticker, selfPublish))
                .subscribe(result -> onStickerLoaded(listener, sticker, result),
                        result -> onStickerError(listener, sticker, result));
    }

    public static void onPaymentResult(int resultCode) {
        // Read into a local before the fields are cleared at the end of this method.
        final Emitter<Pair<Integer, StickerPack>> emitter = pendingPackEmitter;
        if (emitter != null && pendingPack != null) {
            // 3000 emits the code with the pack and completes; 3001 fails with LoadException,
            // which onEditError reports as onCancel; any other code fails with ErrorCodeException
            // code 2.
            if (resultCode == 3000) {
                emitter.onNext(new Pair<>(resultCode, pendingPack));
                pendingPackEmitter.onComplete();
            } else if (resultCode == 3001) {
                emitter.onError(new LoadException());
            } else {
                emitter.onError(new ErrorCodeException(2));
            }
            // Cleared so a later call without a new editor request does nothing.
            pendingPackEmitter = null;
            pendingPack = null;
        }
    }

    public static void loadOnlineStickerPack(final FragmentActivity activity, final OnlineStickerPack sticker, final PackListener.OnlinePackListener<OnlineStickerPack> listener) {
        listener.onStart2(sticker);
        if (sticker == null) {
            listener.onError(sticker, new NullPointerException("online sticker must be not null"));
            return;
        }

        // No login is asked for here: the first task is PermissionTask.just(true), and only the
        // download task does work.
        PermissionTask.combine(PermissionTask.just(true),
                createOnlinePackObservable(sticker, listener))
                .subscribe(result -> onOnlinePackLoaded(listener, sticker, result),
                        result -> onOnlinePackError(listener, sticker, result));
    }

    public static void requestEditStickerPack(final FragmentActivity activity, final StickerPack sticker, final PackListener.TransferListener listener) {
        // After checkEditorPermission succeeds the task stays open until onPaymentResult resolves
        // it.
        final PermissionTask observable = PermissionTask.create(emitter -> checkEditorPermission(activity, sticker, emitter));

        observable.subscribe(result -> onEditSuccess(listener, result),
                result -> onEditError(listener, result));
    }

    private static void onOnlinePackLoaded(PackListener.OnlinePackListener listener, OnlineStickerPack sticker, Object result) throws Exception {
        // A false Boolean result becomes a CanceledException thrown from the success handler; a
        // downloaded StickerPack goes to onDownloadSuccess.
        if (result instanceof Boolean && !((Boolean) result)) {
            throw new CanceledException();
        }
        if (result instanceof StickerPack && listener != null) {
            listener.onDownloadSuccess(sticker, (StickerPack) result);
        }
    }

    private static void onOnlinePackError(PackListener.OnlinePackListener listener, OnlineStickerPack sticker, Object result) throws Exception {
        if (listener == null) {
            return;
        }

        // Exceptions thrown by the listener callbacks are logged rather than propagated.
        try {

            // CanceledException maps to onPermissionDenied, StatusException (a UgcPackHelper error
            // code) to onDownloadFailed, and anything else to onError.
            if (result instanceof CanceledException) {
                listener.onPermissionDenied(sticker);
            } else if (result instanceof StatusException) {
                listener.onDownloadFailed(sticker);
            } else {
                listener.onError(sticker, (Throwable) result);
            }

        } catch (Exception e) {
            Logger.error("ObservableHelper", e);
        }
    }

    private static void onStickerLoaded(PackListener.StickerPackListener listener, StickerPack sticker,
                                        Object result) throws Exception {
        // Same shape as the download handler, but an OnlineStickerPack result means the export
        // finished.
        if (result instanceof Boolean && !((Boolean) result)) {
            throw new CanceledException();
        }
        if (result instanceof OnlineStickerPack && listener != null) {
            listener.onUploadSuccess(sticker, (OnlineStickerPack) result);
        }
    }

    private static void onStickerError(PackListener.StickerPackListener listener, StickerPack sticker, Object result) throws Exception {
        if (listener == null) {
            return;
        }
        // A failed login arrives as a plain Exception and goes to onError. Unlike the download
        // variant, exceptions from the listener are not caught here.
        if (result instanceof CanceledException) {
            listener.onPermissionDenied(sticker);
        } else if (result instanceof StatusException) {
            listener.onUploadFailed(sticker);
        } else {
            listener.onError(sticker, (Throwable) result);
        }
    }

    private static void onEditError(PackListener.TransferListener listener, Object result) throws Exception {
        // Code 1 comes from a refused WhatsApp add and code 2 from an unknown payment result.
        // LoadException comes from result 3001 and is reported as a cancel. Other errors reach no
        // callback.
        if (result instanceof ErrorCodeException) {
            listener.onError(((ErrorCodeException) result).getCode(), "1111");
        } else if (result instanceof LoadException) {
            listener.onCancel();
        }
    }

    /**
     * Receives the (code, pack) pair from onPaymentResult, but the result itself is not passed on.
     */
    private static void onEditSuccess(PackListener.TransferListener listener, Object result) throws Exception {
        listener.onSuccess();
    }

    private static PermissionTask createPackSingle(final StickerPack sticker, final boolean selfPublish) {
        return PermissionTask.create(emitter -> downloadPack(sticker, selfPublish, emitter));
    }

    private static PermissionTask createOnlinePackObservable(final OnlineStickerPack sticker, final PackListener.OnlinePackListener listener) {
        return PermissionTask.create(emitter -> fetchOnlinePack(sticker, listener, emitter));
    }

    private static PermissionTask createLoginObservable(final FragmentActivity activity, final boolean noLogin, final boolean isFromShare) {
        return PermissionTask.create(emitter -> ensureLogin(noLogin, activity, emitter));
    }

    private static void fetchOnlinePack(final OnlineStickerPack sticker, final PackListener.OnlinePackListener listener, final SingleEmitter<StickerPack> emitter) throws Exception {
        // On success the imported pack is emitted, then the task completes. An error code becomes
        // a StatusException, which onOnlinePackError reports as onDownloadFailed.
        UgcPackHelper.downloadPack(sticker, new UgcPackHelper.ImportCallback() {
            @Override
            public void onSuccess(StickerPack pack) {
                emitter.onNext(pack);
                emitter.onComplete();
            }

            @Override
            public void onError(int code) {
                emitter.onError(new StatusException(code));
            }
        });
    }

    private static void downloadPack(final StickerPack sticker, final boolean selfPublish, final SingleEmitter<OnlineStickerPack> emitter) throws Exception {
        // Passes the pack to UgcPackHelper.exportPack and emits the returned OnlineStickerPack; a
        // failure carries its numeric code in a StatusException.
        UgcPackHelper.exportPack(sticker, selfPublish, new UgcPackHelper.UploadCallback() {
            @Override
            public void onSuccess(OnlineStickerPack pack) {
                emitter.onNext(pack);
                emitter.onComplete();
            }

            @Override
            public void onError(int code) {
                emitter.onError(new StatusException(code));
            }
        });
    }

    private static void checkEditorPermission(FragmentActivity activity, StickerPack sticker,
                                              SingleEmitter<Pair<Integer, StickerPack>> emitter) throws Exception {
        // If the add request is accepted, the emitter is parked rather than resolved, leaving the
        // task pending until onPaymentResult. Otherwise it fails at once with ErrorCodeException
        // code 1.
        boolean mResult = WhatsAppHelper.addStickerPackToWhatsApp(activity, sticker, "editor");
        if (mResult) {
            pendingPackEmitter = emitter;
            pendingPack = sticker;
        } else {
            emitter.onError(new ErrorCodeException(1));
        }
    }

    private static void ensureLogin(boolean noLogin, FragmentActivity activity, SingleEmitter<User>
            emitter) throws Exception {
        // With noLogin, or when a login type is already set, the current user is emitted straight
        // away.
        if (noLogin) {
            emitter.onNext(UserCenter.getInstance().getCurrentUser());
            emitter.onComplete();
        } else {
            if (UserCenter.getInstance().getLoginType() != UserCenter.LoginType.NOT_LOGIN) {
                emitter.onNext(UserCenter.getInstance().getCurrentUser());
                emitter.onComplete();
            } else {
                // The emitter is parked before the dialog is shown, so onLoginFinished can find
                // it.
                pendingLoginEmitter = emitter;
                FragmentManager fm = activity.getSupportFragmentManager();
                UserCenter.showLoginDialog(fm, 3, "Unknown", null);
            }
        }
    }

    /**
     * Entry point for the login dialog's outcome; ignored when no login task is waiting.
     */
    public static void onLoginFinished(boolean isSuccess) {
        Emitter<User> emitter = pendingLoginEmitter;
        if (emitter == null) {
            return;
        }

        if (isSuccess) {
            emitter.onNext(UserCenter.getInstance().getCurrentUser());
            pendingLoginEmitter.onComplete();
        } else {
            // Failure becomes a plain Exception, not CanceledException, so listeners see onError
            // rather than onPermissionDenied.
            emitter.onError(new Exception("login failed"));
        }
        // Cleared in both branches, so each parked login is resolved once.
        pendingLoginEmitter = null;
    }

}
