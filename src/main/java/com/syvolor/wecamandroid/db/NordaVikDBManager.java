/*
 * Defines the app's SQLite schema and gives out one shared writable database. Table names, column
 * names and cursor column indexes are kept as constant interfaces. Callers use getdbInstance,
 * which builds a single helper once and returns its writable database. Android calls onCreate on
 * the first open and onUpgrade when the stored version is lower than DATABASE_VERSION. An upgrade
 * drops tables and rebuilds them through onCreate, so rows in the dropped tables are lost. The
 * position interfaces only hold while their indexes follow the column order of the CREATE
 * statements.
 */
package com.syvolor.wecamandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NordaVikDBManager extends SQLiteOpenHelper {

	/**
	 * These values go straight to the SQLiteOpenHelper constructor; raising DATABASE_VERSION makes
	 * Android run onUpgrade on the next open.
	 */
	public interface DBInfo {
		String DATABASE_NAME = "NORDAVIK_DB";
		/**
		 * A null factory makes the helper use the default cursors.
		 */
		SQLiteDatabase.CursorFactory cursorFactory = null;
		int DATABASE_VERSION = 2; 
	}

	/**
	 * onCreate only creates chatTable, chat_recent and friend; the other names appear here only in
	 * the DROP statements.
	 */
	public interface TableName {
		String FRIEND_TABLE = "friend" ;		
		String TRENDING_TAG_TABLE = "trendingtag";
		String TRENDING_TAG_USER_TABLE = "trendingtag_user"; 
		String USER_TABLE = "user"; 
		String CHAT_TABLE = "chatTable"; 
		String CHAT_MESSAGE_TABLE = "chat_message"; 
		String CHAT_RECENT_TABLE = "chat_recent"; 
	}

	public interface tableChatColumnName {
		String ROOM_ID = "room_id";
		String CHAT_DETAILS = "chat_details";
	}


	public interface Table_CHAT_MESSAGE_ColumnName {
		String RTCSID 	= "rtcSid"; 
		String SENT_AT 	= "sent_at"; 
		String CREATED_AT 	= "created_at"; 
		String MESSAGE 	= "message" ;
		String SENDER 	= "sender";
		String FRM_UID 	= "frmUid"; 
		String TYPE 	= "type"; 
	}

	/**
	 * Zero-based cursor indexes for chat_message, in the same order as
	 * Table_CHAT_MESSAGE_ColumnName.
	 */
	public interface Table_CHAT_MESSAGE_ColumnPOSITION {
		int RTCSID 	= 0; 
		int SENT_AT 	= 1; 
		int CREATED_AT 	= 2; 
		int MESSAGE 	= 3;
		int SENDER 	= 4;
		int FRM_UID = 5;
		int TYPE 	= 6; 
	}

	public interface Table_CHAT_RECENT_ColumnName {
		String ID 	= "_id"; 
		String RTCSID 	= "rtcSid";
		String UID 	= "uId"; 
		String MSG_TME 	= "msgTime"; 
		String MSG 	= "msg" ;
		String NWCNT 	= "nwcnt";
		String OTHER_UIMG 	= "othrUimg"; 
		String OTHER_USER_NM = "othrUsrNm";
		String OTHER_UID 	= "othrUid";
		String IS_DEL 	= "isdel"; 
	}

	/**
	 * Indexes start at 1 because _id is column 0 in CREATE_CHAT_RECENT_TABLE; they hold only for a
	 * cursor that returns every column in table order.
	 */
	public interface Table_CHAT_RECENT_ColumnPOSITION {
		int RTCSID 	= 1;
		int UID 	= 2; 
		int MSG_TME 	= 3; 
		int MSG 	= 4;
		int NWCNT 	= 5;
		int OTHER_UIMG 	= 6; 
		int OTHER_USER_NM = 7;
		int OTHER_UID 	= 8;
		int IS_DEL 	= 9; 
	}

	/**
	 * Created on the first getdbInstance call and then kept for the life of the process.
	 */
	private static NordaVikDBManager nordaVikDBManager = null;

	private NordaVikDBManager(Context context) {
		super(context, DBInfo.DATABASE_NAME, DBInfo.cursorFactory,DBInfo.DATABASE_VERSION );
	}

	/**
	 * The first context passed in builds the helper and later contexts are ignored; every call
	 * goes through getWritableDatabase, which runs onCreate or onUpgrade on the first open.
	 */
	public static SQLiteDatabase getdbInstance(Context context)
	{
		if (nordaVikDBManager == null) {
			nordaVikDBManager = new NordaVikDBManager(context);
		}

		return nordaVikDBManager.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns appear in the order of Table_Friend_ColumnPosition, so uId is index 0 and
		// isFriend is index 12; uId is the integer primary key.
		String CREATE_FRIEND_TABLE = "CREATE TABLE " + TableName.FRIEND_TABLE + "(" 	+ 
				Table_Friend_ColumnName.UID 	+ " INTEGER PRIMARY KEY," + 
				Table_Friend_ColumnName.FBID  + " TEXT, " + 
				Table_Friend_ColumnName.NAME  + " TEXT, " + 
				Table_Friend_ColumnName.BIO   + " TEXT, " + 
				Table_Friend_ColumnName.SEX   + " TEXT, " + 
				Table_Friend_ColumnName.AGE   + " INTEGER, " +
				Table_Friend_ColumnName.INST  + " TEXT, " + 
				Table_Friend_ColumnName.RELS  + " TEXT, " +
				Table_Friend_ColumnName.LOC   + " TEXT, " + 
				Table_Friend_ColumnName.IID   + " TEXT, " + 
				Table_Friend_ColumnName.WS    + " INTEGER, " +
				Table_Friend_ColumnName.DOB    + " LONG, " +
				Table_Friend_ColumnName.IS_FRIEND + " INTEGER)";		

		// chatTable has no key, so the same room_id can be stored more than once.
		String CREATE_CHAT_TABLE = "CREATE TABLE " + TableName.CHAT_TABLE + "(" 
				+ tableChatColumnName.ROOM_ID + " TEXT," 
				+ tableChatColumnName.CHAT_DETAILS + " TEXT)";

		// rtcSid is UNIQUE, so a second row with the same rtcSid breaks the constraint, while _id
		// is assigned automatically.
		String CREATE_CHAT_RECENT_TABLE = "CREATE TABLE " + TableName.CHAT_RECENT_TABLE + "(" 	+ 
				Table_CHAT_RECENT_ColumnName.ID  		  	+ " INTEGER PRIMARY KEY AUTOINCREMENT," + 	
				Table_CHAT_RECENT_ColumnName.RTCSID    		+ " TEXT UNIQUE, " + 
				Table_CHAT_RECENT_ColumnName.UID  		  	+ " INTEGER, " + 				
				Table_CHAT_RECENT_ColumnName.MSG_TME    	+ " TEXT, " + 
				Table_CHAT_RECENT_ColumnName.MSG   	  		+ " TEXT, " +
				Table_CHAT_RECENT_ColumnName.NWCNT   	   	+ " INTEGER, " +
				Table_CHAT_RECENT_ColumnName.OTHER_UIMG   	+ " TEXT, " + 				
				Table_CHAT_RECENT_ColumnName.OTHER_USER_NM  + " TEXT, " + 
				Table_CHAT_RECENT_ColumnName.OTHER_UID   	+ " INTEGER, " +
				Table_CHAT_RECENT_ColumnName.IS_DEL  		+ " INTEGER)";


		// The statements run in order inside one try; if one throws, the later ones are skipped
		// and the error is only printed, so onCreate still returns normally.
		try {
			db.execSQL(CREATE_CHAT_TABLE);
			db.execSQL(CREATE_CHAT_RECENT_TABLE);
			db.execSQL(CREATE_FRIEND_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are not read, so every upgrade drops the same tables; IF
		// EXISTS keeps a drop from failing on a table that was never created, and friend is not in
		// this list.
		db.execSQL("DROP TABLE IF EXISTS " + TableName.TRENDING_TAG_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TableName.TRENDING_TAG_USER_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TableName.USER_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TableName.CHAT_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TableName.CHAT_RECENT_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TableName.CHAT_MESSAGE_TABLE);
		
		// The tables are rebuilt empty by running the same CREATE statements as a fresh install.
		onCreate(db);
	}

	/**
	 * Friend column names; Table_User_ColumnName uses the same strings.
	 */
	public interface Table_Friend_ColumnName {

		String UID 	= "uId"; 
		String FBID = "fbId"; 
		String NAME = "nm"; 
		String BIO 	= "bio"; 
		String SEX 	= "sx" ;
		String AGE 	= "age"; 
		String INST = "inst"; 
		String RELS = "rels"; 
		String LOC 	= "loc"; 
		String IID 	= "iID"; 
		String WS 	= "ws"; 
		String DOB 	= "dob"; 
		String IS_FRIEND 	= "isFriend"; 
	}


	public interface Table_Friend_ColumnPosition {
		int COLUMN_KEY_UID 	= 0; 
		int COLUMN_KEY_FBID = 1; 
		int COLUMN_KEY_NAME = 2; 
		int COLUMN_KEY_BIO 	= 3; 
		int COLUMN_KEY_SEX 	= 4;
		int COLUMN_KEY_AGE 	= 5; 
		int COLUMN_KEY_INST = 6; 
		int COLUMN_KEY_RELS = 7; 
		int COLUMN_KEY_LOC 	= 8; 
		int COLUMN_KEY_IID 	= 9; 
		int COLUMN_KEY_WS 	= 10; 
		int COLUMN_KEY_DOB 	= 11; 
		int COLUMN_KEY_IS_FRIEND 	= 12; 
	}

	/**
	 * The trending tag tables are never created in onCreate; these constants only name their
	 * columns and indexes.
	 */
	public interface Table_Trending_Tag_User_ColumnName {
		String TAG = "tag"; 
		String UID = "uId"; 
	}

	public interface Table_Trending_Tag_User_ColumnPosition {
		int COLUMN_KEY_TAG = 0; 
		int COLUMN_KEY_UID = 1; 
	}

	public interface Table_Trending_Tag_ColumnName {
		String TAG = "tag"; 
		String CATEGORY = "category"; 
		String IS_USER_TAG = "isUserTag"; 
	}

	public interface Table_Trending_Tag_ColumnPosition {
		int COLUMN_KEY_TAG = 0; 
		int COLUMN_KEY_CATEGORY = 1; 
		int COLUMN_KEY_IS_USER_TAG = 2; 
	}

	public interface Table_User_ColumnName {
		String UID 	= "uId"; 
		String FBID = "fbId"; 
		String NAME = "nm"; 
		String BIO 	= "bio"; 
		String SEX 	= "sx" ;
		String AGE 	= "age"; 
		String INST = "inst"; 
		String RELS = "rels"; 
		String LOC 	= "loc"; 
		String IID 	= "iID"; 
		String WS 	= "ws"; 
		String DOB 	= "dob"; 
		String IS_FRIEND 	= "isFriend"; 

	}


	/**
	 * Same indexes as Table_Friend_ColumnPosition, 0 for uId through 12 for isFriend.
	 */
	public interface Table_User_ColumnPosition {
		int COLUMN_KEY_UID 	= 0; 
		int COLUMN_KEY_FBID = 1; 
		int COLUMN_KEY_NAME = 2; 
		int COLUMN_KEY_BIO 	= 3; 
		int COLUMN_KEY_SEX 	= 4;
		int COLUMN_KEY_AGE 	= 5; 
		int COLUMN_KEY_INST = 6; 
		int COLUMN_KEY_RELS = 7; 
		int COLUMN_KEY_LOC 	= 8; 
		int COLUMN_KEY_IID 	= 9; 
		int COLUMN_KEY_WS 	= 10; 
		int COLUMN_KEY_DOB 	= 11; 
		int COLUMN_KEY_IS_FRIEND 	= 12; 
	}



}
