/*
 * Receives messages and data items sent from a paired wearable through the Wearable listener
 * service. Message paths are compared case-insensitively: "/start" opens the welcome screen and
 * "/stop" sends an app-wide broadcast. The two checks run one after the other and independently,
 * and a path that fails either check is also passed to the superclass. Changed data items at
 * "/session" are written into the shared app database.
 */
package com.garveto;

import android.content.Intent;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.garveto.library.Singleton;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class HandMessageReceiver extends WearableListenerService {

    private static final String TAG = "WearMessageReceiver";

    @Override
    public void onMessageReceived( MessageEvent messageEvent ) {
        Log.d(TAG, "onMessageReceived " + messageEvent.getPath());
        if( messageEvent.getPath().equalsIgnoreCase( "/start" ) ) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            // A service has no activity task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            super.onMessageReceived( messageEvent );
        }

        if( messageEvent.getPath().equalsIgnoreCase( "/stop" ) ) {
            Intent intent = new Intent("custom-event-name");
            intent.putExtra("message", "This is my message!");
            sendBroadcast(intent);
        }
        else {
            super.onMessageReceived( messageEvent );
        }


    }

    /**
     * Stores the session that the watch sends as "/session".
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED && "/session".equals(event.getDataItem().getUri().getPath())) {
                // The service can run when no activity has filled Singleton.mPrefs, so the
                // preferences are loaded here if still null, before the database is initialised
                // and written.
                if (Singleton.mPrefs == null) Singleton.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                Singleton.appDatabase.globalInit(this);
                Singleton.appDatabase.writeRRFromWear(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
            }
        }
    }
}
