package com.garveto.library.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.Date;

/**
 * Common part of the tables: the shared helper, the open handle and the date text the rows use.
 */
public abstract class AbstractTable {

    private final AppHelper helper;
    protected SQLiteDatabase db;

    AbstractTable(Context context) {
        helper = AppHelper.getInstance(context);
    }

    public void openWritable() {
        db = helper.getWritableDatabase();
    }

    public void openReadonly() {
        db = helper.getReadableDatabase();
    }

    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public void deleteAll() {
        if (db == null || !db.isOpen()) {
            openWritable();
        }
        db.delete(getTableName(), null, null);
    }

    /**
     * Rebuilds the table from the same CREATE TABLE statement.
     */
    static void upgrade(SQLiteDatabase db, String table, String createSql) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
        db.execSQL(createSql);
    }

    /**
     * Reads a stored date: sdfMsec text keeps its milliseconds, a plain number is taken as millis.
     */
    long parseDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("no date", 0);
        }
        if (text.matches("-?\\d+")) {
            return Long.parseLong(text);
        }
        return Constants.sdfMsec.parse(text).getTime();
    }

    String formatDateSec(long time) {
        return Constants.sdfSec.format(new Date(time));
    }

    public abstract String getTableName();
}
