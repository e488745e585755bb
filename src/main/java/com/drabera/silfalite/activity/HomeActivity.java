/*
 * Hosts the signed-in account's main screen: a menu bar of tabs, where each tab owns a stack of
 * fragment tags shown in one content frame. Navigation requests arrive through the callback
 * methods: tab selection, named results, completed and progress request codes, and incoming
 * intents. Most of them end in showFragment, which keeps fragmentStack, the per-tab stacks in
 * fragmentMap and the most-recent-last tab order in step with the fragment manager. Back presses
 * walk this state in reverse through isEmpty, popping a tag or closing a tab until one tab with
 * one fragment remains. Account actions go to background services as intent extras, and the
 * lifecycle methods save fragmentMap across recreation, pair receiver registration and clear
 * inbox-style notification state.
 */
package com.drabera.silfalite.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.ai;
import android.support.v4.app.aw;
import android.support.v7.a.t;
import android.support.v7.a.u;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.BookmarkAdapter;
import com.drabera.silfalite.fragment.BaseMutesFragment;
import com.drabera.silfalite.fragment.DirectMessageFragment;
import com.drabera.silfalite.fragment.FollowingFragment;
import com.drabera.silfalite.fragment.HomeTimelineFragment;
import com.drabera.silfalite.fragment.MapFragment;
import com.drabera.silfalite.fragment.MentionsFragment;
import com.drabera.silfalite.fragment.MutesFragment;
import com.drabera.silfalite.fragment.SearchFragment;
import com.drabera.silfalite.fragment.SubscriberListFragment;
import com.drabera.silfalite.fragment.TweetDetailFragment;
import com.drabera.silfalite.fragment.TwitterBlockListFragment;
import com.drabera.silfalite.fragment.TwitterFollowersFragment;
import com.drabera.silfalite.fragment.TwitterListFragment;
import com.drabera.silfalite.fragment.TwitterListSelectorFragment;
import com.drabera.silfalite.fragment.TwitterManageFragment;
import com.drabera.silfalite.fragment.TwitterMemberListFragment;
import com.drabera.silfalite.fragment.TwitterScheduledFragment;
import com.drabera.silfalite.fragment.TwitterStartFragment;
import com.drabera.silfalite.fragment.TwitterUserFragment;
import com.drabera.silfalite.fragment.TwitterUserListFragment;
import com.drabera.silfalite.fragment.TwitterUserSelectorFragment;
import com.drabera.silfalite.fragment.UserFavoritesFragment;
import com.drabera.silfalite.fragment.UserTimelineFragment;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.listener.ContentCallback;
import com.drabera.silfalite.listener.RefreshListener;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterStatus;
import com.drabera.silfalite.model.TwitterTweetUpdate;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.object.FragmentMap;
import com.drabera.silfalite.object.LinkOpener;
import com.drabera.silfalite.object.PositionArgs;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.receiver.HomeMainKeyReceiver;
import com.drabera.silfalite.receiver.TwitterStreamReceiver;
import com.drabera.silfalite.service.TwitterActionService;
import com.drabera.silfalite.service.TwitterCacheService;
import com.drabera.silfalite.service.TwitterTweetService;
import com.drabera.silfalite.util.ViewUtils;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.DebugFlags;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.ItemChangeListener;
import com.drabera.silfalite.widget.MenuBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the callback target for its fragments and the menu bar. Each code or tag handled below
 * leads to a fragment being shown, an activity being started or a TwitterActionService request. In
 * onCompleted, a service request carries the same code it received as its "request" extra.
 */
