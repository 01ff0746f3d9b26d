/*
 * Schedules notifications as alarms and posts them when they fire. notifyByAlarm turns each
 * NotifyObject into one or more TIMER_ACTION alarms whose extras hold the serialized object, and
 * records every request code it used in SharedPreferences. clearAllNotifyMsg removes posted
 * notifications, reads those codes back to cancel the alarms, and deletes the record. Both
 * receiver entry points end in NotificationBuilder.CreateNotification.
 */
package org.cocos2dx.javascript.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.javascript.NotificationBuilder;

public class NotificationUtil {

    /**
     * Opens the system notification settings page for this app, setting the package under both the
     * older extra names and the Settings constant's name.
     */
    private static void openNotificationSettingsForApp(Context mActivity){
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", mActivity.getPackageName());
        intent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", mActivity.getPackageName());
        mActivity.startActivity(intent);
    }
    /**
     * On Android 8.0+ registers a channel from the object's channel fields and returns its id;
     * below that, returns null. Registering an existing id again does not change its importance.
     */
    public static String createNotificationChannel(Context mActivity, NotifyObject notifyObject) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = notifyObject.getChannelId();
            CharSequence name = notifyObject.getChannelName();
            String description = notifyObject.getChannelDescription();
            int importance = notifyObject.getChannelImportance();
            boolean isEnableVibrate = notifyObject.isChannelEnableVibrate();
            int lockscreenVisibility = notifyObject.getChannelLockscreenVisibility();
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            channel.enableVibration(isEnableVibrate);
            channel.setLockscreenVisibility(lockscreenVisibility);

            NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            return id;
        }
        return null;
    }
    public static void CheckNotification(Context mActivity){
        if (!NotificationManagerCompat.from(mActivity).areNotificationsEnabled()) {
            openNotificationSettingsForApp(mActivity);
        }
    }

    public  static  void notifyByAlarm(Context mActivity, Map<Integer,NotifyObject> notifyInfoQue){
        // Collects request codes joined by "&", each one prefixed: types 3 and 5 with no times
        // give "&3&5".
        String maxAlarmId="";
        for (Integer inter:notifyInfoQue.keySet()) {
            if(!notifyInfoQue.containsKey(inter)){break;}
            NotifyObject notifyObject= notifyInfoQue.get(inter);
            if(notifyObject==null){break;}

            // With no times, a single alarm at firstTime is set using type as the request code; a
            // firstTime of 0 or less schedules nothing.
            if(notifyObject.times.size()<=0 ){
                if(notifyObject.firstTime>0){
                    try {
                        Map<String,Serializable> param=new HashMap<>();
                        param.put("KEY_NOTIFY_ID", notifyObject.type);
                        param.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
                        AlarmTimerUtil.setAlarmTimer(mActivity, notifyObject.type, notifyObject.firstTime, "TIMER_ACTION", param );

                        maxAlarmId+="&"+notifyObject.type;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }else{
                for (long value:notifyObject.times) {
                    // Times of 0 or less are skipped; each positive time gets its own alarm
                    // carrying the same serialized object.
                    if( value > 0){
                        try {
                            // Its own request code per time, so no alarm replaces another
                            int requestCode = Objects.hash(notifyObject.type, value);
                            Map<String,Serializable> param=new HashMap<>();
                            param.put("KEY_NOTIFY_ID", notifyObject.type);
                            param.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
                            AlarmTimerUtil.setAlarmTimer(mActivity,requestCode, value, "TIMER_ACTION", param);
                            maxAlarmId+="&"+requestCode;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        }
        // Overwrites any previous record, so only codes from this call stay tracked for
        // clearAllNotifyMsg; commit writes synchronously.
        SharedPreferences pref = mActivity.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("KEY_MAX_ALARM_ID",maxAlarmId);
        editor.commit();
    }
    /**
     * Posts the notification now for an alarm; the current time passed on always satisfies
     * notifyMsg's positive-time check.
     */
    public static void notifyByAlarmByReceiver(Context mActivity, NotifyObject queInfo){

        if (mActivity == null || queInfo==null){return;}
        NotificationManager notify_manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMsg(mActivity,queInfo,queInfo.type,System.currentTimeMillis(),notify_manager);

    }
    /**
     * Same path as notifyByAlarmByReceiver; returns early on a null context or object.
     */
    public static void notifyByFirebaseReceiver(Context mActivity, NotifyObject queInfo){
        if (mActivity == null || queInfo==null){return;}
        NotificationManager notify_manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMsg(mActivity,queInfo,queInfo.type,System.currentTimeMillis(),notify_manager);
    }
    /**
     * Only guards its inputs, then leaves all building and posting to
     * NotificationBuilder.CreateNotification.
     */
    private static void notifyMsg(Context mActivity, NotifyObject queInfo, int notifyId, long notifyTime, NotificationManager notify_manager){
        if(mActivity==null){return;}
        if(queInfo==null){return;}
        if(notifyTime<=0) {return;}

        NotificationBuilder.CreateNotification(mActivity, queInfo);
    }

    public static void clearAllNotifyMsg(Context mActivity){

        NotificationManager notifyManager =null;
        try {
            notifyManager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyManager.cancelAll();

            SharedPreferences sp = mActivity.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION",Context.MODE_PRIVATE);
            // Splitting "&3&5" gives "", "3", "5", so the loop starts at index 1; the default "0"
            // splits into one element and skips the loop.
            String array[] =  sp.getString("KEY_MAX_ALARM_ID","0").split("&");
            if(array.length>1){
                for(int i=1;i<=array.length-1;i++){
                    if(array[i]=="") continue;
                    Integer interId = Integer.parseInt(array[i]);
                    Log.d("clearAllNotifyMsg","interID: "+interId);

                    AlarmTimerUtil.cancelAlarmTimer(mActivity, "TIMER_ACTION", interId);
                }
            }
            // The record is removed only after every alarm is cancelled; any exception on the way
            // is logged and leaves it in place.
            sp.edit().remove("KEY_MAX_ALARM_ID").commit();

        }catch (Exception ex){
            Log.w("取消通知失败",ex.toString());
            return;
        }

    }
}
