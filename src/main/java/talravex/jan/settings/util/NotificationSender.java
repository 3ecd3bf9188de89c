package talravex.jan.settings.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import talravex.jan.settings.R;
import talravex.jan.settings.model.NotificationConfig;

/**
 * Posts a test notification built from a NotificationConfig. Tapping it opens the app.
 */
public class NotificationSender {

    private static final int NOTIFICATION_ID = 1;

    private final Context context;
    private final NotificationConfig config;

    public NotificationSender(Context context, NotificationConfig config) {
        this.context = context;
        this.config = config;
    }

    public void send() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 importance, sound, vibration and lights belong to the channel, so each
        // combination gets a channel of its own. Priorities -2..2 map to importances 1..5.
        String channelId = "test_" + config.getPriority() + (config.getSound() ? "_sound" : "")
                + (config.getVibrate() ? "_vibrate" : "") + (config.getLights() ? "_lights" : "");
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name),
                    config.getPriority() + 3);
            if (!config.getSound()) {
                channel.setSound(null, null);
            }
            channel.enableVibration(config.getVibrate());
            channel.enableLights(config.getLights());
            manager.createNotificationChannel(channel);
        }

        int defaults = 0;
        if (config.getSound()) defaults |= Notification.DEFAULT_SOUND;
        if (config.getVibrate()) defaults |= Notification.DEFAULT_VIBRATE;
        if (config.getLights()) defaults |= Notification.DEFAULT_LIGHTS;

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getResources().getIdentifier(config.getIcon(), "drawable", context.getPackageName()))
                .setContentTitle(config.getTitle())
                .setContentText(config.getText())
                .setTicker(config.getTickerText())
                .setPriority(config.getPriority())
                .setDefaults(defaults)
                .setOngoing(config.getOngoing())
                .setAutoCancel(config.getAutoCancel());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
