/*
 * Shows and cancels a single progress notification under the fixed id 1, using whatever activity
 * ActivityManager reports as current. Each showNotice call posts under the same id, so repeated
 * calls update one notification instead of stacking new ones. dissNotice cancels that id.
 */
package com.velvatra.metacollection.android.core.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.activity.ActivityManager;

public class NoticeManager {
    private static NoticeManager sNoticeManager;
    /**
     * Public count read by isBackground. Nothing in this class changes it, so it stays 0 unless
     * other code updates it.
     */
    public static int indexActivityNum = 0;

    /**
     * 判断App是否在后台
     */
    private static boolean isBackground() {
        return indexActivityNum <= 0;
    }

    /**
     * Created on first call and kept in sNoticeManager afterwards.
     */
    public static NoticeManager getInstance() {
        if (sNoticeManager == null) {
            sNoticeManager = new NoticeManager();
        }
        return sNoticeManager;
    }

    /**
     * max and progress become the bar's range and position. For example, max 100 and progress 40
     * show the bar 40% full.
     */
    public void showNotice(String title, String content, int max, int progress) {
        showNotification(ActivityManager.getInstance().currentActivity(), title, content, max, progress);
    }

    /**
     * Cancels id 1, the same id that showNotification posts under.
     */
    public void dissNotice() {
        NotificationManager notificationManager = (NotificationManager) ActivityManager.getInstance().currentActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    /**
     * Holds the most recently built notification; each showNotification call replaces it.
     */
    Notification notification = null;

    private void showNotification(Activity activity, String title, String content, int max, int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same channel id is created on every call. Creating an existing channel again
            // does not change its importance.
            String NOTIFICATION_CHANNEL_ID = "message";
            // From Android O on, channel importance governs, so the priority values set below have
            // no effect on those versions.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "消息提醒", importance);
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }


        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification
                    .Builder(activity)
                    .setChannelId("message")
                    .setContentTitle(title)
                    .setContentText(content)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setProgress(max, progress, false)
                    .setSmallIcon(R.mipmap.app_icon)
                    .build();
        } else {
            // Builder used below Android O, where channels do not exist and the channel id has no
            // effect.
            notification = new NotificationCompat
                    .Builder(activity)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setProgress(max, progress, false)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setChannelId("message")
                    .build();
        }

        // Set again after build, so both builder branches end with the same defaults and priority.
        notification.defaults = NotificationCompat.DEFAULT_ALL;

        // 设定为高优先级
        notification.priority = NotificationCompat.PRIORITY_HIGH;

        // 发动手机震动，需要加入权限<uses-permission
        // android:name="android.permission.VIBRATE" />
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // Reposting under id 1 replaces any notification already shown.
        notificationManager.notify(1, notification);
    }
}
