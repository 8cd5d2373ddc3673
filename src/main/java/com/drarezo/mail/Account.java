/*
 * Holds one mail account's settings in memory, and reads and writes them as flat keys made of the
 * account's uuid, a dot and a setting name. load fills a new instance from Storage with the same
 * defaults the field initializers use. save writes every field back in one commit and then
 * registers the account with Preferences, so a new account reaches the account list only after its
 * first save. Enum settings are stored by constant name, and identity and equality rest on the
 * uuid alone.
 */
package com.drarezo.mail;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarezo.mail.activity.setup.AccountSetupCheckSettings;
import com.drarezo.mail.mailstore.LocalStore;
import com.drarezo.mail.preferences.Storage;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.NetworkType;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.StoreConfig;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;

/** One mail account: its servers, special folders and options, kept in {@link Storage} under "uuid.". */
public class Account implements StoreConfig {
    /**
     * A fixed folder name, not one of the stored settings and not prefixed by the uuid.
     */
    public static final String OUTBOX = "K9MAIL_INTERNAL_OUTBOX";

    public enum FolderMode {
        NONE, ALL, FIRST_CLASS, FIRST_AND_SECOND_CLASS, NOT_SECOND_CLASS
    }

    public enum SortType {
        SORT_DATE, SORT_ARRIVAL, SORT_SUBJECT, SORT_SENDER, SORT_UNREAD, SORT_FLAGGED, SORT_ATTACHMENT
    }

    /** How quoted text is marked in a reply: each line prefixed, or a header above the original. */
    public enum QuoteStyle {
        PREFIX, HEADER
    }

    /** When a deleted message is removed from the server. */
    public enum DeletePolicy {
        NEVER, ON_DELETE
    }

    /**
     * Fixed at construction; it prefixes every stored key and is the sole basis of equals and
     * hashCode.
     */
    private final String mUuid;
    private String mName;
    private String mEmail;
    private String mDescription;
    private String mStoreUri;
    private String mTransportUri;
    /**
     * Both start as INBOX, here and as the fallback in load; the other special folders default to
     * null.
     */
    private String mInboxFolderName = "INBOX";
    private String mAutoExpandFolderName = "INBOX";
    private String mDraftsFolderName;
    private String mSentFolderName;
    private String mTrashFolderName;
    private String mArchiveFolderName;
    private String mSpamFolderName;
    private String mLastSelectedFolderName;
    /**
     * False until set, both here and when load finds no stored value.
     */
    private boolean mValid;
    private boolean mSyncRemoteDeletions = true;
    private boolean mSubscribedFoldersOnly;
    private boolean mNotifyNewMail;
    private boolean mShowOngoing;
    /**
     * One flag per network kind, set through setCompression and stored under
     * useCompression.MOBILE, .WIFI and .OTHER.
     */
    private boolean mCompressionMobile;
    private boolean mCompressionWifi;
    private boolean mCompressionOther;
    /**
     * The same -1 is the fallback in load, so a missing key leaves it at -1.
     */
    private int mAutomaticCheckIntervalMinutes = -1;
    /**
     * Both counts default to 25, matching the fallbacks in load.
     */
    private int mDisplayCount = 25;
    private int mRemoteSearchNumResults = 25;
    private FolderMode mFolderPushMode = FolderMode.NONE;
    private FolderMode mFolderDisplayMode = FolderMode.NOT_SECOND_CLASS;
    private DeletePolicy mDeletePolicy = DeletePolicy.ON_DELETE;
    private SortType mSortType = SortType.SORT_DATE;
    /**
     * Applies only to mSortType; see isSortAscending.
     */
    private boolean mSortAscending;

    /**
     * Package-private: accounts come from newAccount or load.
     */
    Account(String uuid) {
        mUuid = uuid;
    }

    /**
     * Takes a random UUID as its key; nothing is written until save.
     */
    static Account newAccount() {
        return new Account(UUID.randomUUID().toString());
    }

