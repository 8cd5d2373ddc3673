package com.drarezo.sticker.emojicon;

import com.drarezo.sticker.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji of the first sticker tab, twenty a page: the faces and hands of Unicode's first
 * emoji block.
 */
public final class Normal {
    public static final List<Emojicon> DATA;

    static {
        List<Emojicon> list = new ArrayList<>();
        // The range is inclusive: 0x37 + 1 = 56 emoji. With the ten below, that makes 66.
        for (int codePoint = 0x1F600; codePoint <= 0x1F637; codePoint++) {
            list.add(new Emojicon(codePoint));
        }
        for (int codePoint : new int[]{0x1F44D, 0x1F44E, 0x1F44F, 0x1F44C, 0x1F64F, 0x1F4AA, 0x2764, 0x1F339, 0x1F389, 0x1F382}) {
            list.add(new Emojicon(codePoint));
        }
        // Shared by every user, so it cannot be changed.
        DATA = Collections.unmodifiableList(list);
    }

    private Normal() {
    }
}
