package com.garritix.brother.brotheraides.util.pinyin;

import com.garritix.brother.brotheraides.third.db.bean.Friend;

import java.util.Comparator;

/**
 * Orders contacts as the side bar lists them: by letter A-Z with "#" last (and "@", kept for
 * entries pinned to the top, first), then by the pinyin of the shown name.
 */
public class PinyinComparator implements Comparator<Friend> {

    private static final PinyinComparator INSTANCE = new PinyinComparator();

    public static PinyinComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Friend a, Friend b) {
        int byLetter = Integer.compare(rank(a.getLetters()), rank(b.getLetters()));
        if (byLetter != 0) return byLetter;
        return spelling(a).compareTo(spelling(b));
    }

    private static int rank(String letters) {
        if (letters == null || letters.isEmpty()) return '#' + 256;
        char c = Character.toUpperCase(letters.charAt(0));
        if (c == '@') return 0;
        if (c >= 'A' && c <= 'Z') return c;
        return '#' + 256;
    }

    private static String spelling(Friend f) {
        String name = f.isExitsDisplayName() ? f.getDisplayName() : f.getName();
        return PinyinHelper.getInstance().toPinyin(name);
    }
}
