/*
 * Edits a profile record looked up with the userId argument as both account id and user id. a()
 * inflates the modal layout, builds an Intent for TwitterAccountEditService carrying that id, and
 * fills the name, description, location and URL fields plus the banner and avatar images from the
 * stored TwitterUser. The send item posts the edited text as method "info", and
 * requestAvatarUpdate and requestBannerUpdate send image paths on the same intent; each of these
 * shows a progress dialog that cannot be cancelled. u() registers a DialogStateReceiver for
 * results, and v() unregisters it, dismisses the dialog and stops the service.
 */
package com.drabera.silfalite.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.service.TwitterAccountEditService;
import com.drabera.silfalite.widget.SquaredImageView;

/**
 * Provides Twitter implementation and access to edit account.<br />
 */
public class TwitterAccountEditFragment extends Fragment
        implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Stays -1 when no "userId" argument is given; a() reads the argument before the service
     * intent is built.
     */
    private long userId = -1;

    private SquaredImageView avatarView;
    private SquaredImageView bannerView;

    private EditText nameField;
    private EditText descriptionField;
    private EditText locationField;
    private EditText urlField;

    /**
     * Set to be neither cancelable nor dismissed by outside touches in a(), so the user can't
     * close it while a request is running; v() dismisses it.
     */
    ProgressDialog progressDialog;

    Toolbar toolbar;
    /**
     * One intent is reused for every request. putExtra overwrites keys such as method and action,
     * but extras from earlier requests, such as name or avatorPath, stay on it.
     */
    Intent serviceIntent;
    private BroadcastReceiver receiver = null;

    /**
     * Called lazily from u(); because v() sets the field to null, the next u() builds a new
     * receiver.
     */
    private BroadcastReceiver createReceiver() {
        return new DialogStateReceiver(this);
    }

    /**
     * Puts the id under "userId" in the Bundle handed to g(args); a() reads it back from
     * getArguments(), falling back to -1.
     */
    public static TwitterAccountEditFragment newInstance(long userId) {

        TwitterAccountEditFragment fragment = new TwitterAccountEditFragment();
        Bundle args = new Bundle();

        args.putLong("userId", userId);

        fragment.g(args);

        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_edit_modal, container, false);

        Bundle arguments = getArguments();

        if (arguments != null) {
            userId = arguments.getLong("userId", -1);
        }

        d(true);

        // Built after userId is read, so every request sent on this intent carries the id in its
        // "userId" extra.
        serviceIntent = new Intent(l(), TwitterAccountEditService.class);
        serviceIntent.putExtra("userId", userId);

        progressDialog = new ProgressDialog(l());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(a(R.string.loading_in_progress));

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.a(R.menu.menu_send_modal);
        toolbar.setTitle(l().getString(R.string.interface_profile));


        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new CloseClickListener2(this));

        RelativeLayout avatarLayout = (RelativeLayout) view.findViewById(R.id.profile_avatar_layout);
        RelativeLayout bannerLayout = (RelativeLayout) view.findViewById(R.id.profile_banner_layout);

        avatarLayout.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);

        bannerView = (SquaredImageView) view.findViewById(R.id.profile_banner);
        avatarView = (SquaredImageView) view.findViewById(R.id.profile_avatar);

        nameField = (EditText) view.findViewById(R.id.profile_name_field);
        descriptionField = (EditText) view.findViewById(R.id.profile_description_field);
        locationField = (EditText) view.findViewById(R.id.profile_location_field);
        urlField = (EditText) view.findViewById(R.id.profile_url_field);

        // Must run after the fields, images and toolbar menu above are set up, because it writes
        // into all of them and enables the send item.
        populateFields();

        return view;
    }

    final void populateFields() {
        TwitterUser user = TwitterUser.findByAccountAndUser(userId, userId);

        nameField.setText(user.name);
        descriptionField.setText(user.description);
        locationField.setText(user.location);
        urlField.setText(user.url);

        // Clears both images first, so a null URL leaves an empty image rather than an old
        // picture.
        avatarView.setImageBitmap(null);
        bannerView.setImageBitmap(null);

        if (user.profileBannerURL != null) {
            bannerView.loadImage(user.profileBannerURL);
        }

        if (user.profileImageBiggerURL != null) {
            avatarView.loadImage(user.profileImageBiggerURL);
        }

        Menu menu = toolbar.getMenu();
        MenuItem item = menu.findItem(R.id.menu_send_modal);
        // Re-enables send, the item that onMenuItemClick disables when a save starts.
        item.setEnabled(true);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_send_modal:
                // Disabled so repeated taps don't send duplicate saves while this one runs.
                item.setEnabled(false);

                if (progressDialog != null) {
                    progressDialog.show();
                }

                // All four text fields go into one "info" request, including empty strings.
                serviceIntent.putExtra("method", "info");
                serviceIntent.putExtra("name", nameField.getText().toString());
                serviceIntent.putExtra("description", descriptionField.getText().toString());
                serviceIntent.putExtra("url", urlField.getText().toString());
                serviceIntent.putExtra("location", locationField.getText().toString());
                l().startService(serviceIntent);

                break;
        }

        return false;
    }

    /**
     * Shows the dialog, then asks the service to set the avatar from the file at path, using
     * method "avator" and action 1.
     */
    public void requestAvatarUpdate(String path) {
        if (progressDialog != null) {
            progressDialog.show();
        }

        serviceIntent.putExtra("method", "avator");
        serviceIntent.putExtra("action", 1);
        serviceIntent.putExtra("avatorPath", path);
        l().startService(serviceIntent);
    }

    /**
     * Same flow as requestAvatarUpdate, but with method "banner" and the path under "bannerPath".
     */
    public void requestBannerUpdate(String path) {
        if (progressDialog != null) {
            progressDialog.show();
        }

        serviceIntent.putExtra("method", "banner");
        serviceIntent.putExtra("action", 1);
        serviceIntent.putExtra("bannerPath", path);
        l().startService(serviceIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_banner_layout:
                // The banner offers a new picture (request 6) or its removal, which
                // PickerDialogListener handles.
                android.support.v7.a.t dialogBuilder = new android.support.v7.a.t(l());
                CharSequence[] options = new CharSequence[]{a(R.string.menu_gallery),
                        a(R.string.remove)};
                dialogBuilder.a(options, new PickerDialogListener(this));
                dialogBuilder.b().show();
                break;
            case R.id.profile_avatar_layout:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 7 identifies this avatar pick when its result comes back.
                l().startActivityForResult(intent, 7);
                break;
        }
    }

    @Override
    public void u() {
        super.u();

        // Created once and kept until v() unregisters it and sets the field to null.
        if (receiver == null) {
            receiver = createReceiver();
        }

        // Only broadcasts sent with this action reach the receiver.
        IntentFilter filter = new IntentFilter("silfa:receiver:TwitterAccountEditFragment");

        l().registerReceiver(receiver, filter);

    }

    @Override
    public void v() {
        super.v();

        // The null check and reset stop a second v() from unregistering a receiver that is no
        // longer registered, which would throw IllegalArgumentException.
        if (receiver != null) {
            l().unregisterReceiver(receiver);
            receiver = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Stops the edit service that this fragment's requests started.
        if (serviceIntent != null) {
            l().stopService(serviceIntent);
        }
    }
}
