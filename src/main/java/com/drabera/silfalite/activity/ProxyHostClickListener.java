/*
 * Handles the confirm button of the proxy host dialog that TwitterSettingActivity builds. It
 * writes the typed host into the activity's static prefs, or removes the key when the field is
 * empty, and then removes the network settings fragment by its tag.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.drabera.silfalite.util.StringUtils;

class ProxyHostClickListener
        implements android.content.DialogInterface.OnClickListener
{
    final TwitterSettingActivity activity;
    final EditText hostInput;

    ProxyHostClickListener(TwitterSettingActivity activity, EditText hostInput) {
        this.activity = activity;
        this.hostInput = hostInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty field removes the key instead of storing an empty string, so a later
        // getString("http_proxy_host", null) returns null and the dialog opens without prefilled
        // text.
        if (!StringUtils.isEditTextEmpty(hostInput)) {
            TwitterSettingActivity.prefs.putString("http_proxy_host", hostInput.getText().toString()).commit();
        } else {
            TwitterSettingActivity.prefs.removeKeys(new String[] {
                "http_proxy_host"
            });
        }
        // This runs after either branch.
        activity.removeFragment("silfa:fragment:NetworkFragment");
    }
}
