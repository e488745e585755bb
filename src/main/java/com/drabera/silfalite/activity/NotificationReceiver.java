/*
 * Turns broadcasts about new items into updates on HomeActivity's screen. A broadcast is acted on
 * only when it carries both a type and an account id, and the id equals homeActivity.accountId.
 * The fragment whose tag was last added to the activity's fragmentStack is looked up through
 * fragmentManager. If that fragment is the kind the type names, it gets onSelected(2). The menu
 * badge for that kind is updated in every matching case. The receiver keeps no state of its own
 * and reads these fields straight from the activity it was given.
 */
package com.drabera.silfalite.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drabera.silfalite.fragment.DirectMessageFragment;
import com.drabera.silfalite.fragment.HomeTimelineFragment;
import com.drabera.silfalite.fragment.MentionsFragment;
import com.drabera.silfalite.util.StringUtils;

class NotificationReceiver
        extends BroadcastReceiver
{
    final HomeActivity homeActivity;

    NotificationReceiver(HomeActivity homeActivity) {
        super();
        this.homeActivity = homeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts for another account, or missing either extra, are dropped without any change.
        if (intent.hasExtra("type") && intent.hasExtra("accountId") && intent.getLongExtra("accountId", -1L) == homeActivity.accountId) {
            // The last tag in fragmentStack names the fragment on top, and only that fragment is
            // offered the update.
            String activeTag = StringUtils.getLastOrDefault(homeActivity.fragmentStack, null);
            Fragment activeFragment = homeActivity.fragmentManager.a(activeTag);
            // Type 0 means the home timeline, 1 means mentions and 2 means direct messages; any
            // other value, including the -1 default, does nothing.
            switch (intent.getIntExtra("type", -1)) {
                case 0:
                    if (activeFragment instanceof HomeTimelineFragment) {
                        ((HomeTimelineFragment)activeFragment).onSelected(2);
                    }
                    // The badge call runs whether or not the timeline fragment is in front, so the
                    // menu entry is refreshed either way.
                    homeActivity.updateMenuBadge("silfa:fragment:TwitterHomeTimelineFragment", false, false);
                    break;
                case 1:
                    if (activeFragment instanceof MentionsFragment) {
                        ((MentionsFragment)activeFragment).onSelected(2);
                    }
                    homeActivity.updateMenuBadge("silfa:fragment:TwitterMentionFragment", false, false);
                    break;
                case 2:
                    if (activeFragment instanceof DirectMessageFragment) {
                        ((DirectMessageFragment)activeFragment).onSelected(2);
                    }
                    homeActivity.updateMenuBadge("silfa:fragment:TwitterDirectMsgFragment", false, false);
                    break;
                default:
                    break;
            }
        }
    }
}
