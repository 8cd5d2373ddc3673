/*
 * Defines what a search is built from: a field named by the provider column it compares, a
 * comparison, and a condition that joins them to a string value. SqlQueryBuilder writes
 * field.column into the selection as it stands. The outer query in EmailProvider can therefore
 * only compare columns that its inner query produces.
 */
package com.drarezo.mail.search;

import android.os.Parcel;
import android.os.Parcelable;

/** The parts a local search is made of. */
public interface SearchSpecification {

    /** A message field, by the provider column it is kept in. */
    enum SearchField {
        SUBJECT("subject"),
        SENDER("sender_list"),
        TO("to_list"),
        /**
         * Searching the message contents compares against the html column.
         */
        MESSAGE_CONTENTS("html"),
        FLAGGED("flagged"),
        READ("read"),
        ATTACHMENT_COUNT("attachment_count"),
        FOLDER("folder_name");

        final String column;

        SearchField(String column) {
            this.column = column;
        }
    }

    enum Attribute {
        /**
         * SqlQueryBuilder turns CONTAINS into an escaped LIKE, EQUALS into = and NOT_EQUALS into
         * !=.
         */
        CONTAINS, EQUALS, NOT_EQUALS
    }

    class SearchCondition implements Parcelable {
        public final SearchField field;
        public final Attribute attribute;
        public final String value;

        public SearchCondition(SearchField field, Attribute attribute, String value) {
            this.field = field;
            this.attribute = attribute;
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The enums are written by name and read back with valueOf, in the order field,
            // attribute, value.
            dest.writeString(field.name());
            dest.writeString(attribute.name());
            dest.writeString(value);
        }

        public static final Creator<SearchCondition> CREATOR = new Creator<SearchCondition>() {
            @Override
            public SearchCondition createFromParcel(Parcel in) {
                return new SearchCondition(SearchField.valueOf(in.readString()), Attribute.valueOf(in.readString()), in.readString());
            }

            @Override
            public SearchCondition[] newArray(int size) {
                return new SearchCondition[size];
            }
        };
    }
}
