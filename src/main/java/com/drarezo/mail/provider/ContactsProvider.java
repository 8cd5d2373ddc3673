/*
 * Serves a read-only substring search over the "contacts" table in each account's local database,
 * and stores message addresses into that table. onCreate builds the authority from the package
 * name and registers three URI patterns. query matches a URI to a code, then getContacts resolves
 * the account from the path, gets its LockableDatabase and runs a LIKE query on address, name or
 * both. saveAddressToContacts is static and works on any SQLiteDatabase passed in, apart from the
 * provider instance.
 */
package com.drarezo.mail.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.MessagingException;
import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.mailstore.LocalStore;
import com.drarezo.mail.mailstore.LockableDatabase;
import com.drarezo.mail.mailstore.UnavailableStorageException;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.List;

@NBSInstrumented
public class ContactsProvider extends ContentProvider {
	public static final String TAG = "ContactsProvider";

	/**
	 * This is used to generate the URI to this provider.
	 */
	private static String AUTHORITY;

	/**
	 * The base URI of this provider.
	 */
	public static Uri CONTENT_URI;

	/**
	 * Lowest valid match code; UriMatcher.NO_MATCH is -1, so query treats any code below this as
	 * unmatched.
	 */
	private static final int Contacts_BASE = 0;
	private static final int Contacts_ADDRESS = 0; // account/*/address/<search>
	private static final int Contacts_NAME = 1; // account/*/name/<search>
	private static final int Contacts_ALL = 2;       // account/*/all/<search>

	/**
	 * The UriMatcher used by this content provider.
	 */
	private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	@Override
	public boolean onCreate() {
		// Set here instead of in a static initializer because the package name needs a Context, so
		// both fields stay null until the provider is created.
		AUTHORITY = getContext().getPackageName() + ".provider.contacts";
		CONTENT_URI = Uri.parse("content://" + AUTHORITY);

		// Path segment 1 is the account uuid and segment 3 the search text, e.g.
		// account/abc/name/jo gives segments [account, abc, name, jo].
		mUriMatcher.addURI(AUTHORITY, "account/*/address/*", Contacts_ADDRESS);
		mUriMatcher.addURI(AUTHORITY, "account/*/name/*", Contacts_NAME);
		mUriMatcher.addURI(AUTHORITY, "account/*/all/*", Contacts_ALL);

		return true;
	}

	@Override
	public
	@Nullable
	Cursor query(@NonNull Uri uri, @Nullable String[] projection,
				 @Nullable String selection, @Nullable String[] selectionArgs,
				 @Nullable String sortOrder) {
		int code = mUriMatcher.match(uri);
		// An unmatched URI yields a null cursor instead of an exception.
		if (code < Contacts_BASE) {
			return null;
		}

		List<String> segmentList = uri.getPathSegments();

		// Projection, selection, selection arguments and sort order are ignored; the match code
		// alone picks the query.
		return getContacts(segmentList, code);
	}

	@Override
	public
	@Nullable
	Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		throw new RuntimeException("not implemented yet");
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		throw new RuntimeException("not implemented yet");
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
		throw new RuntimeException("not implemented yet");
	}

	@Override
	public
	@Nullable
	String getType(@NonNull Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	private Cursor getContacts(List<String> segmentList, int idx) {
		// Throws IllegalArgumentException when the uuid names no account.
		Account account = getAccount(segmentList.get(1));
		LockableDatabase db = getDatabase(account);
		final int type = idx;
		// Wrapping in % makes LIKE match anywhere in the column, e.g. "jo" becomes "%jo%"; any %
		// or _ in the search text also act as wildcards.
		final String key = "%" + segmentList.get(3) + "%";
		try {
			// The returned cursor is handed straight to the caller, who must close it.
			Cursor cursor = db.execute(false, new LockableDatabase.DbCallback<Cursor>() {
				@Override
				public Cursor doDbWork(SQLiteDatabase db) throws LockableDatabase.WrappedException, MessagingException {
					switch (type) {
						case Contacts_ADDRESS:
							// Both branches run the same SQL; the instanceof test only routes the
							// call through the instrumentation wrapper.
							return (db instanceof SQLiteDatabase) ?
									NBSSQLiteInstrumentation.rawQuery(db, "SELECT * FROM contacts WHERE address LIKE ? ", new String[]{key}) 
									: db.rawQuery("SELECT * FROM contacts WHERE address LIKE ? ", new String[]{key});
						case Contacts_NAME:
							return (db instanceof SQLiteDatabase) ?
									NBSSQLiteInstrumentation.rawQuery(db, "SELECT * FROM contacts WHERE name LIKE ? ", new String[]{key}) 
									: db.rawQuery("SELECT * FROM contacts WHERE name LIKE ? ", new String[]{key});
						case Contacts_ALL:
							return (db instanceof SQLiteDatabase) ?
									NBSSQLiteInstrumentation.rawQuery(db, "SELECT * FROM contacts WHERE address LIKE ? OR name LIKE ? ", new String[]{key, key}) 
									: db.rawQuery("SELECT * FROM contacts WHERE address LIKE ? OR name LIKE ? ", new String[]{key, key});
						default:
							return null;
					}
				}
			});
			return cursor;
		} catch (UnavailableStorageException e) {
			throw new RuntimeException("Storage not available", e);
		} catch (MessagingException e) {
			throw new RuntimeException("messaging exception", e);
		}
	}

	private Account getAccount(String uuid) {
		// Preferences is fetched lazily on the first lookup and reused after that.
		if (mPreferences == null) {
			mPreferences = Preferences.getPreferences(getContext().getApplicationContext());
		}
		Account account = mPreferences.getAccount(uuid);

		if (account == null) {
			throw new IllegalArgumentException("Unknown account: " + uuid);
		}

		return account;
	}

	private LockableDatabase getDatabase(Account account) {
		LocalStore store;
		try {
			store = account.getLocalStore();
		} catch (MessagingException e) {
			throw new RuntimeException("Couldn't get LocalStore", e);
		}

		return store.getDatabase();
	}

	private Preferences mPreferences;

	public static void saveAddressToContacts(SQLiteDatabase db, Address[] addresses) {
		// One ContentValues is reused; both keys are overwritten on every stored address, so no
		// value carries over between rows.
		ContentValues mContentValue = new ContentValues();
		for (Address address : addresses) {
			// Addresses whose address part is null or empty are skipped.
			if (!TextUtils.isEmpty(address.getAddress())) {
				mContentValue.put("address", address.getAddress());
				mContentValue.put("name", TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal());

				if (db instanceof SQLiteDatabase) {
					// replace inserts the row, or replaces any row that clashes with it under the
					// table's constraints.
					NBSSQLiteInstrumentation.replace(db, "contacts", null, mContentValue);
				} else {
					db.replace("contacts", null, mContentValue);
				}

			}
		}

	}
}
