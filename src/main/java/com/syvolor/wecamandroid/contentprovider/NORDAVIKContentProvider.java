/*
 * Maps URIs under the app's authority to SQLite table names through a static UriMatcher, then runs
 * the matching operation on the database handle fetched from NordaVikDBManager at the start of
 * each call. Insert and bulkInsert run inside a transaction and notify observers of the URI
 * afterwards. Query registers that same URI on the returned cursor so those notifications reach
 * it. chat_recent rows are keyed by rtcSid: writes fall back between insert and update so that an
 * existing thread's row is overwritten rather than duplicated.
 */
package com.syvolor.wecamandroid.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.syvolor.wecamandroid.db.NordaVikDBManager;

/**
 * Class use for database content provider operations.
 */
public class NORDAVIKContentProvider extends ContentProvider {

	private static final String TAG = "TrendingContentProvider";
	private SQLiteDatabase db;

	/**
	 * Maps path segments under AUTHORITY to Data ID codes; the constructor argument is the code
	 * match() returns for a URI that fits no added pattern.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(0);

	static {

		// Each switch below dispatches on the code match() returns for these registered paths.
		sUriMatcher.addURI(Data.AUTHORITY, "user", Data.ID_USER);
		sUriMatcher.addURI(Data.AUTHORITY, "chat_recent", Data.ID_CHAT_RECENT);
		sUriMatcher.addURI(Data.AUTHORITY, "chat_message", Data.ID_CHAT_MESSAGE);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Re-fetched on every call and stored in the shared field, so each operation uses whatever
		// handle NordaVikDBManager currently returns.
		this.db = NordaVikDBManager.getdbInstance(getContext());
		// Stays -1 when the matched code reaches no branch that calls db.delete; otherwise it
		// holds the count of deleted rows.
		int deletedRows=-1;
		switch (sUriMatcher.match(uri)) {

		case Data.ID_TRENDING_TAG:
			deletedRows = db.delete("trendingtag", selection, selectionArgs);
			break;
		case Data.ID_USER:
			deletedRows = db.delete("user", selection, selectionArgs);
			break;

		case Data.ID_TRENDING_TAG_USER:
			deletedRows = db.delete("trendingtag_user", selection, selectionArgs);
			break;

		case Data.ID_CHAT_RECENT:
			deletedRows=db.delete("chat_recent", selection, selectionArgs);
			
			break;

		case Data.ID_CHAT_MESSAGE:

			break;
		}
		Log.d(TAG, "deleted row :: "+deletedRows);
		return deletedRows;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Stays 0 for codes with no insert branch, so the returned URI then ends in /0.
		long result = 0;

		this.db = NordaVikDBManager.getdbInstance(getContext());

		// The transaction is marked successful before it is ended below, so the insert and any
		// fallback update commit together.
		db.beginTransaction();
		switch (sUriMatcher.match(uri)) {

		case Data.ID_TRENDING_TAG:
			result = db.insert("trendingtag", null, values);
			break;

		case Data.ID_USER:
			result = db.insert("user", null, values);
			break;

		case Data.ID_TRENDING_TAG_USER:
			result = db.insert("trendingtag_user", null, values);
			break;

		case Data.ID_CHAT_RECENT:
			result = db.insert("chat_recent", null, values);
			// A result of -1 means the insert failed; the fallback update's row count then
			// replaces it, so the URI suffix becomes a count such as 1, not a row ID.
			if(result==-1){
				// insert failed, update the existing row of the same room instead
				result=db.update("chat_recent", values, "rtcSid=?", new String[]{(String) values.get("rtcSid")});
			}
			break;
		case Data.ID_CHAT_MESSAGE:
			break;
		}
		Log.d(TAG, "insert :: " + sUriMatcher.match(uri) + " : result :"
				+ result);
		db.setTransactionSuccessful();
		db.endTransaction();

		getContext().getContentResolver().notifyChange(uri, null);
		// Appends result as the last path segment; for example, a new row ID of 42 gives
		// .../chat_recent/42.
		return Uri.withAppendedPath(uri, result + "");
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] array) {
		long result = -1;
		int size;
		// A size of -1 makes every loop below run zero times, so a null array commits an empty
		// transaction and returns -1.
		if(array==null){
			size=-1;
		}
		else{
			size=array.length;
		}
		
		this.db = NordaVikDBManager.getdbInstance(getContext());
		db.beginTransaction();

		// result keeps only the last item's outcome, not a total; for example, three inserts that
		// get row IDs 5, 6 and 7 return 7.
		switch (sUriMatcher.match(uri)) {

		case Data.ID_TRENDING_TAG:
			for (int i = 0; i < size; i++) {
				result = db.insert("trendingtag", null, array[i]);
			}
			break;

		case Data.ID_USER:
			for (int i = 0; i < size; i++) {
				result = db.insert("user", null, array[i]);

			}
			break;

		case Data.ID_TRENDING_TAG_USER:
			for (int i = 0; i < size; i++) {
				result = db.insert("trendingtag_user", null, array[i]);
			}

			break;

		// The existing-row check goes through this provider's own query method, which also
		// re-fetches the database handle.
		case Data.ID_CHAT_RECENT:

			// update first when the table has rows, otherwise insert first
			Cursor cursor = query(ContentProviderHelper.Uris.URI_CHAT_RECENT, null, null, null, null);
			for (int i = 0; i < size; i++) {

				// The table is checked once, before the loop. If any rows exist, update by rtcSid
				// first and insert when none matched. On an empty table, insert first and update
				// only if the insert returns -1, as when an earlier item has the same rtcSid.
				if(cursor != null && cursor.getCount() > 0) {
					
					result = db.update("chat_recent", array[i], "rtcSid=?",
							new String[] { (String) array[i].get("rtcSid")});
					
					// db.update returns the number of rows changed, so 0 means no row has this
					// rtcSid yet.
					if (result == 0) {
						result = db.insert("chat_recent", null, array[i]);
						
						Log.d(TAG, "chat recent : inserted response : "+result);
					}else{
						Log.d(TAG, "chat recent : updated response : "+result);
					}
					
				}else{
					
					result = db.insert("chat_recent", null, array[i]);
					if (result == -1) {
						result = db.update("chat_recent", array[i], "rtcSid=?",
								new String[] { (String) array[i].get("rtcSid")});
					}
					
				}
			}
			// The cursor is read only for its count, so it is closed once the loop ends.
			if (cursor != null)
				cursor.close();

			break;
		case Data.ID_CHAT_MESSAGE:

			for (int i = 0; i < size; i++) {

				result = db.insert("chat_message", null, array[i]);
			}

			break;
		}
		Log.d(TAG, "bulkInsert :: " + sUriMatcher.match(uri) + " : result :"
				+ result);
		// This is marked successful regardless of per-item results, so an insert that returned -1
		// does not roll back the rest of the batch.
		db.setTransactionSuccessful();
		db.endTransaction();
		getContext().getContentResolver().notifyChange(uri, null);
		// ContentProviderHelper treats any value >= 0 as success, so a final -1 from a chat_recent
		// insert makes it report the whole batch as failed.
		return (int) result;
	}

	@Override
	public boolean onCreate() {
		// Returns false only if getdbInstance throws SQLException; the handle stored here is
		// replaced on every later call.
		boolean result = false;
		try {
			this.db = NordaVikDBManager.getdbInstance(getContext());
			result = true;
		} catch (SQLException e) {

		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		this.db = NordaVikDBManager.getdbInstance(getContext());

		switch (sUriMatcher.match(uri)) {
		case Data.ID_TRENDING_TAG:
			cursor = db.query("trendingtag", projection, selection,
					selectionArgs, null, null, sortOrder);
			// Registers the cursor on the request URI so that the notifyChange calls in insert and
			// bulkInsert tell observers of the cursor to requery.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case Data.ID_USER:

			cursor = db.query("user", projection, selection,
					selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;

		case Data.ID_TRENDING_TAG_USER:
			cursor = db.query("trendingtag_user", projection, selection,
					selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;

		case Data.ID_CHAT_RECENT:
			cursor = db.query("chat_recent", projection, selection,
					selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;

		case Data.ID_CHAT_MESSAGE:
			cursor = db.query("chat_message", projection, selection,
					selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;

		default:
			// unmatched uris have no table to query
			break;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		// Stays -1 when the code has no branch; otherwise it holds db.update's count of changed
		// rows.
		int result=-1;
		this.db = NordaVikDBManager.getdbInstance(getContext());
		switch(sUriMatcher.match(uri)){
		case Data.ID_TRENDING_TAG:
			result = db.update("trendingtag", values, selection, selectionArgs);
			break;
		case Data.ID_USER:
			result = db.update("user", values, selection, selectionArgs);
			break;
			
		case Data.ID_TRENDING_TAG_USER:
			result = db.update("trendingtag_user", values, selection, selectionArgs);
			break;

		case Data.ID_CHAT_RECENT:
			result = db.update("chat_recent", values, selection, selectionArgs);
			break;
			
		}
		return result;
	}

}
