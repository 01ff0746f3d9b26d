/*
 * Exercises the reminder pipeline end to end. Entry strings are parsed into per-type notify
 * objects, and one exact wake-up alarm is set per time. A fired alarm's intent is handed to
 * AlarmService, which posts on the type's channel. Notification ids are 888 for the energy type 1
 * and 999 for the offline type 2. Clearing cancels both notifications and alarms, and the snooze
 * and dismiss actions act on 888. Each test reads state from Robolectric's alarm and notification
 * shadows and from the notification preferences file.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;


import org.cocos2dx.javascript.handlers.AlarmService;
import org.cocos2dx.javascript.handlers.BigTextIntentService;
import org.cocos2dx.javascript.util.NotificationUtil;
import org.cocos2dx.javascript.util.NotifyObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Each entry has five pipe-separated fields: channel id, delay in milliseconds, title, text
     * and type. Entries are joined with "^". Here type 1 fires after 10000 ms and type 2 after
     * 60000 ms.
     */
    private static final String ENERGY = "channel_reminder_energy|10000|Energy full|Spin now|1";
    private static final String OFFLINE = "other|60000|We miss you|Come back|2";

    private Application context;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is global, so it is reset to make each test start without a published
        // builder left over from another.
        GlobalNotificationBuilder.setNotificationCompatBuilderInstance(null);
    }

    /**
     * This is the preferences file where scheduled alarm ids are recorded under KEY_MAX_ALARM_ID.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
    }

    /**
     * Finds the scheduled alarm whose saved intent carries the given type as KEY_NOTIFY_ID. It
     * returns the first match, or null when no alarm of that type exists.
     */
    private Intent alarmIntent(int type) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra("KEY_NOTIFY_ID", -1) == type) {
                return intent;
            }
        }
        return null;
    }

    // The host hands the service a copy of the alarm's intent, as the system does.
    private void fire(Intent intent) {
        Robolectric.buildService(AlarmService.class, new Intent(intent)).create().startCommand(0, 1);
    }

    /**
     * Reads the title the posted notification exposes in its extras.
     */
    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void scheduleSetsOneExactAlarmPerTypeThatReachesAlarmService() {
        // The trigger time is computed from the clock during the call, so bracketing the call
        // bounds it. For type 1 the trigger must lie between before + 10000 and after + 10000.
        long before = System.currentTimeMillis();
        new NotificationBuilder().CreateAlarmNotification(context, ENERGY + "^" + OFFLINE);
        long after = System.currentTimeMillis();

        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            long delay = intent.getIntExtra("KEY_NOTIFY_ID", -1) == 1 ? 10000 : 60000;
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertTrue(alarm.getTriggerAtMs() >= before + delay && alarm.getTriggerAtMs() <= after + delay);
            assertEquals("TIMER_ACTION", intent.getAction());
            assertNotNull(intent.getStringExtra("KEY_NOTIFY"));
            // Resolving the intent through the package manager shows the alarm would be delivered
            // to AlarmService, not just that an intent was saved.
            assertEquals(AlarmService.class.getName(),
                    context.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        }
        // Each scheduled type id is appended after "&", so scheduling types 1 and 2 records
        // "&1&2".
        assertEquals("&1&2", prefs().getString("KEY_MAX_ALARM_ID", null));
    }

    @Test
    public void firedAlarmsPostOnTheirChannelsUnder888And999() {
        new NotificationBuilder().CreateAlarmNotification(context, ENERGY + "^" + OFFLINE);
        fire(alarmIntent(1));
        fire(alarmIntent(2));

        Notification energy = shadowOf(notifications).getNotification(888);
        Notification offline = shadowOf(notifications).getNotification(999);
        assertEquals("Energy full", title(energy));
        assertEquals("Spin now", energy.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("channel_reminder_energy", energy.getChannelId());
        // Any importance above NONE means the energy channel was created enabled.
        assertTrue(notifications.getNotificationChannel("channel_reminder_energy").getImportance()
                > NotificationManager.IMPORTANCE_NONE);
        assertEquals("We miss you", title(offline));
        // The offline reminder carries an action whose label is "Play Now".
        assertEquals("Play Now", offline.actions[0].title.toString());
        assertEquals("Offline Reminder",
                notifications.getNotificationChannel("channel_reminder_offline").getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_MIN,
                notifications.getNotificationChannel("channel_reminder_offline").getImportance());
    }

    @Test
    public void reschedulingATypeFiresItsNewText() {
        new NotificationBuilder().CreateAlarmNotification(context, ENERGY);
        // Both entries share type 1, so the second call must replace the first alarm's extra. The
        // fired alarm therefore shows "Full again".
        new NotificationBuilder().CreateAlarmNotification(context, "channel_reminder_energy|10000|Full again|Spin|1");
        fire(alarmIntent(1));
        assertEquals("Full again", title(shadowOf(notifications).getNotification(888)));
    }

    @Test
    public void alarmWithoutNotifyObjectPostsNothing() {
        // This intent has the action but no KEY_NOTIFY extra, so the service must post nothing.
        fire(new Intent("TIMER_ACTION"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void clearCancelsNotificationsAndEverySavedAlarm() {
        new NotificationBuilder().CreateAlarmNotification(context, ENERGY + "^" + OFFLINE);
        fire(alarmIntent(1));

        // Clearing after one notification has fired shows that both posted notifications and
        // pending alarms are removed. The saved id list is removed with them.
        NotificationUtil.clearAllNotifyMsg(context);

        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(prefs().contains("KEY_MAX_ALARM_ID"));
    }

    @Test
    public void everyTimeInTheListGetsItsOwnAlarmAndClearCancelsThemAll() {
        Map<Integer, NotifyObject> objs = new NotificationBuilder().GetObjByStr(ENERGY);
        // Adding two times to type 1 gives two alarms for a single type. Clearing must then cancel
        // all of them, not one per type.
        objs.get(1).times.add(System.currentTimeMillis() + 1000);
        objs.get(1).times.add(System.currentTimeMillis() + 2000);
        NotificationUtil.notifyByAlarm(context, objs);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        NotificationUtil.clearAllNotifyMsg(context);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void clearWithNothingScheduledLeavesOtherAlarms() {
        // An unrelated alarm set by the test itself must survive the clear, since only saved
        // reminder alarms are cancelled.
        PendingIntent other = PendingIntent.getService(context, 5, new Intent("OTHER"), 0);
        alarms.set(AlarmManager.RTC_WAKEUP, 1000L, other);

        NotificationUtil.clearAllNotifyMsg(context);

        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertFalse(prefs().contains("KEY_MAX_ALARM_ID"));
    }

    @Test
    public void parsingPicksChannelByExactIdAndKeepsTheLastEntryOfAType() {
        // Type 1 appears twice, so the map keeps two entries. The later type 1 entry wins with
        // title "c". Its channel id "channel_reminder_energy2" is not an exact match, so it falls
        // to the offline channel.
        Map<Integer, NotifyObject> objs = new NotificationBuilder().GetObjByStr(
                "channel_reminder_energy|1|a|b|1^channel_reminder_energy2|1|c|d|1^channel_reminder_energy|5|e|f|3");
        assertEquals(2, objs.size());
        assertEquals("channel_reminder_offline", objs.get(1).getChannelId());
        assertEquals("c", objs.get(1).title);
        assertEquals("channel_reminder_energy", objs.get(3).getChannelId());
        // With this entry string the Firebase variant is expected to return null.
        assertNull(new NotificationBuilder().CreateFirebaseNotification(context, ENERGY));
    }

    @Test
    public void parsingRejectsShortEntriesAndNonNumericDelays() {
        NotificationBuilder builder = new NotificationBuilder();
        // With only four fields, reading the fifth index throws ArrayIndexOutOfBoundsException. A
        // delay of "soon" fails Long or Integer parsing with NumberFormatException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> builder.GetObjByStr("x|1|t|c"));
        assertThrows(NumberFormatException.class, () -> builder.GetObjByStr("x|soon|t|c|1"));
    }

    @Test
    public void snoozeOpensTheGameWithTheMockReminderAndCancels888() {
        new NotificationBuilder().CreateAlarmNotification(context, ENERGY + "^" + OFFLINE);
        fire(alarmIntent(1));
        // Clearing the builder after the alarm posts forces snooze onto the reminder from
        // MockDatabase instead of a published builder.
        GlobalNotificationBuilder.setNotificationCompatBuilderInstance(null);

        Robolectric.buildIntentService(BigTextIntentService.class,
                new Intent(BigTextIntentService.ACTION_SNOOZE)).create().handleIntent();

        // Snooze must bring the game forward by starting AppActivity, as well as removing
        // notification 888.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(888));
    }

    @Test
    public void dismissCancels888Only() {
        new NotificationBuilder().CreateAlarmNotification(context, ENERGY + "^" + OFFLINE);
        fire(alarmIntent(1));
        fire(alarmIntent(2));

        Robolectric.buildIntentService(BigTextIntentService.class,
                new Intent(BigTextIntentService.ACTION_DISMISS)).create().handleIntent();

        assertNull(shadowOf(notifications).getNotification(888));
        assertNotNull(shadowOf(notifications).getNotification(999));
        // Dismiss removes 888, leaves 999 posted, and starts no activity.
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
