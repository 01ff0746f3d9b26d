package org.cocos2dx.javascript;

import androidx.core.app.i;

public final class GlobalNotificationBuilder {
    private static i.e
            sGlobalNotificationCompatBuilder;
    private GlobalNotificationBuilder() {}
    /**
     * Replaced on every CreateNotification call, so callers always get the most recent builder, or
     * null before the first call.
     */
    public static void setNotificationCompatBuilderInstance(i.e instance) {
        sGlobalNotificationCompatBuilder = instance;
    }
    public static i.e getNotificationCompatBuilderInstance() {
        return sGlobalNotificationCompatBuilder;
    }

}
