/*
 * Package-private lowercase names of the standard Exchange mail folders.
 */
package com.melletix.k9.mail.store.exchange;

public class ExchangeConstants {
    final static String Exchange_MAIL_INBOX_FOLDER = "inbox";
    final static String Exchange_MAIL_OUTBOX_FOLDER = "outbox";
    /**
     * ExchangeFolder matches lowercased folder names by prefix against this, saving rather than
     * sending mail there.
     */
    final static String Exchange_MAIL_DRAFTS_FOLDER = "drafts";
    final static String Exchange_MAIL_SENT_FOLDER = "sent items";
    final static String Exchange_MAIL_TRASH_FOLDER = "trash";
    final static String Exchange_MAIL_SPAM_FOLDER = "junk e-mail";
    final static String Exchange_MAIL_ARCHIVE_FOLDER = "archive";
}
