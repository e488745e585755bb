package com.drabera.silfalite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** The gallery: each picked uri's last segment is the file path it answers. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and sort, and returns a one-row cursor whose only column,
         * DATA, holds the uri's decoded last segment; for a picked file at /tmp/pick1.png the
         * segment %2Ftmp%2Fpick1.png comes back as /tmp/pick1.png.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {uri.getLastPathSegment()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The suffix passed to createTempFile ends the file name, so the caller's ".png", ".bmp" or
     * ".jpg" sets the extension; the same ten fixed bytes are written whatever the suffix.
     */
    static Intent picked(String name) throws Exception {
        File file = File.createTempFile("pick", name);
        Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0});
        // Uri.encode escapes the slashes too, so the whole path stays one path segment that
        // Gallery.query can return unchanged.
        return new Intent().setData(Uri.parse("content://media/external/images/" + Uri.encode(file.getPath())));
    }

    static TwitterUser alice() {
        // A new lookup on each call, so a condition passed to await reads the record again every
        // time it is checked instead of testing one fetched object.
        return TwitterUser.findByAccountAndUser(1001, 1001);
    }

    @Test
    public void editOwnProfileFromTheAccountsListSavesInfoAvatarAndBanner() throws Exception {
        HomeActivity home = SettingsTest.openOwnProfile();
        // On the own-profile screen this tap opens the accounts management list checked below.
        home.findViewById(R.id.timeline_text).performClick();
        // the accounts list: a long press on alice's row opens profile / remove
        String tag = "silfa:fragment:TwitterAccountManageFragment";
        // Both the fragment and a radio view inside its layout must exist before the row is
        // reached, so the wait covers both.
        AppHarness.await(() -> home.getFragmentManager().findFragmentByTag(tag) != null
                && home.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list_radio) != null);
        // Start from the radio button and climb its parents up to the list_root_container, so the
        // long press below goes to the whole row.
        View row = home.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list_radio);
        while (row.getId() != R.id.list_root_container) row = (View) row.getParent();
        // The row must show the account's display name before it is pressed.
        assertTrue(AppHarness.texts(row).contains("Alice Martin"));
        row.performLongClick();
        // Item 0 of the long-press dialog is the profile entry named in the comment above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TwitterAccountActivity edit = AppHarness.next(home, TwitterAccountActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.profile_name_field);
        // The editor opens with the stored name already in its field.
        assertEquals("Alice Martin", name.getText().toString());

        name.setText("Alice M.");
        ((EditText) edit.findViewById(R.id.profile_location_field)).setText("Lyon");
        Toolbar toolbar = (Toolbar) edit.findViewById(R.id.toolbar);
        // The send item is invoked through the menu by its id rather than by clicking a view.
        toolbar.getMenu().performIdentifierAction(R.id.menu_send_modal, 0);
        // Name and location go out in one save; the wait is on location, then name is checked
        // against the same save.
        AppHarness.await(() -> "Lyon".equals(alice().location));
        assertEquals("Alice M.", alice().name);
        // The field keeps the edited text once the save is done.
        assertEquals("Alice M.", name.getText().toString());

        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Gallery.class));
        // The wait below ends only when the stored avatar url differs from this earlier value.
        String avatar = alice().profileImageURL;
        edit.findViewById(R.id.profile_avatar_layout).performClick();
        // Request code 7 is the avatar picker's; receiveResult finds the pending request by its
        // intent, so the one built on the next line has to match: ACTION_PICK on the external
        // images uri.
        assertEquals(7, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        shadowOf(edit).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Activity.RESULT_OK, picked(".png"));
        AppHarness.await(() -> !avatar.equals(alice().profileImageURL));

        edit.findViewById(R.id.profile_banner_layout).performClick();
        // A banner tap opens a choice dialog; item 0 starts the picker.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0);
        // The intent the banner tap started is reused for both results below, so each one reaches
        // the banner request whatever its code.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // a picture that isn't one of the banner formats is refused before any upload
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, picked(".bmp"));
        // Both picked files hold the same bytes, so only the ".bmp" extension sets this pick apart
        // from the accepted ".jpg" one.
        assertEquals(edit.getString(R.string.error_invalid_image_format), ShadowToast.getTextOfLatestToast());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, picked(".jpg"));
        AppHarness.await(() -> alice().profileBannerURL != null);

        edit.findViewById(R.id.profile_banner_layout).performClick();
        // With a banner set, the dialog's second entry reads "Remove".
        assertEquals("Remove", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1).toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Removing the banner sets the stored url back to null.
        AppHarness.await(() -> alice().profileBannerURL == null);

        // rate-limited: the progress closes and the saved profile stays as it was
        AppHarness.server().limited.add("account/update_profile.json");
        name.setText("Alice Rate");
        toolbar.getMenu().performIdentifierAction(R.id.menu_send_modal, 0);
        // The progress dialog is showing right after send, before the failed request ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHarness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The name saved earlier is still stored after the refused update.
        assertEquals("Alice M.", alice().name);
        // After the failure the send item is enabled again, so another save can be made.
        assertTrue(toolbar.getMenu().findItem(R.id.menu_send_modal).isEnabled());
    }
}
