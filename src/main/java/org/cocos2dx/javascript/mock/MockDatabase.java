/*
 * Supplies the fixed channel id, texts, priority and lock-screen visibility of the energy reminder
 * notification. A single factory method returns a holder whose getters each return a constant.
 */
package org.cocos2dx.javascript.mock;

import androidx.core.app.NotificationCompat;

/**
 * The reminder that BigTextIntentService shows again when no notification builder was published.
 */
public final class MockDatabase {

    /**
     * Builds a new holder on each call. The holder keeps no fields, so every instance answers
     * identically.
     */
    public static BigTextStyleReminderAppData getBigTextStyleData() {
        return new BigTextStyleReminderAppData();
    }

    public static class BigTextStyleReminderAppData {

        public String getChannelId() {
            return "channel_reminder_energy";
        }

        public String getBigText() {
            return "Your energy is full again. Come back and spin the wheel!";
        }

        public String getBigContentTitle() {
            return "Energy Reminder";
        }

        public String getSummaryText() {
            return "Notify when energy is sufficient";
        }

        public String getContentTitle() {
            return "Energy Reminder";
        }

        public String getContentText() {
            return "Your energy is full again.";
        }

        /**
         * The reminder posts at default priority. On Android 8 and later, though, the channel's
         * importance governs how it actually alerts.
         */
        public int getPriority() {
            return NotificationCompat.PRIORITY_DEFAULT;
        }

        /**
         * Public visibility lets the full reminder text show on a secure lock screen, not just a
         * redacted placeholder.
         */
        public int getChannelLockscreenVisibility() {
            return NotificationCompat.VISIBILITY_PUBLIC;
        }
    }
}
