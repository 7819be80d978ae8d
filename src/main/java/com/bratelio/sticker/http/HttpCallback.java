package com.bratelio.sticker.http;

/**
 * The listener of an HTTP call. Implementations override the hooks they use: a success goes to
 * onSuccess (default: onResult); a failure goes to onFailure (default: onFail, then onFailed,
 * then onError).
 */
public interface HttpCallback<T> {

    default void onSuccess(T result) {
        onResult(result);
    }

    default void onResult(T result) {
    }

    default void onFailure(T result) {
        onFail(result);
    }

    default void onFail(T result) {
        onFailed(result);
    }

    default void onFailed(T result) {
        onError(result);
    }

    default void onError(T result) {
    }
}
