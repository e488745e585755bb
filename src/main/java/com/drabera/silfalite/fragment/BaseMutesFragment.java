/*
 * Abstract support-library Fragment that takes on SelectionListener and adds no members.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.app.Fragment;

import com.drabera.silfalite.listener.SelectionListener;

public abstract class BaseMutesFragment extends Fragment implements SelectionListener {

}
