/*
 * Holds a search as lists that are filled by the add, and and or methods, then read in two ways.
 * getConditions turns the folders, the and-list and the or-list into groups for SqlQueryBuilder.
 * The remote-search methods pick out the typed text and the read and flagged flags for a server
 * search. Accounts and folders are kept without duplicates, in the order they were added. Every
 * field crosses a Parcel in a fixed order, so a search can be passed between components.
 */
package com.drarezo.mail.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarezo.mail.activity.FolderInfoHolder;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * What a message list shows: messages of the named accounts that lie in one of the allowed folders (when any are
 * named), meet every "and" condition, and meet at least one "or" condition (when any are given). A manual search
 * is one the user typed; it may go on to the server with its remote search condition.
 */
public class LocalSearch implements Parcelable {
    private String mName;
    private final List<String> mAccountUuids = new ArrayList<>();
    private final List<String> mFolderNames = new ArrayList<>();
    /**
     * Each of these must hold; getConditions gives each one its own group.
     */
    private final List<SearchSpecification.SearchCondition> mAll = new ArrayList<>();
    /**
     * When this list is not empty, at least one of these must hold.
     */
    private final List<SearchSpecification.SearchCondition> mAny = new ArrayList<>();
    private boolean mManualSearch;
    private boolean mFlaggedSearch;
    /**
     * TEXT unless set; NONE turns off the server search.
     */
    private Folder.SearchCondition mRemoteSearchCondition = Folder.SearchCondition.TEXT;
    /**
     * Holds any caller data. It survives parceling only if Parcel.writeValue can write its type.
     */
    private Object mTag;

    public LocalSearch(String name) {
        mName = name;
    }

