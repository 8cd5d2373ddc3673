package com.branoro.luckymoney.type;

import com.branoro.luckymoney.R;

/**
 * The kinds of lucky money, with the type numbers the server files them under: a lucky packet is
 * split at random, a common one gives everyone the same amount, a direct one goes to chosen people.
 */
public enum LMType {
    /**
     * These numbers are how packets are read back from the server, so changing one misreads stored
     * packets.
     */
    Lucky(1, R.string.lm_fightluck_luckymoney),
    Common(2, R.string.lm_common_luckymoney),
    Direct(3, R.string.lm_directional_luckymoney);

    /**
     * type is the number sent to the server; name is a string resource id, not text.
     */
    private final int type;
    private final int name;

    LMType(int type, int name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    /** The kind of the type number; a number the app does not know reads as a lucky packet. */
    public static LMType getLmType(int type) {
        for (LMType lmType : values()) {
            if (lmType.type == type) {
                return lmType;
            }
        }
        return Lucky;
    }

    /** The string resource naming the kind of the type number. */
    public static int getLmTypeName(int type) {
        return getLmType(type).name;
    }
}
