/*
 * Host callback that receives the Bundle built by the map's locate button.
 */
package com.drabera.silfalite.fragment;

import android.os.Bundle;

public interface ResultListener2 {

    void onResult(Bundle result);
}
