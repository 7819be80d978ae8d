package com.bratelio.sticker.longevity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sync.AccountSyncAdapter;

/**
 * Define a Service that returns an IBinder for the
 * sync adapter class.
 */
public class SyncAccountService extends Service {
    // Storage for an instance of the sync adapter
    private static volatile AccountSyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter is static and built once from the application context, then shared by every
        // instance. onCreate always runs before onBind, so it is set by then.
        if (syncAdapter == null) {
            syncAdapter = new AccountSyncAdapter(getApplicationContext(), true);
        }
    }
}
