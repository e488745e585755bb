/*
 * Lists the stored accounts through a loader, with CursorListFragment as the base class. u() sets
 * up the toolbar and starts loader 1024, and g() destroys it. The loader's data comes from
 * createCursor and is shown through showCursor, while clearCursor detaches the data and shows
 * progress. The add-account menu item opens an OAuth login, and ManageCallback reports the new
 * account to the host through fragmentListener.
 */
package com.drabera.silfalite.fragment;

import android.content.Context;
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
import com.drabera.silfalite.adapter.AccountListAdapter;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.object.OAuthDialog;
import com.drabera.silfalite.util.SettingsPrefs;

public class TwitterManageFragment extends CursorListFragment implements Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;
    private AccountListAdapter adapter;
    /**
     * The host when it implements BundleResultListener, else null; it is shared with the adapter
     * and with ManageCallback, and only ManageCallback checks it for null.
     */
    BundleResultListener fragmentListener;
    private SettingsPrefs preferences;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    public static TwitterManageFragment newInstance() {
        TwitterManageFragment fragment = new TwitterManageFragment();
        return fragment;
    }

    /**
     * Clears the menu first, so running this on every u() does not inflate the add-account item
     * twice.
     */
    private void setupToolbar() {
        toolbar.getMenu().clear();
        toolbar.a(R.menu.menu_account_add);
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        toolbar.setTitle(R.string.twitter_account_manager);
    }

    /**
     * Requires that showCursor has already created adapter; otherwise the changeCursor call has no
     * adapter to act on.
     */
    @Override
    public void clearCursor() {
        adapter.changeCursor(null);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public Cursor createCursor() {
        return TwitterAccount.queryAllAccounts();
    }

    @Override
    public Uri getContentUri() {
        return Uri.parse("content://silfa.scheme.twitter.account:manage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_twitter_account_manager, container, false);
        d(true);
        preferences = new SettingsPrefs(l());
        toolbar = (Toolbar)root.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new NavigateUpClick(this));
        progressBar = (ProgressBar)root.findViewById(R.id.progress);
        recyclerView = (RecyclerView)root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.l()));
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentListener = context instanceof BundleResultListener ? (BundleResultListener)context : null;
    }

    /**
     * Builds a new adapter for each delivered cursor instead of swapping the cursor. The adapter's
     * single-choice setting comes from the avatar-shape preference.
     */
    @Override
    public void showCursor(Cursor cursor) {
        progressBar.setVisibility(View.GONE);
        adapter = new AccountListAdapter(l(), cursor);
        adapter.setActionHandler(fragmentListener);
        adapter.setSingleChoice(preferences.getAvatarShape());
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_add_account:
                (new OAuthDialog(getContext(), new ManageCallback(this), true)).startLogin();
                return true;
            default:
                return false;
        }
    }

    /**
     * The loader id must match the 1024 passed to initLoader in u().
     */
    @Override
    public void g() {
        super.g();
        destroyLoader(1024);
    }

    @Override
    public void u() {
        super.u();
        setupToolbar();
        initLoader(1024);
    }
}
