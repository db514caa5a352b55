/*
 * Turns incoming Firebase Cloud Messaging notification payloads into local push notifications. The
 * payload is passed on only when the message carries a notification with both a title and a body.
 * Those two, the message's data map and the service's base context then go to
 * AlarmScheduler.showPushNotification. Messages without a notification, a title or a body get only
 * the base class handling.
 */
package com.eldevan.simtask.model.firebase;

import android.content.Context;

import com.eldevan.simtask.model.notification.AlarmScheduler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kotlin.jvm.internal.Intrinsics;

public final class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        super.onMessageReceived(message);
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            Intrinsics.checkExpressionValueIsNotNull(notification, "it");
            String title = notification.getTitle();
            if (title != null) {
                String description = notification.getBody();
                if (description != null) {
                    AlarmScheduler alarmScheduler = AlarmScheduler.INSTANCE;
                    Context context = MessagingService.this.getBaseContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "baseContext");
                    Intrinsics.checkExpressionValueIsNotNull(title, "title");
                    Intrinsics.checkExpressionValueIsNotNull(description, "description");
                    alarmScheduler.showPushNotification(context, title, description, message.getData());
                }
            }
        }
    }
}
