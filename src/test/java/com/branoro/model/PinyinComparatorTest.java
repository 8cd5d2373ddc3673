/*
 * Builds SortModel entries whose section letter is the first character of their pinyin, sorts them
 * with PinyinComparator, and compares the resulting order of pinyin strings.
 */
package com.branoro.model;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The phone book's order: sections A to Z, then "#", and by pinyin within a section. */
public class PinyinComparatorTest {

    private static SortModel model(String pinyin) {
        SortModel model = new SortModel();
        model.setPinyin(pinyin);
        // The section is the first character, so "123" gets "1" and "#X" gets "#". The expected
        // order puts both after Z and "#X" before "123".
        model.setLetters(pinyin.substring(0, 1));
        return model;
    }

    @Test
    public void lettersThenOthers() {
        List<SortModel> list = new ArrayList<>();
        for (String pinyin : new String[]{"ZHANGSAN", "123", "LISI", "#X", "LIDA", "AN"}) {
            list.add(model(pinyin));
        }
        Collections.sort(list, new PinyinComparator());
        List<String> order = new ArrayList<>();
        for (SortModel model : list) {
            order.add(model.getPinyin());
        }
        assertEquals("[AN, LIDA, LISI, ZHANGSAN, #X, 123]", order.toString());
    }
}
