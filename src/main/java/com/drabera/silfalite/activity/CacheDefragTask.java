/*
 * Runs account cleanup off the main thread, then sends the splash activity home. The activity's
 * clearAccount and clearCache flags pick one of three modes: full account removal, cache purge, or
 * a periodic timeline trim that runs only when the stored period has expired. Each mode also wipes
 * the account's "temp:" preferences. Cleanup runs only for a positive account id.
 */
package com.drabera.silfalite.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;

class CacheDefragTask extends AsyncTask<Long, Void, Void> {
    final TwitterSplashActivity activity;
    private Context context;

    public CacheDefragTask(TwitterSplashActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Long... params) {

        // With null params or an id of zero or less, all cleanup is skipped, but the sleep and the
        // move home still happen.
        if (params != null && params[0] > 0) {
            long accountId = params[0];
            SettingsPrefs prefs = new SettingsPrefs(context, accountId);

            // clear data from temporary shared prefs
            PrefsEditor tempPrefs = new PrefsEditor(context, "temp:" + accountId);
            // clearAccount is checked first, so when both flags are set, only the full account
            // removal runs.
            if (activity.clearAccount) {
                TwitterAccount.deleteAccount(accountId);
                TwitterAccount.purgeAccountUserData(accountId);
                tempPrefs.clearAll();
                prefs.clearAll();
            } else if (activity.clearCache) {
                tempPrefs.clearAll();
                // The purge also stamps the time, so the periodic trim measures its next period
                // from this purge.
                prefs.putLong("cache_defragement_update", System.currentTimeMillis()).commit();
                TwitterAccount.purgeAccountData(accountId);
            } else {
                // Defaults are 0 for a never-stamped account and a period of 1 when none is
                // configured.
                long lastUpdate = prefs.getLong("cache_defragement_update", 0);
                int cachePeriod = prefs.getInt("cache_defragement_time", 1);
                if (AppUtils.isExpired(lastUpdate, cachePeriod)) {
                    TwitterAccount.trimTimelineCache(context, accountId);
                    tempPrefs.clearAll();
                    prefs.putLong("cache_defragement_update", System.currentTimeMillis()).commit();
                }
            }
        }

        try {
            // Every path waits here, so launchHome never runs less than about one second after the
            // task starts.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // AsyncTask calls this on the main thread, so launching the next screen from here is
        // allowed.
        activity.launchHome();
    }
}
