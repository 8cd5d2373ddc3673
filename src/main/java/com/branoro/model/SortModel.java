/*
 * Plain holder for a sortable name. PinyinComparator orders these by the section letter taken from
 * letters through StringUtil.getLetter, then by pinyin, treating null pinyin as "".
 */
package com.branoro.model;

import java.io.Serializable;

/**
 * A name with its pinyin and the section letter it is listed under.
 */
public class SortModel implements Serializable {

    private String name;
    private String pinyin;
    /**
     * PinyinComparator sends this through StringUtil.getLetter, so it may hold more than one char.
     */
    private String letters;
    private int num;
    private String positionName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}
