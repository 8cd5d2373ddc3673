/*
 * Names what a message's preview column holds, with the string for each kind stored in the
 * database.
 */
package com.drarezo.mail.mailstore;

/** What the preview column of a message holds. */
public enum DatabasePreviewType {
    NONE("none"),
    TEXT("text"),
    ENCRYPTED("encrypted");

    /**
     * This string, not the enum name, is what is written to and read from the preview_type column.
     */
    private final String databaseValue;

    DatabasePreviewType(String databaseValue) {
        this.databaseValue = databaseValue;
    }

    public String getDatabaseValue() {
        return databaseValue;
    }

    public static DatabasePreviewType fromDatabaseValue(String value) {
        for (DatabasePreviewType type : values()) {
            if (type.databaseValue.equals(value)) {
                return type;
            }
        }
        // Any string not matching one of the three values, including null, ends in an
        // AssertionError instead of a default.
        throw new AssertionError("Unknown preview type: " + value);
    }
}