public class HomeActivity extends u implements ContentCallback, BundleResultListener,
        RefreshListener, ItemChangeListener {
	
	/**
	 * Filter action for the stream receiver, which onResume registers and onPause unregisters.
	 */
	private static final String STREAM_ACTION = "silfa:receiver:TwitterUserStreamService:streaming";
	/**
	 * Temp-preference keys for inbox-style notification state. Every removal in this class drops
	 * these four keys together.
	 */
	private static final String INBOX_STYLE = "inboxStyle";
	private static final String INBOX_CONTENT = "inboxContent";
	private static final String INBOX_COUNT = "inboxCount";
	private static final String NOTIFY_NO = "notifyNumber";
	/**
	 * Joined with the account id to form the prefix of tempPrefs, so each account's notification
	 * keys stay separate.
	 */
	private static final String TEMPKEY_PREFIX = "notification:";
			
	/**
	 * Holds -1 until initApp reads the current account. A value of zero or less makes onCreate
	 * show the welcome fragment and makes onResume skip registering receivers.
	 */
	long accountId = -1;
	/**
	 * Set to true on the first setTitle call and saved in instance state, so the launch intent is
	 * replayed through onNewIntent only once even if the activity is recreated.
	 */
	private boolean initialized;
	private String pendingAction = null;
	/**
	 * Index of the tab being shown. selectTab sets it before calling showFragment, so showFragment
	 * can compare it with fragmentMap.currentTab to detect a tab switch.
	 */
	private int currentTab = 0;
	/**
	 * Counter handed out by getCount and saved as currLoaderId, so the numbers keep increasing
	 * after recreation.
	 */
	private int loaderId = 0;
	
	/**
	 * Registered in onResume and released in onStop, while streamReceiver is released in onPause.
	 * For both fields, null means not registered.
	 */
	BroadcastReceiver mainKeyReceiver = null;
	BroadcastReceiver streamReceiver = null;

	private NotificationManagerCompat notificationManager;
	PrefsEditor prefs;
	/**
	 * Created in onCreate only when an account exists, which is why onNewIntent and onPause check
	 * it for null.
	 */
	private PrefsEditor tempPrefs;
	private SettingsPrefs appSettings;
	/**
	 * Per-account settings that hold the cache defragment timestamp and its interval.
	 */
	private SettingsPrefs accountSettings;
	ai fragmentManager;
	MenuBar menuBar;
	
	/**
	 * Tags of the current tab in push order, with the last entry on top. showFragment and isEmpty
	 * store this same list object into fragmentMap.tabStacks, so a change to one shows in the
	 * other until a tab switch replaces it with a fresh list.
	 */
	ArrayList<String> fragmentStack = new ArrayList<String>();
	/**
	 * Navigation state saved in onSaveInstanceState. mainTags maps a tab position to its root tag,
	 * tabStacks holds each tab's stack, tabOrder lists tabs with the most recently shown last, and
	 * currentTag and currentTab record what is on screen.
	 */
	private FragmentMap fragmentMap = new FragmentMap();
	
	private View contentView;
		
	// Removes or hides the stacked fragments of a tab, leaving only its main fragment shown
	private void showTabFragments(int position, ArrayList<String> fragTags, String currTag) {
		// Runs only when there is something to collapse: a stack of two or more tags, or any
		// non-empty stack when currTag is supplied. A one-tag stack with a null currTag is left as
		// it is.
		if (fragTags != null && !fragTags.isEmpty() && (fragTags.size() > 1 || 
				currTag != null)) {
			// Collects the tag that survives. It ends with at most one entry, this tab's root tag,
			// and then replaces the contents of fragTags.
			ArrayList<String> currList = new ArrayList<String>();
					
			// Number of tab stacks, used to bound the scan over tabOrder, so tabOrder is expected
			// to hold at least this many entries.
			int tagSize = fragmentMap.tabStacks != null ? fragmentMap
					.tabStacks.size() : 0;
					
			// Root tag of this tab, the only tag that can be kept.
			String currentTag = fragmentMap.mainTags.get(position);
			for (String tag : fragTags) {
				Fragment currentFragment = fragmentManager
						.a(tag);
				
				// Each tag gets its own transaction, committed at the end of its iteration whether
				// or not any step was applied to it.
				aw transaction = fragmentManager.a();
				if (currentFragment != null) {
					// isExist turns true when another tab's stack holds this tag or currTag. That
					// means the fragment is still in use elsewhere, and it decides which of the
					// two calls below the fragment receives.
					boolean isExist = false;
					for (int i = 0; i < tagSize; i++) {
						int tagPosition = fragmentMap.tabOrder
								.get(i);
						if (position != tagPosition) {
							ArrayList<String> list = fragmentMap.tabStacks
									.get(tagPosition);
							if (list != null && (list
									.contains(tag) || list
									.contains(currTag))) {
								isExist = true;
								break;
							}
						}
					}
					
					// Root tags of every tab are skipped here, so a tab root never receives either
					// call.
					if (!fragmentMap.mainTags.containsValue(tag)) {
						if (!isExist) {
							transaction
									.a(currentFragment);
						} else {
							transaction
									.b(currentFragment);
						}
					}
					
					// With currTag supplied, the first tag that still has a fragment keeps the
					// root, whatever that tag is. The empty-list test limits this to one time per
					// call.
					if (currTag != null && currList
							.isEmpty()) {
						fragmentMap.currentTag = currentTag;
						currList.add(currentTag);
						
						Fragment mainFragment = fragmentManager
								.a(currentTag);
						if (mainFragment != null)
							transaction
									.c(mainFragment);
					} else if (tag
							.equals(currentTag)
							&& currList.isEmpty()) {
						// Without currTag, the root is kept only when it is found on the stack. If
						// it is absent, currList stays empty and the stack ends up empty.
						fragmentMap.currentTag = tag;
						currList.add(tag);
						
						Fragment mainFragment = fragmentManager
								.a(tag);
						if (mainFragment != null)
							transaction
									.c(mainFragment);
					}

					transaction.c();
				}
			}
			
			// Example: for the stack [root, profile:5, detail:9] with a null currTag, root is
			// kept, the other two tags each receive one of the calls, and the stack becomes
			// [root].
			fragTags.clear();
			fragTags.addAll(currList);
		}
	}

	/**
	 * Makes newAccountId the active account and relaunches the task with the incoming intent, so
	 * its extras reach the new instance. This activity finishes first, and both transitions are
	 * suppressed.
	 */
	private void restartForAccount(long newAccountId, Intent intent) {
		// Every account is deactivated before the new one is set, so the previous account is not
		// left active as well.
		TwitterAccount.deactivateAll();
		TwitterAccount.setCurrentActive(newAccountId);

		finish();
		overridePendingTransition(0, 0);
		// The action and category are replaced with the launcher ones, overwriting whatever action
		// the incoming intent carried.
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// CLEAR_TASK is added only when AppUtils.isHoneycomb() is true. Otherwise CLEAR_TOP and
		// NEW_TASK alone do the relaunch.
		if (AppUtils.isHoneycomb()) {
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		} else {
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);		    
		}
		
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Hands the account to TwitterSplashActivity and finishes this activity. isRefresh and isReset
	 * arrive there as the clearCache and clearAccount extras; for example, onNewIntent request 3
	 * passes (accountId, true, false).
	 */
	private void startSplash(long newAccountId, boolean isRefresh, 
			boolean isReset) {
		Intent intent = new Intent(this, TwitterSplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("accountId", newAccountId);
		intent.putExtra("clearCache", isRefresh);
		intent.putExtra("clearAccount", isReset);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Shows the fragment under tag in the content frame, reusing a fragment already added under
	 * that tag, and records the result in fragmentStack and fragmentMap. The fragment argument is
	 * used only when nothing is found under tag, or on a tab switch when the tab's top fragment is
	 * missing, so callers can build a new instance on every call.
	 */
	private void showFragment(Fragment fragment, String tag) {
		aw transaction = fragmentManager.a();
		
		Fragment currentFragment = fragmentManager
				.a(fragmentMap.currentTag);
		Fragment newFragment = fragmentManager.a(tag);

		// A tab switch is detected by comparing the tab shown last with currentTab, which callers
		// set beforehand. For example, selectTab(1) while tab 0 is showing gives true.
		boolean isTabChange = fragmentMap.currentTab != currentTab;
		// Within the same tab, the transaction gets one of two argument sets, chosen by
		// AppUtils.isHoneycomb(). A tab switch gets neither here.
		if (!isTabChange) {
			if (AppUtils.isHoneycomb()) {
                transaction.a(2131034133, 2131034134);
			} else {
			    transaction.a(4097);			    
			}
		}
		
		// The fragment now on screen receives a call unless it is the one being shown.
		if (!tag.equals(fragmentMap.currentTag) && currentFragment != null)
			transaction.b(currentFragment);

		// Keeps tabOrder most-recent-last. When isEmpty closes a tab, it relies on this order to
		// return to the last tab used.
		StringUtils.moveToEnd(fragmentMap.tabOrder, Integer.valueOf(currentTab));
		if (isTabChange) {
			String oldTag = StringUtils.getLastOrDefault(
					fragmentStack, null);
			Fragment oldFragment = fragmentManager
					.a(oldTag);
			if (oldFragment != null)
				transaction.b(oldFragment);
			
			// A new list is filled from the tab's saved stack and stored back, so the list of the
			// previous tab is no longer shared with fragmentStack.
			fragmentStack = new ArrayList<String>();
			ArrayList<String> srcList = fragmentMap.tabStacks
					.get(currentTab);
			
			if (srcList != null)
				fragmentStack.addAll(srcList);
			StringUtils.putReplacing(Integer.valueOf(currentTab),
					fragmentMap.tabStacks, fragmentStack);
		}
		
		// When no fragment is found under tag, the supplied fragment is added to frame_content and
		// its tag is pushed.
		if (newFragment == null) {
            if (AppUtils.isHoneycomb()) {
                transaction.a(2131034133, 2131034134);
            } else {
                transaction.a(4097);              
            }
					
			transaction.a(R.id.frame_content, fragment, tag);
			fragmentStack.add(tag);
			fragmentMap.currentTag = tag;
			transaction.c();
		} else {
			// Switching to a tab where the fragment already exists shows the tab's previous top
			// instead of tag. For example, returning to a tab whose stack is [home, detail:9]
			// shows detail:9 again. Only an empty saved stack falls back to the tab root, and then
			// tag is pushed.
			if (isTabChange) {
				String currTag = StringUtils.getLastOrDefault(
						fragmentStack, null);
				if (fragmentStack == null
						|| fragmentStack.size() == 0) {
					currTag = fragmentMap.mainTags
	 						.get(currentTab);					
					
					fragmentStack.add(tag);
				}
							
				Fragment mainFragment = fragmentManager
						.a(currTag);
				
				// If the previous top's fragment is gone, the supplied fragment is added instead
				// and tag is pushed on top of the restored stack.
				if (mainFragment != null) {					
					transaction.c(mainFragment);
					fragmentMap.currentTag = currTag;
				} else {
					transaction.a(R.id.frame_content,
							fragment, tag);
					fragmentStack.add(tag);
					fragmentMap.currentTag = tag;
				}
				
				transaction.c();
			} else {
				// In the same tab, a fragment that is not visible is shown again and its tag is
				// pushed, even if the tag already appears lower in the stack. A visible fragment
				// is not pushed again.
				if (!newFragment.isVisible()) {
					fragmentStack.add(tag);
					fragmentMap.currentTag = tag;
				}
				
				transaction.c(newFragment);
				transaction.c();
				// Reselecting a tab's root, such as the home timeline while deep in its stack,
				// collapses the stack to that root through showTabFragments.
				if (fragmentMap.mainTags.containsValue(tag)) {
					showTabFragments(currentTab,
							fragmentStack, null);
				}
			}
		}
		
		// The stack and tab are stored only after all branches, so fragmentMap.currentTab keeps
		// its old value during the tab-switch checks above.
		fragmentMap.tabStacks.put(currentTab, fragmentStack);
		fragmentMap.currentTab = currentTab;
		DebugLog.logDebug("size (" + fragmentStack.size() + ") "
				+ Collections.singletonList(fragmentStack)
						.toString());
	}

	/**
	 * Opens the page described by a menu item's PositionArgs: the type picks the fragment and args
	 * supplies the id. Types outside 3 to 8 do nothing. Each tag ends with the id, so different
	 * users or lists get separate fragments, while reopening the same id reuses the existing one.
	 */
	void openPage(PositionArgs jsonArgs) {
		switch (jsonArgs.type) {
		case 3:
			// A missing userId defaults to the signed-in account, so a profile item without args
			// opens the account's own profile.
			long userId = (long) StringUtils.getMapValue(jsonArgs.args,
					"userId", Long.valueOf(accountId));
	        String tagFragment = "silfa:fragment:TwitterProfileFragment:"
                    + userId;
	        showFragment(TwitterUserFragment.newInstance(accountId, userId, null), 
	                tagFragment);
			break;
		case 4:
			long timelineId = (long) StringUtils.getMapValue(jsonArgs.args,
					"userId", Long.valueOf(accountId));			
			// Skipped when the user is not found locally. TwitterUser.findByAccountAndUser may return null.
			TwitterUser user = TwitterUser.findByAccountAndUser(accountId, timelineId);
			if (user != null) {
				tagFragment = "silfa:fragment:TwitterUserTimelineFragment:"
						+ user.userId;
				showFragment(UserTimelineFragment.newInstance(accountId,
						user.userId, user.name, user.screenName), tagFragment);
			}			
			break;
		case 5:
			long favoriteId = (long) StringUtils.getMapValue(jsonArgs.args,
					"userId", Long.valueOf(accountId));			
			user = TwitterUser.findByAccountAndUser(accountId, favoriteId);
			if (user != null) {
				tagFragment = "silfa:fragment:TwitterUserFavoritesFragment:"
						+ user.userId;
				showFragment(UserFavoritesFragment.newInstance(accountId,
						user.userId, user.name, user.screenName), tagFragment);
			}
			break;
		case 6:
			// The id for this page is read from the "userId" key and defaults to the account id.
			long listId = (long) StringUtils.getMapValue(jsonArgs.args,
					"userId", Long.valueOf(accountId));
			tagFragment = "silfa:fragment:TwitterUserListFragment:"
					+ listId;
			showFragment(TwitterUserListFragment.newInstance(
					accountId, listId), tagFragment);
			break;	
		case 7:
			// When args has no listId, -1 is used as is in both the tag and the fragment.
			listId = (long) StringUtils.getMapValue(jsonArgs.args,
					"listId", Long.valueOf(-1L));
			tagFragment = "silfa:fragment:TwitterSubscribedFragment:"
					+ listId;
			showFragment(TwitterListFragment.newInstance(
					accountId, listId), tagFragment);
			break;
		case 8:
		    // The mutes page has one fixed tag, so at most one such fragment is tracked.
		    tagFragment = "silfa:fragment:TwitterMuteFragment";
		    showFragment(MutesFragment.newInstance(
		    		accountId), tagFragment);
			break;		
		default:
			break;
		}
	}
	
	/**
	 * True only for a positive id that differs from the current account and for which
	 * TwitterAccount.hasNoAccount returns false. A missing extra read as -1 gives false, and so
	 * does the same id: with current account 42 and extra 42, nothing restarts.
	 */
	private boolean isAccountSwitchable(long newAccountId) {
	    if (newAccountId > 0 && newAccountId != accountId && 
	    		!TwitterAccount.hasNoAccount(newAccountId)) {
	        return true;
	    }
	    
	    return false;
	}
	
	/**
	 * Items of type 10 are ignored completely, leaving currentTab and the menu selection
	 * unchanged. Positions 0 to 2 open the three main timelines and clear their badges, while
	 * positions 3 and 4 pass the item's own type to openPage.
	 */
	private void selectTab(int position, PositionArgs jsonArgs) {
		if (jsonArgs.type != 10) {
			String tagFragment;
			// Set before showFragment runs, so showFragment sees the tab switch.
			currentTab = position;
			switch (position) {
			case 0:
				tagFragment = "silfa:fragment:TwitterHomeTimelineFragment";
				showFragment(HomeTimelineFragment.newInstance(
						accountId), tagFragment);
				// With isSelect and isNotify both true, updateMenuBadge clears this item's
				// indicator once the fragment is the current one.
				updateMenuBadge(tagFragment, true, true);
				break;
			case 1:
				tagFragment = "silfa:fragment:TwitterMentionFragment";
				showFragment(
						MentionsFragment.newInstance(accountId),
						tagFragment);
				updateMenuBadge(tagFragment, true, true);
				break;
			case 2:
				tagFragment = "silfa:fragment:TwitterDirectMsgFragment";
				showFragment(DirectMessageFragment.newInstance(
						accountId), tagFragment);
				updateMenuBadge(tagFragment, true, true);
				break;
			case 3:
                openPage(jsonArgs);
				break;
			case 4:
			    openPage(jsonArgs);
				break;
			default:
				break;
			}

			// The menu item is marked selected for every position, including ones no case handles.
			menuBar.setSelected(position);
		}
	}
	
	/**
	 * Must run before setContentView in onCreate, because it applies the theme and locale that the
	 * layout inflates under. It also sets accountId, which the rest of onCreate branches on.
	 */
	private void initApp() {
        DebugFlags.enabled = true;		
		this.accountId = TwitterAccount.getCurrentUserId();		
		this.appSettings = new SettingsPrefs(this);
		this.prefs = new PrefsEditor(this, "apps");
		
		ViewUtils.applyTheme(this, appSettings);
		AppUtils.setLocale(this, appSettings.getSystemLanguage());
	}
	
	/**
	 * Builds the rating prompt from a custom layout with three buttons. Each button listener
	 * receives this activity and the dialog, a dismiss listener is set too, and the accept button
	 * starts out selected.
	 */
	private void showRatingDialog() {
        t builder = new t(this);
        View dialogView = LayoutInflater.from(this).inflate(
        		2130968638, null);
        Button btnRate = (Button) dialogView.findViewById(R.id.dialog_accept);
        Button btnLater = (Button) dialogView
        		.findViewById(R.id.dialog_cancel);
        Button btnNever = (Button) dialogView.findViewById(R.id.dialog_never);
        btnRate.setSelected(true);
        builder.b(dialogView);
        
        // The dialog is created before the listeners are attached, because each listener needs it.
        Dialog dialog = builder.b();
        btnRate.setOnClickListener(new RateListener(
        		HomeActivity.this, dialog));
        btnLater.setOnClickListener(new RatingRemindListener(
        		HomeActivity.this, dialog));
        btnNever.setOnClickListener(new RatingNeverListener(
        		HomeActivity.this, dialog));
        dialog.setOnDismissListener(new RatingDismissListener(
        		HomeActivity.this));
        dialog.show();
    }
	
	/**
	 * Finishes this activity and starts a fresh HomeActivity as a launcher intent, so the new
	 * instance runs initApp again. The flags are chosen the same way as in restartForAccount.
	 */
	private void restartActivity() {
	    finish();	    
	    Intent intent = new Intent(this, HomeActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		if (AppUtils.isHoneycomb()) {
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		} else {
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);		    
		}
		
	    startActivity(intent);
	}
	
	@Override
	public void onItemMoved(int collapsePos, int oldPos, PositionArgs oldJson,
			PositionArgs newJson) {
		// The tab-switch state and the root tag of collapsePos are read before selectTab changes
		// currentTab.
		boolean isTabChange = false;
		String currTag = fragmentMap.mainTags.get(collapsePos);
		if (currentTab != collapsePos)
			isTabChange = true;

		menuBar.updateItem(collapsePos, oldPos, oldJson,
				newJson);
		// The menu bar gets the same mainTags map that the fragment logic reads.
		menuBar.setMainTags(fragmentMap.mainTags);

		selectTab(collapsePos, newJson);
		// When the moved item belongs to the tab already showing, its stack is collapsed with
		// currTag supplied. This keeps the tab root as long as at least one tag on the stack still
		// has a fragment.
		if (!isTabChange)
			showTabFragments(collapsePos, fragmentStack, currTag);
	}

	@Override
	public void onCompleted(int requestCode, Bundle bundle) {
		Intent intent;
		
		switch (requestCode) {
		// Codes 0 and 1 reach the top fragment of the stack as actions 4 and 5, and only when that
		// fragment is a BaseMutesFragment.
		case 0:
			String tagFragment = StringUtils.getLastOrDefault(
					fragmentStack, null);
			Fragment currentFragment = fragmentManager
					.a(tagFragment);
			
			if (currentFragment instanceof BaseMutesFragment) {
				((BaseMutesFragment) currentFragment)
						.performAction(4);
			}			
			break;
		case 1:
			tagFragment = StringUtils.getLastOrDefault(
					fragmentStack, null);
			currentFragment = fragmentManager
					.a(tagFragment);
			if (currentFragment instanceof BaseMutesFragment) {
				((BaseMutesFragment) currentFragment)
						.performAction(5);
			}			
			break;
		case 5:
			intent = new Intent(this, TwitterActionService.class);
			intent.putExtra("accountId", this.accountId);
			// A missing userId is sent as -1, and a missing flag as false.
			intent.putExtra("userId",
					bundle.getLong("userId", -1));
			intent.putExtra("isFollowing",
					bundle.getBoolean("isFollowing", false));
			intent.putExtra("request", 5);
			startService(intent);
			break;
		case 6:
			intent = new Intent(this, TwitterActionService.class);
			intent.putExtra("accountId", this.accountId);
			intent.putExtra("userId",
					bundle.getLong("userId", -1));
			intent.putExtra("isMuted",
					bundle.getBoolean("isMuted", false));
			intent.putExtra("request", 6);
			startService(intent);
			break;
		case 7:
			intent = new Intent(this, TwitterActionService.class);
			intent.putExtra("accountId", this.accountId);
			intent.putExtra("userId",
					bundle.getLong("userId", -1));
			intent.putExtra("isBlocked",
					bundle.getBoolean("isBlocked", false));
			intent.putExtra("request", 7);
			startService(intent);
			break;
		case 8:
			intent = new Intent(this, TwitterActionService.class);
			intent.putExtra("accountId", this.accountId);
			intent.putExtra("userId",
					bundle.getLong("userId", -1));
			intent.putExtra("isWantRetweets", bundle
					.getBoolean("isWantRetweets", false));
			intent.putExtra("request", 8);
			startService(intent);
			break;
		case 9:
			intent = new Intent(this,
					TwitterMessageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("accountId", this.accountId);
			intent.putExtra("userId",
					bundle.getLong("userId", -1));
			startActivity(intent);
			
			// After the message screen starts, the user selector fragment, if found by its tag,
			// gets a commit of its own.
			Fragment fragment = fragmentManager
					.a("silfa:fragment:TwitterUserSelectorFragment");
			if (fragment != null) {
				fragmentManager.a()
						.a(fragment).c();
			}
			break;
		case 10:
			int method = bundle.getInt("method", -1);
			switch (method) {
			case 4:
				// Added directly through the fragment manager, so this tag never enters
				// fragmentStack or tabStacks and isEmpty never pops it.
				fragmentManager
						.a()
						.a(TwitterUserSelectorFragment
								.newInstance(accountId, bundle
										.getString("name")),
								"silfa:fragment:TwitterUserSelectorFragment")
						.c();
				break;
			default:
				break;
			}
			break;
		case 11:
			intent = new Intent(this,
					TwitterActionService.class);
			intent.putExtra("searchId",
					bundle.getLong("searchId", -1));
			intent.putExtra("accountId", this.accountId);
			intent.putExtra("keyword",
					bundle.getString("keyword"));
			intent.putExtra("request", 11);
			startService(intent);
			break;
		case 12:
			intent = new Intent(this,
					TwitterSettingActivity.class);
			intent.putExtra("accountId", this.accountId);
			startActivity(intent);
			break;
		case 13:
			method = bundle.getInt("method", -1);
			switch (method) {
			case 1:
				// Reopens the account from the bundle on the splash screen with clearAccount set,
				// then sends the stream shutdown broadcast.
				startSplash(
						bundle.getLong("userId", -1),
						false, true);
				TwitterStreamReceiver.sendShutdownBroadcast(this);
				break;
			case 4:
				fragmentManager
						.a()
						.a(TwitterManageFragment.newInstance(),
								"silfa:fragment:TwitterAccountManageFragment")
						.c();
				break;
			case 2:
				intent = new Intent(this,
						TwitterAccountActivity.class);
				intent.putExtra("userId",
						bundle.getLong("userId", -1));
				startActivity(intent);
				break;
			case 5:
				restartActivity();
				break;
			default:
				break;
			}
			break;
		case 14:
			method = bundle.getInt("method", -1);
			switch (method) {
			case 0:
				// The "method" extra selects the list operation: 0 sends name, description and
				// privacy, 1 sends only listId, and 2 sends all four.
				intent = new Intent(this,
						TwitterActionService.class);
				intent.putExtra("accountId", this.accountId);
				intent.putExtra("name",
						bundle.getString("name"));
				intent.putExtra("description",
						bundle.getString("description"));
				intent.putExtra("isPrivate",
						bundle.getBoolean("isPrivate"));
				intent.putExtra("method", 0);
				intent.putExtra("request", 14);
				startService(intent);
				break;
			case 1:
				intent = new Intent(this,
						TwitterActionService.class);
				intent.putExtra("accountId", this.accountId);
				intent.putExtra("listId",
						bundle.getLong("listId", -1));
				intent.putExtra("method", 1);
				intent.putExtra("request", 14);
				startService(intent);
				break;
			case 2:
				intent = new Intent(this,
						TwitterActionService.class);
				intent.putExtra("accountId", this.accountId);
				intent.putExtra("listId",
						bundle.getLong("listId", -1));
				intent.putExtra("name",
						bundle.getString("name"));
				intent.putExtra("description",
						bundle.getString("description"));
				intent.putExtra("isPrivate",
						bundle.getBoolean("isPrivate"));
				intent.putExtra("method", 2);
				intent.putExtra("request", 14);
				startService(intent);
				break;
			case 4:
				fragmentManager
						.a()
						.a(TwitterListSelectorFragment.newInstance(
								accountId, bundle.getLong("userId", -1)),
								"silfa:fragment:TwitterListSelectorFragment").c();
				break;
			default:
				break;
			}
			break;
		case 15:
			intent = new Intent(this, TwitterActionService.class);
			intent.putExtra("accountId", this.accountId);
			intent.putExtra("listId", bundle.getLong("listId", -1));
			intent.putExtra("isSubscribe", bundle.getBoolean("isSubscribe", false));
			intent.putExtra("request", 15);
			startService(intent);
			break;
		case 16:
			method = bundle.getInt("method", -1);
			switch (method) {
			case 0:
				intent = new Intent(this,
						TwitterActionService.class);
				intent.putExtra("accountId", this.accountId);
				intent.putExtra("listId",
						bundle.getLong("listId", -1));
				intent.putExtra("userId",
						bundle.getLong("userId", -1));
				intent.putExtra("method", 0);
				intent.putExtra("request", 16);
				startService(intent);
				
				// After an add request (method 0), the list selector, if found by tag, gets a
				// commit; method 1 leaves it alone.
				fragment = fragmentManager
						.a("silfa:fragment:TwitterListSelectorFragment");
				if (fragment != null) {
					fragmentManager.a()
							.a(fragment).c();
				}
				break;
			case 1:
				intent = new Intent(this,
						TwitterActionService.class);
				intent.putExtra("accountId", this.accountId);
				intent.putExtra("listId",
						bundle.getLong("listId", -1));
				intent.putExtra("userId",
						bundle.getLong("userId", -1));
				intent.putExtra("method", 1);
				intent.putExtra("request", 16);
				startService(intent);
				break;
			default:
				break;
			}
			break;
		case 17:
			// The blocked and muted pages go through showFragment, so they join the current tab's
			// stack.
			showFragment(TwitterBlockListFragment
					.newInstance(this.accountId),
					"silfa:fragment:TwitterBlockListFragment");
			break;
		case 18:
			showFragment(MutesFragment.newInstance(this.accountId),
					"silfa:fragment:TwitterMuteFragment");
			break;
		case 19:
		    method = bundle
                    .getInt("method", -1);
            switch (method) {
            case 4:
                fragmentManager
                        .a()
                        .a(TwitterScheduledFragment
                                .newInstance(),
                                "silfa:fragment:TwitterScheduledFragment").c();
                break;
            case 2:
                // Method 2 cancels the scheduled send by "_id" first, then opens the compose
                // screen with the same bundle plus accountId.
                Intent tweetIntent = new Intent(this,
                        TwitterTweetActivity.class);
                TwitterTweetService.cancelScheduledTweet(this, bundle
                                .getLong("_id"));
                bundle.putLong("accountId", accountId);
                tweetIntent.putExtra("params", bundle);
                startActivity(tweetIntent);
                break;
            case 1:
                // Method 1 deletes the stored row and cancels its scheduled send, both keyed by
                // "_id".
                TwitterTweetUpdate.deleteById(bundle
                        .getLong("_id"));
                TwitterTweetService.cancelScheduledTweet(this, bundle
                        .getLong("_id"));
                break;
            default:
                break;
            }
            break;
		default:
			break;
		}
	}

	@Override
	public void onItemAdded(int position, PositionArgs jsonArgs) {
		// A newly added menu item is opened at once.
		selectTab(position, jsonArgs);
	}
	
	@Override
	public void setTitle(String string) {
		// Used as a signal rather than to set a title. The first time the home timeline reports
		// in, the launch intent is replayed through onNewIntent, so the intent that started the
		// activity is acted on once the home fragment exists.
		if ("silfa:fragment:TwitterHomeTimelineFragment".equals(string)
				&& !initialized) {
			onNewIntent(getIntent());
		}
		
		initialized = true;
	}	

	@Override
	public void onNamedResult(String requestTag, Bundle bundle) {
		if ("silfa:fragment:TwitterTweetDetailFragment"
				.equals(requestTag)) {
			showFragment(
					TweetDetailFragment
							.newInstance(accountId,
									bundle.getStringArrayList("statusIDs"),
									bundle.getLong("statusId"),
									bundle.getString("screenName"),
									bundle.getLong("retweetedUserId"),
									bundle.getString("retweetedName")),
					"silfa:fragment:TwitterTweetDetailFragment:" + bundle.getLong("statusId"));
		} else if ("silfa:fragment:TwitterProfileFragment"
				.equals(requestTag)) {
		    // A profile known only by screen name has no userId in the bundle, so this reads 0.
		    // getCount then supplies a unique suffix: with loaderId 3 the tag ends in ":3" and the
		    // counter moves to 4.
		    long userId = bundle.getLong("userId");
            String tagFragment = "silfa:fragment:TwitterProfileFragment:"
                    + (userId > 0 ? userId : getCount());
            
			showFragment(TwitterUserFragment.newInstance(accountId, 
			        userId, bundle.getString("screenName")), tagFragment);
		} else if ("silfa:fragment:TwitterUserTimelineFragment"
				.equals(requestTag)) {
			showFragment(
					UserTimelineFragment
							.newInstance(accountId,
									bundle.getLong("userId"),
									bundle.getString("name"),
									bundle.getString("screenName")),
					"silfa:fragment:TwitterUserTimelineFragment:"
							+ bundle.getLong("userId"));
		} else if ("silfa:fragment:TwitterUserFollowingFragment"
				.equals(requestTag)) {
			showFragment(
					FollowingFragment
							.newInstance(accountId,
									bundle.getLong("userId")),
					"silfa:fragment:TwitterUserFollowingFragment:"
							+ bundle.getLong("userId"));
		} else if ("silfa:fragment:TwitterUserFollowersFragment"
				.equals(requestTag)) {
			showFragment(
					TwitterFollowersFragment
							.newInstance(accountId,
									bundle.getLong("userId")),
					"silfa:fragment:TwitterUserFollowersFragment:"
							+ bundle.getLong("userId"));
		} else if ("silfa:fragment:TwitterUserFavoritesFragment"
				.equals(requestTag)) {
			showFragment(
					UserFavoritesFragment
							.newInstance(accountId,
									bundle.getLong("userId"),
									bundle.getString("name"),
									bundle.getString("screenName")),
					"silfa:fragment:TwitterUserFavoritesFragment:"
							+ bundle.getLong("userId"));
		} else if ("silfa:fragment:TwitterUserListFragment"
				.equals(requestTag)) {
			showFragment(
					TwitterUserListFragment
							.newInstance(accountId,
									bundle.getLong("userId")),
					"silfa:fragment:TwitterUserListFragment:"
							+ bundle.getLong("userId"));
		} else if ("silfa:fragment:TwitterSubscribedFragment"
				.equals(requestTag)) {
		    String tagFragment = "silfa:fragment:TwitterSubscribedFragment"
		            + ":" 
					+ bundle.getLong("listId");
			showFragment(TwitterListFragment.newInstance(
					accountId, bundle.getLong("listId")), tagFragment);
		} else if ("silfa:fragment:TwitterMemberListFragment"
				.equals(requestTag)) {
			showFragment(
					TwitterMemberListFragment
							.newInstance(accountId,
									bundle.getLong("userId"),
									bundle.getLong("listId")),
					"silfa:fragment:TwitterMemberListFragment:"
							+ bundle.getLong("listId"));
		} else if ("silfa:fragment:TwitterSubscriberLISTFragment"
				.equals(requestTag)) {
			showFragment(
					SubscriberListFragment
							.newInstance(accountId,
									bundle.getLong("listId")),
					"silfa:fragment:TwitterSubscriberLISTFragment:"
							+ bundle.getLong("listId"));
		} else if ("silfa:fragment:TwitterUserSelectorFragment"
				.equals(requestTag)) {
			// The user selector is added outside showFragment and is not tracked in any stack.
			fragmentManager
					.a()
					.a(TwitterUserSelectorFragment
							.newInstance(accountId, bundle
									.getString("name")),
							"silfa:fragment:TwitterUserSelectorFragment")
					.c();
		} else if ("silfa:fragment:TwitterMapInfoFragment"
				.equals(requestTag)) {
		    String tagFragment = "silfa:fragment:TwitterMapInfoFragment";
		    
			// The map opens only when Google Play services reports success (0); otherwise nothing
			// is shown.
			if (com.google.android.gms.common.GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this) == 0) {
				fragmentManager
						.a()
						.a(MapFragment
								.newInstance(bundle.getString("geo"),
										bundle.getString("location")),
								tagFragment)
						.c();
			}
		} else if ("silfa:fragment:TwitterSearchFragment"
				.equals(requestTag)
				&& bundle.get("keyword") != null) {
	        // An existing search fragment is reused. It is marked for reload, and the previous top
	        // receives a call unless it is the search itself. A search that is not visible is then
	        // shown, restarted and pushed, while a visible one just starts the new search.
	        String tagFragment = "silfa:fragment:TwitterSearchFragment";
	        Fragment searchFragment = fragmentManager
							.a(tagFragment);
	        SearchFragment currentFragment = null;
	        if (searchFragment instanceof SearchFragment) {
	        	currentFragment = (SearchFragment) searchFragment;
	        }
			if (currentFragment != null) {
				currentFragment.markReload();
				
				String currTag = StringUtils.getLastOrDefault(
						fragmentStack, null);
				Fragment oldFragment = fragmentManager
						.a(currTag);
				if (!tagFragment.equals(currTag) && oldFragment != null) {
					fragmentManager.a()
							.b(oldFragment)
							.c();
				}
				
				if (!currentFragment.isVisible()) {
					fragmentManager.a()
							.c(currentFragment).c();
					currentFragment.startNewSearch(bundle);
					fragmentStack.add(tagFragment);
					// Stored here directly, because this path does not go through showFragment.
					fragmentMap.tabStacks.put(currentTab, fragmentStack);
					fragmentMap.currentTag = tagFragment;
				} else {
					currentFragment
							.startNewSearch(bundle);
				}
			} else {
				showFragment(
						SearchFragment.newInstance(
								accountId,
								bundle.getString("keyword"),
								bundle.getString("method")),
				        tagFragment);
			}
		}
	}
	
	/**
	 * Controls the unread indicator of the three main tabs, items 0, 1 and 2; any other tag is
	 * ignored. With isNotify true, the indicator is cleared when isSelect is false, or when
	 * isSelect is true and that tab's fragment is current. With isNotify false, it is set only
	 * when that fragment is not current. Example: (home tag, true, false) while mentions is on
	 * screen sets item 0, and the same call while home is current changes nothing.
	 */
	public void updateMenuBadge(String tagFragment, boolean isSelect, 
			boolean isNotify) {
		if (this.fragmentMap != null) {
			if ("silfa:fragment:TwitterHomeTimelineFragment".equals(tagFragment)) {
				if (("silfa:fragment:TwitterHomeTimelineFragment".equals(this.fragmentMap.currentTag) && 
						isSelect || "silfa:fragment:TwitterHomeTimelineFragment".equals(
								tagFragment) && !isSelect) && isNotify) {
					// For the home tab, clearing the indicator also drops the inbox-style keys and
					// cancels the inbox notification, but only when INBOX_STYLE was set.
					if (tempPrefs.getBoolean(INBOX_STYLE, 
							false)) {
						tempPrefs.removeKeys(
								INBOX_CONTENT, NOTIFY_NO, 
								INBOX_STYLE, INBOX_COUNT);
						NotificationManagerCompat.from(this).cancel(
								"silfa:intent:twitter:stream:inbox:" 
								+ accountId, 0);
					}
					menuBar.setItemIndicator(0, false);
				} else if (!"silfa:fragment:TwitterHomeTimelineFragment".equals(
						this.fragmentMap.currentTag) && !isNotify) {
					menuBar.setItemIndicator(0, true);
				}
			} else if ("silfa:fragment:TwitterMentionFragment".equals(tagFragment)) {
				if (("silfa:fragment:TwitterMentionFragment".equals(this.fragmentMap
						.currentTag) && isSelect || "silfa:fragment:TwitterMentionFragment".equals(
								tagFragment) && !isSelect) && isNotify) {
					menuBar.setItemIndicator(1, false);
				} else if (!"silfa:fragment:TwitterMentionFragment".equals(this.fragmentMap.currentTag) && 
						!isNotify) {
					menuBar.setItemIndicator(1, true);
				}
			} else if ("silfa:fragment:TwitterDirectMsgFragment".equals(tagFragment)) {
				if (("silfa:fragment:TwitterDirectMsgFragment".equals(this.fragmentMap
						.currentTag) && isSelect || "silfa:fragment:TwitterDirectMsgFragment".equals(
								tagFragment) && !isSelect) && isNotify) {
					menuBar.setItemIndicator(2, false);
				} else if (!"silfa:fragment:TwitterDirectMsgFragment".equals(this.fragmentMap
						.currentTag) && !isNotify) {
					menuBar.setItemIndicator(2, true);
				}
			}
		}
	}

	@Override
	public boolean addItem(String fragmentTag, boolean isHasTabs) {
		Fragment fragment = fragmentManager
				.a(fragmentTag);
		aw transaction = fragmentManager
				.a();
		if (fragment != null) {
			for (int index : fragmentMap.tabOrder) {
				if (index != currentTab) {
					ArrayList<String> fragList = fragmentMap.tabStacks
							.get(index);
					// Expects every tab in tabOrder other than the current one to have a stack in
					// tabStacks.
					fragList.remove(fragmentTag);
					fragmentMap.tabStacks.put(index, fragList);
				}
			}
			
			String oldTag = StringUtils.getLastOrDefault(
					fragmentStack, null);
			Fragment oldFragment = fragmentManager
					.a(oldTag);
			// Moving the tag to the end makes it the top of the current stack.
			StringUtils.moveToEnd(fragmentStack,
					fragmentTag);
			if (oldFragment != null)
				transaction.b(oldFragment);
			
			transaction.c(fragment);
			transaction.c();
			fragmentMap.currentTag = fragmentTag;
			fragmentMap.tabStacks.put(currentTab, fragmentStack);
			return true;
		}
		
		return false;
	}

	@Override
	public void onProgress(int requestCode, Bundle bundle) {
		Intent intent;
		
		switch (requestCode) {
		case 0:
			int method = bundle.getInt("method", -1);
			switch (method) {
			case 0:
				intent = new Intent(this,
						TwitterTweetActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				bundle.putLong("accountId", accountId);
				intent.putExtra("params", bundle);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(this, 
						TwitterActionService.class);
				intent.putExtra("accountId", this.accountId);
				intent.putExtra("statusId", bundle.getLong("statusId", -1));
				intent.putExtra("method", 1);
				intent.putExtra("request", 2);
				startService(intent);
				break;
			default:
				break;
			}
			break;
		case 1:
			intent = new Intent(this,
					TwitterTweetActivity.class);
			// Unlike method 0 of code 0, the params are passed as received, with no accountId
			// added.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("params", bundle);
			startActivity(intent);
			break;
		case 2:
			t builder = new t(this);
			// A status that is not retweeted gets two items handled by StatusActionDialogListener,
			// and a retweeted one gets one item handled by RetweetListener. Both listeners receive
			// the bundle.
			if (!bundle.getBoolean("isRetweeted", false)) {
				builder.a(new CharSequence[] { getString(2131165467),
						getString(2131165459) }, 
				        new StatusActionDialogListener(HomeActivity.this, bundle));
			} else {
				builder.a(new CharSequence[] { getString(2131165357) }, 
				        new RetweetListener(HomeActivity.this, bundle));
			}
			builder.c();
			break;
		case 3:
			// A missing or false "isFavorite" sends request 4 at once with isFavorite false. A
			// true value asks first through a one-item dialog handled by FavoriteListener.
			if (!bundle.getBoolean("isFavorite", false)) {
				intent = new Intent(this, TwitterActionService.class);
				intent.putExtra("accountId", this.accountId);
				intent.putExtra("statusId", bundle.getLong("statusId", -1));
				intent.putExtra("isFavorite", false);
				intent.putExtra("request", 4);
				startService(intent);
			} else {
				builder = new t(this);
				builder.a(new CharSequence[] { getString(
				        2131165356) }, 
				        new FavoriteListener(HomeActivity.this, bundle));
				builder.b().show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemRemoved(int position) {
	    BookmarkAdapter adapter = new BookmarkAdapter(this,
                2130968664);
		t builder = new t(this);
		builder.a(adapter, null);
		Dialog dialog = builder.b();
		adapter.setAccountId(accountId);
		adapter.setDialog(dialog);
		adapter.setCallback(new HomeItemListener(HomeActivity.this));
		dialog.setOnShowListener(new BookmarkDialogShowListener(
				HomeActivity.this, adapter));
		dialog.show();
	}

	@Override
	public void onError(int requestCode, Bundle bundle) {
		switch (requestCode) {
		case 0:
	        Intent photoIntent = new Intent(this, 
                    TwitterPhotoActivity.class);
	        photoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        photoIntent.putExtra("params", bundle);
            startActivity(photoIntent);
            // "isImageZoom" defaults to true, so only an explicit false keeps the default
            // transition.
            if (bundle.getBoolean("isImageZoom", true)) 
                overridePendingTransition(0, 0);
            break;
		case 1:
		case 2:
			if (bundle.containsKey("variants")) {
				// Posted to a new Handler, so the dialog is built after the current callback
				// returns.
				new Handler().post(new VideoVariantsDialogRunnable(
						HomeActivity.this, bundle));
			}
			break;
		case 3:
			if (bundle.containsKey("videoUrl")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(bundle.getString("videoUrl")));
				startActivity(intent);
			}
			break;
		case 4:
			if (bundle.containsKey("link")) {				
				String link = bundle.getString("link");
				// The in-app browser setting chooses LinkOpener; otherwise the link goes out as a
				// plain ACTION_VIEW intent.
				if (appSettings.isInAppBrowser()) {
					LinkOpener.open(HomeActivity.this, link);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(link));
					startActivity(intent);
				}
			}			
			break;
		default:
			break;
		}
	}

	@Override
	public void setPosition(int position) {
		PositionArgs mainArgs = (PositionArgs) menuBar
				.getMainInfo().get(position);
 
        ArrayList<PositionArgs> listArgs = AppUtils.loadBookmarks(accountId, 
                mainArgs);
 
        menuBar.setSubMenuItems(position, listArgs);		
	}

	BroadcastReceiver createStreamReceiver() {
	    // Factory called by onResume each time no stream receiver is registered, so every
	    // registration gets a new instance.
	    return new NotificationReceiver(this);
	}

	// Pops the current fragment or closes the current tab; true when there is nothing left to pop
	@Override
	public boolean isEmpty() {
		boolean finished = false;
		
		// Nothing is left only when exactly one tab stack exists and the current stack holds
		// exactly one tag. In that case finished is true and no transaction is made.
		if (fragmentMap.tabStacks == null || fragmentMap.tabStacks.size() != 1 || 
				fragmentStack == null || fragmentStack.size() != 1) {
			// isStackPop is true when the stack holds one tag or is null. Together with more than
			// one tab stack, this closes the tab rather than popping.
			boolean isStackPop = fragmentStack != null && fragmentStack
					.size() != 1 ? false : true;
			int fragmentSize = fragmentMap.tabStacks != null ? fragmentMap
					.tabStacks.size() : 0;
			aw transaction = fragmentManager.a();
			
			// The pop path uses a different argument pair for the same call, again chosen by
			// AppUtils.isHoneycomb().
			if (AppUtils.isHoneycomb()) {
                transaction.a(
                        2131034131,
                        2131034132);
			} else {
			    transaction.a(8194);				
			}
					
			// Example: with stacks {0:[home], 1:[mentions]} and tab 1 current, the else branch
			// drops tab 1 and shows home. With tab 0 holding [home, detail:9], this branch pops
			// detail:9.
			if (!isStackPop || fragmentSize <= 1) {
				String currTag = StringUtils.getLastOrDefault(
						fragmentStack, null);
				// Removing the tag from fragmentStack also removes it from the current tab's entry
				// in tabStacks whenever the two share one list.
				StringUtils.removeLast(fragmentStack);
				Fragment currentFragment = fragmentManager
						.a(currTag);
				if (currentFragment != null) {
					String mainTag = fragmentMap.mainTags
							.get(currentTab);
					boolean isExist = false;
					// Scans the first fragmentSize tabs of tabOrder. The popped fragment counts as
					// still in use if it is the tab root or any scanned stack still holds it, and
					// all changes are applied on the last iteration only.
					for (int index = 0; index < fragmentSize; index++) {
						int tabIndex = fragmentMap.tabOrder
								.get(index);
						ArrayList<String> list = fragmentMap.tabStacks
								.get(tabIndex);
						if (currTag.equals(mainTag)
								|| (list != null && list
										.contains(currTag))) {
							isExist = true;
						}
						
						if (fragmentSize - 1 == index) {
							if (isExist) {
								transaction
										.b(currentFragment);
							} else {
								transaction
										.a(currentFragment);
							}
							
							currTag = StringUtils.getLastOrDefault(
									fragmentStack, null);
							Fragment mainFragment = fragmentManager
									.a(currTag);
							// The newly exposed top is shown, and if it is the tab root its badge
							// is cleared.
							if (mainFragment != null) {
								if (currTag.equals(fragmentMap
										.mainTags.get(currentTab))) {
									updateMenuBadge(
											currTag, false, true);
								}
								
								transaction
										.c(mainFragment);
							}							
							
							transaction.c();
							fragmentMap.currentTag = currTag;
							fragmentMap.tabStacks.put(
									currentTab, fragmentStack);
						}
					}
				}
			} else {
				String mainTag = StringUtils.getLastOrDefault(
						fragmentStack, null);
				Fragment currentFragment = fragmentManager
						.a(mainTag);
				if (currentFragment != null)
					transaction.b(currentFragment);
				
				// Closing a tab drops its stack and its tabOrder entry. The last remaining entry
				// of tabOrder, the tab used most recently, becomes current, or tab 0 when none is
				// left.
				fragmentStack = new ArrayList<String>();
				fragmentMap.tabStacks.remove(Integer.valueOf(currentTab));
				
				int index = fragmentMap.tabOrder
						.indexOf(currentTab);
				if (index > -1)
					fragmentMap.tabOrder.remove(index);
					
				currentTab = StringUtils.getLastOrDefault(
						fragmentMap.tabOrder, Integer.valueOf(0)).intValue();
				menuBar.setSelected(currentTab);
				fragmentMap.currentTab = currentTab;
				ArrayList<String> srcList = fragmentMap.tabStacks
						.get(currentTab);
				if (srcList != null)
					fragmentStack.addAll(srcList);
					
				mainTag = StringUtils.getLastOrDefault(
						fragmentStack, null);
				currentFragment = fragmentManager
						.a(mainTag);
				if (currentFragment != null) {
					// When the tab returned to shows its root, that tab's badge is cleared.
					if (mainTag.equals(fragmentMap.mainTags
							.get(currentTab))) { 
						updateMenuBadge(mainTag, 
								false, true);
					}
					
					transaction.c(currentFragment);
				}					
				
				transaction.c();
				fragmentMap.currentTag = mainTag;
			}
		} else {
			finished = true;
		}
		
		return finished;
	}

	@Override
	public int getCount() {
		// Returns the counter and then increments it, so the first call gives 0.
		return loaderId++;
	}

	@Override
	public void onRefresh() {
		// A refresh rebuilds the whole activity.
		restartActivity();
	}

	@Override
    public void onBackPressed() {
	    BaseMutesFragment baseFragment = null;
		Fragment fragment = fragmentManager.a(
				fragmentMap.currentTag);
		if (fragment instanceof BaseMutesFragment) {
		    baseFragment = (BaseMutesFragment) fragment;
		}
		
		if (baseFragment != null) {
			if (!baseFragment.handleBackPressed()) {
				if (isEmpty()) {
				    DebugFlags.enabled = false;
					super.onBackPressed();
				}
			}
		} else {
			super.onBackPressed();
		}		
    }
	
	@Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (appSettings != null) {
            AppUtils.setLocale(this, appSettings.getSystemLanguage());            
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
	    super.onCreate(savedInstanceState);
	    initApp();
		
		setContentView(2130968606);
		fragmentManager = f();
		contentView = findViewById(2131624068);
		menuBar = (MenuBar) findViewById(R.id.frame_menu);
		notificationManager = NotificationManagerCompat.from(this);
				
		if (menuBar != null) {
			menuBar.setOnSmartMenuClickListener(this);
		}

		// Runs until "shortcut" is stored as true, which it sets once the shortcut is sent.
		if (!prefs.getBoolean("shortcut", false)) {
			Intent shortcutIntent = new Intent(getApplicationContext(),
					HomeActivity.class);
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources()
					.getString(2131165286));

			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
					getApplicationContext(), 2130903062);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			intent.putExtra("duplicate", false);
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			getApplicationContext().sendBroadcast(intent);
			prefs.putBoolean("shortcut", true);
		}

		// Counts launches up to 5; after that, the dialog appears whenever no reminder time is
		// stored or the stored time has passed. Example: launches one to five store counts 1 to 5,
		// and the sixth launch reads 5 and shows the dialog.
		if (!prefs.getBoolean("rating_never", false)) {			
        	int appOpens = prefs.getInt("rating_count", 0);
            long remindTime = prefs.getLong("rating_remind", 0L);
            if (appOpens >= 5 && (remindTime == 0 || remindTime <= System
            		.currentTimeMillis())) {
                showRatingDialog();
            } else if (appOpens < 5) {
                prefs.putInt("rating_count", (appOpens + 1))
                        .commit();
            }
		}

		if (savedInstanceState != null) {
			initialized = savedInstanceState.getBoolean(
					"isInitialized", false);
			loaderId = savedInstanceState.getInt("currLoaderId", 0);
			// Restores navigation state. The saved tab's stack is copied into a new fragmentStack,
			// which is a separate list from the one in tabStacks until showFragment stores it
			// again.
			fragmentMap = (FragmentMap) savedInstanceState
					.getSerializable("fragmentMap");
			if (fragmentMap != null && fragmentMap.tabStacks
					!= null && !fragmentMap.tabStacks.isEmpty()) {
				currentTab = fragmentMap.currentTab;
				fragmentStack = new ArrayList<String>();
				fragmentStack.addAll(fragmentMap.tabStacks
						.get(Integer.valueOf(currentTab)));
			}
		}
		
		if (accountId > 0) {
		    Intent intent = getIntent();
		    // An intent naming another existing account restarts the activity for that account
		    // instead of building this screen.
		    if (intent != null && isAccountSwitchable(intent.getLongExtra(
		            "accountId", -1))) {
		        restartForAccount(intent.getLongExtra("accountId", -1), 
		                intent);
		    } else {
		        accountSettings = new SettingsPrefs(this, accountId);
		        // Temp prefs are scoped to the account. The inbox keys are then removed and the
		        // inbox notification is cancelled, so opening this screen resets the inbox-style
		        // notification.
		        tempPrefs = new PrefsEditor(this, "temp:" 
		                + accountId).setPrefix(TEMPKEY_PREFIX + accountId);
		        tempPrefs.removeKeys(INBOX_CONTENT, NOTIFY_NO, INBOX_STYLE, 
		                INBOX_COUNT);
		        notificationManager.cancel("silfa:intent:twitter:stream:inbox:" 
		                + accountId, 0);
		        // Expiry is judged from the last defragment time and an interval setting that
		        // defaults to 1. When expired, the user goes to the splash screen with neither the
		        // cache nor the account cleared.
		        boolean isUpdateCache = AppUtils.isExpired(
	                    accountSettings.getLong("cache_defragement_update", 0),
		                accountSettings.getInt(
		                        "cache_defragement_time", 
                                1));
		        
		        if (!isUpdateCache) {
		            // On the first run the current time is stored, so the interval is measured
		            // from that moment.
		            if (accountSettings.getLong("cache_defragement_update", 0) == 0) {
		                accountSettings.putLong("cache_defragement_update", 
		                        System.currentTimeMillis()).commit();
		            }
		            
		            AppUtils.setupMenuBar(menuBar, accountId);
		            menuBar.setMainTags(fragmentMap.mainTags);
		            menuBar.setSelected(fragmentMap.currentTab);
		            menuBar.setVisibility(View.VISIBLE);
		            contentView.setVisibility(View.VISIBLE);
		            // After recreation the fragment manager already holds the home fragment, so it
		            // is added only on a fresh start.
		            if (fragmentManager
		                    .a("silfa:fragment:TwitterHomeTimelineFragment") == null) {
		                showFragment(HomeTimelineFragment
		                        .newInstance(accountId),
		                        "silfa:fragment:TwitterHomeTimelineFragment");
		            }
		            
		            // The stream start broadcast and the cache service run each time the home
		            // screen is built.
		            TwitterStreamReceiver.sendStartBroadcast(this);
		            intent = new Intent(this, TwitterCacheService.class);
		            intent.putExtra("accountId", accountId);
		            startService(intent);
		        } else {
		            startSplash(accountId, false, false);
		        }
		    }
		} else {
			// With no signed-in account, only the welcome fragment is committed into
			// frame_content; the menu bar is not set up and no receivers are registered.
			fragmentManager
			        .a()
			        .b(
		                    R.id.frame_content,
		                    TwitterStartFragment.newInstance(),
		                    "silfa:fragment:WelcomeFragment").c();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recreated instance takes initialized from saved state, not from this reset.
		initialized = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);		
		if (intent != null) {
			if (isAccountSwitchable(intent.getLongExtra(
                    "accountId", -1))) {
			    restartForAccount(intent.getLongExtra("accountId", -1), 
                        intent);
                return;
            }
			
			String action = intent.getAction();			
			// Notification tag for this account; together with notifyNumber it cancels the
			// notification the intent refers to.
			String intentAction = "silfa:intent:twitter:stream:notification:" 
			        + accountId;
			int requestCode = intent.getIntExtra("request", -1);
			int notifyId = intent.getIntExtra("notifyNumber", -1);
			
			switch (requestCode) {
			case 0:
				// Reuses the top fragment if it is a search; otherwise it pushes a new search for
				// the keyword with method "tweets". Without a keyword, nothing happens.
				Fragment mainFragment = fragmentManager
						.a(StringUtils.getLastOrDefault(
                                fragmentStack, null));
				Bundle params = intent.getBundleExtra("params");
				String hashTag = params
						.getString("keyword");
				if (hashTag != null) {
					if (mainFragment instanceof SearchFragment) {
						SearchFragment fragment =
						        (SearchFragment) mainFragment;
						fragment.markReload();
						fragment.startNewSearch(params);
					} else {
						showFragment(
								SearchFragment.newInstance(
								        accountId, hashTag,
										"tweets"),
								"silfa:fragment:TwitterSearchFragment");
					}
				}
				break;
			case 1:
				int method = intent.getIntExtra("method", -1);
				switch (method) {
				// Method 3 schedules a tweet from the compose bundle; method 1 deletes and cancels
				// one by "_id", which is -1 if missing.
				case 3:
				    Bundle bundle = intent.getBundleExtra("params");
					TwitterTweetService.scheduleTweet(this,
							bundle.getString("accounts"), 
							bundle.getLong("replyStatusId"), 
							bundle.getLong("quoteStatusId"),
							bundle.getLong("_id"), 
							bundle.getString("text"), 
							bundle.getDouble("latitude"), 
							bundle.getDouble("longitude"), 
							bundle.getString("location"), 
							bundle.getString("medias"), 
							bundle.getString("quoteLink"),
							bundle.getString("photoLink"), 
							bundle.getLong("scheduledTime"));
					break;
				case 1:
					TwitterTweetUpdate.deleteById(intent.getLongExtra("_id", -1));
					TwitterTweetService.cancelScheduledTweet(this, intent.getLongExtra("_id", -1));
					break;
				default:
					break;
				}
				break;
			case 4:
		        // A locale or theme change needs a restart, because the current layout was
		        // inflated under the old values.
		        AppUtils.setLocale(this, appSettings.getSystemLanguage());
		        restartActivity();			
				break;
			case 5:
				setTheme(appSettings.getSystemTheme());
				restartActivity();
				break;
			case 3:
				// A full refresh passes clearCache true to the splash screen.
				startSplash(accountId, true, false);
				break;
			case 2:
				if (tempPrefs != null) {
					if (!action.equals(tempPrefs.getString("oldAction", null))) {					
						Intent tweetIntent = new Intent(this, 
								TwitterTweetActivity.class);
						Bundle bundle = new Bundle();
						bundle.putLong("accountId", 
								intent.getLongExtra("accountId", -1));
						bundle.putLong("statusId", 
								intent.getLongExtra("statusId", -1));
						// The same status id is put under both statusId and quoteStatusId.
						bundle.putLong("quoteStatusId", 
								intent.getLongExtra("statusId", -1));
						tweetIntent.putExtra("params", bundle);
						startActivity(tweetIntent);
					}
					
					tempPrefs.putString("oldAction", action)
							.commit();
				}
				break;
			case 8:
				if (tempPrefs != null) {
					if (!action.equals(tempPrefs.getString("oldAction", null))) {	
						notificationManager.cancel(intentAction, notifyId);
				        
						TwitterStatus status = TwitterStatus
								.getByUniqueId(accountId, intent.getLongExtra(
										"statusId", -1));
						if (status != null) {
						    ResultLists jsonResults = (ResultLists) 
						            SerializationHelper.deserialize(status.entities);
						    // The reply text starts with the author's handle when the status is
						    // not the account's own, then adds each mentioned screen name.
						    // Example: screenName "alpha" and one mention "beta" give "@alpha
						    // @beta ".
						    String text = status.userId != accountId ? "@" + intent
						            .getStringExtra("screenName") + " " : "";
						    
							if (jsonResults.mentions != null) {
								Iterator<?> mentionIt = jsonResults.mentions
										.iterator();
								while (mentionIt.hasNext()) {
									Map<?, ?> mention = (Map<?, ?>) mentionIt.next();
									text += "@" + mention.get("screenName") + " ";
								}
							}

							Bundle bundle = new Bundle();
							Intent intentNew = new Intent(this, 
									TwitterTweetActivity.class);
							bundle.putLong("accountId", 
									intent.getLongExtra("accountId", -1));
							bundle.putLong("replyStatusId", status.statusId);
							bundle.putString("mentions", text);
							intentNew.putExtra("params", bundle);
							startActivity(intentNew);
							overridePendingTransition(0, 0);
						}
					}
					
					tempPrefs.putString("oldAction", action)
							.commit();
				}				
				break;
			case 9:
				if (tempPrefs != null) {
					if (!action.equals(tempPrefs.getString("oldAction", null))) {
						notificationManager.cancel(intentAction, notifyId);
						showFragment(
								TweetDetailFragment
										.newInstance(accountId,
												intent.getStringArrayListExtra(
												        "statusIDs"),
										        intent.getLongExtra(
										                "statusId", -1),
												intent.getStringExtra(
												        "screenName"),
												intent.getLongExtra(
												        "retweetedUserId", -1),
												intent.getStringExtra(
												        "retweetedName")),
								"silfa:fragment:TwitterTweetDetailFragment:"
										+ intent.getLongExtra(
										        "statusId", -1));
					}
					
					tempPrefs.putString("oldAction", action)
							.commit();
				}
				break;
			case 12:
				if (tempPrefs != null) {
					if (!action.equals(tempPrefs.getString("oldAction", null))) {
						notificationManager.cancel(intentAction, notifyId);
						Intent messageIntent = new Intent(this, 
								TwitterMessageActivity.class);
						messageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						messageIntent.putExtra("accountId",
								accountId);
						messageIntent.putExtra("userId",
								intent.getLongExtra("userId", -1));
						startActivity(messageIntent);
						overridePendingTransition(0, 0);
					}
					
					tempPrefs.putString("oldAction", action)
							.commit();
				}
				break;
			case 13:
				if (tempPrefs != null) {
					// Code 13 clears inbox state only when inbox style is on and the action is
					// new, and it stores the action either way.
					if (tempPrefs.getBoolean(INBOX_STYLE, false) && 
							!action.equals(tempPrefs.getString("oldAction", null))) {
						tempPrefs.removeKeys(INBOX_CONTENT, NOTIFY_NO, 
								INBOX_STYLE, INBOX_COUNT);
						notificationManager.cancel("silfa:intent:twitter:stream:inbox:" 
								+ accountId, 0);
					}
					
					tempPrefs.putString("oldAction", action)
							.commit();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
	    super.onPause();
		
		if (streamReceiver != null) {
			unregisterReceiver(streamReceiver);
			streamReceiver = null;
		}
		
		if (tempPrefs != null) {
			tempPrefs.putString("menuIndicator",
					SerializationHelper.serialize(menuBar.getIndicator()))
					.commit();
		}
		
		AppUtils.handlePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (accountId > 0) {
	        if (mainKeyReceiver == null) {
                mainKeyReceiver = new HomeMainKeyReceiver();
                registerReceiver(mainKeyReceiver, new IntentFilter(
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
			
			if (streamReceiver == null) {
				streamReceiver = createStreamReceiver();
				registerReceiver(streamReceiver, 
						new IntentFilter(STREAM_ACTION));
			}
			
			DebugFlags.enabled = true;
			
			if (tempPrefs != null) {
				HashMap<String, String> defaultMap = new HashMap<String, String>();
				// Restores the indicators saved by onPause, using an empty map when nothing is
				// stored, and removes the key so it is read once.
				HashMap adjustedMap = (HashMap) tempPrefs.getObject(
						"menuIndicator", defaultMap);
				menuBar.setIndicator(adjustedMap);
				tempPrefs.remove("menuIndicator");
			}				

			// The tab on screen loses its badge on every resume.
			updateMenuBadge(fragmentMap.currentTag, true, true);
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
		outState.putSerializable("fragmentMap", fragmentMap);
		outState.putString("notifyAction", pendingAction);
		outState.putInt("currLoaderId", loaderId);
		outState.putBoolean("isInitialized", initialized);
	}

    @Override
    protected void onStop() {
        super.onStop();        

        if (mainKeyReceiver != null) {
            unregisterReceiver(mainKeyReceiver);
            mainKeyReceiver = null;
        }
    }
}
