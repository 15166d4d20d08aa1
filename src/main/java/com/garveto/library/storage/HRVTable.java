/*
 * Stores heart rate variability samples in an SQLite table, one row per beat, grouped into
 * sessions by start_time and user. insert runs an RR value through optional filter stages chosen
 * by shared preferences. It then builds one row from values held in Singleton and copies the
 * accepted sample to appStorage. The read methods return rows as HeartValue objects or as lists of
 * distinct session start times, and they reopen the database read-only when it is closed. update
 * and delete act on a whole session, and every date is stored as Constants.sdfMsec text, so
 * lookups must format their arguments the same way for the equality match to hit.
 */
package com.garveto.library.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.garveto.library.Singleton;
import com.garveto.library.biomind.Statistics;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Works through the db handle and the open helpers inherited from AbstractTable; every public
 * query and write goes to the single table named below.
 */
public class HRVTable extends AbstractTable {

    /**
     * Shared by init, upgrade, getTableName and every query, so a rename here changes all of them
     * together.
     */
    private final static String TABLE_NAME = "wp_hrv_table";
    private final static String TAG = HRVTable.class.getSimpleName();

    /**
     * timestamp is the primary key, so two samples whose timestamps format to the same text
     * collide; insert uses CONFLICT_IGNORE, which keeps the first row and drops the second. The
     * readers depend on the projection order, not on the column order written here.
     */
    private final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " (timestamp DATETIME PRIMARY KEY,start_time DATETIME,user TEXT,raw INTEGER,rr INTEGER,bpm INTEGER," +
            "co REAL,rmssd REAL,rmssd_cv REAL,lfhf REAL,d2 REAL,sp INTEGER,dp INTEGER,accuracy INTEGER," +
            "sensor TEXT, sku TEXT, sync INTEGER, spo2 REAL, smell INTEGER, temperature REAL, tags TEXT, age INTEGER, gender INTEGER," +
            "height REAL, weight REAL,diagnostic TEXT, imc INTEGER," +
            "zip_code TEXT,latitude REAL,longitude REAL,sdnn REAL,pnn50 REAL,anxiety INTEGER" + ")";

    /**
     * Package-private, so instances are created only from inside the storage package.
     */
    HRVTable(Context context) {
        super(context);
    }

