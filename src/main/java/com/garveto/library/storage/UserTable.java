/*
 * Keeps user profiles (name, email, id, token, photo and body figures) in one SQLite table keyed
 * by start time, and converts between rows and UserValue objects. insert writes a UserValue and
 * replaces any row with the same key, and fetchUser reads one back by email. fetchLast returns the
 * stored photo as a decoded Bitmap, and fetchSingle returns it as raw bytes. Each method that
 * touches rows reopens the inherited db handle when it is closed: writable for changes, read-only
 * for queries. init and upgrade take a SQLiteDatabase to create or migrate the table.
 */
package com.garveto.library.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class UserTable extends AbstractTable {
	private static final String TABLE_NAME = "nami_user_table";
    private static final String TAG = "UserTable";
	
    /**
     * fetchUser lists the columns in this same order and reads them by index 0 to 14, so
     * reordering here means changing it too. The location flag column is spelled uselocalion
     * everywhere it is used.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
		    "start_time DATETIME PRIMARY KEY," +
            "timestamp DATETIME," +
		    "name TEXT," +
		    "email TEXT," +
		    "id TEXT," +
		    "token TEXT," +
		    "photo BLOB," +
		    "age INTEGER," +
		    "gender INTEGER," +
		    "height REAL," +
		    "weight REAL," +
		    "imc REAL," +
		    "diagnostic TEXT," +
		    "zipcode TEXT," +
		    "uselocalion INTEGER" +
			")";

    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        Log.e(TAG, "init");
    }
    
    static void upgrade(SQLiteDatabase db) {
    	AbstractTable.upgrade(db, TABLE_NAME, CREATE_TABLE);
        Log.e(TAG, "upgrade");
    }
    
    UserTable(Context context) {
        super(context);
    }
    
    /**
     * The first attempt binds String.valueOf(email), which turns a null email into the text
     * "null". The retry binds email itself, so for any non-null email both attempts use the same
     * text. Returns true if either attempt removed a row.
     */
    public boolean delete(String email) {
        String[] args = { String.valueOf(email) };
        if (!db.isOpen()) {
            openWritable();
        }
        int count = db.delete(TABLE_NAME, "email = ?", args);
        if (count == 0) {
            args[0] = email;
            count = db.delete(TABLE_NAME, "email = ?", args);
        }
        return (count > 0);
    }
    
    /**
     * Returns the photo of whichever row the unordered query yields last, decoded by
     * BitmapUtilities.getImage. Returns null when the handle is missing, the query fails, the
     * table is empty or that row has no photo.
     */
    public Bitmap fetchLast() {
	    Log.d(TAG, "fetchLast ");
    	SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
    	sqb.setTables(TABLE_NAME);
    	
        if (db == null) {
            return null;
        }
        if (!db.isOpen()) {
            openReadonly();
        }
		Cursor cursor = null;
		byte[] photo = null;

		try {
    		cursor = sqb.query(db, new String[] {"start_time", "photo"}, null, null, null, null, null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
		if (!db.isOpen()) {
			openReadonly();
		}
		if (cursor == null) {
			Log.d(TAG, "cursor == null ");
			return null;
		} else if(cursor.moveToLast()){
			photo = cursor.getBlob(cursor.getColumnIndexOrThrow("photo"));
		}

		cursor.close();

		if (photo != null) {
			Log.d(TAG, "BitmapUtilities.getImage(image)");
			return BitmapUtilities.getImage(photo);
		} else {
			Log.d(TAG, "cursor == null ");
			return null;
		}
    }

	/**
	 * Looks up by the id column rather than the key. id has no uniqueness rule, so this returns
	 * the first matching row's photo bytes, or null for a null id or no match.
	 */
	public byte[] fetchSingle(String id) {
		if (id == null) {
			return null;
		}
		if (!db.isOpen()) {
            openReadonly();
        }
		Cursor cursor = db.query(TABLE_NAME,
				new String[] {"id", "photo"}, "id = ?", 
				new String[] { id }, null, null, null);
		if (cursor == null) {
			return null;
		}
		byte[] photo = null;
        if (cursor.moveToFirst()) {
            photo = cursor.getBlob(
				    cursor.getColumnIndexOrThrow("photo"));
        }
        cursor.close();
        return photo;
	}
	
	public UserValue fetchUser(String email) {
    	SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
    	sqb.setTables(TABLE_NAME);
    	// The whole column list is a single projection entry; the builder places it into the
    	// SELECT text as written, so the commas inside it separate the columns.
    	String[] projection = new String[] {"start_time, timestamp, name, email, id, token, photo, age, gender, height, weight, imc, diagnostic, zipcode, uselocalion"};
		String[] selectionArgs = new String[] { email };
    	String limit = Integer.toString(1);
    	if (!db.isOpen()) {
            openReadonly();
        }
    	try {
    		// Sorting by timestamp ascending with a limit of 1 picks the earliest row for this
    		// email when several exist.
    		Cursor cursor = sqb.query(db, projection, "email = ?", selectionArgs, null, null, "timestamp" + " " + "ASC", limit);
			if (cursor.getCount() == 0) {
				cursor.close();
				return new UserValue();
			}
			UserValue item;
			if (cursor.moveToFirst()) {
				// Each date column is parsed twice, and a result of 0 or less falls back to the
				// current time; for example, a stored value that parses to 0 becomes
				// System.currentTimeMillis().
				item = new UserValue(
						parseDate(cursor.getString(0)) > 0 ? parseDate(cursor.getString(0)) : System.currentTimeMillis(),
						parseDate(cursor.getString(1)) > 0 ? parseDate(cursor.getString(1)) : System.currentTimeMillis(),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getBlob(6),
						cursor.getInt(7),
						cursor.getInt(8),
						cursor.getFloat(9),
						cursor.getFloat(10),
						cursor.getFloat(11),
						cursor.getString(12),
						cursor.getString(13),
						cursor.getInt(14)
						);
			} else {
				cursor.close();
				return new UserValue();
			}
			
			cursor.close();
			return item;
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			return new UserValue();
		}
    }

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public int insert(UserValue value) {
        ContentValues values = new ContentValues();
        // Both start_time and timestamp take the value's timestamp. Inserting two values with the
        // same timestamp therefore replaces the first row under CONFLICT_REPLACE.
        values.put("start_time", value.getTimestamp());
        values.put("timestamp", value.getTimestamp());
        values.put("name", value.getName());
        values.put("email", value.getEmail());
        values.put("id", value.getId());
        values.put("token", value.getToken());
        values.put("photo", value.getPhoto());
        values.put("age", value.getAge());
        values.put("gender", value.getGender());
        values.put("height", value.getHeight());
        values.put("weight", value.getWeight());
        values.put("imc", value.getImc());
        values.put("diagnostic", value.getDiagnostic());
        values.put("zipcode", value.getZipCode());
        // The boolean is stored as 1 or 0 in the INTEGER column.
        values.put("uselocalion", value.isUseLocation() ? 1 : 0);
        // keep the token out of the log
        ContentValues logged = new ContentValues(values);
        logged.remove("token");
        Log.i(TAG, "USER " + logged.toString());
        if (!db.isOpen()) {
            openWritable();
        }
	    long rowId = 0;
        try {
		    // Returns the row id cast to int. Failures other than the caught constraint exception
		    // come back from SQLiteDatabase as -1 rather than being thrown.
		    rowId = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	    } catch (SQLiteConstraintException e) {
	    	Log.e(TAG, "SQLiteConstraintException ", e);
	    	return 0;
	    }
		return (int) rowId;
    }
	
	public List<Long> selectStartTimeList() {
    	SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
    	sqb.setTables(TABLE_NAME);
    	String[] projection = new String[] {"start_time"};
    	if (!db.isOpen()) {
            openReadonly();
        }
		// Distinct start times come back in ascending order, each parsed by the inherited
		// parseDate. A parse failure stops the loop and returns only the entries read so far.
		Cursor cursor = sqb.query(db, projection, null, null, "start_time", null, "start_time", null);
    	List<Long> items = new ArrayList<Long>();
    	if (cursor.getCount() == 0) {
    		return items;
    	}
		cursor.moveToFirst();
		try {
			while (! cursor.isAfterLast()) {
				items.add(parseDate(cursor.getString(0)));
				cursor.moveToNext();
			}
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage(), e);
		}
        cursor.close();
		return items;
    }
}
