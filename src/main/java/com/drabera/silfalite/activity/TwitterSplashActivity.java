/*
 * Startup screen that prepares one account before HomeActivity opens. onCreate applies the saved
 * locale and theme, then reads the account id and the clearCache and clearAccount flags from the
 * intent. The first onResume starts a CacheDefragTask with that id, and onDestroy cancels it.
 * launchHome opens HomeActivity as the root of a new task with no transition and finishes this
 * screen.
 */
package com.drabera.silfalite.activity;

import android.content.Intent;
import android.os.Bundle;

import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.ViewUtils;

public class TwitterSplashActivity
        extends android.support.v7.a.u
{
    /**
     * Package-visible, unlike accountId, so code in this package holding the activity can read
     * them.
     */
    boolean clearCache;
    boolean clearAccount;
    private long accountId;
    private CacheDefragTask loadTask;

    public TwitterSplashActivity() {
        clearCache = false;
        clearAccount = false;
        // -1 stands for no account id given and is also what the task receives when the intent
        // lacks the extra.
        accountId = -1L;
    }

    private void initSettings() {
        SettingsPrefs prefs = new SettingsPrefs(this);
        AppUtils.setLocale(this, prefs.getSystemLanguage());
        ViewUtils.applyTheme(this, prefs);
    }

    final void launchHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // When isHoneycomb holds, CLEAR_TASK is added so that HomeActivity starts a fresh task.
        // Otherwise only NEW_TASK and CLEAR_TOP are set.
        if (AppUtils.isHoneycomb()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        // Zero animations make the switch from splash to home appear with no transition.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initSettings();
        setContentView(0x7f040021);
        Intent intent = getIntent();
        if (intent != null) {
            accountId = intent.getLongExtra("accountId", -1L);
            clearCache = intent.getBooleanExtra("clearCache", false);
            clearAccount = intent.getBooleanExtra("clearAccount", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume with the account id and flags read in onCreate. onDestroy cancels
        // the task held here.
        if (loadTask == null) {
            loadTask = new CacheDefragTask(this, this);
            loadTask.execute(accountId);
        }
    }
}
