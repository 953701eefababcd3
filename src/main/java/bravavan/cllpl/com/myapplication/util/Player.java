package bravavan.cllpl.com.myapplication.util;

import android.media.MediaPlayer;

/**
 * Plays one voice clip at a time; a new playUrl stops the clip before it.
 */
public class Player {
    private MediaPlayer mediaPlayer;

    public void playUrl(String url) {
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
