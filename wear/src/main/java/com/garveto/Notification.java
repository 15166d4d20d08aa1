/*
 * Builds and shows one ongoing, maximum-priority wearable notification and runs a repeating
 * vibration alert, keeping a flag for whether that alert is active. initialize must run first: it
 * stores the context, gets the vibrator and builds the reusable builder that every later call
 * depends on. showInfo fills in the title and the bpm and average text, then posts under a fixed
 * id, so each call replaces the previous notification. startAlert and stopAlert switch vibration
 * and the drowsiness flag together, and dismiss cancels the notification and then stops the alert.
 */
package com.garveto;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.view.Gravity;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class Notification {
    private static final String TAG = "Notification";
    /**
     * A fixed id makes every notify replace the same notification and lets cancel remove it.
     */
    private static final int NOTIFICATION_ID = 3000;

    private Vibrator vibrator;
    private Context context;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * True from startAlert until stopAlert or dismiss.
     */
    private boolean isDrowsiness = false;

    private void show(int titleId, int textId, int bpm, float average) {
        // textId must name a format string that takes bpm and average in that order.
        notificationBuilder.setContentTitle(context.getString(titleId))
                .setContentText(context.getString(textId, bpm, average));

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    public void dismiss() {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        // Runs after cancelling, so the vibration ends and the flag is false after dismiss.
        stopAlert();
    }

    public void initialize(Context context) {
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        Intent viewIntent = new Intent(context, WearMainActivity.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
        // and its extras are replaced.
        PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action action =
                new NotificationCompat.Action(R.drawable.empty, null, viewPendingIntent);

        Bitmap backgroundImage = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender()
                .setHintHideIcon(true)
                .setBackground(backgroundImage)
                .setGravity(Gravity.NO_GRAVITY)
                .addAction(action);

        // Kept in a field and reused by show, where only the title and text change per call.
        notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.empty)
                .extend(wearableExtender)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);
    }

    public boolean isDrowsiness() {
        return isDrowsiness;
    }

    public void setDrowsiness(boolean drowsiness) {
        this.isDrowsiness = drowsiness;
    }

    public void showInfo(int bpm, float average) {
        show(R.string.app_name, R.string.notification, bpm, average);
    }

    public void startAlert() {
        // The pattern waits 0 ms, vibrates for 500 ms and pauses for 1000 ms, and repeat index 0
        // restarts it until cancel.
        long[] vibrationPattern = {0, 500, 1000};
        vibrator.vibrate(vibrationPattern, 0);
        setDrowsiness(true);
    }

    public void stopAlert() {
        vibrator.cancel();

        setDrowsiness(false);
    }
}
