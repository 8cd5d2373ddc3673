/*
 * Keeps the chat text size as the name of a FontSize constant in the default preferences and maps
 * it to sp. getCurFontSize falls back to NORMAL (16 sp) when nothing is stored and when the stored
 * name matches no constant.
 */
package com.branoro.utils;

import com.branoro.bean.PreferencesBean;
import com.branoro.connect.R;

/**
 * The chat's text size, chosen in the settings.
 */
public class FontSizeHelper {
    /**
     * The constant's name is stored, so renaming a constant makes an earlier choice fall back to
     * NORMAL.
     */
    private static final String KEY = "sys_chat_font_size";

    public enum FontSize {
        SMALL(14, R.string.font_size_small),
        NORMAL(16, R.string.font_size_normal),
        LARGE(19, R.string.font_size_large),
        EXTRA_LARGE(22, R.string.font_size_extra_large);

        public final float sp;
        public final int fontSizeTagRes;

        FontSize(float sp, int fontSizeTagRes) {
            this.sp = sp;
            this.fontSizeTagRes = fontSizeTagRes;
        }
    }

    public static FontSize getCurFontSize() {
        String name = PreferencesBean.getInstance().getDefaultPreferences().getString(KEY, FontSize.NORMAL.name());
        try {
            return FontSize.valueOf(name);
        } catch (IllegalArgumentException e) {
            return FontSize.NORMAL;
        }
    }

    public static void setCurFontSize(FontSize fontSize) {
        PreferencesBean.getInstance().getDefaultPreferences().edit().putString(KEY, fontSize.name()).apply();
    }

    /**
     * The chat text's size in sp.
     */
    public static float getChatFontSize() {
        return getCurFontSize().sp;
    }
}
