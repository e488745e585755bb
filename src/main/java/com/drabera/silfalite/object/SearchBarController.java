/*
 * Puts one of three input bars into a toolbar (keyword search, user selector or filter) and wires
 * small listener classes to it. Each setter inflates a layout, adds it to the toolbar and records
 * it in views. The search and user setters also record the adapters' cursors in cursors, and their
 * text watchers keep those entries current. The listeners read the package-visible fields
 * activity, extraView, hasExtraView, inputMethodManager and cursors. reset() undoes the setup by
 * removing the recorded views and closing the recorded cursors.
 */
package com.drabera.silfalite.object;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.SearchAdapter;
import com.drabera.silfalite.adapter.SearchResultsAdapter;
import com.drabera.silfalite.model.TwitterSearchHistory;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.TwitterFilterEditText;
import com.drabera.silfalite.widget.TwitterSearchEditText;

public class SearchBarController {

    Activity activity;
	private Toolbar toolbar;
    /**
     * Bar views keyed as "search", "user" or "filter", so that reset() can detach them from the
     * toolbar.
     */
    private ArrayMap<String, View> views = new ArrayMap<>();
    // Cursors opened by the adapters; closed in reset()
    ArrayMap<String, Object> cursors = new ArrayMap<>();
    /**
     * Optional overlay shown while a bar is edited; it may be null, which hasExtraView records for
     * the listeners to check.
     */
    View extraView;
    boolean hasExtraView;
    InputMethodManager inputMethodManager;
    private boolean expanded;

    public SearchBarController(Activity activity, Toolbar toolbar, View extraView) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.extraView = extraView;
        hasExtraView = extraView != null;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Clears the toolbar menu, hides the extra view, detaches each recorded bar view and closes
     * each non-null recorded cursor. The views and cursors maps keep their entries afterwards.
     */
    public void reset() {
        toolbar.getMenu().clear();
        if (hasExtraView) extraView.setVisibility(View.GONE);
        for (View view : views.values()) toolbar.removeView(view);
        // Entries can be null when an adapter held no cursor, so those are skipped.
        for (Object object : cursors.values()) if (object != null) ((Cursor)object).close();
    }

