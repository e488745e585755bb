package com.drabera.silfalite.fragment;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.activity.TwitterMessageActivity;
import com.drabera.silfalite.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectMessagesTest {

    /** The visible texts, after the next frame has been drawn. */
    static String screen(android.app.Activity a) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return AppHarness.texts(a.getWindow().getDecorView());
    }

    /** The message row holding text. */
    static View messageRow(android.app.Activity chat, String text) {
        View row = AppHarness.findText(chat.getWindow().getDecorView(), text);
        while (row.getId() != R.id.root_layout) row = (View) row.getParent();
        return row;
    }

    @Test
    public void inboxConversationSendAndDelete() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        AppHarness.await(() -> screen(home).contains("@bob"));
        // 200 notes of dave and carol fill the inbox's one page of received messages, leaving bob's out
        for (int i = 0; i < 200; i++) AppHarness.apiPost(1003 + i % 2, "direct_messages/new.json?user_id=1001&text=Note%20" + i);
        AppHarness.tapMenuBar(home, 2);
        View inbox = home.findViewById(R.id.frame_content);
        // one row per conversation, with its last message, received or sent
        AppHarness.await(() -> AppHarness.texts(inbox).contains("Dave Kim") && AppHarness.texts(inbox).contains("Yes, at eight."));

        AppHarness.clickText(inbox, "Bob Stone");
        TwitterMessageActivity chat = AppHarness.next(home, TwitterMessageActivity.class);
        AppHarness.await(() -> screen(chat).contains("Yes, at eight."));
        assertFalse(screen(chat).contains("Are you coming tonight?"));
        // pulling the conversation loads the page before the oldest stored messages
        AppHarness.pull(chat.findViewById(R.id.swipe_refresh));
        AppHarness.await(() -> screen(chat).contains("Are you coming tonight?"));
        assertNotNull(AppHarness.server().lastParams.get("direct_messages.json").get("max_id"));

        ((EditText) chat.findViewById(R.id.tweet_content)).setText("See you at eight");
        chat.findViewById(R.id.button_send).performClick();
        AppHarness.await(() -> screen(chat).contains("See you at eight"));
        assertTrue(AppHarness.api(1002, "GET", "direct_messages.json").contains("See you at eight"));
        assertEquals("", ((EditText) chat.findViewById(R.id.tweet_content)).getText().toString());

        // delete: long press on the message, then the dialog's only entry
        View row = messageRow(chat, "Yes, at eight.");
        // rebound after the send, the row shows its new message only, not the received one it held
        assertFalse(AppHarness.texts(row).contains("Are you coming tonight?"));
        row.performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        AppHarness.await(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(AppHarness.api(1002, "GET", "direct_messages.json").contains("Yes, at eight."));
    }

    @Test
    public void newMessageToASearchedUserAndRefresh() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        AppHarness.await(() -> screen(home).contains("@bob"));
        AppHarness.tapMenuBar(home, 2);
        View inbox = home.findViewById(R.id.frame_content);
        AppHarness.await(() -> AppHarness.texts(inbox).contains("Sent you the files"));

        // compose: the user search bar, a name typed and sent, then the user picked from the results
        AppHarness.clickToolbarMenu(inbox, R.id.toolbar_default, R.id.overflow_compose);
        EditText name = AppHarness.shown(inbox, R.id.user_edit_text);
        name.setText("dave");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHarness.await(() -> AppHarness.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "@dave") != null);
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "@dave");
        TwitterMessageActivity chat = AppHarness.next(home, TwitterMessageActivity.class);
        assertEquals(1004, chat.getIntent().getLongExtra("userId", -1));

        // empty text sends nothing
        chat.findViewById(R.id.button_send).performClick();
        assertNull(shadowOf(chat.getApplication()).peekNextStartedService());

        // dave writes; the refresh button brings his message
        AppHarness.await(() -> screen(chat).contains("Sent you the files"));
        // a received row drawn for the first time shows no empty sent bubble
        assertEquals(View.GONE, messageRow(chat, "Sent you the files").findViewById(R.id.self_layout).getVisibility());
        AppHarness.api(1004, "POST", "direct_messages/new.json?user_id=1001&text=Hi%20Alice");
        chat.findViewById(R.id.button_refresh).performClick();
        AppHarness.await(() -> screen(chat).contains("Hi Alice"));

        // rate-limited: the refresh tells the wait
        AppHarness.startServer().limited.add("direct_messages");
        chat.findViewById(R.id.button_refresh).performClick();
        AppHarness.await(() -> ShadowToast.getTextOfLatestToast() != null);
        long reset = (System.currentTimeMillis() / 900000 + 1) * 900;
        assertEquals(StringUtils.formatTimeUntil(chat, reset), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageOnTheUserStreamShowsInTheOpenConversation() throws Exception {
        HomeActivity home = com.drabera.silfalite.service.UserStreamTest.streaming(0);
        AppHarness.tapMenuBar(home, 2);
        View inbox = home.findViewById(R.id.frame_content);
        AppHarness.await(() -> AppHarness.texts(inbox).contains("Bob Stone"));
        AppHarness.clickText(inbox, "Bob Stone");
        TwitterMessageActivity chat = AppHarness.next(home, TwitterMessageActivity.class);
        AppHarness.await(() -> screen(chat).contains("Yes, at eight."));
        AppHarness.api(1002, "POST", "direct_messages/new.json?user_id=1001&text=Running%20late");
        AppHarness.await(() -> screen(chat).contains("Running late"));
    }
}
