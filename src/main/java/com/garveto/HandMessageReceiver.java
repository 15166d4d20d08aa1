package com.garveto;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class HandMessageReceiver extends WearableListenerService {

    private static final String TAG = "WearMessageReceiver";

    @Override
    public void onMessageReceived( MessageEvent messageEvent ) {
        Log.d(TAG, "onMessageReceived " + messageEvent.getPath());
        if( messageEvent.getPath().equalsIgnoreCase( "/start" ) ) {
            Intent intent = new Intent(this, WelcomeActivity.class);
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
}
