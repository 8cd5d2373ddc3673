/*
 * Persists two queues of string entries, basic data and behavior data, plus an install flag, in
 * the private SharedPreferences file COUNTLY_STORE. Each queue is one preference string whose
 * entries are joined with ':::'. Readers split that string back into an array. Writers do a
 * synchronized read, modify, join and commit, so concurrent adds and removes on one instance do
 * not overwrite each other. clear empties both queues but keeps the install flag.
 */
package com.branoro.mideacountlysdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CountlyStore {
    private static final String PREFERENCES = "COUNTLY_STORE";
    private static final String BASIC_DATA = "BASIC_DATA";
    private static final String APP_INSTALL = "APP_INSTALL";
    private static final String BEHAVIOR_DATA = "BEHAVIOR_DATA";
    /**
     * An entry that itself contains ':::' comes back as several separate entries when the queue is
     * read.
     */
    private static final String DELIMITER = ":::";
    private final SharedPreferences preferences_;

    /**
     * Package-private, so only code in this package creates a store; a null context is rejected
     * before any preference access.
     */
    CountlyStore(final Context context) {

        if (context == null) {
            throw new IllegalArgumentException("CountlyStore must provide valid context");
        }
        preferences_ = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);// 第二个参数表示只有这个应用程序可以访问这个
    }

    public String[] BasicData() {
        final String olddata = preferences_.getString(BASIC_DATA, "");

        // A missing or empty preference maps to an empty array, because splitting "" would return
        // one empty element instead.
        if (olddata.length() == 0) {
            return new String[0];
        } else {
            return olddata.split(DELIMITER);
        }
    }

    public String[] BehaviorData() {
        final String olddata = preferences_.getString(BEHAVIOR_DATA, "");

        if (olddata.length() == 0) {
            return new String[0];
        } else {
            return olddata.split(DELIMITER);
        }
    }

    public synchronized void addBasicData(final String str) {
        if (str == null || str.length() == 0) {
            return;
        }

        // The array is copied into an ArrayList because the list from Arrays.asList has a fixed
        // size and cannot be added to. Duplicate entries are kept.
        final List<String> qList = new ArrayList<String>(Arrays.asList(BasicData()));
        qList.add(str);
        // commit()这意味着你的修改将同步到持久化存储区域。而apply()你的修改会先同步到内存，但在持久化存储区域是一个异步性质的操作
        preferences_.edit().putString(BASIC_DATA, join(qList, DELIMITER)).commit();
    }

    /**
     * Returns 0 until setInstalled has stored 1; clear does not reset this value.
     */
    public int getIsInstall() {

        return preferences_.getInt(APP_INSTALL, 0);
    }

    public void setInstalled() {
        preferences_.edit().putInt(APP_INSTALL, 1).commit();
    }


    public synchronized void removeBasicData(final String str) {
        if (str == null || str.length() == 0) {
            return;
        }

        final List<String> qList = new ArrayList<String>(Arrays.asList(BasicData()));

        // List.remove drops only the first equal entry, so a duplicate stays queued. Nothing is
        // written when no entry matches.
        if (qList.remove(str)) {
            preferences_.edit().putString(BASIC_DATA, join(qList, DELIMITER)).commit();
        }
    }


    /**
     * Add a behavior data entry to the stored list
     *
     * @param str json string representation of the entry to be added
     */
    public synchronized void addBehaviorData(final String str) {
        if (str == null || str.length() == 0) {
            return;
        }

        final List<String> qList = new ArrayList<String>(Arrays.asList(BehaviorData()));
        qList.add(str);
        // commit()这意味着你的修改将同步到持久化存储区域。而apply()你的修改会先同步到内存，但在持久化存储区域是一个异步性质的操作
        preferences_.edit().putString(BEHAVIOR_DATA, join(qList, DELIMITER)).commit();
    }

    public synchronized void removeBehaviorData(final String str) {
        if (str == null || str.length() == 0) {
            return;
        }

        final List<String> qList = new ArrayList<String>(Arrays.asList(BehaviorData()));

        if (qList.remove(str)) {
            preferences_.edit().putString(BEHAVIOR_DATA, join(qList, DELIMITER)).commit();
        }
    }


    /**
     * Example: [a, b, c] becomes "a:::b:::c", because the delimiter goes only between entries. An
     * empty collection gives "", which the readers turn back into an empty array.
     */
    static String join(Collection<String> col, String delim) {
        final StringBuilder sb = new StringBuilder();
        int count = 0;
        for (String cur : col) {
            sb.append(cur);
            if (++count < col.size()) {
                sb.append(delim);
            }
        }

        return sb.toString();
    }

    /**
     * Removes both queues in one commit; APP_INSTALL is left as it was.
     */
    synchronized void clear() {
        final SharedPreferences.Editor editor = preferences_.edit();
        editor.remove(BASIC_DATA);
        editor.remove(BEHAVIOR_DATA);
        editor.commit();
    }

}
