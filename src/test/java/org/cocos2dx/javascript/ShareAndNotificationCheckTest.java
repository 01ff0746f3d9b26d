/*
 * Checks sharing and the notification-permission prompt against a launched AppActivity. shareAll
 * sends plain text with a store link appended. It switches to an image share through a
 * FileProvider URI once screenshot.jpg exists in the external files dir. Below API 30, allShare
 * targets the installed apps it recognises with the first as the main intent. Otherwise, or when
 * none match, it falls back to shareAll. CheckNotification opens the app's notification settings
 * only when notifications are disabled.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import org.cocos2dx.javascript.util.NotificationUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareAndNotificationCheckTest {
    private static final String LINK = " https://play.google.com/store/apps/details?id=com.KK.";
    private AppActivity activity;

    @Before
    public void setUp() {
        // FileProvider keeps its roots across tests, each of which has its own files dir.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Some tests lower SDK_INT, and the field is static. Restoring it keeps later tests from
        // running at API 29.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /**
     * Registers an installed activity that answers ACTION_SEND for text/plain. This is the query
     * allShare makes to find share targets.
     */
    private void installShareTarget(String packageName, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /**
     * Every share goes through a chooser, so this asserts that wrapper and returns the intent
     * inside it.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareAllSendsTextAndAttachesTheScreenshotWhenItExists() throws Exception {
        ShareHelper.shareAll("subject", "text");
        Intent plain = sharedIntent();
        assertEquals("text/plain", plain.getType());
        assertEquals("subject", plain.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text" + LINK, plain.getStringExtra(Intent.EXTRA_TEXT));
        // No screenshot exists yet, so no stream is attached.
        assertNull(plain.getParcelableExtra(Intent.EXTRA_STREAM));

        assertTrue(new File(activity.getExternalFilesDir(null), "screenshot.jpg").createNewFile());
        ShareHelper.shareAll("subject", "text");
        Intent image = sharedIntent();
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image URI is set both as data and as EXTRA_STREAM.
        assertEquals(uri, image.getData());
        assertEquals("image/*", image.getType());
        assertEquals("content", uri.getScheme());
        // The content URI authority must match the FileProvider declared for the app, or the grant
        // to the target app fails.
        assertEquals("com.KK.designWheel.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/screenshot.jpg"));
    }

    @Test
    public void allShareBelowApi30TargetsEachMatchedApp() throws Exception {
        assertTrue(new File(activity.getExternalFilesDir(null), "screenshot.jpg").createNewFile());
        installShareTarget("com.twitter.android", "com.twitter.composer.ComposerActivity");
        installShareTarget("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        installShareTarget("com.facebook.katana", "com.facebook.composer.ShareHandler");
        installShareTarget("com.example.notes", "com.example.notes.ShareActivity");
        // Lowering SDK_INT below 30 enables the per-app path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);

        ShareHelper.allShare("subject", "text");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.twitter.android", first.getPackage());
        assertEquals("subject", first.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("image/*", first.getType());
        assertEquals(first.getParcelableExtra(Intent.EXTRA_STREAM), first.getData());
        // Of four targets, the three recognised apps are kept. The first becomes the chooser's
        // main intent and the other two become initial intents, in registration order. The
        // unrecognised notes app is dropped.
        assertEquals(2, others.length);
        assertEquals("com.google.android.gm", ((Intent) others[0]).getPackage());
        assertEquals("com.facebook.katana", ((Intent) others[1]).getPackage());
    }

    @Test
    public void allShareFallsBackToShareAllWhenNoAppMatchesOrFromApi30() {
        installShareTarget("com.example.notes", "com.example.notes.ShareActivity");
        // Only an unrecognised target is installed, so the call falls back to a shareAll chooser
        // with no package set.
        ShareHelper.allShare("subject", "text");
        assertNull(sharedIntent().getPackage());

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // Even below API 30, having no recognised target still takes the fallback, with the link
        // appended as in shareAll.
        ShareHelper.allShare("subject", "text");
        Intent fallback = sharedIntent();
        assertNull(fallback.getPackage());
        assertEquals("text" + LINK, fallback.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationCheckOpensTheAppsSettingsOnlyWhenNotificationsAreOff() {
        NotificationManager manager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notifications are enabled by default, so no settings screen opens.
        NotificationUtil.CheckNotification(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(manager).setNotificationsEnabled(false);
        NotificationUtil.CheckNotification(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The settings intent names this app's package in the extra the settings screen reads.
        assertEquals("com.KK.designWheel",
                settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
