package com.eldevan.simtask.model.firebase;

import android.content.Context;

import com.eldevan.simtask.model.notification.AlarmScheduler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kotlin.jvm.internal.Intrinsics;

public final class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage p0) {
        Intrinsics.checkParameterIsNotNull(p0, "p0");
        super.onMessageReceived(p0);
        RemoteMessage.Notification notification = p0.getNotification();
        if (notification != null) {
            Intrinsics.checkExpressionValueIsNotNull(notification, "it");
            String str = notification.getTitle();
            if (str != null) {
                String str1 = notification.getBody();
                if (str1 != null) {
                    AlarmScheduler alarmScheduler = AlarmScheduler.INSTANCE;
                    Context context = MessagingService.this.getBaseContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "baseContext");
                    Intrinsics.checkExpressionValueIsNotNull(str, "title");
                    Intrinsics.checkExpressionValueIsNotNull(str1, "desc");
                    alarmScheduler.showPushNotification(context, str, str1, p0.getData());
                }
            }
        }
    }
}
