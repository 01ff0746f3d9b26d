/*
 * Drives the Firebase integration under Robolectric. Push messages are posted or ignored depending
 * on their notification payload. The push token is cached both from onNewToken and from getToken.
 * Remote config applies the XML defaults and reports completion. The installation token is shared
 * as a chooser subject. Firebase task results are delivered through main-looper callbacks, so the
 * tests idle the looper before asserting.
 */
package org.cocos2dx.javascript.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    /**
     * Runs the task listeners queued on the main looper so results delivered asynchronously are
     * applied.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a message with a sender and a "level" data entry. The notification payload is added
     * only when a title is given, so a null title yields a data-only message.
     */
    private static RemoteMessage message(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("level", "3");
        if (title != null) {
            bundle.putString("gcm.notification.title", title);
            bundle.putString("gcm.notification.body", body);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void pushMessagePostsItsTitleAndBodyOnTheOfflineChannel() {
        MyFirebaseMessagingService service =
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // A data-only message has no notification payload, so nothing is posted.
        service.onMessageReceived(message(null, null));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(message("Sale", "Spins are half price"));
        // The notification is posted under id 999 on the offline channel, the same id the offline
        // reminder uses.
        Notification notification = shadowOf(manager).getNotification(999);
        assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Spins are half price",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("channel_reminder_offline", notification.getChannelId());
    }

    @Test
    public void pushTokenIsCachedFromOnNewTokenAndFromGetToken() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fresh");
        assertEquals("fresh", MyFirebaseMessagingService.cachedToken);

        // getToken completes through a listener, so the cache only holds the messaging token after
        // idling.
        MyFirebaseMessagingService.getToken();
        idle();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                MyFirebaseMessagingService.cachedToken);
    }

    @Test
    public void remoteConfigAppliesTheXmlDefaultsAndCompletesItsFetch() {
        // Launching the activity creates the application that the defaults loader reads resources
        // from. The launch also loads the config, hence the reset that follows.
        Robolectric.buildActivity(AppActivity.class).setup();
        FirebaseRemote._instance = null;
        FirebaseRemote.configLoaded = false;

        FirebaseRemoteConfig config = FirebaseRemote.getConfig();
        idle();

        assertTrue(FirebaseRemote.configLoaded);
        // Once loaded, the config instance is kept and returned again, not rebuilt.
        assertSame(config, FirebaseRemote.getConfig());
        assertEquals(1L, config.getLong(FirebaseRemote.AD_ENABLED));
        assertEquals(0L, config.getLong(FirebaseRemote.TEST_ML));
        assertEquals(1L, config.getLong(FirebaseRemote.interstitials_enabled));
        // A key absent from the defaults reads as 0.
        assertEquals(0L, config.getLong("missing_key"));
    }

    @Test
    public void installationTokenIsSharedAsTheSubject() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // The installation token is delivered through a listener and passed to ShareHelper as the
        // share subject. This requires the activity launched above.
        FirebaseRemote.getToken();
        idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FirebaseInstallations.getInstance().getToken(false).getResult().getToken(),
                share.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
