/*
 * Opens CreateGroupActivity directly with two members in the GroupMember extra and checks that the
 * group-name rules refuse input before anything is created. Screens.open builds the screen from
 * the intent, and Screens.tap clicks a view.
 */
package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.third.db.bean.Friend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The older group creation screen (never started by the app): the group name's checks. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {
    @BeforeClass
    public static void startBackend() {
        TestApp.start();
    }

    @Test
    public void anEmptyOrOneCharacterNameIsRefused() {
        ArrayList<Friend> members = new ArrayList<>(Arrays.asList(new Friend("7", "Ann", Uri.parse("http://h/7.png")),
                new Friend("9", "Bob", Uri.parse("http://h/9.png"))));
        CreateGroupActivity screen = Screens.open(CreateGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class).putExtra("GroupMember", members));
        EditText name = (EditText) screen.findViewById(R.id.create_groupname);

        // Spaces alone count as an empty name and give the group_name_not_is_null toast.
        name.setText("  ");
        Screens.tap(screen.findViewById(R.id.create_ok));
        assertEquals(screen.getString(R.string.group_name_not_is_null), ShadowToast.getTextOfLatestToast());
        // A single character passes the empty check but gives the group_name_size_is_one toast.
        name.setText("A");
        Screens.tap(screen.findViewById(R.id.create_ok));
        assertEquals(screen.getString(R.string.group_name_size_is_one), ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen.
        assertFalse(screen.isFinishing());
    }
}
