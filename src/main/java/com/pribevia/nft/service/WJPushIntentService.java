/*
 * Handles callbacks from the igexin push SDK: the client id it reports is logged and stored
 * through UserPrefs, and each pass-through message is turned into a local notification.
 * onReceiveMessageData decodes the payload as UTF-8 JSON, reads its title and content, and posts a
 * high-importance notification with a custom sound that opens MainActivity when tapped. The
 * notificationId counter is kept across calls so each message gets its own notification. The other
 * callbacks only defer to the SDK base class.
 */
package com.pribevia.nft.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.pribevia.nft.BuildConfig;
import com.pribevia.nft.R;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.ui.MainActivity;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class WJPushIntentService extends GTIntentService {

    /**
     * Incremented after each post, so messages on one service instance get ids 1, 2, 3 and do not
     * replace each other; as an instance field it starts again at 1 for a new instance.
     */
    private int notificationId = 1;

    @Override
    public void onReceiveClientId(Context context, @NonNull String clientId) {
        Log.i("getuiId", "onReceiveClientId: " + clientId);
        UserPrefs.Companion.getInstance().setGetuiCid(clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Points at the raw push_sound resource through an android.resource URI built from the
            // package name and resource id; the same URI goes on the channel and on the
            // notification builder.
            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.push_sound);
            // The channel is built only on API 24 and above; its id, APPLICATION_ID plus
            // ".message", must match the id given to the builder below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AudioAttributes attr = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                NotificationChannelCompat channel = new NotificationChannelCompat.Builder(BuildConfig.APPLICATION_ID+".message", NotificationManager.IMPORTANCE_HIGH)
                        .setName("消息")
                        .setSound(soundUri, attr)
                        .build();
                notificationManager.createNotificationChannel(channel);
            }

            // Android 12 and later refuse a PendingIntent that does not state its mutability.
            PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{new Intent(this, MainActivity.class)}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // A payload that is not a JSON object throws JSONException here, which the catch below
            // absorbs, so no notification is posted for it.
            JSONObject json = new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8));

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, BuildConfig.APPLICATION_ID+".message");
            // optString gives an empty string for a missing title or content key instead of
            // throwing; auto-cancel removes the notification once it is tapped.
            Notification notification = mBuilder
                    .setContentTitle(json.optString("title"))
                    .setContentText(json.optString("content"))
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setSound(soundUri)
                    .setSmallIcon(R.drawable.push_small)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.push))
                    .build();

            notificationManager.notify(notificationId++, notification);

        } catch (Exception e) {
            // Any failure while parsing, building or posting is only printed, and that message is
            // dropped.
            e.printStackTrace();
        }
    }

    /**
     * This and the remaining overrides add nothing and only call GTIntentService.
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        super.onReceiveOnlineState(context, online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        super.onReceiveCommandResult(context, gtCmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        super.onNotificationMessageArrived(context, gtNotificationMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        super.onNotificationMessageClicked(context, gtNotificationMessage);
    }

    @Override
    public void onReceiveDeviceToken(Context context, String deviceToken) {
        super.onReceiveDeviceToken(context, deviceToken);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        super.onReceiveServicePid(context, pid);
    }
}
