/*
 * Handles taps on notification buttons on a worker thread, one intent at a time, as IntentService
 * does. Dismiss cancels the notification with NotificationBuilder's fixed id. Snooze brings
 * AppActivity to the front, fetches or rebuilds the shared builder held by
 * GlobalNotificationBuilder, builds it and then cancels that same id. When no builder is held, one
 * is rebuilt from MockDatabase's big-text data and stored back, so later snoozes reuse it.
 */
package org.cocos2dx.javascript.handlers;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.KK.designWheel.R;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GlobalNotificationBuilder;
import org.cocos2dx.javascript.NotificationBuilder;
import org.cocos2dx.javascript.mock.MockDatabase;

public class BigTextIntentService extends IntentService {

    private static final String TAG = "BigTextService";

    /**
     * Action strings matched against the incoming intent; any other action is ignored.
     */
    public static final String ACTION_DISMISS =
            "com.example.android.wearable.wear.wearnotifications.handlers.action.DISMISS";
    public static final String ACTION_SNOOZE =
            "com.example.android.wearable.wear.wearnotifications.handlers.action.SNOOZE";



    private static final long SNOOZE_TIME = TimeUnit.SECONDS.toMillis(5);

    public BigTextIntentService() {
        super("BigTextIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent(): " + intent);
        // A null intent carries no action, so nothing is done.
        if(intent==null){return;}
        String action = intent.getAction();

        if (ACTION_DISMISS.equals(action)) {
            handleActionDismiss();
        } else if (ACTION_SNOOZE.equals(action)) {
            handleActionSnooze();
        }
    }

    private void handleActionDismiss() {
        Log.d(TAG, "handleActionDismiss()");

        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(getApplicationContext());
        notificationManager.cancel(NotificationBuilder.NOTIFICATION_ID);

    }



    private void handleActionSnooze() {
        Log.d(TAG, "handleActionSnooze()");
        Intent intent = new Intent(this, AppActivity.class);
        // NEW_TASK is needed to start an activity from a service; REORDER_TO_FRONT moves an
        // existing AppActivity forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        NotificationCompat.Builder notificationCompatBuilder =
                GlobalNotificationBuilder.getNotificationCompatBuilderInstance();

        if (notificationCompatBuilder == null) {

            // The rebuilt builder is also stored globally inside the helper, so this branch only
            // runs while none is held.
            notificationCompatBuilder = recreateBuilderWithBigTextStyle();
        }

        Notification notification = notificationCompatBuilder.build();

        if (notification == null) {
            return;
        }

        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(getApplicationContext());

        // Uses the same fixed id as dismiss, so only the notification posted under that id is
        // removed.
        notificationManager.cancel(NotificationBuilder.NOTIFICATION_ID);




    }

    /**
     * Rebuilds the reminder's builder from three parts: big-text style from MockDatabase, a
     * content tap that opens AppActivity, and a "Play Now" action that sends ACTION_SNOOZE back to
     * this service.
     */
    private NotificationCompat.Builder recreateBuilderWithBigTextStyle() {

        MockDatabase.BigTextStyleReminderAppData bigTextStyleAppData =
                MockDatabase.getBigTextStyleData();

        String channelId = bigTextStyleAppData.getChannelId();

        NotificationCompat.BigTextStyle bigStyle =
                new NotificationCompat.BigTextStyle()
                        .bigText(bigTextStyleAppData.getBigText())
                        .setBigContentTitle(bigTextStyleAppData.getBigContentTitle())
                        .setSummaryText(bigTextStyleAppData.getSummaryText());

        Intent contentIntent = new Intent(this, AppActivity.class);
        // CLEAR_TASK with NEW_TASK clears the existing task, so the tap starts AppActivity fresh.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentPendingIntent =
                PendingIntent.getActivity(
                        this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent snoozeIntent = new Intent(this, BigTextIntentService.class);
        snoozeIntent.setAction(ACTION_SNOOZE);
        // Request code 0 with no flags means a matching snooze PendingIntent already held by the
        // system is reused as it is.
        PendingIntent snoozePendingIntent =
                PendingIntent.getService(
                        this, 0 , snoozeIntent, 0 );

        NotificationCompat.Action snoozeActionWithIcon =
                new NotificationCompat.Action.Builder(
                        R.mipmap.ic_launcher,
                        "Play Now",
                        snoozePendingIntent)
                        .build();

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), channelId);

        // Stored before the setters run; the setters below configure that same object, so the
        // stored instance ends up fully set.
        GlobalNotificationBuilder.setNotificationCompatBuilderInstance(builder);

        String ongoingGroupKey = "reminder";
        builder.setStyle(bigStyle)
                .setContentTitle(bigTextStyleAppData.getContentTitle())
                .setContentText(bigTextStyleAppData.getContentText())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(contentPendingIntent)
                .setGroup(ongoingGroupKey)
                .setPriority(bigTextStyleAppData.getPriority())
                .setVisibility(bigTextStyleAppData.getChannelLockscreenVisibility())
                .addAction(snoozeActionWithIcon);
        return builder;
    }


}