    /**
     * Runs a plain CREATE TABLE, which SQLite rejects if the table already exists, so this must
     * only run on a database that lacks it.
     */
    public static void init(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    /**
     * Returns one user's samples for the session whose stored start_time text equals startTime
     * formatted to milliseconds. Only rows with positive rr, rmssd, sp and dp are kept, and order
     * is appended after "timestamp ", so callers pass a direction such as ASC or DESC.
     */
    private List<HeartValue> selectAll(long startTime, int limit, String user, String order) {
        Log.d(TAG, "startTime " + startTime +
                " user " + user + " order " + order);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        // This projection fixes the cursor indices read below: start_time is index 0, timestamp is
        // index 1 and anxiety is index 32. Adding a column means changing both the projection and
        // every constructor call.
        final String[] projections = new String[]{"start_time, timestamp, user, raw, rr, bpm, co, rmssd, rmssd_cv, lfhf, d2, sp, dp, accuracy, sensor, sku, sync, spo2, smell, temperature, tags, age , gender, height, weight, diagnostic, imc, zip_code  , latitude, longitude , sdnn, pnn50, anxiety"};
        // Formatted with the same Constants.sdfMsec pattern that insert writes, so the text
        // equality in the selection can match.
        final String[] selectionArgs = new String[]{Constants.sdfMsec.format(new Date(startTime)), user};
        String sortOrder = "timestamp " + order;
        // A limit of 0 becomes null, which means no LIMIT clause; for example, a limit of 50
        // becomes "50".
        String limitVal = (limit == 0) ? null : Integer.toString(limit);
        // The connection may have been closed elsewhere, so it is reopened read-only before
        // querying.
        if (!db.isOpen()) {
            openReadonly();
        }
        Cursor cursor = qb.query(db, projections, "start_time = ? AND user = ? AND rr > 0 AND rmssd > 0 AND sp > 0 AND dp > 0", selectionArgs, null, null, sortOrder, limitVal);
        List<HeartValue> list = new ArrayList<>();
        // No matching rows gives a new empty list rather than null.
        if (cursor.getCount() == 0) {
            return list;
        }
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // Each date is parsed twice, and a non-positive parse result is replaced with the
                // current time. imc is read with getFloat even though the column is declared
                // INTEGER.
                HeartValue heartValue = new HeartValue(parseDate(cursor.getString(0)) > 0 ? parseDate(cursor.getString(0)) : System.currentTimeMillis(), parseDate(cursor.getString(1)) > 0 ? parseDate(cursor.getString(1)) : System.currentTimeMillis(),
                        cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),
                        cursor.getFloat(6), cursor.getFloat(7), cursor.getFloat(8), cursor.getFloat(9),
                        cursor.getFloat(10), cursor.getInt(11), cursor.getInt(12), cursor.getInt(13),
                        cursor.getString(14), cursor.getString(15), cursor.getInt(16), cursor.getFloat(17),
                        cursor.getInt(18), cursor.getFloat(19),
                        cursor.getString(20), cursor.getInt(21), cursor.getInt(22),
                        cursor.getFloat(23), cursor.getFloat(24), cursor.getString(25),
                        cursor.getFloat(26), cursor.getString(27), cursor.getFloat(28),
                        cursor.getFloat(29), cursor.getFloat(30), cursor.getFloat(31),
                        cursor.getInt(32));
                list.add(heartValue);
                cursor.moveToNext();
            }
        } catch (ParseException pe) {
            Log.e(TAG, pe.getMessage(), pe);
        }
        cursor.close();
        return list;
    }

    /**
     * Same reader as selectAll, but it also requires sync < 1, so it returns only rows that update
     * has not yet marked; insert always writes sync as 0.
     */
    private List<HeartValue> selectAllSync(long startTime, int limit, String user, String order) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        final String[] projections = new String[]{"start_time, timestamp, user, raw, rr, bpm, co, rmssd, rmssd_cv, lfhf, d2, sp, dp, accuracy, sensor, sku, sync, spo2, smell, temperature, tags, age , gender, height, weight, diagnostic, imc, zip_code, latitude , longitude, sdnn, pnn50, anxiety"};
        final String[] selectionArgs = new String[]{Constants.sdfMsec.format(new Date(startTime)), user};
        String sortOrder = "timestamp " + order;
        String limitVal = (limit == 0) ? null : Integer.toString(limit);
        if (!db.isOpen()) {
            openReadonly();
        }
        // The extra sync < 1 term is the only difference from the selectAll query.
        Cursor cursor = qb.query(db, projections, "start_time = ? AND user = ? AND rr > 0 AND rmssd > 0 AND sp > 0 AND dp > 0 AND sync < 1", selectionArgs, null, null, sortOrder, limitVal);
        List<HeartValue> list = new ArrayList<>();
        if (cursor.getCount() == 0) {
            return list;
        }
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                HeartValue heartValue = new HeartValue(parseDate(cursor.getString(0)) > 0 ? parseDate(cursor.getString(0)) : System.currentTimeMillis(), parseDate(cursor.getString(1)) > 0 ? parseDate(cursor.getString(1)) : System.currentTimeMillis(),
                        cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getFloat(6), cursor.getFloat(7), cursor.getFloat(8), cursor.getFloat(9), cursor.getFloat(10), cursor.getInt(11), cursor.getInt(12), cursor.getInt(13),
                        cursor.getString(14), cursor.getString(15), cursor.getInt(16),
                        cursor.getFloat(17), cursor.getInt(18), cursor.getFloat(19),
                        cursor.getString(20), cursor.getInt(21), cursor.getInt(22),  
                        cursor.getFloat(23), cursor.getFloat(24), cursor.getString(25),
                        cursor.getFloat(26), cursor.getString(27), cursor.getFloat(28),
                        cursor.getFloat(29), cursor.getFloat(30), cursor.getFloat(31),
                        cursor.getInt(32));
                list.add(heartValue);
                cursor.moveToNext();
            }
        } catch (ParseException pe) {
            Log.e(TAG, pe.getMessage(), pe);
        }
        cursor.close();
        return list;

    }

    /**
     * Passes the table name and the creation SQL to the AbstractTable upgrade helper.
     */
    static void upgrade(SQLiteDatabase database) {
        upgrade(database, TABLE_NAME, CREATE_TABLE);
    }

    /**
     * Removes every row of the user's session. It tries the millisecond text first and then the
     * second-precision text from formatDateSec, and the result is true if either pass deleted at
     * least one row.
     */
    public boolean delete(long startTime, String user) {
        String whereClause = "start_time = ? AND user = ?";
        String[] whereArgs = new String[]{
                Constants.sdfMsec.format(new Date(startTime)),
                user
        };
        // db.delete returns the number of rows removed, and that count decides whether the
        // fallback runs.
        int count = db.delete(TABLE_NAME, whereClause, whereArgs);
        // fall back to start_time stored with second precision
        if(count == 0) {
            whereArgs = new String[]{
                    formatDateSec(startTime),
                    user
            };
            count = db.delete(TABLE_NAME, whereClause, whereArgs);
        }
        return count > 0;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Takes a raw RR value, chooses the value to store through preference-driven stages, validates
     * it and persists it. The result says whether the sample was accepted, not whether a row was
     * written.
     */
    boolean insert(long startTime, long timestamp, final int monitorRR) {
        // The artifact filter applies by default; turning off nami_pref_key_check_vfc_artifact
        // puts the raw value back in its place.
        int filteredMonitorRR = Singleton.appDatabase.getFilterHeartRate(monitorRR);
        if (!Singleton.mPrefs.getBoolean("nami_pref_key_check_vfc_artifact", true))
            filteredMonitorRR = monitorRR;
        // The Butterworth filter is called on every insert, even when its output is not used
        // because the low-pass switch is off.
        int lowPassRR = (int) Singleton.butterworth.filter(filteredMonitorRR);
        int rr = filteredMonitorRR;
        if (Singleton.mPrefs.getBoolean("nami_pref_key_time_series_avg_switch_lp", false))
            rr = lowPassRR;
        // The Kalman value is also computed on every call, but it replaces rr only when
        // nami_pref_key_check_vfc_artifact_kalman is on.
        int kalmanRR = Singleton.appDatabase.getKalmanHeartRate(rr);
        if(Singleton.mPrefs.getBoolean("nami_pref_key_check_vfc_artifact_kalman", false))
            rr = kalmanRR;
        // With the equality check on (the default), a value equal to getLastRR is rejected; for
        // example, a last value of 812 and a new rr of 812 set insert to false.
        boolean insert = true;
        if (Singleton.mPrefs.getBoolean("nami_pref_key_check_vfc_artifact_equal", true)) {
            int lastRR = Singleton.appDatabase.getLastRR();
            insert = lastRR != rr;
        }
        // Both the Statistics.isRR range check and the duplicate check must pass before anything
        // is stored.
        if (Statistics.isRR(rr) && insert) {
            // Called before the database write, so it also runs in spectrum playback mode, where
            // no row is written.
            Singleton.appDatabase.addHeartRate(rr);
            ContentValues values = new ContentValues();
            // Forms the primary key, so the millisecond formatting decides which samples count as
            // duplicates.
            values.put("timestamp", Constants.sdfMsec.format(new Date(timestamp)));
            values.put("start_time", Constants.sdfMsec.format(new Date(startTime)));
            // The table stores the user id, while the appStorage copy below receives the user's
            // email instead.
            values.put("user", Singleton.userValue.getId());
            // raw keeps the unfiltered input, and rr keeps the value chosen by the filter stages.
            values.put("raw", monitorRR);
            values.put("rr", rr);
            // bpm comes from Singleton.localBPM here, whereas appStorage receives
            // Statistics.calculateBPM(rr).
            values.put("bpm", Singleton.localBPM);
            values.put("co", Singleton.localCoherence);
            values.put("rmssd", Singleton.localRMSSD);
            values.put("rmssd_cv", Singleton.localRMSSDCV);
            values.put("lfhf", Singleton.localLFHF);
            values.put("d2", Singleton.localD2);
            values.put("sp", Singleton.localBPS);
            values.put("dp",  Singleton.localBPD);
            values.put("accuracy", 0);
            values.put("sensor", Singleton.sessionSensor);
            values.put("sku", Singleton.sessionName);
            // A new row starts with sync 0, so selectAllSync returns it until update sets sync to
            // 1 or more.
            values.put("sync", 0);


            values.put("spo2", Singleton.localSPO2);
            values.put("smell", Singleton.sessionSmell);
            values.put("temperature", Singleton.sessionTemperature);
            values.put("tags", Singleton.sessionTags);
            values.put("age", Singleton.userValue.getAge());
            values.put("gender", Singleton.userValue.getGender());
            values.put("height", Singleton.userValue.getHeight());
            values.put("weight", Singleton.userValue.getWeight());
            values.put("diagnostic", Singleton.userValue.getDiagnostic());
            values.put("imc", Singleton.userValue.getImc());
            values.put("zip_code", Singleton.userValue.getZipCode());
            values.put("latitude", Singleton.sessionLatitude);
            values.put("longitude", Singleton.sessionLongitude);
            values.put("sdnn", Singleton.localSDNN);
            values.put("pnn50", Singleton.localPNN50);
            values.put("anxiety", Singleton.sessionAnxiety);
            // Reopens the connection for writing if it was closed.
            if (!db.isOpen()) {
                openWritable();
            }
            // In spectrum playback mode the row is not written, yet insert stays true, so the
            // method still reports acceptance.
            if(!Singleton.mPrefs.getBoolean("nami_pref_spectrum_playback", false)) {
                Log.d(TAG, "DB INSERT -> " + values);
                // The return value is not checked, so a row dropped on a timestamp conflict still
                // leaves insert true.
                db.insertWithOnConflict(this.getTableName(), null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } else {
            // Marks the rejected case explicitly so that neither the appStorage copy nor the
            // caller treats it as stored.
            insert = false;
        }
        // Copies the sample to appStorage only when it was accepted and playback mode is off.
        if(!Singleton.mPrefs.getBoolean("nami_pref_spectrum_playback", false)&& insert) {
            // The first argument is the millisecond text of timestamp, and both the raw value and
            // the chosen rr are passed along.
            Singleton.appDatabase.appStorage.write(Constants.sdfMsec.format(timestamp), timestamp, monitorRR, rr, Statistics.calculateBPM(rr),
                    Singleton.localCoherence,
                    Singleton.localRMSSD,
                    Singleton.localRMSSDCV,
                    Singleton.localLFHF,
                    Singleton.localD2,
                    Singleton.localBPS,
                    Singleton.localBPD,
                    0, Singleton.sessionSensor, Singleton.userValue.getEmail(), Singleton.userValue.getAge(),
                    Singleton.userValue.getGender(), Singleton.sessionName,
                    Singleton.localSPO2, Singleton.sessionSmell, Singleton.sessionTemperature, Singleton.sessionTags,
                    Singleton.userValue.getHeight(), Singleton.userValue.getWeight(), Singleton.userValue.getDiagnostic(),
                    Singleton.userValue.getImc(),  Singleton.userValue.getZipCode(),
                    Singleton.sessionLatitude, Singleton.sessionLongitude,
                    Singleton.localSDNN, Singleton.localPNN50, Singleton.sessionAnxiety);
        }
        return insert;
    }

    /**
     * Calls the private reader with a limit of 0, which means no row limit.
     */
    public List<HeartValue> selectAll(long startTime, String user, String order) {
        return selectAll(startTime, 0, user, order);
    }

    /**
     * Reads one session for all users and applies no value filters, so rows with zero rr, rmssd or
     * pressure values are included.
     */
    List<HeartValue> selectAllWear(long startTime, String order) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        final String[] projections = new String[]{"start_time, timestamp, user, raw, rr, bpm, co, rmssd, rmssd_cv, lfhf, d2, sp, dp, accuracy, sensor, sku, sync, spo2, smell, temperature, tags, age, gender, height, weight, diagnostic, imc, zip_code, latitude , longitude, sdnn, pnn50, anxiety"};
        // Only start_time is bound here, unlike selectAll, which also binds user.
        final String[] selectionArgs = new String[]{Constants.sdfMsec.format(new Date(startTime))};
        String sortOrder = "timestamp " + order;
        if (!db.isOpen()) {
            openReadonly();
        }
        // The LIMIT argument is null, so every matching row is returned.
        Cursor cursor = qb.query(db, projections, "start_time = ?", selectionArgs, null, null, sortOrder, null);
        List<HeartValue> list = new ArrayList<>();
        if (cursor.getCount() == 0) {
            return list;
        }
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                HeartValue heartValue = new HeartValue(parseDate(cursor.getString(0)) > 0 ? parseDate(cursor.getString(0)) : System.currentTimeMillis(), parseDate(cursor.getString(1)) > 0 ? parseDate(cursor.getString(1)) : System.currentTimeMillis(), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getFloat(6), cursor.getFloat(7), cursor.getFloat(8), cursor.getFloat(9), cursor.getFloat(10), cursor.getInt(11), cursor.getInt(12), cursor.getInt(13),
                        cursor.getString(14), cursor.getString(15), cursor.getInt(16),
                        cursor.getFloat(17), cursor.getInt(18), cursor.getFloat(19),
                        cursor.getString(20), cursor.getInt(21), cursor.getInt(22), 
                        cursor.getFloat(23), cursor.getFloat(24), cursor.getString(25),
                        cursor.getFloat(26), cursor.getString(27), cursor.getFloat(28),
                        cursor.getFloat(29), cursor.getFloat(30), cursor.getFloat(31),
                        cursor.getInt(32)
                );
                list.add(heartValue);
                cursor.moveToNext();
            }
        } catch (ParseException pe) {
            Log.e(TAG, pe.getMessage(), pe);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every row in the table across all sessions and users, ordered only by timestamp.
     */
    public List<HeartValue> selectAllWear(String order) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        final String[] projections = new String[]{"start_time, timestamp, user, raw, rr, bpm, co, rmssd, rmssd_cv, lfhf, d2, sp, dp, accuracy, sensor, sku, sync, spo2, smell, temperature, tags, age , gender, height, weight, diagnostic, imc , zip_code,  latitude, longitude, sdnn, pnn50, anxiety"};
        String sortOrder = "timestamp " + order;
        if (!db.isOpen()) {
            openReadonly();
        }
        // A null selection with null arguments adds no WHERE condition.
        Cursor cursor = qb.query(db, projections, null, null, null, null, sortOrder, null);
        List<HeartValue> list = new ArrayList<>();
        if (cursor.getCount() == 0) {
            return list;
        }
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                HeartValue heartValue = new HeartValue(parseDate(cursor.getString(0)) > 0 ? parseDate(cursor.getString(0)) : System.currentTimeMillis(), parseDate(cursor.getString(1)) > 0 ? parseDate(cursor.getString(1)) : System.currentTimeMillis(), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getFloat(6), cursor.getFloat(7), cursor.getFloat(8), cursor.getFloat(9), cursor.getFloat(10), cursor.getInt(11), cursor.getInt(12), cursor.getInt(13),
                        cursor.getString(14), cursor.getString(15), cursor.getInt(16),
                        cursor.getFloat(17), cursor.getInt(18), cursor.getFloat(19),
                        cursor.getString(20), cursor.getInt(21), cursor.getInt(22),
                        cursor.getFloat(23), cursor.getFloat(24), cursor.getString(25),
                        cursor.getFloat(26), cursor.getString(27), cursor.getFloat(28),
                        cursor.getFloat(29), cursor.getFloat(30), cursor.getFloat(31),
                        cursor.getInt(32)
                );
                list.add(heartValue);
                cursor.moveToNext();
            }
        } catch (ParseException pe) {
            Log.e(TAG, pe.getMessage(), pe);
        }
        cursor.close();
        return list;
    }

    /**
     * Public entry point for unsynced rows; it passes a limit of 0, which means no limit.
     */
    public List<HeartValue> selectAllsync(long startTime, String user, String order) {
        return selectAllSync(startTime, 0, user, order);
    }

    /**
     * Lists the distinct session start times for a user at or after timestamp. The >= compares
     * stored text, so it follows time order only as far as the sdfMsec text sorts that way.
     */
    List<Long> selectStartTimeList(String user, long timestamp, String order) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        final String[] projections = new String[]{"start_time"};
        String sortOrder = "start_time " + order;
        final String[] selectionArgs = new String[]{user, Constants.sdfMsec.format(new Date(timestamp))};
        if (!db.isOpen()) {
            openReadonly();
        }
        // Grouping by start_time collapses each session's many rows into a single result row.
        Cursor c = qb.query(db, projections, "user = ? and start_time >= ?", selectionArgs, "start_time", null, sortOrder, null);
        Log.d(TAG, "selectStartTimeList getCount: " + c.getCount() + " this.db: " + db + " start_time " + timestamp);
        List<Long> list = new ArrayList<>();
        if (c.getCount() == 0) {
            return list;
        }
        c.moveToFirst();
        try {
            while (c.isAfterLast() == false) {
                // The parsed value is added as is, with none of the current-time fallback that the
                // row readers use.
                list.add(parseDate(c.getString(0)));
                c.moveToNext();
            }
        } catch (ParseException pe) {
            Log.e(TAG, pe.getMessage(), pe);
        }
        c.close();
        return list;
    }

    /**
     * Same as the overload above, but without the lower time bound.
     */
    public List<Long> selectStartTimeList(String user, String order) {
        Log.i(TAG, "selectStartTimeList -> " + " " + user);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        final String[] projections = new String[]{"start_time"};
        String sortOrder = "start_time " + order;
        final String[] selectionArgs = new String[]{user};
        if (!db.isOpen()) {
            openReadonly();
        }
        // Only the user is bound, and the grouping still returns one entry per session.
        Cursor c = qb.query(db, projections, "user = ?", selectionArgs, "start_time", null, sortOrder, null);
        Log.d(TAG, "load cursor getCount: " + c.getCount() + " this.db: " + db);
        List<Long> list = new ArrayList<>();
        if (c.getCount() == 0) {
            return list;
        }
        c.moveToFirst();
        try {
            while (c.isAfterLast() == false) {
                list.add(parseDate(c.getString(0)));
                c.moveToNext();
            }
        } catch (ParseException pe) {
            Log.e(TAG, pe.getMessage(), pe);
        }
        c.close();
        return list;
    }

    /**
     * Lists the distinct start times across all users.
     */
    public List<Long> selectStartTimeListWear(String order) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        final String[] projections = new String[]{"start_time"};
        String sortOrder = "start_time " + order;
        final String[] selectionArgs = new String[]{};
        if (!db.isOpen()) {
            openReadonly();
        }
        // An empty selection with no arguments adds no WHERE condition, so every session is
        // grouped.
        Cursor c = qb.query(db, projections, "", selectionArgs, "start_time", null, sortOrder, null);
        Log.d(TAG, "load cursor getCount: " + c.getCount() + " this.db: " + db);
        List<Long> list = new ArrayList<>();
        if (c.getCount() == 0) {
            return list;
        }
        c.moveToFirst();
        try {
            while (c.isAfterLast() == false) {
                list.add(parseDate(c.getString(0)));
                c.moveToNext();
            }
        } catch (ParseException pe) {
            Log.e(TAG, pe.getMessage(), pe);
        }
        c.close();
        return list;
    }

    /**
     * Returns the number of rows changed. The match is on start_time as insert stores it.
     */
    public int update(long startTime, int sync) {
        ContentValues values = new ContentValues();
        // start_time is written back with the same text it is matched on, so only sync actually
        // changes.
        values.put("start_time", Constants.sdfMsec.format(new Date(startTime)));
        values.put("sync", sync);
        // The match is on start_time alone, so rows from every user in that session are updated.
        String whereClause = "start_time = ?  ";
        String[] whereArgs = new String[]{
                Constants.sdfMsec.format(new Date(startTime))
        };
        if (!db.isOpen()) {
            openWritable();
        }
        Log.d(TAG, "DB UPDATE -> " + values);
        // Unlike delete, there is no second-precision retry, so only rows stored with the
        // millisecond text are changed.
        return db.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