    static Account load(Storage storage, String uuid) {
        Account a = new Account(uuid);
        // Every key below starts with this prefix, e.g. uuid abc gives abc.name; the names must
        // match those written by save or a value is lost on reload.
        String p = uuid + ".";
        a.mName = storage.getString(p + "name", null);
        a.mEmail = storage.getString(p + "email", null);
        a.mDescription = storage.getString(p + "description", null);
        // A missing storeUri leaves the account unavailable, see isAvailable.
        a.mStoreUri = storage.getString(p + "storeUri", null);
        a.mTransportUri = storage.getString(p + "transportUri", null);
        // Passing the current field as fallback keeps the INBOX initializer when nothing is
        // stored.
        a.mInboxFolderName = storage.getString(p + "inboxFolderName", a.mInboxFolderName);
        a.mAutoExpandFolderName = storage.getString(p + "autoExpandFolderName", a.mAutoExpandFolderName);
        a.mDraftsFolderName = storage.getString(p + "draftsFolderName", null);
        a.mSentFolderName = storage.getString(p + "sentFolderName", null);
        a.mTrashFolderName = storage.getString(p + "trashFolderName", null);
        a.mArchiveFolderName = storage.getString(p + "archiveFolderName", null);
        a.mSpamFolderName = storage.getString(p + "spamFolderName", null);
        a.mLastSelectedFolderName = storage.getString(p + "lastSelectedFolderName", null);
        a.mValid = storage.getBoolean(p + "valid", false);
        a.mSyncRemoteDeletions = storage.getBoolean(p + "syncRemoteDeletions", true);
        a.mSubscribedFoldersOnly = storage.getBoolean(p + "subscribedFoldersOnly", false);
        a.mNotifyNewMail = storage.getBoolean(p + "notifyNewMail", false);
        a.mShowOngoing = storage.getBoolean(p + "showOngoing", false);
        a.mCompressionMobile = storage.getBoolean(p + "useCompression.MOBILE", false);
        a.mCompressionWifi = storage.getBoolean(p + "useCompression.WIFI", false);
        a.mCompressionOther = storage.getBoolean(p + "useCompression.OTHER", false);
        a.mAutomaticCheckIntervalMinutes = storage.getInt(p + "automaticCheckIntervalMinutes", -1);
        a.mDisplayCount = storage.getInt(p + "displayCount", 25);
        a.mRemoteSearchNumResults = storage.getInt(p + "remoteSearchNumResults", 25);
        // Stored as the constant's name; a stored string that matches no constant makes valueOf
        // throw IllegalArgumentException and the whole load fails.
        a.mFolderPushMode = FolderMode.valueOf(storage.getString(p + "folderPushMode", FolderMode.NONE.name()));
        a.mFolderDisplayMode = FolderMode.valueOf(storage.getString(p + "folderDisplayMode", FolderMode.NOT_SECOND_CLASS.name()));
        a.mDeletePolicy = DeletePolicy.valueOf(storage.getString(p + "deletePolicy", DeletePolicy.ON_DELETE.name()));
        // Read from sortTypeEnum, the same key save uses.
        a.mSortType = SortType.valueOf(storage.getString(p + "sortTypeEnum", SortType.SORT_DATE.name()));
        a.mSortAscending = storage.getBoolean(p + "sortAscending", false);
        return a;
    }

    /**
     * Synchronized on the account, so concurrent saves of it run one at a time.
     */
    public synchronized void save(Preferences preferences) {
        String p = mUuid + ".";
        SharedPreferences.Editor e = preferences.getStorage().edit();
        // Keys and values here mirror load one for one; adding a setting means adding it in both
        // places.
        e.putString(p + "name", mName).putString(p + "email", mEmail).putString(p + "description", mDescription)
                .putString(p + "storeUri", mStoreUri).putString(p + "transportUri", mTransportUri)
                .putString(p + "inboxFolderName", mInboxFolderName).putString(p + "autoExpandFolderName", mAutoExpandFolderName)
                .putString(p + "draftsFolderName", mDraftsFolderName).putString(p + "sentFolderName", mSentFolderName)
                .putString(p + "trashFolderName", mTrashFolderName).putString(p + "archiveFolderName", mArchiveFolderName)
                .putString(p + "spamFolderName", mSpamFolderName).putString(p + "lastSelectedFolderName", mLastSelectedFolderName)
                .putBoolean(p + "valid", mValid).putBoolean(p + "syncRemoteDeletions", mSyncRemoteDeletions)
                .putBoolean(p + "subscribedFoldersOnly", mSubscribedFoldersOnly).putBoolean(p + "notifyNewMail", mNotifyNewMail)
                .putBoolean(p + "showOngoing", mShowOngoing).putBoolean(p + "useCompression.MOBILE", mCompressionMobile)
                .putBoolean(p + "useCompression.WIFI", mCompressionWifi).putBoolean(p + "useCompression.OTHER", mCompressionOther)
                .putInt(p + "automaticCheckIntervalMinutes", mAutomaticCheckIntervalMinutes).putInt(p + "displayCount", mDisplayCount)
                .putInt(p + "remoteSearchNumResults", mRemoteSearchNumResults)
                .putString(p + "folderPushMode", mFolderPushMode.name()).putString(p + "folderDisplayMode", mFolderDisplayMode.name())
                .putString(p + "deletePolicy", mDeletePolicy.name()).putString(p + "sortTypeEnum", mSortType.name())
                .putBoolean(p + "sortAscending", mSortAscending);
        // Written before the account is registered, so by the time its uuid is listed its settings
        // are already stored.
        e.commit();
        // Adds or replaces this account in Preferences and rewrites the stored list of account
        // uuids.
        preferences.addAccount(this);
    }

