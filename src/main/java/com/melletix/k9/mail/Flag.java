/*
 * Message flags, passed as sets to Folder.setFlags.
 */
package com.melletix.k9.mail;

public enum Flag {
    DELETED,
    SEEN,
    ANSWERED,
    FLAGGED,
    FORWARDED
}
