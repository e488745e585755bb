/*
 * Shows the queue of scheduled tweets returned by TwitterTweetUpdate.getErroredCursor, loaded
 * under id 2048. u() registers a ScheduledUpdateReceiver for the tweet action broadcast, rebuilds
 * the toolbar and starts the loader. v() unregisters the receiver, and g() destroys the loader.
 * Cursors arrive through createCursor, showCursor and clearCursor. The adapter and the delete-all
 * menu item pass actions to the attached BundleResultListener.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.ScheduledTweetsAdapter;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.model.TwitterTweetUpdate;

public class TwitterScheduledFragment extends CursorListFragment implements Toolbar.OnMenuItemClickListener {

    /**
     * Holds the host when it implements BundleResultListener, and null otherwise. It is set in
     * onAttach and handed to each new adapter.
     */
    private BundleResultListener listener;
    private ScheduledTweetsAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    /**
     * Non-null from u() until v() clears it; after that, the next u() builds a fresh receiver.
     */
    private BroadcastReceiver receiver = null;

    private BroadcastReceiver createReceiver() {
        return new ScheduledUpdateReceiver(this);
    }

    public TwitterScheduledFragment() {

    }

    public static TwitterScheduledFragment newInstance() {

        return new TwitterScheduledFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_scheduled, container, false);

        d(true);

        toolbar = (Toolbar) view.findViewById(R.id.scheduleToolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        progressBar = (ProgressBar) view.findViewById(R.id.loadingBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.listRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, which onMenuItemClick
        // checks before use.
        listener = context instanceof BundleResultListener ? (BundleResultListener) context : null;
    }

    private void setupToolbar() {

        // The menu is cleared before being rebuilt, because setupToolbar runs on every u().
        toolbar.getMenu().clear();
        toolbar.a(R.menu.scheduled_result);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_dark);
        toolbar.setTitle(R.string.action_schedule_queue);
    }

    @Override
    public void g() {
        super.g();
        // Uses the same id 2048 as initLoader in u() and the restart in ScheduledUpdateReceiver.
        destroyLoader(2048);
    }

    @Override
    public void v() {

        super.v();

        // The check and the reset to null make a second v() without a u() in between do nothing.
        if (receiver != null) {
            l().unregisterReceiver(receiver);
            receiver = null;
        }

        if (recyclerView != null) {
            recyclerView.c();
        }
    }

    @Override
    public void u() {
        super.u();

        // Reuses an existing receiver or creates one. Registration happens on every call, so u()
        // and v() must alternate.
        if (receiver == null) {
            receiver = createReceiver();
        }

        l().registerReceiver(receiver, new IntentFilter("silfa:receiver:TWITTER_TWEET_ACTION"));

        setupToolbar();
        initLoader(2048);
    }

    @Override
    public Uri getContentUri() {

        return Uri.parse("content://silfa.scheme.twitter.scheduled:manage");
    }

    @Override
    public Cursor createCursor() {

        // Only rows returned by TwitterTweetUpdate.getErroredCursor appear in the queue.
        return TwitterTweetUpdate.getErroredCursor();
    }

    @Override
    public void showCursor(Cursor cursor) {

        progressBar.setVisibility(View.GONE);
        // A new adapter is built for every cursor, and each one gets the current listener, which
        // may be null.
        adapter = new ScheduledTweetsAdapter(l(), cursor);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearCursor() {

        // Detaches the cursor from the existing adapter instead of replacing the adapter.
        adapter.changeCursor(null);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Delete-all reports progress code 0 with method 0. Every item, including delete-all, ends
        // by returning false.
        switch (item.getItemId()) {
            case R.id.actionDeleteAll:
                Bundle bundle = new Bundle();
                bundle.putInt("method", 0);

                if (listener != null)
                    listener.onProgress(0, bundle);
        }

        return false;
    }
}
