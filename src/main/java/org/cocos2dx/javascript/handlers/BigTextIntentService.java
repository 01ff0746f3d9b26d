package org.cocos2dx.javascript.handlers;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.i;
import androidx.core.app.l;

import com.KK.designWheel.R;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GlobalNotificationBuilder;
import org.cocos2dx.javascript.mock.MockDatabase;

public class BigTextIntentService extends IntentService {

    private static final String TAG = "BigTextService";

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

        l notificationManager =
                l.a(getApplicationContext());
        notificationManager.a(888);

    }



    private void handleActionSnooze() {
        Log.d(TAG, "handleActionSnooze()");
        Intent intent = new Intent(this, AppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        i.e notificationCompatBuilder =
                GlobalNotificationBuilder.getNotificationCompatBuilderInstance();

        if (notificationCompatBuilder == null) {

            notificationCompatBuilder = recreateBuilderWithBigTextStyle();
        }

        Notification notification = notificationCompatBuilder.b();

        if (notification == null) {
            return;
        }

        l notificationManager =
                l.a(getApplicationContext());

        notificationManager.a(888);




    }

    private i.e recreateBuilderWithBigTextStyle() {

        MockDatabase.BigTextStyleReminderAppData bigTextStyleAppData =
                MockDatabase.getBigTextStyleData();

        String channelId = bigTextStyleAppData.getChannelId();

        i.c bigStyle =
                new i.c()
                        .c(bigTextStyleAppData.getBigText())
                        .a(bigTextStyleAppData.getBigContentTitle())
                        .b(bigTextStyleAppData.getSummaryText());

        Intent contentIntent = new Intent(this, AppActivity.class);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentPendingIntent =
                PendingIntent.getActivity(
                        this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent snoozeIntent = new Intent(this, BigTextIntentService.class);
        snoozeIntent.setAction(ACTION_SNOOZE);
        PendingIntent snoozePendingIntent =
                PendingIntent.getService(
                        this, 0 , snoozeIntent, 0 );

        i.a_2 snoozeActionWithIcon =
                new i.a_2.a_3(
                        R.mipmap.ic_launcher,
                        "Play Now",
                        snoozePendingIntent)
                        .a();

        i.e builder =
                new i.e(getApplicationContext(), channelId);

        GlobalNotificationBuilder.setNotificationCompatBuilderInstance(builder);

        String ongoingGroupKey = "reminder";
        builder.a(bigStyle)
                .a((CharSequence) bigTextStyleAppData.getContentTitle())
                .b((CharSequence) bigTextStyleAppData.getContentText())
                .a(R.mipmap.ic_launcher)
                .a(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .a(contentPendingIntent)
                .a(ongoingGroupKey)
                .d(bigTextStyleAppData.getPriority())
                .f(bigTextStyleAppData.getChannelLockscreenVisibility())
                .a(snoozeActionWithIcon);
        return builder;
    }


}
