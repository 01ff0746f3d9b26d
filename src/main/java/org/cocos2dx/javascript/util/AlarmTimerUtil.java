/*
 * Schedules and cancels wake-up alarms that start a service through a PendingIntent keyed by
 * action and request code. Cancelling works by rebuilding an intent with the same action and code,
 * since extras do not count when the system matches PendingIntents.
 */
package org.cocos2dx.javascript.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;

public class AlarmTimerUtil {

    public static void setAlarmTimer(Context context, int requestCode, long triggerAtMillis, String action, Map<String,Serializable> param) {

        Intent intent = new Intent();
        intent.setAction(action);
        if(param!=null){
            for(String key:param.keySet()) {
                Log.d("AlarmTimerUtil","setAlarmTimer:  "+key+" "+param.get(key));
                intent.putExtra(key,param.get(key));
            }
        }
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per action and request code and replaces its
        // extras, so rescheduling with the same code moves the existing alarm instead of adding
        // one.
        PendingIntent pendingIntent =PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP treats triggerAtMillis as wall-clock epoch milliseconds. On API 23+ the alarm
        // fires exactly even in Doze, and API 21–22 use an alarm clock entry.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,triggerAtMillis,pendingIntent);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, pendingIntent),pendingIntent);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }
    public static void cancelAlarmTimer(Context context, String action, int requestCode) {

        Intent intent = new Intent();
        intent.setAction(action);
        PendingIntent pendingIntent =PendingIntent.getService(context, requestCode, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
