/*
 * Plays short effects through a SoundPool of up to four simultaneous streams, with nine clips
 * loaded at construction under keys 1 to 9. The named methods map to fixed keys. The "sound" flag
 * from the "audio" preferences is read once when constructed, so later changes apply only to new
 * instances.
 */
package com.soltavex.orebuster;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds;
    private Context context;
    boolean soundEnabled;

    public SoundPlayer(Context con) {
        context = con;
        loadSounds();
        SharedPreferences audio = con.getSharedPreferences("audio", Context.MODE_PRIVATE);
        soundEnabled = audio.getBoolean("sound", true);
    }

    private void loadSounds() {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap<Integer, Integer>();

        // Keys 1 to 5 are the pop clips, which lets playRandomPop pick one by number; values are
        // the ids SoundPool.load returns.
        soundIds.put(1, soundPool.load(context, R.raw.pop1, 1));
        soundIds.put(2, soundPool.load(context, R.raw.pop2, 1));
        soundIds.put(3, soundPool.load(context, R.raw.pop3, 1));
        soundIds.put(4, soundPool.load(context, R.raw.pop4, 1));
        soundIds.put(5, soundPool.load(context, R.raw.pop5, 1));
        soundIds.put(6, soundPool.load(context, R.raw.laser, 1));
        soundIds.put(7, soundPool.load(context, R.raw.hammering, 1));
        soundIds.put(8, soundPool.load(context, R.raw.explosion, 1));
        soundIds.put(9, soundPool.load(context, R.raw.earthquake, 1));
    }

    public void playPop() {
        playSound(4);
    }

    public void playSound(int soundId) {
        if (soundEnabled) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Both channels follow the music stream's current level, e.g. 7 of 15 gives about
            // 0.47.
            float volume = actualVolume / maxVolume;
            int loop = 0; //don't loop
            float rate = 1.0f; //normal playback rate
            // A key outside 1 to 9 makes get return null, which throws NullPointerException when
            // unboxed.
            soundPool.play(soundIds.get(soundId), volume, volume, 1, loop, rate);
        }
    }

    public void playEarthquake() {
        playSound(9);
    }

    public void playExplosion() {
        playSound(8);
    }

    public void playHammering() {
        playSound(7);
    }

    public void playLaser() {
        playSound(6);
    }

    public void playRandomPop() {
        // For example, a draw of 0.43 gives 2.15, rounded up to key 3; draws above zero land on
        // keys 1 to 5.
        int soundId = (int) Math.ceil(Math.random() * 5);
        playSound(soundId);
    }
}
