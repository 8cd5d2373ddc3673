package com.branoro.filepicker.type;

import com.branoro.filepicker.R;

/**
 * The tabs of the category page, in order, each with its title.
 */
public enum CategoryType {
    DOCUMENT(R.string.file_picker_document),
    PICTURE(R.string.file_picker_picture),
    VIDEO(R.string.file_picker_video),
    MUSIC(R.string.file_picker_music),
    ZIP(R.string.file_picker_zip);

    /**
     * A string resource id, passed to getString or setText; the constant order is also the tab
     * order.
     */
    private final int title;

    CategoryType(int title) {
        this.title = title;
    }

    public int getTitle() {
        return title;
    }
}
