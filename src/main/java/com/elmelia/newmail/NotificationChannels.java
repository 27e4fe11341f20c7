/*
 * Builds an Android NotificationChannel named "Mail notifications" with default importance from a
 * NotificationSettings. It throws UnexpectedException below API 26, where the NotificationChannel
 * class does not exist. Sound, vibration and lights are set only when the channel is built,
 * because Android ignores later changes to them on a channel id that is already registered.
 */
package com.elmelia.newmail;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.os.Build;

import com.elmelia.UnexpectedException;

public class NotificationChannels {
    public static NotificationChannel createChannel(String channelId, NotificationSettings notificationSettings) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new UnexpectedException();
        }

        String name = "Mail notifications";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);

        // If playSound is false, the channel is silenced with setSound(null, null); if a custom
        // sound is chosen, soundUri plays with notification usage attributes.
        if (notificationSettings.playSound) {
            boolean playDefaultSound = notificationSettings.playDefaultSound;
            // with the default sound the channel's own sound setting is left untouched
            if (!playDefaultSound) {
                AudioAttributes attributes =
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();
                channel.setSound(notificationSettings.soundUri, attributes);
            }
        } else {
            channel.setSound(null, null);
        }
        // Vibration and lights are only switched on here and never switched off, so a false flag
        // leaves the channel's own default in place.
        if (notificationSettings.vibrate) {
            channel.enableVibration(true);
        }
        if (notificationSettings.led) {
            channel.enableLights(true);
            channel.setLightColor(notificationSettings.ledColor);
        }

        return channel;
    }
}
