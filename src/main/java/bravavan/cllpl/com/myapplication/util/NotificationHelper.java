/*
 * Wraps a Context to post the app's notifications. On API 26+ the constructor registers one
 * notification channel, and it starts playing a sound if a Uri is given. getNotification builds a
 * logo-decorated builder on that channel, and notify posts it through a lazily fetched
 * NotificationManager. The remaining methods stop a given MediaPlayer or open the system
 * notification settings for the app or for one channel; both settings methods act only on API 26+.
 */
package bravavan.cllpl.com.myapplication.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import bravavan.cllpl.com.myapplication.R;

public class NotificationHelper extends ContextWrapper {

    /**
     * Fetched once by getNotificationManager and reused.
     */
    private NotificationManager mNotificationManager;
    private static final String CHANNEL_NAME = "推送消息";
    public static final String CHANNEL_ID = "bravavan.cllpl.com.myapplication" + ".channel_1";
    private NotificationChannel mNotificationChannel;
    public MediaPlayer mPlayer;

    public NotificationHelper(Context base, Uri uri) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel with an existing id does not add a second one, so constructing
            // several helpers is harmless.
            mNotificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            getNotificationManager().createNotificationChannel(mNotificationChannel);
        }
        if (uri != null) {
            // Playback starts immediately. The player stays in mPlayer until stopMediaPlayer
            // releases it.
            mPlayer = MediaPlayer.create(base, uri);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.start();
        }
    }

    public NotificationCompat.Builder getNotification( String title, String content_text, Uri uri) {
        NotificationCompat.Builder builder;
        // On 26+ the channel id links the notification to the channel made in the constructor.
        // Older versions have no channels, so HIGH priority is set on the builder instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        builder.setContentTitle(title);
        builder.setContentText(content_text);
        builder.setSmallIcon(R.mipmap.logo);
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        builder.setLargeIcon(bit);
        // Auto-cancel removes the notification when tapped, while ongoing stops the user from
        // swiping it away.
        builder.setAutoCancel(true);
        builder.setOngoing(true);
        return builder;
    }



    /**
     * Posting again with the same id replaces the earlier notification.
     */
    public void notify(int  id, NotificationCompat.Builder builder) {
        if (null != getNotificationManager()) {
            getNotificationManager().notify(id, builder.build());
        }
    }

    /**
     * The argument replaces the field first, so the field ends up null whether or not a player was
     * passed. Only a non-null player is stopped, reset and released.
     */
    public void stopMediaPlayer(MediaPlayer mPlayer) {
        this.mPlayer = mPlayer;
        if (mPlayer != null) {
            this.mPlayer.stop();
            this.mPlayer.reset();
            this.mPlayer.release();
            this.mPlayer = null;
        }
    }

    /**
     * Below API 26 the intent stays null and nothing opens. resolveActivity checks that some
     * activity handles the intent before starting it, avoiding ActivityNotFoundException.
     */
    public void openChannelSetting(String channelid) {
        Intent intent = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelid);
        }
        if (intent != null && getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent);
        }
    }

    /**
     * Same flow as openChannelSetting, but opens the app-wide notification screen without a
     * channel id.
     */
    public void openNotificationSetting() {
        Intent intent = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        }
        if (intent != null && getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent);
        }
    }

    private NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }
}
