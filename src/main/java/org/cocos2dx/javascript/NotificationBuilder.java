/*
 * Turns a '^' and '|' encoded reminder string into NotifyObject records and posts them.
 * GetObjByStr parses the entries. CreateAlarmNotification hands the whole map to NotificationUtil
 * for scheduling, and CreateFirebaseNotification picks the type-0 entry. CreateNotification builds
 * and posts a big-text notification with a tap target that opens the app and a service-backed
 * action, and records its builder in GlobalNotificationBuilder.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.KK.designWheel.R;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.handlers.BigTextIntentService;
import org.cocos2dx.javascript.mock.MockDatabase;
import org.cocos2dx.javascript.util.NotificationUtil;
import org.cocos2dx.javascript.util.NotifyObject;

public class NotificationBuilder {
    /**
     * The offline channel posts under 999 and every other channel under 888, so a new post with
     * the same id replaces the one already shown.
     */
    public static final int NOTIFICATION_ID = 888;
    public static final int NOTIFICATION_ID_OFFLINE = 999;
    private static NotificationManagerCompat
            mNotificationManagerCompat;

    public void CreateAlarmNotification(Context context, String str){
        // Passes every parsed entry, keyed by type, to NotificationUtil.notifyByAlarm.
        NotificationUtil.notifyByAlarm(context, GetObjByStr(str));
    }

    public NotifyObject CreateFirebaseNotification(Context context, String str){
        // Looks up key 0, so the string must contain an entry whose type field is 0; otherwise
        // this returns null. MyFirebaseMessagingService builds its string with type 0.
        return GetObjByStr(str).get(0);
    }

    // Entries are separated by '^', fields by '|': channel|delay|title|content|type
    public Map<Integer, NotifyObject> GetObjByStr(String str){
        // Read once, so every entry in the same string shares one base time; firstTime is this
        // plus the entry's delay in milliseconds. Example:
        // 'channel_reminder_offline|10000|Hi|Body|0' gives key 0 with firstTime = now + 10000.
        long now = System.currentTimeMillis();
        Map<Integer, NotifyObject> mapInfo = new HashMap<>();
        String[] infos = str.split("\\^");
        for (String strInfo : infos) {
            String[] info = strInfo.split("\\|");
            NotifyObject obj = new NotifyObject();
            // Only the exact energy channel id selects the energy settings; any other value,
            // including an empty field, falls to the offline channel.
            if("channel_reminder_energy".equals(info[0])){
                obj.mChannelId = "channel_reminder_energy";
                obj.mChannelName = "Energy Reminder";
                obj.mChannelDescription = "Notify when energy is sufficient";
                obj.priority = 3;
                obj.mChannelImportance = NotificationManager.IMPORTANCE_MIN;
            }
            else{
                obj.mChannelId = "channel_reminder_offline";
                obj.mChannelName = "Offline Reminder";
                obj.mChannelDescription = "Notify when offline for a period of time";
                obj.priority = 3;
                obj.mChannelImportance = NotificationManager.IMPORTANCE_MIN;
            }
            // An entry with fewer than five fields throws ArrayIndexOutOfBoundsException, and a
            // non-numeric delay or type throws NumberFormatException, which aborts the whole
            // parse.
            long time = Long.parseLong(info[1]);
            int type = Integer.parseInt(info[4]);
            obj.type = type;
            obj.title = info[2];
            obj.content = info[3];
            obj.firstTime = time + now;
            // Keyed by type, so a later entry with the same type overwrites an earlier one.
            mapInfo.put(type, obj);
        }
        return mapInfo;
    }

    public static void CreateNotification(Context context, NotifyObject obj){
        // Reassigned from the application context on every call.
        mNotificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());
        System.out.print("***************1");
        MockDatabase.getBigTextStyleData();
        // The builder below is created on whatever channel id NotificationUtil returns here.
        String channelId = NotificationUtil.createNotificationChannel(context, obj);
        System.out.print("***************2");
        //BigTextStyle
        NotificationCompat.BigTextStyle bigtext = new NotificationCompat.BigTextStyle()
                .bigText(obj.content)
                .setBigContentTitle(obj.title);

        Intent returnIntent = new Intent(context, AppActivity.class);
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Tapping the notification brings AppActivity forward; request code 0 with
        // FLAG_UPDATE_CURRENT means later posts reuse and update the same PendingIntent.
        PendingIntent returnPendingIntent = PendingIntent.getActivity(
                context,
                0,
                returnIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        Intent resultIntent = new Intent(context, BigTextIntentService.class);
        resultIntent.setAction("com.example.android.wearable.wear.wearnotifications.handlers.action.SNOOZE");
        // The 'Play Now' action starts BigTextIntentService with this action string rather than
        // opening the activity.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, resultIntent, 0);

        NotificationCompat.Action action =
                new NotificationCompat.Action.Builder(
                        R.mipmap.ic_launcher,
                        "Play Now", pendingIntent)
                        .build();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        // The newest builder becomes the global instance, replacing whatever an earlier call
        // stored.
        GlobalNotificationBuilder.setNotificationCompatBuilderInstance(builder);

        Notification notification = builder
                .setStyle(bigtext)
                .setContentTitle(obj.title)
                .setContentText(obj.content)
                .setSmallIcon(R.drawable.ic_test)
                .setContentIntent(returnPendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setGroup("reminder")
                .setPriority(obj.priority)
                .setVisibility(obj.getChannelLockscreenVisibility())
                .addAction(action)
                .build();
        int id = NOTIFICATION_ID;
        if("channel_reminder_offline".equals(obj.getChannelId())){
            id = NOTIFICATION_ID_OFFLINE;
        }
        mNotificationManagerCompat.notify(id, notification);
    }
}
