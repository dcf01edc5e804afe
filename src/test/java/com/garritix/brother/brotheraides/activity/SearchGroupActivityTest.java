/*
 * Passes three groups to the search page through ActivityNavigator, builds the page from the
 * intent that call starts, and types words into its search box. "club" matches two names, so two
 * rows remain. "golf" matches none and shows the no-data text. "Fam" leaves only Family, and
 * tapping that row starts a chat whose data carries targetId=60003 and finishes the search page.
 */
package com.garritix.brother.brotheraides.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.bean.ContactSelectListResp;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.view.CommSearchEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Searching the groups handed to the search page (nothing in the app opens it yet). */
@RunWith(RobolectricTestRunner.class)
public class SearchGroupActivityTest {

    /**
     * Only the id and name are set; the search and the chat link use nothing else.
     */
    private static ContactSelectListResp group(String id, String name) {
        ContactSelectListResp group = new ContactSelectListResp();
        group.setGroup_id(id);
        group.setGroup_name(name);
        return group;
    }

    @Test
    public void aWordFindsTheGroupsNamedWithItAndATapOpensTheChat() {
        // A plain Activity is enough to start the search page from.
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        ArrayList<ContactSelectListResp> groups = new ArrayList<>();
        groups.add(group("60001", "Chess club"));
        groups.add(group("60002", "Book club"));
        groups.add(group("60003", "Family"));
        ActivityNavigator.startSearchGroupActivity(host, groups);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchGroupActivity screen = Robolectric.buildActivity(SearchGroupActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.search_group_lsv);

        ((CommSearchEditText) screen.findViewById(R.id.search_layout)).getEditText().setText("club");
        assertEquals(2, list.getAdapter().getCount());
        ((CommSearchEditText) screen.findViewById(R.id.search_layout)).getEditText().setText("golf");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_tv).getVisibility());

        ((CommSearchEditText) screen.findViewById(R.id.search_layout)).getEditText().setText("Fam");
        // The row is built through the adapter, and its frienditem view is clicked; "Fam" leaves
        // Family at position 0, so the chat opened is group 60003.
        list.getAdapter().getView(0, null, list).findViewById(R.id.frienditem).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("targetId=60003"));
        assertTrue(screen.isFinishing());
    }
}
