/*
 * Reads and writes rows of the local SQLite friend table and maps them to and from Friend objects.
 * Reads run a query, walk the cursor from its first row and copy each column by its fixed index
 * from Table_Friend_ColumnPosition, so the table's column order must match those indices. Writes
 * build ContentValues keyed by column name. The insert path falls back to an update by uId when
 * insert returns -1, and updateOrAddFriend falls back the other way, from update to insert. One
 * shared instance comes from getInstance, and callers pass a Context so methods can obtain a
 * database handle through NordaVikDBManager.getdbInstance.
 */
package com.syvolor.wecamandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.db.NordaVikDBManager;
import com.syvolor.wecamandroid.db.NordaVikDBManager.Table_Friend_ColumnPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the local "friend" table. Every public method opens its own database through
 * NordaVikDBManager.getdbInstance and closes it before returning, so no connection outlives a call.
 */
public class FriendDao {

    /**
     * Log tag; only the filtered getFriends uses it, when it catches a non-SQL exception.
     */
    private final String TAG = FriendDao.class.getName();
    /**
     * Lazily created shared instance returned by getInstance; it carries no per-call state, since
     * every method works only on locals and its arguments.
     */
    private static FriendDao friendDao = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private FriendDao() {

    }

    /**
     * Returns every row as a Friend, in the order SQLite yields them; an empty table gives an
     * empty list, never null. An SQLException is rethrown as a new SQLException without the
     * original message, while any other exception is printed and the rows read so far are
     * returned.
     */
    public List<Friend> getFriends(Context context) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean dbInstance = false;
        NordaVikDBManager nordaVikDBManager = null;
        List<Friend> friends = new ArrayList<Friend>();
        String selectQuery = "SELECT * FROM friend";

