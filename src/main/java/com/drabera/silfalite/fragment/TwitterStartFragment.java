/*
 * Start page for adding or managing accounts. With no stored account it offers a tappable area
 * that opens the OAuth login through accountSwitcher; otherwise it shows only a button leading to
 * the account manager. When login adds an account, onAccountAdded clears that account's temporary
 * prefs, stamps its cache time, purges its stored data and asks the host to refresh. u() repeats
 * that refresh request on return once an account has been chosen. The host must implement
 * RefreshListener, or onCreateView throws.
 */
package com.drabera.silfalite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.RefreshListener;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.object.OAuthCallback;
import com.drabera.silfalite.object.OAuthDialog;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;

public class TwitterStartFragment extends Fragment implements OAuthCallback {
    private RefreshListener startPageListener;
    private ProgressBar progressBar;
    LinearLayout contentLayout;
    private Button manageButton;
    OAuthDialog accountSwitcher;
    /**
     * Stays -1 until onAccountAdded; any positive value makes u() call onRefresh again.
     */
    private long selectedAccountId = -1;

    public static TwitterStartFragment newInstance() {
        TwitterStartFragment fragment = new TwitterStartFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_start_login, container, false);
        // onAttach runs before onCreateView, so a null listener here means the host does not
        // implement RefreshListener.
        if(startPageListener == null) {
            throw new ClassCastException("Not found Class OnTwitterStartPageListener.");
        } else {
            progressBar = (ProgressBar)root.findViewById(R.id.progress);
            contentLayout = (LinearLayout)root.findViewById(R.id.content);
            manageButton = (Button)root.findViewById(R.id.manage_button);
            contentLayout.setSelected(true);
            // accountSwitcher is created only in the empty-table branch, which is why v() checks
            // it for null.
            if(!TwitterAccount.isTableEmpty()) {
                contentLayout.setVisibility(View.GONE);
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(new ManageAccountClick(this));
            } else {
                accountSwitcher = new OAuthDialog(l(), this, true);
                contentLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                contentLayout.setOnClickListener(new AccountClickListener(this));
            }

            return root;
        }
    }

    @Override
    public void onDialogDismissed() {
        contentLayout.setClickable(true);
    }

    @Override
    public void onAccountAdded(long accountId) {
        selectedAccountId = accountId;
        contentLayout.setVisibility(View.GONE);
        manageButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // This "temp:<id>" store is the one TwitterBlockListFragment uses for its saved paging
        // cursor, so that account starts paging afresh.
        new PrefsEditor(getContext(), "temp:" + selectedAccountId).clearAll();
        new SettingsPrefs(getContext(), selectedAccountId).putLong("cache_defragement_update", System.currentTimeMillis()).commit();
        TwitterAccount.purgeAccountData(selectedAccountId);
        if(startPageListener != null) {
            startPageListener.onRefresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        startPageListener = context instanceof RefreshListener?(RefreshListener)context:null;
    }

    @Override
    public void u() {
        super.u();
        if(selectedAccountId > 0 && startPageListener != null) {
            startPageListener.onRefresh();
        }

    }

    @Override
    public void v() {
        super.v();
        // Dismisses the login dialog if one was created.
        if(accountSwitcher != null) {
            accountSwitcher.dismiss();
        }

    }
}
