package com.bratelio.sticker.longevity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import account.AccountAuthenticator;

/**
 * Define a Service that returns an IBinder for the
 * account authenticator.
 */
public class SyncAuthenticatorService extends Service {
    // Instance field that stores the authenticator object
    private AccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each service instance creates its own authenticator. onCreate precedes onBind, so it
        // exists when the binder is requested.
        authenticator = new AccountAuthenticator(this);
    }
}