    public String getUuid() {
        return mUuid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /** Who this account sends as. */
    public Identity getIdentity() {
        // Built anew on each call from name, email and description; signature and reply-to stay
        // unset, and changing the returned object does not change the account.
        Identity identity = new Identity();
        identity.setName(mName);
        identity.setEmail(mEmail);
        identity.setDescription(mDescription);
        return identity;
    }

    @Override
    public String getStoreUri() {
        return mStoreUri;
    }

    public void setStoreUri(String storeUri) {
        mStoreUri = storeUri;
    }

    @Override
    public String getTransportUri() {
        return mTransportUri;
    }

    public void setTransportUri(String transportUri) {
        mTransportUri = transportUri;
    }

    @Override
    public String getInboxFolderName() {
        return mInboxFolderName;
    }

    /**
     * Part of StoreConfig, so store code can change it; like every setter it changes memory only
     * until save is called.
     */
    @Override
    public void setInboxFolderName(String name) {
        mInboxFolderName = name;
    }

    public String getAutoExpandFolderName() {
        return mAutoExpandFolderName;
    }

    @Override
    public void setAutoExpandFolderName(String name) {
        mAutoExpandFolderName = name;
    }

    @Override
    public String getDraftsFolderName() {
        return mDraftsFolderName;
    }

    @Override
    public void setDraftsFolderName(String name) {
        mDraftsFolderName = name;
    }

    @Override
    public String getSentFolderName() {
        return mSentFolderName;
    }

    @Override
    public void setSentFolderName(String name) {
        mSentFolderName = name;
    }

    public String getTrashFolderName() {
        return mTrashFolderName;
    }

    @Override
    public void setTrashFolderName(String name) {
        mTrashFolderName = name;
    }

    public void setArchiveFolderName(String name) {
        mArchiveFolderName = name;
    }

    public String getSpamFolderName() {
        return mSpamFolderName;
    }

    @Override
    public void setSpamFolderName(String name) {
        mSpamFolderName = name;
    }

    public void setLastSelectedFolderName(String name) {
        mLastSelectedFolderName = name;
    }

    public boolean isValid() {
        return mValid;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    public boolean isSyncRemoteDeletions() {
        return mSyncRemoteDeletions;
    }

    public void setSyncRemoteDeletions(boolean syncRemoteDeletions) {
        mSyncRemoteDeletions = syncRemoteDeletions;
    }

    public void setSubscribedFoldersOnly(boolean subscribedFoldersOnly) {
        mSubscribedFoldersOnly = subscribedFoldersOnly;
    }

    public void setNotifyNewMail(boolean notifyNewMail) {
        mNotifyNewMail = notifyNewMail;
    }

    public void setShowOngoing(boolean showOngoing) {
        mShowOngoing = showOngoing;
    }

    /**
     * MOBILE and WIFI have their own flags; any other value, null included, sets the OTHER flag.
     */
    public void setCompression(NetworkType networkType, boolean useCompression) {
        if (networkType == NetworkType.MOBILE) {
            mCompressionMobile = useCompression;
        } else if (networkType == NetworkType.WIFI) {
            mCompressionWifi = useCompression;
        } else {
            mCompressionOther = useCompression;
        }
    }

    public void setAutomaticCheckIntervalMinutes(int minutes) {
        mAutomaticCheckIntervalMinutes = minutes;
    }

    /** How many messages of a folder are synchronized at first, and added by each "load more". */
    public int getDisplayCount() {
        return mDisplayCount;
    }

    public void setDisplayCount(int displayCount) {
        mDisplayCount = displayCount;
    }

    /**
     * No setter exists, so this is either 25 or the stored value.
     */
    public int getRemoteSearchNumResults() {
        return mRemoteSearchNumResults;
    }

    public void setFolderPushMode(FolderMode mode) {
        mFolderPushMode = mode;
    }

    public FolderMode getFolderDisplayMode() {
        return mFolderDisplayMode;
    }

    public DeletePolicy getDeletePolicy() {
        return mDeletePolicy;
    }

    public void setDeletePolicy(DeletePolicy deletePolicy) {
        mDeletePolicy = deletePolicy;
    }

    public SortType getSortType() {
        return mSortType;
    }

    /** Only the chosen sort type has a direction of its own; every other type sorts descending. */
    public boolean isSortAscending(SortType sortType) {
        // Example: with SORT_DATE chosen and ascending set, SORT_DATE gives true but SORT_SUBJECT
        // gives false.
        return sortType == mSortType && mSortAscending;
    }

    /** Server certificates are trusted only through the platform's or the shipped mail certificate. */
    public void addCertificate(AccountSetupCheckSettings.CheckDirection direction, X509Certificate certificate)
            throws CertificateException {
        // Every certificate is refused with this exception, whatever the direction, so nothing is
        // stored.
        throw new CertificateException("Certificate of " + certificate.getSubjectDN() + " is not trusted");
    }

    public boolean isAvailable(Context context) {
        // Depends only on a store uri being set; the context is not used.
        return mStoreUri != null;
    }

    public LocalStore getLocalStore() throws MessagingException {
        // Uses the context set by MailSDK.init, so that must have run first.
        return LocalStore.getInstance(this, MailSDK.getAppContext());
    }

    public RemoteStore getRemoteStore() throws MessagingException {
        return RemoteStore.getInstance(this);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same uuid are equal even if their other settings differ, e.g. a
        // freshly loaded copy and one being edited.
        return o instanceof Account && ((Account) o).mUuid.equals(mUuid);
    }

    @Override
    public int hashCode() {
        // Hashes the uuid alone, consistent with equals.
        return mUuid.hashCode();
    }
}
