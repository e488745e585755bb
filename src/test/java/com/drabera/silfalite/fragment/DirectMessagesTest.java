package com.drabera.silfalite.fragment;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.activity.TwitterMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.ServiceIntentCopy.class)
public class DirectMessagesTest {

    /** The visible texts, after the next frame has been drawn. */
    static String screen(android.app.Activity a) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return AppHarness.texts(a.getWindow().getDecorView());
    }

    @Test
    public void inboxConversationSendAndDelete() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        AppHarness.await(() -> screen(home).contains("@bob"));
        AppHarness.tapMenuBar(home, 2);
        View inbox = home.findViewById(R.id.frame_content);
        // one row per conversation, with its last message, received or sent
        AppHarness.await(() -> AppHarness.texts(inbox).contains("Sent you the files") && AppHarness.texts(inbox).contains("Yes, at eight."));

        AppHarness.clickText(inbox, "Bob Stone");
        TwitterMessageActivity chat = AppHarness.next(home, TwitterMessageActivity.class);
        AppHarness.await(() -> screen(chat).contains("Are you coming tonight?") && screen(chat).contains("Yes, at eight."));

        ((EditText) chat.findViewById(R.id.tweet_content)).setText("See you at eight");
        chat.findViewById(R.id.button_send).performClick();
        AppHarness.await(() -> screen(chat).contains("See you at eight"));
        assertTrue(AppHarness.actAs(1002, "GET", "direct_messages.json", "").contains("See you at eight"));
        assertEquals("", ((EditText) chat.findViewById(R.id.tweet_content)).getText().toString());

        // delete: long press on the message, then the dialog's only entry
        View row = AppHarness.findText(chat.getWindow().getDecorView(), "Yes, at eight.");
        while (row.getId() != R.id.root_layout) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        AppHarness.await(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(AppHarness.actAs(1002, "GET", "direct_messages.json", "").contains("Yes, at eight."));
    }
}
