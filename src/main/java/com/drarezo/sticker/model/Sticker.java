package com.drarezo.sticker.model;

import android.content.Context;

import com.drarezo.sticker.R;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One sticker of a package: its pictures (a URL, or a local path once the package is downloaded)
 * and size. A sticker message carries it as JSON.
 */
@DatabaseTable(tableName = "Sticker")
public class Sticker implements StickerImageRender {
    /**
     * The field names are both the JSON keys of sticker messages and the column names. Renaming
     * one changes both.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int packageId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String smallPicUrl;
    @DatabaseField
    private String bigPicUrl;
    @DatabaseField
    private int width;
    @DatabaseField
    private int height;

    public static Sticker parseFromJson(String json) {
        // Invalid JSON throws Gson's JsonSyntaxException. Fields missing from the JSON keep 0 or
        // null.
        return new Gson().fromJson(json, Sticker.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * The sticker in a one-line preview: "[name]", or "[Sticker]" when it has no name.
     */
    public String toShortString(Context context) {
        return name == null || name.isEmpty() ? context.getString(R.string.sticker_short) : "[" + name + "]";
    }

    @Override
    public String value() {
        // May be null for a sticker with no name.
        return name;
    }

    public int getId() {
        return id;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    /**
     * Once the package is downloaded, this holds a local path. The Glide loader reads any value
     * not starting with "http" as a file.
     */
    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
