/*
 * Receives Firebase Cloud Messaging callbacks. A message with a notification payload is re-encoded
 * into the pipe-separated reminder format, parsed by NotificationBuilder and handed to
 * NotificationUtil. The registration token is kept in cachedToken, which both onNewToken and the
 * explicit getToken request update.
 */
package org.cocos2dx.javascript.firebase;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.NotificationBuilder;
import org.cocos2dx.javascript.util.NotificationUtil;
import org.cocos2dx.javascript.util.NotifyObject;

import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Empty until a token arrives through onNewToken or getToken.
     */
    public static String cachedToken = "";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("firebase", "From: " + remoteMessage.getFrom());

        Log.d("firebase", String.valueOf(remoteMessage.getData().size()));
        // Show a notification when the message carries a notification payload
        if (remoteMessage.getNotification() != null) {
            // The 10000 ms delay and type 0 are encoded so that the get(0) in
            // CreateFirebaseNotification finds this entry; a null title or body becomes an empty
            // string. Title and body must not contain '|' or '^', because GetObjByStr splits on
            // them.
            String obj = "channel_reminder_offline" + "|" + "10000" + "|" + Objects.toString(remoteMessage.getNotification().getTitle(), "")
                         + "|" + Objects.toString(remoteMessage.getNotification().getBody(), "") + "|" + "0";
            Log.d("firebase", "str: " + obj);
            NotificationBuilder builder = new NotificationBuilder();
            // Parsing gets AppActivity.instance as its context, while the notification itself is
            // posted with this service as the context.
            NotifyObject notifyObject = builder.CreateFirebaseNotification(AppActivity.instance, obj);
            Log.d("firebase", "CreateFirebaseNotification: " + notifyObject);
            NotificationUtil.notifyByFirebaseReceiver(this, notifyObject);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("firebase", "Refreshed token received");
        cachedToken = token;
    }

    public static void getToken(){
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // On failure the previous cachedToken is kept unchanged.
                    if (!task.isSuccessful()) {
                        Log.w("firebase", "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    cachedToken = token;

                    Log.d("firebase", "FCM registration token received");
                }
            });
    }
}
