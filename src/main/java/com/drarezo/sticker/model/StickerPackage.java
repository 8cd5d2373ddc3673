package com.drarezo.sticker.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A sticker package as the server lists it; its stickers come with the downloaded archive
 * (emoticon.json) and fill pages of eight.
 */
@DatabaseTable(tableName = "StickerPackage")
public class StickerPackage {
    public static final int STICKERS_PER_PAGE = 8;

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String smallPicUrl;
    @DatabaseField
    private String bigPicUrl;
    @DatabaseField
    private String packUrl;
    /**
     * Stored as 0 when not set. deprecatedAll sets it on every row.
     */
    @DatabaseField(defaultValue = "0")
    private boolean deprecated;

    /**
     * This is not a column, so it is null after loading from the database until it is set.
     * getStickerCount counts null as 0.
     */
    private List<Sticker> stickerList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public List<Sticker> getStickerList() {
        return stickerList;
    }

    public void setStickerList(List<Sticker> stickerList) {
        this.stickerList = stickerList;
    }

    public int getStickerCount() {
        return stickerList == null ? 0 : stickerList.size();
    }

    /**
     * A package not downloaded yet takes one page (its download button).
     */
    public int getStickerPageCount() {
        // Rounds up. For example, 17 stickers give (17 + 7) / 8 = 3 pages, and 0 stickers still
        // give 1.
        return Math.max(1, (getStickerCount() + STICKERS_PER_PAGE - 1) / STICKERS_PER_PAGE);
    }
}
