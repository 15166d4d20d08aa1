/*
 * Handles phone messages: /start stores the message bytes as the session name and opens
 * WearMainActivity in a new task.
 */
package com.garveto;

import android.content.Intent;
import android.util.Log;

import com.garveto.library.Singleton;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class WearMessageReceiver extends WearableListenerService {

    private static final String TAG = "WearMessageReceiver";

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d(TAG, "onMessageReceived " + messageEvent.getPath());
        if (messageEvent.getPath().equalsIgnoreCase("/start")) {
            Intent mIntent = new Intent(this, WearMainActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("open_activity", "open_activity");

            Singleton.sessionName = new String(messageEvent.getData());

            startActivity(mIntent);
        } else {
            super.onMessageReceived(messageEvent);
        }

        // The base handler runs for every path except /stop, including /start after the activity
        // has been launched.
        if (!messageEvent.getPath().equalsIgnoreCase("/stop")) {
            super.onMessageReceived(messageEvent);
        }

    }

}
