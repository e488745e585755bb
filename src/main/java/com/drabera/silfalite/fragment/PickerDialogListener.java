/*
 * Handles the account edit screen's two-choice dialog. Choice 0 opens the system image picker with
 * request code 6. Choice 1 shows the progress dialog, if there is one, and starts the fragment's
 * service with the banner method and action 2.
 */
package com.drabera.silfalite.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class PickerDialogListener implements DialogInterface.OnClickListener {

    final TwitterAccountEditFragment fragment;

    PickerDialogListener(TwitterAccountEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch(which) {
            case 0:
                Intent chooser = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The activity launches the picker, so the picked image arrives in the activity's
                // onActivityResult, not the fragment's.
                fragment.getActivity().startActivityForResult(chooser,
                        6);
                break;
            case 1:
                if(fragment.progressDialog != null) fragment.progressDialog.show();

                // These extras are written into the fragment's shared serviceIntent, so they
                // replace any method and action values left there by earlier calls.
                fragment.serviceIntent.putExtra("method", "banner");
                fragment.serviceIntent.putExtra("action", 2);
                fragment.getActivity().startService(fragment.serviceIntent);
                break;
        }
    }
}
