/*
 * Reads back what HomeActivity and a timeline filter keep between runs. The first test sets a menu
 * badge, then pauses and resumes the activity with the bar's in-memory indicators wiped in
 * between, so the badge must come back from what the pause stored. It then writes the saved-state
 * Bundle through a Parcel and compares the FragmentMap before and after. The second test stores a
 * StringListState as serialized text through PrefsEditor. It checks that getObject returns the
 * state, or the caller's default for empty or invalid text.
 */
package com.drabera.silfalite.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;


import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.widget.MenuBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

/** What HomeActivity and the timelines keep as serialized text or saved state, read back. */
@RunWith(RobolectricTestRunner.class)
public class SerializationTest {

    @Test
    public void homeKeepsItsBadgesAcrossPauseAndItsTabsInItsSavedState() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        // A home timeline row showing means sign-in has finished and the menu bar is in place.
        AppHarness.await(() -> AppHarness.texts(home.getWindow().getDecorView()).contains("@bob"));
        MenuBar bar = (MenuBar) home.findViewById(R.id.frame_menu);
        bar.setItemIndicator(1, true);

        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(home);
        // Clearing the map between pause and resume means the indicator can only come back from
        // what the pause saved.
        bar.setIndicator(new HashMap<Integer, Boolean>());
        instrumentation.callActivityOnResume(home);
        assertEquals(Boolean.TRUE, bar.getIndicator().get(1));
        // The badge is the first child of the second menu item; index 1 matches the indicator key
        // set above.
        View badge = ((ViewGroup) bar.getMenuItem().getChildAt(1)).getChildAt(0);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // the saved state goes through a parcel, which writes fragmentMap with Java serialization
        Bundle out = new Bundle();
        instrumentation.callActivityOnSaveInstanceState(home, out);
        // The bundle is written and the position rewound before reading, so the object read back
        // was rebuilt from the parcel's bytes.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(out);
        parcel.setDataPosition(0);
        // saved is the object held in the Bundle and back is the copy rebuilt from the parcel;
        // they are compared field by field.
        FragmentMap saved = (FragmentMap) out.getSerializable("fragmentMap");
        FragmentMap back = (FragmentMap) parcel.readBundle(getClass().getClassLoader()).getSerializable("fragmentMap");
        assertEquals("silfa:fragment:TwitterHomeTimelineFragment", back.currentTag);
        assertEquals(saved.tabStacks, back.tabStacks);
        assertEquals(saved.mainTags, back.mainTags);
    }

    @Test
    public void timelineFilterIsReadBackWithItsWordsAndMediaChoice() {
        // as MentionsFragment keeps its filter in "fragment:" + accountId
        PrefsEditor store = new PrefsEditor(RuntimeEnvironment.getApplication(), "fragment:1001");
        StringListState filter = new StringListState();
        // The words include an apostrophe and non-ASCII letters, which exercises quoting and
        // character encoding.
        filter.names.addAll(Arrays.asList("tea", "o'clock", "\u00e9t\u00e9"));
        filter.count = 1;
        store.putString("filterQuery", SerializationHelper.serialize(filter)).commit();

        StringListState read = (StringListState) store.getObject("filterQuery", new StringListState());
        assertEquals(filter.names, read.names);
        assertEquals(1, read.count);

        // nothing stored, or text that isn't an encoding, gives the caller's default
        StringListState fallback = new StringListState();
        // The text stored for null decodes to no object, and getObject then returns the default
        // instance itself, as assertSame checks.
        store.putString("filterQuery", SerializationHelper.serialize(null)).commit();
        assertSame(fallback, store.getObject("filterQuery", fallback));
        store.putString("filterQuery", "abc").commit();
        assertSame(fallback, store.getObject("filterQuery", fallback));
        // Text that is not a valid encoding deserializes to null rather than throwing.
        assertNull(SerializationHelper.deserialize("zz"));
    }
}
