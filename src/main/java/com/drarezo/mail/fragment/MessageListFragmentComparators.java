/*
 * Supplies one Comparator for each sort order of the message list, each reading a fixed column
 * index from the rows' Cursor. Numeric keys use compareLong; the true/false keys use
 * Boolean.compare, where false sorts before true. Text keys are compared without regard to case.
 * Each comparator gives only the ascending order.
 */
package com.drarezo.mail.fragment;

import android.database.Cursor;

import java.util.Comparator;

/** Orders message list rows (columns of MessageTable.THREADED_PROJECTION) by each sort type's key, ascending. */
public class MessageListFragmentComparators {

    private static int compareLong(Cursor a, Cursor b, int column) {
        long x = a.getLong(column);
        long y = b.getLong(column);
        // Compares directly instead of subtracting, which could overflow; for example, x =
        // Long.MIN_VALUE and y = 1 gives -1 as it should.
        return x < y ? -1 : x == y ? 0 : 1;
    }

    /** Messages with attachments first. */
    public static class AttachmentComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            // A row with a non-zero count maps to false and sorts first; for example, counts 2 and
            // 0 give compare(false, true) = -1.
            return Boolean.compare(a.getInt(12) == 0, b.getInt(12) == 0);
        }
    }

    public static class DateComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            return compareLong(a, b, 4);
        }
    }

    public static class ArrivalComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            return compareLong(a, b, 2);
        }
    }

    /** Flagged messages first. */
    public static class FlaggedComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            // A value of exactly 1 maps to false, so flagged rows sort before the rest.
            return Boolean.compare(a.getInt(9) != 1, b.getInt(9) != 1);
        }
    }

    public static class SubjectComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            // String.valueOf turns a null subject into the text "null", which then sorts among the
            // letters instead of throwing.
            return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getString(3)), String.valueOf(b.getString(3)));
        }
    }

    public static class SenderComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            // Null sender values sort as "null", as with the subject.
            return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getString(5)), String.valueOf(b.getString(5)));
        }
    }

    /** Unread messages first. */
    public static class UnreadComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor a, Cursor b) {
            return compareLong(a, b, 8);
        }
    }
}
