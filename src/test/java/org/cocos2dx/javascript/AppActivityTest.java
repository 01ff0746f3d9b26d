/*
 * Launches the activity under Robolectric and checks its start-up side effects. It checks that the
 * activity is published as the shared instance, that the remote config load completes, that a push
 * token is cached, and that sharing works afterwards. These prove ShareHelper was bound to the
 * activity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.javascript.firebase.FirebaseRemote;
import org.cocos2dx.javascript.firebase.MyFirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchSetsInstanceAndStartsShareRemoteConfigAndToken() {
        // The static flags and the token survive from earlier tests in the same process. Clearing
        // them first means the assertions below can only pass because this launch set them again.
        FirebaseRemote._instance = null;
        FirebaseRemote.configLoaded = false;
        MyFirebaseMessagingService.cachedToken = "";

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Firebase results arrive through task listeners posted to the main looper. Idling runs
        // them before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity, AppActivity.instance);
        assertTrue(FirebaseRemote.configLoaded);
        assertFalse(MyFirebaseMessagingService.cachedToken.isEmpty());
        // This only reaches a chooser if onCreate handed the activity to ShareHelper, because the
        // started activity is read from that activity's shadow.
        ShareHelper.shareAll("subject", "text");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