    /**
     * Builds the keyword search bar; options supplies "keyword", which may be absent, and
     * "accountId", which defaults to -1. Throws IllegalArgumentException before inflating anything
     * if callbacks or activity is null.
     */
    public void setSearchView2(final StateCallbacks callbacks, Bundle options) {
        if (callbacks == null || activity == null)
            throw new IllegalArgumentException("setSearchView() OnTwitterSearchListener must be request.");
        final View view = activity.getLayoutInflater().inflate(R.layout.layout_search, null);
        toolbar.setNavigationIcon(R.drawable.ic_navbar_back);
        toolbar.addView(view);
        views.put("search", view);

        // options is read without a null check, so callers must always pass a bundle.
        String keyword = options.getString("keyword");
        final long accountId = options.getLong("accountId", -1);

        final TwitterSearchEditText editText = view.findViewById(R.id.search_edit_text);
        // Only a non-empty keyword is copied in; otherwise the field starts with its layout text.
        if (!StringUtils.isStringEmpty(keyword)) editText.setText(keyword);
        final Button button = view.findViewById(R.id.button_search);
        // SearchCallback goes to the adapter; its onSave forwards the bundle to
        // callbacks.saveState.
        final SearchResultsAdapter adapter = new SearchResultsAdapter(activity, new SearchCallback(this, editText, callbacks));

        if (hasExtraView) {
            extraView.setVisibility(View.VISIBLE);
            // Removes any click listener that an earlier setFilterView2 put on the extra view.
            extraView.setOnClickListener(null);
        }

        editText.setOnTwitterSearchChangeListener(new SearchKeyListener(this, editText, callbacks));
        editText.setOnFocusChangeListener(new SearchFocusListener(this, adapter, editText, accountId));
        button.setOnClickListener(new SearchButtonClickListener(this, callbacks));
        editText.addTextChangedListener(new SearchTextWatcher(this, adapter, accountId));
        editText.setOnEditorActionListener(new SearchEditorListener(this, callbacks));
        editText.setAdapter(adapter);
        editText.setThreshold(0);
        editText.requestFocus();

        // The first load uses the whole account's history and the user cursor for keyword, which
        // may be null here.
        adapter.swapCursors(keyword, TwitterSearchHistory.queryByAccount(accountId), TwitterUser.searchTop5Cursor(accountId, keyword));
        // Recorded after swapCursors so reset() closes the cursors the adapter now holds;
        // SearchTextWatcher overwrites these same keys on each edit.
        cursors.put("searchHistory", adapter.getNameCursor());
        cursors.put("searchUser", adapter.getUserCursor());

        // The drop-down and keyboard are opened explicitly so suggestions appear without a tap.
        editText.showDropDown();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Builds the user selector bar; options supplies "accountId", defaulting to -1, and "name" as
     * the starting text. Throws IllegalArgumentException if listener or activity is null.
     */
    public void setUserView(SelectionListener listener, Bundle options) {
        if (listener == null || activity == null) throw new IllegalArgumentException("setUserSelector() OnTwitterUserListener must be request.");
        final View view = activity.getLayoutInflater().inflate(R.layout.layout_user_selector, null);
        toolbar.setNavigationIcon(R.drawable.ic_navbar_back);
        toolbar.addView(view);
        views.put("user", view);

        final long accountId = options.getLong("accountId", -1);
        String defaultText = options.getString("name");

        if (hasExtraView) {
            extraView.setVisibility(View.VISIBLE);
            extraView.setOnClickListener(null);
        }

        final TwitterSearchEditText editText = view.findViewById(R.id.user_edit_text);
        ImageButton button_clear = view.findViewById(R.id.button_clear);
        SearchAdapter adapter = new SearchAdapter(activity, new UserSearchCallback(this, editText, button_clear, listener));

        // The clear button and the editor action end the same way: both pass the typed name to
        // onNameSelected and lock the bar.
        button_clear.setOnClickListener(new UserClearClickListener(this, editText, button_clear, listener, adapter));
        editText.setOnEditorActionListener(new UserEditorListener(this, editText, button_clear, listener, adapter));
        // setText runs before UserSearchTextWatcher is added, so the starting name does not start
        // a query.
        editText.setText(defaultText);
        editText.setOnTwitterSearchChangeListener(new UserFocusKeyListener(this, editText, listener));
        editText.addTextChangedListener(new UserSearchTextWatcher(this, adapter, accountId));
        editText.setAdapter(adapter);
        editText.setThreshold(0);
        editText.requestFocus();

        // The first cursor is loaded for a null query, whatever defaultText holds.
        adapter.swapCursor(null, TwitterUser.searchTop5Cursor(accountId, null));
        editText.showDropDown();
        // Only one cursor is kept here, under "searchUser", and UserSearchTextWatcher replaces it
        // on each edit.
        cursors.put("searchUser", adapter.getCursor());
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Builds the filter bar around the caller's StringListState, which the option buttons then
     * change in place. Throws IllegalArgumentException if callback or activity is null.
     */
    public void setFilterView2(StringListState filterQuery, final FilterListener callback) {
        if (callback == null || activity == null) throw new IllegalArgumentException("setFilterView() OnTwitterFilterListener must be request.");
        final View view = activity.getLayoutInflater().inflate(R.layout.layout_filter, null);
        toolbar.setNavigationIcon(R.drawable.ic_navbar_back);
        toolbar.addView(view);
        views.put("filter", view);

        ImageButton button_first = view.findViewById(R.id.button_filter1);
        ImageButton button_second = view.findViewById(R.id.button_filter2);
        TwitterFilterEditText editText = view.findViewById(R.id.filter_edit_text);

        editText.setFilterQuery(filterQuery);
        editText.setOnTwitterFilterChangeListener(new FilterEditListener(this, editText, callback));

        if (hasExtraView) {
            // Unlike the other bars, the extra view is shown only when expanded is set, and
            // tapping it closes the filter input.
            if (expanded) extraView.setVisibility(View.VISIBLE);
            extraView.setOnClickListener(new FilterClearClickListener(this, editText));
        }

        // Each listener receives the other button first so that it can deselect it.
        button_first.setOnClickListener(new FilterFirstOptionListener(this, button_second, button_first, filterQuery, callback));
        button_second.setOnClickListener(new FilterSecondOptionListener(this, button_first, button_second, filterQuery, callback));

        // A count of 0 preselects the first button and 1 the second; any other value leaves both
        // unselected.
        switch (filterQuery.count) {
            case 0:
                button_first.setSelected(true);
                break;
            case 1:
                button_second.setSelected(true);
                break;
        }
        // When expanded is set, the current query is reported at once and the field is given
        // focus.
        if (expanded) callback.onFilterChanged(filterQuery);
        if (expanded) editText.getFocus();
        // The keyboard is requested whether or not expanded is set.
        inputMethodManager.showSoftInput(editText.getEditText(), InputMethodManager.SHOW_FORCED);
    }

    /**
     * This flag is read only by setFilterView2(), so it must be set before that call.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
