/*
 * Stores rows keyed by a start time, each with a timestamp and a path column, in one SQLite table,
 * and wraps insert, update, delete and lookup on it. Each method that touches rows first reopens
 * the inherited db handle if it is closed: writable for changes, read-only for queries. init
 * creates the table on a fresh database, and upgrade hands the table name and schema to the shared
 * AbstractTable.upgrade. start_time is the primary key, so at most one row exists per start time.
 */
package com.garveto.library.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class TalismaTable extends AbstractTable {
	private static final String TABLE_NAME = "nami_talisma_table";
	private static final String TAG = "TalismaTable";

    /**
     * Because start_time is the primary key, a second insert with the same value fails in
     * insertOrThrow, while update rewrites the existing row.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
		    "start_time DATETIME PRIMARY KEY," +
		    "timestamp DATETIME," +
            "path TEXT)";

    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        Log.e(TAG, "init");
    }

    public static void upgrade(SQLiteDatabase db) {
    	AbstractTable.upgrade(db, TABLE_NAME, CREATE_TABLE);
        Log.e(TAG, "upgrade");
    }

    public TalismaTable(Context context) {
        super(context);
    }

    /**
     * Returns true when at least one row was removed. The second attempt runs only when matching
     * the plain number removed nothing.
     */
    public boolean delete(long startTime) {
        String[] args = { String.valueOf(startTime) };
        if (!db.isOpen()) {
            openWritable();
        }
        int count = db.delete(TABLE_NAME, "start_time = ?", args);
        if (count == 0) {
            // retry with the start time stored as a formatted date
            args[0] = formatDateSec(startTime);
            count = db.delete(TABLE_NAME, "start_time = ?", args);
        }
        return (count > 0);
    }

    public byte[] fetchLastImage() {
    	SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
    	sqb.setTables(TABLE_NAME);

        if (db == null) {
            return null;
        }
        if (!db.isOpen()) {
            openReadonly();
        }
		Cursor cursor;
    	try {
    		// There is no selection or ordering, so moveToLast picks whichever row the query
    		// returns last, not necessarily the greatest start time.
    		cursor = sqb.query(db, new String[] {"start_time", "path"}, null, null, null, null, null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
		if (cursor == null) {
			return null;
		}
		byte[] image;
		if(cursor.moveToLast()) {
			try {
				// Reads the path column as bytes. Null comes back when there is no row or when the
				// read throws.
				image = cursor.getBlob(cursor.getColumnIndex("path"));
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return null;
			}
		} else {
			image = null;
		}
		cursor.close();

		if (image == null) {
			return null;
		}
		return image;
    }
    
    /**
     * Returns the path for an exact start time, an empty string when no row matches, and null when
     * the handle is missing or the query or read fails, so callers can tell "not found" from
     * "error".
     */
    public String fetchLastPath(long start_time) {
    	SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
    	sqb.setTables(TABLE_NAME);

        if (db == null) {
            return null;
        }
        if (!db.isOpen()) {
            openReadonly();
        }
    	Cursor cursor;
		String path = null;
		try {
    		cursor = sqb.query(db, new String[] {"start_time", "path"}, "start_time = " + start_time, null, null, null, null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
		if (cursor == null) {
			return null;
		}
		if(cursor.moveToLast()) {
			try {
				path = cursor.getString(cursor.getColumnIndex("path"));
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return null;
			}
		} else {
			path = "";
		}
		cursor.close();

		if (path == null) {
			return null;
		}
		return path;
    }

	/**
	 * Unlike the two fetch methods above, this does not check for a null handle or catch query
	 * errors, so exceptions reach the caller. It returns null when no row matches.
	 */
	public byte[] fetchSingle(long start_time) {
		if (!db.isOpen()) {
            openReadonly();
        }
		Cursor cursor = db.query(TABLE_NAME,
				new String[] {"start_time", "path"}, "start_time = " + start_time, 
				null, null, null, null);
		if (cursor == null) {
			return null;
		}
		byte[] path = null;
        if (cursor.moveToFirst()) {
            path = cursor.getBlob(
				    cursor.getColumnIndexOrThrow("path"));
        }
        cursor.close();
        return path;
	}
	
    @Override
	public String getTableName() {
		return TABLE_NAME;
	}

    /**
     * Returns the new row id cast to int, or 0 when a row with the same start_time already exists
     * and the constraint exception is caught.
     */
    public int insert(long start_time, long timestamp, String image_path) {
        ContentValues values = new ContentValues();
        values.put("start_time", start_time);
        values.put("timestamp", timestamp);
        values.put("path", image_path);
		Log.d(TAG, "writeImage insert: " + values.toString());

        if (!db.isOpen()) {
            openWritable();
        }
	    long rowId = 0;
        try {
		    rowId = db.insertOrThrow(TABLE_NAME, null, values);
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
    	// Grouping and ordering by start_time yields each distinct start time once, in ascending
    	// order. Each one is converted back to a long by the inherited parseDate.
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
	
    /**
     * Matches the row by start_time and writes that same start_time back along with the new path.
     * Returns the number of rows changed, which is 0 when no row has that start time.
     */
    public int update(long start_time, String image_path) {
        ContentValues values = new ContentValues();
        values.put("start_time", start_time);
        values.put("path", image_path);
        if (!db.isOpen()) {
            openWritable();
        }
    	int rows = db.update(TABLE_NAME, values, "start_time" + "=" + start_time, null);
		return rows;
    }
}
