package com.garveto.library.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Database helper class.
 * Used to manage the creation and upgrading of your database.
 *  This class also usually provides the methods for creating,
 *  opening, and managing the database.
 */
class AppHelper extends SQLiteOpenHelper {

    private static final String TAG = "AppHelper";
    /**
     * One shared instance, built from the application context so it does not hold on to an
     * Activity.
     */
    private static AppHelper mInstance = null;

    private AppHelper(Context context) {
        // Schema version 17. Raising it makes existing installs run onUpgrade.
        super(context, Constants.DATABASE_NAME, null, 17);
    }

    public static AppHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new AppHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        HRVTable.init(db);
        UserTable.init(db);
        TalismaTable.init(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default behaviour throws on any downgrade.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All three table upgrades commit together or not at all. An exception is logged, rolls
        // back and is rethrown, so the helper does not record the new version.
        db.beginTransaction();

        try {
            HRVTable.upgrade(db);
            UserTable.upgrade(db);
            TalismaTable.upgrade(db);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

};
