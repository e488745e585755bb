/*
 * Saves the HTTP proxy port typed into the dialog's text field, or removes the setting when the
 * field is empty, and then removes the NetworkFragment by its tag.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.drabera.silfalite.util.StringUtils;

class ProxyPortConfirmListener implements DialogInterface.OnClickListener {

    final TwitterSettingActivity activity;
    final EditText proxyPortText;

    ProxyPortConfirmListener(TwitterSettingActivity activity, EditText edittext) {
        this.activity = activity;
        proxyPortText = edittext;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!StringUtils.isEditTextEmpty(proxyPortText)) {
            // Non-empty text must parse as an int, or the input is rejected.
            int proxyPort;
            try {
                proxyPort = Integer.valueOf(proxyPortText.getText().toString()).intValue();
            } catch (NumberFormatException e) {
                // Returning here also skips removing NetworkFragment, so text such as 80a leaves
                // both the setting and the screen unchanged.
                return;
            }
            TwitterSettingActivity.prefs.putInt("http_proxy_port", proxyPort).commit();
        } else {
            // An empty field deletes the key rather than storing 0.
            TwitterSettingActivity.prefs.removeKeys(new String[]{"http_proxy_port"});
        }

        activity.removeFragment("silfa:fragment:NetworkFragment");
    }
}
