/*
 * Provides a static helper that registers the app's default-importance notification channel; the
 * application calls it at the start of its onCreate.
 */
package com.jalvenix.android.wedrive.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    public static void createNotificationChannel(Context context) {
        // Channels exist only on API 26 and later, so older devices skip this; registering the
        // same id on later launches does not add a duplicate.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("[WEDRIVEID]", "[WEDRIVE]", importance);
            channel.setDescription("웹스토리지 알림 설정");
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
