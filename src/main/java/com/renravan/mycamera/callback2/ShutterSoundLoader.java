/*
 * Creates a SoundPool with one stream on the music stream, loads the beep sound into it and stores
 * the pool and the returned sound id on the shared activity.
 */
package com.renravan.mycamera.callback2;

import android.media.AudioManager;
import android.media.SoundPool;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;

/**
 * Creates the sound pool and loads the beep sound.
 */
public class ShutterSoundLoader implements Runnable {

    final MainActivity activity;
    public ShutterSoundLoader(MainActivity main) {
        activity = main;
    }

    @Override
    public void run() {

        activity.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        activity.beepSoundId = activity.soundPool.load(activity.getApplicationContext(), R.raw.beep1, 0);
    }
}
