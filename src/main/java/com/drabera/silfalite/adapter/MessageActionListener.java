/*
 * Callback that receives the extras of a message action chosen from a dialog.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;

public interface MessageActionListener {
    void onMessageAction(Bundle extras);
}
