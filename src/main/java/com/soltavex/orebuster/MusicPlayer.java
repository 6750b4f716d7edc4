/*
 * Plays the looping level track when the "music" flag in the "audio" preferences is set; that flag
 * is read once at construction and defaults to true. play releases any earlier player before
 * creating a new one. pause, resume and stop act only on a live player, and stop releases it, so a
 * later play must recreate it.
 */
package com.soltavex.orebuster;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

public class MusicPlayer {
    boolean musicEnabled;
    Context context;

    MediaPlayer player;

    public MusicPlayer(Context con) {
        context = con;

        SharedPreferences audio = con.getSharedPreferences("audio", Context.MODE_PRIVATE);
        musicEnabled = audio.getBoolean("music", true);
    }

    public void noOp() {}
    public void play() {
        if (musicEnabled) {
            if (player != null) {
                player.release();
                player = null;
            }

            //play forever
            player = MediaPlayer.create(context, R.raw.level);
            player.setLooping(true);
            player.start();
        }
    }

    public void pause() {
        if (player != null){
            player.pause();
        }
    }

    public void resume() {
        if (player != null){
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();//remove resources
            player = null;
        }
    }
}
