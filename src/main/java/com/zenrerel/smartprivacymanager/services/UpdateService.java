package com.zenrerel.smartprivacymanager.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by VaultActivity each time the vault opens. It has no update work of its own yet, so it
 * stops itself right after starting and is not restarted by the system.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing to update: stop this start request so the service does not keep running.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
