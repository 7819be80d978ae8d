package com.bratelio.sticker.priviza;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util2.Logger;

/**
 * The one-time "fat_man" work PriviZaHelper enqueues on scoped-storage devices, in place of
 * LittleBoyService: running it wakes the app's process.
 */
public class PriviZaWorker extends Worker {

    public PriviZaWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.debug("PriviZaWorker", "doWork tags=" + getTags());
        return Result.success();
    }
}
