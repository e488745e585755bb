/*
 * Shows trending keywords for one account and one location. TwitterTrendService fetches data into
 * the TwitterTrendAvailable and TwitterTrend stores and broadcasts on
 * "silfa:receiver:TwitterTrendService:trends". TrendBroadcastReceiver then passes the result to
 * onServiceStage or onTrendsResult. onResume either asks the service for the available places, or
 * shows them at once from the store when they are already there; requestTrends asks for the trends
 * of one woeId. Each update opens a fresh cursor and closes the one it replaces, onDestroy closes
 * the rest, and trendsLoaded gates the refresh menu item.
 */
package com.drabera.silfalite.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.drabera.silfalite.adapter.KeywordListAdapter;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.model.TwitterTrend;
import com.drabera.silfalite.model.TwitterTrendAvailable;
import com.drabera.silfalite.service.TwitterTrendService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.util.ViewUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;

public class TwitterTrendActivity
        extends android.support.v7.a.u
        implements Toolbar.OnMenuItemClickListener, BundleResultListener
{
    private AppCompatSpinner countrySpinner;
    private LinearLayout availableContainer;
    private ProgressBar availableProgress;
    private ProgressBar trendsProgress;
    private CoordinatorLayout coordinator;
    private MenuItem refreshItem;
    private RecyclerView trendsList;
    private boolean trendsLoaded;
    private long resetTime;
    private Cursor trendsCursor;
    private Cursor availableCursor;
    /**
     * Set outside this class; it is closed in onDestroy together with the two cursors opened here.
     */
    Cursor pendingCursor;
    AppCompatSpinner secondSpinner;
    private int countryIndex;
    PrefsEditor tempPrefs;
    Intent serviceIntent;
    /**
     * Place id 1 is used whenever no selection has been saved.
     */
    int woeId;
    long accountId;
    /**
     * Created at construction, dropped in onPause and recreated in onResume.
     */
    private BroadcastReceiver receiver = new TrendBroadcastReceiver(TwitterTrendActivity.this);

    public TwitterTrendActivity() {
        resetTime = 0L;
        woeId = 1;
        countryIndex = 0;
        accountId = -1L;
    }

    /**
     * Receives the stage name from the broadcast. "trendsAvailable" fills the place spinner and
     * the trend list, "trends" refreshes only the list, and any other name is ignored.
     */
    void onServiceStage(String s) {
        if ("trendsAvailable".equals(s)) {
            availableProgress.setVisibility(View.GONE);
            availableContainer.setVisibility(View.VISIBLE);
            // Each call opens a new cursor, so the old one is closed first to avoid leaking it.
            if (availableCursor != null) {
                availableCursor.close();
            }
            availableCursor = TwitterTrendAvailable.getCountries(accountId);
            android.support.v4.widget.SimpleCursorAdapter countryAdapter = new android.support.v4.widget.SimpleCursorAdapter(this, 0x7f04006a, availableCursor, new String[] {
                "country"
            }, new int[] {
                0x7f0e00c9
            }, 2);
            countryAdapter.setDropDownViewResource(0x7f04006b);
            countrySpinner.setAdapter(countryAdapter);
            // Restores the position saved under "selectedTrendAvailPosition", or 0 when nothing
            // was saved.
            countrySpinner.setSelection(countryIndex);
            CountrySelectedListener countryselectedlistener = new CountrySelectedListener(this, countryAdapter);
            countrySpinner.setOnItemSelectedListener(countryselectedlistener);
            if (trendsCursor != null) {
                trendsCursor.close();
            }
            // The list is built from local data for the current woeId and may be empty until that
            // place's trends have been fetched.
            trendsCursor = TwitterTrend.getByAccountAndWoeId(accountId, woeId);
            KeywordListAdapter keywordlistadapter = new KeywordListAdapter(this, trendsCursor);
            trendsList.setAdapter(keywordlistadapter);
            trendsList.setVisibility(View.VISIBLE);
            return;
        }
        if ("trends".equals(s)) {
            if (trendsCursor != null) {
                trendsCursor.close();
            }
            trendsCursor = TwitterTrend.getByAccountAndWoeId(accountId, woeId);
            trendsProgress.setVisibility(View.GONE);
            KeywordListAdapter keywordlistadapter1 = new KeywordListAdapter(this, trendsCursor);
            trendsList.setAdapter(keywordlistadapter1);
            trendsList.setVisibility(View.VISIBLE);
            // Only this stage, resetLoadingState, and the refresh branch in onMenuItemClick change
            // trendsLoaded. The first two set it to true and show refresh again.
            trendsLoaded = true;
            refreshItem.setVisible(true);
        }
    }

    void requestTrends(int i) {
        // This reuses the serviceIntent built in onResume, so it must be called after onResume. It
        // overwrites the method and woeId extras each time.
        serviceIntent.putExtra("method", "trends");
        serviceIntent.putExtra("woeId", i);
        serviceIntent.putExtra("request", 0);
        startService(serviceIntent);
        trendsLoaded = false;
        refreshItem.setVisible(false);
        trendsProgress.setVisibility(View.VISIBLE);
    }

    void onTrendsResult(Intent intent) {
        // A missing or non-positive "errorCode" shows a fixed message. Code 88 shows the time left
        // until "resetTimeInSeconds". Any other positive code shows the service's "errorMessage".
        if (intent.getIntExtra("errorCode", -1) > 0) {
            if (intent.getIntExtra("errorCode", -1) == 88) {
                resetTime = intent.getLongExtra("resetTimeInSeconds", 0L);
                AppUtils.showSnackbar(coordinator, StringUtils.formatTimeUntil(this, resetTime));
            } else {
                AppUtils.showSnackbar(coordinator, intent.getStringExtra("errorMessage"));
            }
        } else {
            AppUtils.showSnackbar(coordinator, getString(0x7f070057));
        }
        // Every outcome ends with refresh re-enabled and both progress bars hidden.
        resetLoadingState();
    }

    private void stopTrendService() {
        availableProgress.setVisibility(View.GONE);
        trendsProgress.setVisibility(View.GONE);
        // serviceIntent is null until the first onResume, so the stop is skipped before then.
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    }

    final void resetLoadingState() {
        trendsLoaded = true;
        refreshItem.setVisible(true);
        trendsProgress.setVisibility(View.GONE);
        availableProgress.setVisibility(View.GONE);
    }

    @Override
    public void onCompleted(int i, Bundle bundle) {
        // Hands the bundle to HomeActivity under request 0 and closes this screen. The other
        // listener callbacks do nothing.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(0x10000000);
        intent.putExtra("params", bundle);
        intent.putExtra("request", 0);
        startActivity(intent);
        finish();
    }

    @Override
    public void onNamedResult(String s, Bundle bundle) {}

    @Override
    public boolean onMenuItemClick(MenuItem menuitem) {
        // Clicks are ignored while a load is running, that is while trendsLoaded is false.
        if (trendsLoaded) {
            switch (menuitem.getItemId()) {
                case 0x7f0e0168:
                    stopTrendService();
                    trendsLoaded = false;
                    refreshItem.setVisible(false);
                    trendsList.setVisibility(View.GONE);
                    availableContainer.setVisibility(View.GONE);
                    availableProgress.setVisibility(View.VISIBLE);
                    // A refresh discards all stored places and trends for this account, so
                    // everything is fetched again.
                    TwitterTrendAvailable.deleteByAccount(accountId);
                    TwitterTrend.deleteByAccount(accountId);
                    countryIndex = 0;
                    // woeId is read from the saved selection before the keys are removed, so the
                    // "trends_" + woeId key removed is the one for the saved place. For example, a
                    // saved 23424977 removes "trends_23424977", and with nothing saved,
                    // "trends_1".
                    woeId = tempPrefs.getInt("selectedTrendWoeId", 1);
                    tempPrefs.removeKeys("selectedTrendAvailPosition", "selectedTrendWoeId", "trendsAvailableLoaded", (new StringBuilder()).append("trends_").append(woeId).toString());
                    serviceIntent.putExtra("method", "trendsAvailable");
                    // The place list is always requested with woeId 1 here, while onResume passes
                    // the current woeId.
                    serviceIntent.putExtra("woeId", 1);
                    serviceIntent.putExtra("request", 0);
                    startService(serviceIntent);
                    return false;
            }
        }
        return false;
    }

    @Override
    public void onProgress(int i, Bundle bundle) {
    }

    @Override
    public void onError(int i, Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // Without the extra, accountId keeps -1 and the temp prefs are named "temp:-1".
        if (intent.hasExtra("accountId")) {
            accountId = intent.getLongExtra("accountId", -1L);
        }
        AppUtils.setLocale(this, new SettingsPrefs(this).getSystemLanguage());
        // TwitterSettingActivity's cache clear empties this same per-account file.
        tempPrefs = new PrefsEditor(this, (new StringBuilder()).append("temp:").append(accountId).toString());
        tempPrefs.setPrefix(TwitterTrendActivity.class.getSimpleName());
        ViewUtils.applyTheme(this, new SettingsPrefs(this));
        setContentView(0x7f040027);
        // The saved spinner position and place id are restored before any data is shown.
        countryIndex = tempPrefs.getInt("selectedTrendAvailPosition", 0);
        woeId = tempPrefs.getInt("selectedTrendWoeId", 1);
        Toolbar toolbar = (Toolbar)findViewById(com.drabera.silfalite.R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        toolbar.a(0x7f0f0008);
        toolbar.setTitle(getResources().getString(0x7f07004b));
        toolbar.setNavigationIcon(0x7f030001);
        refreshItem = toolbar.getMenu().findItem(0x7f0e0168);
        availableContainer = (LinearLayout)findViewById(0x7f0e008a);
        countrySpinner = (AppCompatSpinner)findViewById(0x7f0e0081);
        secondSpinner = (AppCompatSpinner)findViewById(0x7f0e0082);
        availableProgress = (ProgressBar)findViewById(0x7f0e008e);
        trendsProgress = (ProgressBar)findViewById(0x7f0e008b);
        coordinator = (CoordinatorLayout)findViewById(0x7f0e008f);
        ((GeneralSwipeRefreshLayout)findViewById(0x7f0e008c)).setEnabled(false);
        trendsList = (RecyclerView)findViewById(0x7f0e008d);
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(this);
        trendsList.setLayoutManager(layoutmanager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (trendsCursor != null) {
            trendsCursor.close();
        }
        if (pendingCursor != null) {
            pendingCursor.close();
        }
        if (availableCursor != null) {
            availableCursor.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The service is stopped and the receiver unregistered. Setting receiver to null tells
        // onResume to create and register a new one.
        stopTrendService();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any run still going is stopped before a fresh serviceIntent is built.
        stopTrendService();
        // The receiver is dropped in onPause, so recreate it when coming back
        if (receiver == null) {
            receiver = new TrendBroadcastReceiver(this);
        }
        registerReceiver(receiver, new IntentFilter("silfa:receiver:TwitterTrendService:trends"));
        serviceIntent = new Intent(this, TwitterTrendService.class);
        serviceIntent.putExtra("accountId", accountId);
        // With no stored places for the account, the service is asked for them and a progress bar
        // shows. Otherwise the stored data is shown with no request.
        if (TwitterTrendAvailable.isAccountEmpty(accountId)) {
            availableProgress.setVisibility(View.VISIBLE);
            serviceIntent.putExtra("method", "trendsAvailable");
            serviceIntent.putExtra("woeId", woeId);
            serviceIntent.putExtra("request", 0);
            startService(serviceIntent);
            return;
        } else {
            onServiceStage("trendsAvailable");
            return;
        }
    }

}
