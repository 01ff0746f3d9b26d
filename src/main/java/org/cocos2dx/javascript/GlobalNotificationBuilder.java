/*
 * Holds one process-wide NotificationCompat.Builder in a static field.
 * NotificationBuilder.CreateNotification stores each new builder here, and the getter returns the
 * latest one, or null before any post.
 */
package org.cocos2dx.javascript;

import androidx.core.app.NotificationCompat;

public final class GlobalNotificationBuilder {
    private static NotificationCompat.Builder
            sGlobalNotificationCompatBuilder;
    private GlobalNotificationBuilder() {}
    public static void setNotificationCompatBuilderInstance(NotificationCompat.Builder instance) {
        sGlobalNotificationCompatBuilder = instance;
    }
    public static NotificationCompat.Builder getNotificationCompatBuilderInstance() {
        return sGlobalNotificationCompatBuilder;
    }

}
