/*
 * A started, unbound service that begins filter-stream work for an account. An intent with userId
 * and accountId runs FilterAccountLoadTask on the user id. An intent with keywords and accountId
 * runs FilterStreamStartTask on the keywords. When the service is destroyed, it disconnects the
 * stream held in its stream field.
 */
package com.drabera.silfalite.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drabera.silfalite.object.TwitterStreamManager;

public class TwitterFilterStreamService extends Service {
    private final android.support.v4.util.ArrayMap<String, TwitterStreamManager> streams = new android.support.v4.util.ArrayMap<String, TwitterStreamManager>();
    TwitterStreamManager stream;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only disconnects the single stream held in this field.
        if (stream != null) stream.disconnect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("userId") && intent.hasExtra("accountId")) {
                new FilterAccountLoadTask(this, intent.getLongExtra("accountId", -1)).execute(intent.getLongExtra("userId", -1));
            } else if (intent.hasExtra("keywords") && intent.hasExtra("accountId")) {
                new FilterStreamStartTask(this, intent.getLongExtra("accountId", -1)).execute(intent.getStringExtra("keywords"));
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the check
        // above ignores.
        return START_STICKY;
    }

}