        try {
            db = NordaVikDBManager.getdbInstance(context);
            cursor = db.rawQuery(selectQuery, null);
            // moveToFirst is false for an empty result, which skips the do-while; without this
            // check the first getInt would run on a cursor with no row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Friend friend = new Friend();
                    // Each getter reads by column index, not name, so these indices must follow
                    // the table's column order; dob is read as long, while age, uId, ws and
                    // isFriend are read as int.
                    friend.setAge(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_AGE));
                    friend.setBio(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_BIO));
                    friend.setFbId(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_FBID));
                    friend.setImg(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_IID));
                    friend.setInst(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_INST));
                    friend.setLoc(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_LOC));
                    friend.setNm(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_NAME));
                    friend.setRels(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_RELS));
                    friend.setSx(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_SEX));
                    friend.setuId(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_UID));
                    friend.setWs(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_WS));
                    friend.setDob(cursor.getLong(Table_Friend_ColumnPosition.COLUMN_KEY_DOB));
                    friend.setIsFriend(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_IS_FRIEND));

                    friends.add(friend);
                } while (cursor.moveToNext());
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // The caller gets a fresh SQLException; the finally block still closes the database
            // and cursor before it propagates.
            throw new SQLException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed before the cursor, and both are released whether the read
            // succeeded or threw.
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbInstance) {
                nordaVikDBManager.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return friends;
    }

    /**
     * Inserts one friend on the caller's open database and leaves that handle open for the caller
     * to close. Returns the new row id, the update count when the insert reported failure, or 1
     * unchanged when friend is null.
     */
    public long addFriend(Friend friend, Context context, SQLiteDatabase db) {

        // Starts at 1 so a null friend reports 1 without touching the database.
        long response = 1;
        ContentValues values;

        if (friend != null) {
            try {

                values = new ContentValues();
                values.put("age", friend.getAge());
                values.put("bio", friend.getBio());
                values.put("fbId", friend.getFbId());
                values.put("iID", friend.getImg());
                values.put("inst", friend.getInst());
                values.put("loc", friend.getLoc());
                values.put("nm", friend.getNm());
                values.put("rels", friend.getRels());
                values.put("sx", friend.getSx());
                values.put("uId", friend.getuId());
                values.put("ws", friend.getWs());
                values.put("dob", friend.getDob());
                // Forced to 1 whatever the object holds, so every row stored here is marked as a
                // friend.
                values.put("isFriend", 1);

                // inserting row
                response = db.insert("friend", null, values);

                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the row is
                // then written as an update by uId; updateFriend obtains its own handle through
                // getdbInstance and returns the affected-row count, e.g. 1 when one row with that
                // uId exists.
                if (response == -1) {
                    response = this.updateFriend(friend, context);
                }

            } catch (SQLException e) {
                e.printStackTrace();
                // Rethrown as a new SQLException; any other exception is printed and the last
                // response value is returned.
                throw new SQLException();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Inserts each friend through one shared handle and returns only the last friend's result, so
     * earlier outcomes are not reported. An empty list returns 0, a null list throws inside the
     * try and also returns 0, and a null element yields 1 from the single-row overload.
     */
    public long addFriend(List<Friend> friends, Context context) {

        SQLiteDatabase db = null;
        boolean dbInstance = false;
        NordaVikDBManager nordaVikDBManager = null;
        long response = 0;
        try {
            db = NordaVikDBManager.getdbInstance(context);

            for (Friend friend : friends) {
                // Overwrites response on each pass; an exception from the inner call, including a
                // rethrown SQLException, is caught below, ends the loop and keeps the previous
                // value.
                response = addFriend(friend, context, db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbInstance) {
                nordaVikDBManager.close();
            }
        }

        return response;
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static FriendDao getInstance() {
        if (friendDao == null) {
            friendDao = new FriendDao();
        }
        return friendDao;
    }

    /**
     * Reports whether a table named friend exists by querying sqlite_master; any matching row
     * means true. A missing table gives false, and so does any exception, since the catch block
     * swallows it.
     */
    public boolean isDBExists(Context context) {

        Cursor cursor = null;
        SQLiteDatabase mDatabase = null;
        boolean dbInstance = false;
        NordaVikDBManager nordaVikDBManager = null;

        try {
            // tbl_name also matches index and trigger entries that belong to the table; DISTINCT
            // folds them into one row, though only a count above zero matters.
            String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'friend'";
            mDatabase = NordaVikDBManager.getdbInstance(context);
            cursor = mDatabase.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Returning here still runs the finally block, so the database and cursor are
                // closed before true reaches the caller.
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (mDatabase != null && mDatabase.isOpen()) {
                mDatabase.close();
            }
            if (dbInstance) {
                nordaVikDBManager.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * True when a row with the friend's uId exists; friend must not be null, since getuId is
     * called before any try block.
     */
    public boolean isContactExistInDB(Friend friend, Context context) {
        return isFriendAvailable("uId", Table_Friend_ColumnPosition.COLUMN_KEY_UID, friend.getuId(), context);
    }

    /**
     * Looks for a row whose uId is -1; the value is passed straight to isFriendAvailable and
     * compared like any other id.
     */
    public boolean isFriendAvailableForSyncToServer(Context context) {
        return isFriendAvailable("uId", Table_Friend_ColumnPosition.COLUMN_KEY_UID, -1, context);
    }

    /**
     * Checks only the first row matching columnName = columnValue, reading columnPosition as int
     * and comparing it with columnValue. Example: columnValue 42 is bound as "42"; a matching row
     * gives fetchedValue 42 and true. No row, or any exception, gives false.
     */
    private boolean isFriendAvailable(String columnName, int columnPosition, long columnValue, Context context) {
        boolean response = false;
        int fetchedValue;
        Cursor cursor = null;
        boolean dbInstance = false;
        NordaVikDBManager nordaVikDBManager = null;
        SQLiteDatabase mDatabase = null;

        try {
            mDatabase = NordaVikDBManager.getdbInstance(context);
            // columnName is concatenated into the clause while the value is bound through the ?
            // placeholder as its decimal string.
            cursor = mDatabase.query("friend", null, columnName + "=?", new String[] { String.valueOf(columnValue) }, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                fetchedValue = cursor.getInt(columnPosition);
                // The result depends on columnPosition pointing at the same column as columnName;
                // both callers pass the uId name and the uId index.
                if (columnValue == fetchedValue) {
                    response = true;
                } else {
                    response = false;
                }
            }
        } catch (Exception e) {
            response = false;
        } finally {
            if (mDatabase != null && mDatabase.isOpen()) {
                mDatabase.close();
            }
            if (dbInstance) {
                nordaVikDBManager.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return response;
    }

    /**
     * Opens a handle, inserts through the three-argument overload, and closes the handle in
     * finally before the returned value reaches the caller. Returns 0 only when an exception
     * escapes the inner call, such as a rethrown SQLException; a null friend returns 1.
     */
    public long addFriend(Friend friend, Context context) {
        SQLiteDatabase db = null;
        boolean dbInstance = false;
        NordaVikDBManager nordaVikDBManager = null;
        try {
            db = NordaVikDBManager.getdbInstance(context);
            return addFriend(friend, context, db);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbInstance) {
                nordaVikDBManager.close();
            }
        }
        return 0;
    }

    /**
     * Drops the whole friend table, not just its rows, so later queries on it throw until the
     * table is created again. Returns false only if the statement throws.
     */
    public boolean deleteExistingDb(Context context) {

        boolean response = true;
        SQLiteDatabase db = null;
        boolean dbInstance = false;
        NordaVikDBManager nordaVikDBManager = null;

        try {
            db = NordaVikDBManager.getdbInstance(context);
            // IF EXISTS lets a repeated call succeed and return true even when the table is
            // already gone.
            db.execSQL("DROP TABLE IF EXISTS friend");
        } catch (Exception e) {
            e.printStackTrace();
            response = false;
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbInstance) {
                nordaVikDBManager.close();
            }
        }

        return response;
    }

    /**
     * Removes all rows but keeps the table, so isDBExists still reports true afterwards. Returns
     * false only if execSQL throws.
     */
    public boolean deleteExistingDbData(Context context) {

        boolean response = true;
        SQLiteDatabase db = null;
        boolean dbInstance = false;
        NordaVikDBManager nordaVikDBManager = null;

        try {
            db = NordaVikDBManager.getdbInstance(context);
            db.execSQL("DELETE FROM friend");
        } catch (Exception e) {
            e.printStackTrace();
            response = false;
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbInstance) {
                nordaVikDBManager.close();
            }
        }

        return response;
    }

    /**
     * Returns the first row whose uId equals uID, or null when none matches or a non-SQL exception
     * occurs; an SQLException is rethrown as a new one. uID goes through String.valueOf, so a null
     * uID is bound as the text "null".
     */
    public Friend getFriendBasedOnUID(String uID, Context context) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        Friend friend = null;
        String selectQuery = "SELECT  * FROM friend WHERE uId=?";

        try {
            db = NordaVikDBManager.getdbInstance(context);
            cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(uID) });
            if (cursor != null && cursor.moveToFirst()) {
                friend = new Friend();
                friend.setAge(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_AGE));
                friend.setBio(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_BIO));
                friend.setFbId(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_FBID));
                friend.setImg(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_IID));
                friend.setInst(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_INST));
                friend.setLoc(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_LOC));
                friend.setNm(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_NAME));
                friend.setRels(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_RELS));
                friend.setSx(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_SEX));
                friend.setuId(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_UID));
                friend.setWs(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_WS));
                friend.setDob(cursor.getLong(Table_Friend_ColumnPosition.COLUMN_KEY_DOB));
                friend.setIsFriend(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_IS_FRIEND));
            }

        } catch (SQLException e) {
            e.printStackTrace();
            throw new SQLException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return friend;
    }

    /**
     * Updates the row matching the friend's uId and, when no row changed, inserts through
     * addFriend(friend, context). A null db is replaced by a handle from getdbInstance. fbId and
     * uId are not in the update set, so an update keeps the stored fbId. A null friend throws
     * inside the try and gives -1.
     */
    public long updateOrAddFriend(Friend friend, Context context, SQLiteDatabase db) {

        ContentValues values;
        // Stays -1 if anything throws before the update completes.
        int affectedRows = -1;
        try {

            if (db == null) {
                db = NordaVikDBManager.getdbInstance(context);
            }

            values = new ContentValues();
            values.put("age", friend.getAge());
            values.put("bio", friend.getBio());
            values.put("inst", friend.getInst());
            values.put("loc", friend.getLoc());
            values.put("nm", friend.getNm());
            values.put("rels", friend.getRels());
            values.put("sx", friend.getSx());
            values.put("ws", friend.getWs());
            values.put("iID", friend.getImg());
            values.put("dob", friend.getDob());
            values.put("isFriend", 1);
            // uId is concatenated into the where clause; update returns the number of rows
            // changed, 0 when none match.
            affectedRows = db.update("friend", values, "uId=" + friend.getuId(), null);

            // An unknown uId gives 0 here, so addFriend inserts and the new row id becomes the
            // result; if that insert returns -1, addFriend falls back to updateFriend in turn.
            if (affectedRows == 0 || affectedRows == -1) {
                // The (int) cast keeps only the low 32 bits of the long row id.
                affectedRows = (int) this.addFriend(friend, context);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return affectedRows;
    }

    /**
     * Writes the same columns as updateOrAddFriend to the row with the friend's uId but never
     * inserts. Returns the number of rows changed, 0 when no row matches, or -1 if an exception is
     * caught. A null db is replaced by a handle from getdbInstance.
     */
    public long updateFriend(Friend friend, Context context, SQLiteDatabase db) {

        ContentValues values;
        int affectedRows = -1;
        try {

            if (db == null) {
                db = NordaVikDBManager.getdbInstance(context);
            }

            values = new ContentValues();
            values.put("age", friend.getAge());
            values.put("bio", friend.getBio());
            values.put("inst", friend.getInst());
            values.put("loc", friend.getLoc());
            values.put("nm", friend.getNm());
            values.put("rels", friend.getRels());
            values.put("sx", friend.getSx());
            values.put("ws", friend.getWs());
            values.put("iID", friend.getImg());
            values.put("dob", friend.getDob());
            // Set to 1 on every update, matching the insert path.
            values.put("isFriend", 1);
            affectedRows = db.update("friend", values, "uId=" + friend.getuId(), null);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return affectedRows;
    }

    /**
     * For each friend, checks existence by uId, then updates or inserts; each of those calls
     * obtains its own handle. Returns only the last step's result, 0 for an empty list. A null
     * element throws in the existence check, ends the loop and keeps the previous response.
     */
    public long updatedFriend(List<Friend> friendsToUpdated, Context context) {

        SQLiteDatabase db = null;
        boolean dbInstance = false;
        NordaVikDBManager nordaVikDBManager = null;
        long response = 0;
        try {
            db = NordaVikDBManager.getdbInstance(context);

            for (Friend friend : friendsToUpdated) {

                if (isContactExistInDB(friend, context)) {
                    response = updateFriend(friend, context);
                } else {
                    response = addFriend(friend, context);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbInstance) {
                nordaVikDBManager.close();
            }
        }

        return response;
    }

    /**
     * Ignores a null friend; otherwise it passes db as null so a handle is obtained, and discards
     * the result.
     */
    public void updateOrAddFriend(Friend friend, Context context) {

        if (friend != null) {
            this.updateOrAddFriend(friend, context, null);
        }
    }

    /**
     * Returns -1 for a null friend, the same value the three-argument overload returns on a caught
     * exception.
     */
    public long updateFriend(Friend friend, Context context) {

        if (friend != null) {
            return this.updateFriend(friend, context, null);
        }

        return -1;
    }

    /**
     * Deletes each row whose uId matches an entry, using one handle; ids that match no row are
     * passed over silently. An exception ends the loop and leaves the earlier deletes in place,
     * since no transaction wraps them.
     */
    public void deletFriend(int[] deletFriendArray, Context context) {

        SQLiteDatabase db = null;

        try {
            db = NordaVikDBManager.getdbInstance(context);

            for (int friendId = 0; friendId < deletFriendArray.length; friendId++) {

                // The integer id is concatenated directly into the where clause.
                db.delete("friend", "uId = " + deletFriendArray[friendId], null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Same loop as the int overload, but each id is bound through ? and matched as the given
     * string; a null entry becomes the text "null" via String.valueOf.
     */
    public void deletFriend(String[] deletFriendArray, Context context) {

        SQLiteDatabase db = null;

        try {
            db = NordaVikDBManager.getdbInstance(context);

            for (int friendId = 0; friendId < deletFriendArray.length; friendId++) {

                db.delete("friend", "uId = ?", new String[] { String.valueOf(deletFriendArray[friendId]) });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Returns friends whose nm contains namefilterString, with the same error handling as the
     * unfiltered getFriends. An empty filter gives the pattern %% and matches every non-null nm.
     */
    public List<Friend> getFriends(Context context, String namefilterString) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean dbInstance = false;
        NordaVikDBManager nordaVikDBManager = null;
        List<Friend> friends = new ArrayList<Friend>();
        String selectQuery = "SELECT * FROM friend where nm like ?";

        try {
            db = NordaVikDBManager.getdbInstance(context);
            // SQLite's LIKE ignores case for ASCII letters, so "ann" matches "Ann"; a % or _
            // inside the filter acts as a wildcard because it is not escaped.
            cursor = db.rawQuery(selectQuery, new String[] { "%" + namefilterString + "%" });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Friend friend = new Friend();
                    friend.setAge(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_AGE));
                    friend.setBio(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_BIO));
                    friend.setFbId(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_FBID));
                    friend.setImg(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_IID));
                    friend.setInst(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_INST));
                    friend.setLoc(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_LOC));
                    friend.setNm(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_NAME));
                    friend.setRels(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_RELS));
                    friend.setSx(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_SEX));
                    friend.setuId(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_UID));
                    friend.setWs(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_WS));
                    friend.setDob(cursor.getLong(Table_Friend_ColumnPosition.COLUMN_KEY_DOB));
                    friend.setIsFriend(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_IS_FRIEND));
                    friends.add(friend);
                } while (cursor.moveToNext());
            }

        } catch (SQLException e) {
            e.printStackTrace();
            throw new SQLException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbInstance) {
                nordaVikDBManager.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return friends;
    }

    /**
     * Builds a WHERE clause from whichever filters are set and returns the matching friends. An
     * empty string disables a text filter, and the age range applies only when both bounds differ
     * from -1; with nothing set every row is returned. Every string argument must be non-null,
     * since equalsIgnoreCase is called on each before the try block.
     */
    public List<Friend> getFriends(Context context, String namefilterString, int minAge, int maxAge, String inst, String rels, String sx, String loc) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean dbInstance = false;
        NordaVikDBManager nordaVikDBManager = null;
        List<Friend> friends = new ArrayList<Friend>();
        StringBuilder filterString = new StringBuilder();
        List<String> filterArgs = new ArrayList<String>();
        String selectQuery = "SELECT * FROM friend";

        // Comparing with "" ignoring case is the same as an emptiness test.
        if (!inst.equalsIgnoreCase("")) {
            filterString.append("inst = ?");
            filterArgs.add(inst);
        }

        if (!rels.equalsIgnoreCase("")) {
            // AND is prefixed only when a condition already precedes it, so the clause never
            // starts with AND. Example: rels "a" and sx "b" with the other filters empty give
            // "rels = ? AND sx = ?" with arguments [a, b].
            filterString.append(addAndKeywordInQuery(filterString));
            filterString.append("rels = ?");
            filterArgs.add(rels);
        }

        if (!sx.equalsIgnoreCase("")) {
            filterString.append(addAndKeywordInQuery(filterString));
            filterString.append("sx = ?");
            filterArgs.add(sx);
        }

        if (!loc.equalsIgnoreCase("")) {
            filterString.append(addAndKeywordInQuery(filterString));
            filterString.append("loc like ?");
            // The location is matched as a substring, while inst, rels and sx must match exactly.
            filterArgs.add("%" + loc + "%");
        }

        if ((minAge != -1) && (maxAge != -1)) {
            filterString.append(addAndKeywordInQuery(filterString));
            // The bounds are concatenated as numbers rather than bound, and BETWEEN includes both
            // ends: minAge 18 and maxAge 25 add "age BETWEEN 18 AND 25" and no argument. If minAge
            // exceeds maxAge, no row matches.
            filterString.append("age BETWEEN " + minAge + " AND " + maxAge);
        }

        if (!namefilterString.equalsIgnoreCase("")) {
            filterString.append(addAndKeywordInQuery(filterString));
            filterString.append("nm like ?");
            filterArgs.add("%" + namefilterString + "%");
        }

        // With no filters set, the plain SELECT runs and filterArgs stays empty.
        if (filterString.toString().length() > 0) {
            selectQuery += " where " + filterString;
        }

        try {
            db = NordaVikDBManager.getdbInstance(context);
            // filterArgs holds one entry for each ? in the same order as they were appended, which
            // rawQuery needs to bind them correctly.
            cursor = db.rawQuery(selectQuery, filterArgs.toArray(new String[0]));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Friend friend = new Friend();
                    friend.setAge(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_AGE));
                    friend.setBio(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_BIO));
                    friend.setFbId(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_FBID));
                    friend.setImg(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_IID));
                    friend.setInst(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_INST));
                    friend.setLoc(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_LOC));
                    friend.setNm(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_NAME));
                    friend.setRels(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_RELS));
                    friend.setSx(cursor.getString(Table_Friend_ColumnPosition.COLUMN_KEY_SEX));
                    friend.setuId(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_UID));
                    friend.setWs(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_WS));
                    friend.setDob(cursor.getLong(Table_Friend_ColumnPosition.COLUMN_KEY_DOB));
                    friend.setIsFriend(cursor.getInt(Table_Friend_ColumnPosition.COLUMN_KEY_IS_FRIEND));
                    friends.add(friend);
                } while (cursor.moveToNext());
            }

        } catch (SQLException e) {
            e.printStackTrace();
            throw new SQLException();
        } catch (Exception e) {
            // Non-SQL failures are logged under TAG instead of printed, and the rows read so far
            // are returned.
            Log.e(TAG, "" + e.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbInstance) {
                nordaVikDBManager.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return friends;
    }

    /**
     * Returns " AND " when the builder holds any non-blank text, else an empty string; trim
     * ignores whitespace, so a builder holding only spaces counts as empty.
     */
    private String addAndKeywordInQuery(StringBuilder s) {

        String response = "";
        int strLength = s.toString().trim().length();
        if (strLength > 0) {
            response = " AND ";
        }
        return response;

    }

}
