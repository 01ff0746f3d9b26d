/*
 * Carries one notification's content, schedule and channel settings, and converts itself to and
 * from Java serialization. to produces a string with one char per serialized byte via ISO-8859-1,
 * which maps every byte value 0–255 to a char and back unchanged, so the object can ride in an
 * Intent extra; from reverses it. toBytes gives the raw bytes.
 */
package org.cocos2dx.javascript.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class NotifyObject implements Serializable {
        /**
         * Serves as the notification id, the alarm request code when times is empty, and part of
         * the hashed request code otherwise.
         */
        public Integer type;
        public String title;
        public String content;
        public String subText;
        public int priority;
        public int icon;
        public Class<? extends AppActivity> activityClass;
        public String param;
        /**
         * Used only when times is empty, as the epoch-millisecond trigger of a single alarm.
         */
        public Long firstTime;
        /**
         * Each positive entry becomes a separate alarm; the list starts empty, so firstTime
         * applies unless times are added.
         */
        public List<Long> times=new ArrayList<Long>();

        public static byte[] toBytes(NotifyObject obj) throws IOException {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bout);
                oos.writeObject(obj);
                oos.close();
                byte[] array = bout.toByteArray();
                bout.close();
                return array;
        }

        public static NotifyObject from(String base64) throws IOException, ClassNotFoundException {
                ByteArrayInputStream bin = new ByteArrayInputStream(base64.getBytes("ISO-8859-1"));
                ObjectInputStream ois = new ObjectInputStream(bin);
                // The cast throws ClassCastException if the stream holds another type.
                NotifyObject notifyObject = (NotifyObject)ois.readObject();
                ois.close();
                bin.close();

                return notifyObject;
        }

        public static String to(NotifyObject obj) throws IOException {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bout);
                oos.writeObject(obj);
                oos.close();
                byte[] array = bout.toByteArray();
                String base64 = new String(array,"ISO-8859-1");
                bout.close();
                return base64;
        }
        public String getChannelId() {
                return mChannelId;
        }

        public NotifyObject(){

        }
        /**
         * Channel settings read by NotificationUtil.createNotificationChannel on Android 8.0+.
         */
        public String mChannelId;
        public CharSequence mChannelName;
        public String mChannelDescription;
        public int mChannelImportance;
        public boolean mChannelEnableVibrate;
        public int mChannelLockscreenVisibility;

        public CharSequence getChannelName() {
                return mChannelName;
        }

        public String getChannelDescription() {
                return mChannelDescription;
        }

        public int getChannelImportance() {
                return mChannelImportance;
        }
        public boolean isChannelEnableVibrate() {
                return mChannelEnableVibrate;
        }
        public int getChannelLockscreenVisibility() {
                return mChannelLockscreenVisibility;
        }
}
