package com.branoro.model;

import com.branoro.commonui.util.StringUtil;

import java.util.Comparator;

/**
 * Orders names by their section letter, A to Z with "#" (anything not a letter) last, then by
 * pinyin within a section.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = StringUtil.getLetter(o1.getLetters());
        String l2 = StringUtil.getLetter(o2.getLetters());
        if (!l1.equals(l2)) {
            // "#" sorts after every letter, though in character order it comes before 'A'.
            if ("#".equals(l1))
                return 1;
            if ("#".equals(l2))
                return -1;
            return l1.compareTo(l2);
        }
        // A missing pinyin counts as empty, so it sorts first within its section.
        String p1 = o1.getPinyin() == null ? "" : o1.getPinyin();
        String p2 = o2.getPinyin() == null ? "" : o2.getPinyin();
        return p1.compareTo(p2);
    }
}