    /** The flagged messages of all folders. */
    public static LocalSearch newFlaggedSearch() {
        // Flagged is stored as "1", so this matches flagged messages in any folder of the named
        // accounts.
        LocalSearch search = new LocalSearch(FolderInfoHolder.FLAGGED);
        search.and(SearchSpecification.SearchField.FLAGGED, "1", SearchSpecification.Attribute.EQUALS);
        search.mFlaggedSearch = true;
        return search;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void addAccountUuid(String uuid) {
        // Adding the same uuid twice leaves a single entry.
        if (!mAccountUuids.contains(uuid)) {
            mAccountUuids.add(uuid);
        }
    }

    public String[] getAccountUuids() {
        // Returns a copy, so changing the array does not change the search.
        return mAccountUuids.toArray(new String[0]);
    }

    public void addAllowedFolder(String name) {
        if (!mFolderNames.contains(name)) {
            mFolderNames.add(name);
        }
    }

    public List<String> getFolderNames() {
        // Returns the live list, not a copy.
        return mFolderNames;
    }

    public void and(SearchSpecification.SearchCondition condition) {
        mAll.add(condition);
    }

    public void and(SearchSpecification.SearchField field, String value, SearchSpecification.Attribute attribute) {
        // SearchCondition takes the attribute before the value, which is the reverse of this
        // method's argument order.
        and(new SearchSpecification.SearchCondition(field, attribute, value));
    }

    public void or(SearchSpecification.SearchCondition condition) {
        mAny.add(condition);
    }

    public boolean isFlaggedSearch() {
        return mFlaggedSearch;
    }

    public boolean isManualSearch() {
        return mManualSearch;
    }

    public void setManualSearch(boolean manualSearch) {
        mManualSearch = manualSearch;
    }

    public void setRemoteSearchCondition(Folder.SearchCondition condition) {
        mRemoteSearchCondition = condition;
    }

    /** A typed search offers the server search unless it filters on something the server is not asked for. */
    public boolean enableRemoteSearch() {
        // Example: a typed search with condition TEXT enables it. newFlaggedSearch is not manual,
        // so it never does.
        return mManualSearch && mRemoteSearchCondition != Folder.SearchCondition.NONE;
    }

    /** The text the user searched for. */
    public String getRemoteSearchArguments() {
        List<SearchSpecification.SearchCondition> conditions = new ArrayList<>(mAll);
        conditions.addAll(mAny);
        // The first CONTAINS value wins, with and-conditions checked before or-conditions. Without
        // a CONTAINS condition the result is null.
        for (SearchSpecification.SearchCondition condition : conditions) {
            if (condition.attribute == SearchSpecification.Attribute.CONTAINS) {
                return condition.value;
            }
        }
        return null;
    }

    /** The flags server results must have and must not have, from the read and flagged conditions; null without any. */
    @SuppressWarnings("unchecked")
    public Set<Flag>[] getRemoteSearchFlags() {
        Set<Flag> required = EnumSet.noneOf(Flag.class);
        Set<Flag> forbidden = EnumSet.noneOf(Flag.class);
        for (SearchSpecification.SearchCondition c : mAll) {
            Flag flag = c.field == SearchSpecification.SearchField.READ ? Flag.SEEN
                    : c.field == SearchSpecification.SearchField.FLAGGED ? Flag.FLAGGED : null;
            // Only READ and FLAGGED compared with EQUALS count. A value of "1" requires the flag
            // and any other value forbids it. Example: READ = "0" and FLAGGED = "1" give required
            // {FLAGGED} and forbidden {SEEN}.
            if (flag != null && c.attribute == SearchSpecification.Attribute.EQUALS) {
                ("1".equals(c.value) ? required : forbidden).add(flag);
            }
        }
        // Index 0 holds the required flags and index 1 the forbidden ones.
        return required.isEmpty() && forbidden.isEmpty() ? null : new Set[]{required, forbidden};
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /** The conditions as groups that must all hold, each group holding when one of its conditions does. */
    public List<List<SearchSpecification.SearchCondition>> getConditions() {
        List<List<SearchSpecification.SearchCondition>> groups = new ArrayList<>();
        // The allowed folders form one OR group, so a message in any of them passes.
        if (!mFolderNames.isEmpty()) {
            List<SearchSpecification.SearchCondition> folders = new ArrayList<>();
            for (String name : mFolderNames) {
                folders.add(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.FOLDER,
                        SearchSpecification.Attribute.EQUALS, name));
            }
            groups.add(folders);
        }
        for (SearchSpecification.SearchCondition condition : mAll) {
            List<SearchSpecification.SearchCondition> group = new ArrayList<>();
            group.add(condition);
            groups.add(group);
        }
        if (!mAny.isEmpty()) {
            // The or-list itself is added, not a copy, so a later call to or also changes groups
            // returned earlier.
            groups.add(mAny);
        }
        return groups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the same order as the reads in createFromParcel.
        dest.writeString(mName);
        dest.writeStringList(mAccountUuids);
        dest.writeStringList(mFolderNames);
        dest.writeTypedList(mAll);
        dest.writeTypedList(mAny);
        dest.writeInt(mManualSearch ? 1 : 0);
        dest.writeInt(mFlaggedSearch ? 1 : 0);
        dest.writeString(mRemoteSearchCondition.name());
        dest.writeValue(mTag);
    }

    public static final Creator<LocalSearch> CREATOR = new Creator<LocalSearch>() {
        @Override
        public LocalSearch createFromParcel(Parcel in) {
            LocalSearch search = new LocalSearch(in.readString());
            // readStringList fills the lists that the constructor has already created.
            in.readStringList(search.mAccountUuids);
            in.readStringList(search.mFolderNames);
            in.readTypedList(search.mAll, SearchSpecification.SearchCondition.CREATOR);
            in.readTypedList(search.mAny, SearchSpecification.SearchCondition.CREATOR);
            search.mManualSearch = in.readInt() == 1;
            search.mFlaggedSearch = in.readInt() == 1;
            // valueOf throws on a name that is not a constant of Folder.SearchCondition.
            search.mRemoteSearchCondition = Folder.SearchCondition.valueOf(in.readString());
            search.mTag = in.readValue(LocalSearch.class.getClassLoader());
            return search;
        }

        @Override
        public LocalSearch[] newArray(int size) {
            return new LocalSearch[size];
        }
    };
}
