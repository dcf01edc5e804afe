/*
 * Runs contact names through ContactSorter to give each one a side-bar letter, copies those
 * letters onto Friend objects, and sorts them with PinyinComparator. This checks that every
 * assigned letter is one the side bar shows, and the resulting order.
 */
package com.garritix.brother.brotheraides.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garritix.brother.brotheraides.bean.MobileContactBean;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Contacts get the side bar's letter of their name's pinyin and sort by it, "#" last. */
@RunWith(RobolectricTestRunner.class)
public class ContactSorterTest {

    /**
     * Only the name is set, since the sorter's initials come from userName.
     */
    private static MobileContactBean contact(String name) {
        MobileContactBean c = new MobileContactBean();
        c.userName = name;
        return c;
    }

    @Test
    public void contactsSortByThePinyinOfTheirNamesUnderTheSideBarLetters() {
        // The inputs cover Chinese names, a Latin name, digits and a name with a symbol, so each
        // sorting case is reached.
        List<MobileContactBean> contacts = ContactSorter.getInstance().assignPinyinInitials(Arrays.asList(
                contact("张伟"), contact("李娜"), contact("123"), contact("Amy"), contact("王☆"), contact("刘洋")));

        List<Friend> friends = new ArrayList<>();
        for (MobileContactBean c : contacts) {
            // The assigned letter is the failure message, so a letter missing from SideBar.LETTERS
            // shows up by value.
            assertTrue(c.pinYin, Arrays.asList(SideBar.LETTERS).contains(c.pinYin));
            // The name is used for both of the first two arguments; the third is left null.
            Friend f = new Friend(c.userName, c.userName, null);
            // PinyinComparator sorts on the Friend's letters, so the letter from the bean has to
            // be copied across first.
            f.setLetters(c.pinYin);
            friends.add(f);
        }
        Collections.sort(friends, PinyinComparator.getInstance());

        List<String> order = new ArrayList<>();
        // Each entry is written as "letter:name" so both the group and the order within it are
        // checked in one comparison.
        for (Friend f : friends) order.add(f.getLetters() + ":" + f.getName());
        // 李 (li) before 刘 (liu) under L; digits and a name with a symbol fall under "#", at the end.
        assertEquals(Arrays.asList("A:Amy", "L:李娜", "L:刘洋", "Z:张伟", "#:123", "#:王☆"), order);
    }
}
