/*
 * Central holder for app-wide values: the database name, the CSV log header, shared date and
 * number formatters, wearable message paths, request and permission codes, and a chart axis label
 * helper. Every field is static, so all callers share the same formatter and Calendar objects. A
 * lazily created singleton instance is also available, although it carries no state of its own.
 */
package com.garveto.library.storage;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Constants {
    public static final String TAG = "Constants";
    public static final String appName = "Nami";
    /**
     * Stays null until the first getInstance call.
     */
    private static Constants mInstance = null;

    static final int DATABASE_VERSION = 17;
    /**
     * Derived from the version, so version 17 yields "NAMI_DB_17", and changing the version also
     * changes the database name.
     */
    static final String DATABASE_NAME = String.format("NAMI_DB_%s", String.valueOf(DATABASE_VERSION));

    /**
     * One comma-separated line of 32 column names with no trailing newline.
     */
    public static final String LOG_HEADER = "N_DATETIME,N_TIMESTAMP,N_RAW,N_RR,N_BPM,N_CO,N_RMSSD,N_RMSSDCV,N_LFHF,N_D2,N_SP,N_DP,N_ACC,N_SENSOR,N_USER,N_AGE,N_GENDER,N_SESSION,N_SPO2,N_SMELL,N_TEMPERATURE,N_TAGS,N_HEIGHT,N_WEIGHT,N_DIAGNOSTIC,N_IMC,N_ZIP_CODE,N_LATITUDE,N_LONGITUDE,N_SDNN,N_PNN50,N_ANXIETY";

    /**
     * Uses hyphens in the time part, so 14:05:09 formats as "14-05-09" and the output contains no
     * colons.
     */
    public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
    public static SimpleDateFormat sdfMsec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    public static SimpleDateFormat sdfMilis = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
    public static SimpleDateFormat sdfEliteHRV = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
    /**
     * Keeps at most two decimals and drops trailing zeros, so 3.14159 gives "3.14" and 2.50 gives
     * "2.5".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#.##");
    public static SimpleDateFormat sdfSec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Day and month names (EEE, MMM) follow the default locale captured when the class loads.
     */
    public static SimpleDateFormat sdfDay = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat sdfDayToday = new SimpleDateFormat("EEE  d MMM", Locale.getDefault());
    public static SimpleDateFormat sdfWatchToday = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static SimpleDateFormat sdfMonthToday = new SimpleDateFormat("d MMM", Locale.getDefault());
    public static SimpleDateFormat sdfWeekToday = new SimpleDateFormat(" EEE ", Locale.getDefault());
    public static SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
    public static SimpleDateFormat sdfHoras = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Keeps the trailing colon, so nine o'clock formats as "09:".
     */
    public static SimpleDateFormat sdfHour = new SimpleDateFormat("HH:", Locale.getDefault());
    public static SimpleDateFormat sdfMinute = new SimpleDateFormat("mm", Locale.getDefault());
    public static SimpleDateFormat sdfMin = new SimpleDateFormat("mm:ss", Locale.getDefault());

    /**
     * Created once at class load, so it holds that moment until something changes it.
     */
    public static Calendar calendar = Calendar.getInstance();

    public static final String WEAR_START_ACTIVITY = "/start";
    public static final String WEAR_STOP_ACTIVITY = "/stop";
    public static final String WEAR_MSG_PREF = "/mpref";
    public static final String WEAR_MSG_FITSYNC = "/fitsync";
    public static final String WEAR_MSG_SESSION = "/session";

    public static final int CONTEXT_MENU_DELETE = 1001;
    /**
     * The four sensor type codes are the distinct values 0 to 3.
     */
    public static final int SENSOR_TYPE_MIC = 0;
    public static final int SENSOR_TYPE_BLE = 1;
    public static final int SENSOR_TYPE_CAM = 2;
    public static final int SENSOR_TYPE_WEAR = 3;
    /**
     * The request codes here, together with the context menu, permission and OAuth codes, are all
     * distinct values.
     */
    public static final int REQUEST_TEST_PACER = 21;
    public static final int REQUEST_CONFIG = 1022;
    public static final int REQUEST_PURCHASE = 1006;
    public static final int REQUEST_SIGN_IN = 10013;
    public static final int REQUEST_CHART_DETAIL = 1836;
    public static final int SELECT_FILE = 187;
    public static final int ACTIVITY_CHOOSE_FILE = 12983;
    public static final int REQUEST_SESSION = 1222;
    public static final int REQUEST_LAB = 10192;
    public static final int REQUEST_SIGN_OUT = 1820;
    public static final int REQUEST_SIGN_LOGIN = 1821;

    public static final int PERMISSION_HOME_SCREEN = 32;
    public static final int REQUEST_OAUTH_REQUEST_CODE = 396;

    /** Defines open activity message path. */
    public static final String WEAR_OPEN_ACTIVITY = "open_activity";

    public static final int IP_PORT = 8888;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Constants getInstance(){
        if (mInstance == null){
            mInstance = new Constants();
        }
        return mInstance;
    }

    /**
     * Axis label for charts whose x values index a list of times: the time at the truncated x, or
     * "" outside the list, as around a single point, where the axis widens by one on each side.
     */
    public static String formatAt(DateFormat format, List<Long> times, float x) {
        // The cast truncates toward zero, so x = 2.7 reads index 2, and x = -0.5 reads index 0.
        // With three times, x = 3 or x = -1 falls outside the list and gives "".
        int index = (int) x;
        return index >= 0 && index < times.size() ? format.format(times.get(index)) : "";
    }
}
