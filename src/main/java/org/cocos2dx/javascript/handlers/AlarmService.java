/*
 * Runs when a scheduled alarm fires. It reads the serialized notification stored under KEY_NOTIFY,
 * rebuilds the NotifyObject and hands it to NotificationUtil to post. The service offers no
 * binding.
 */
package org.cocos2dx.javascript.handlers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

import org.cocos2dx.javascript.util.NotificationUtil;
import org.cocos2dx.javascript.util.NotifyObject;

public class AlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent
        String notify = intent == null ? null : intent.getStringExtra("KEY_NOTIFY");
        if(notify==null||notify.trim().length()==0){
            return super.onStartCommand(intent, flags, startId);
        }
        // A payload that fails to deserialize is only logged, so no notification appears for that
        // alarm.
        try {
            NotifyObject notifyObject=NotifyObject.from(notify);
            NotificationUtil.notifyByAlarmByReceiver(this,notifyObject);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
