/*
 * Wraps a one-stream SoundPool holding a single sound loaded from a resource; play() sounds it
 * once, unlooped, at full volume.
 */
package com.lt.metaldetectorsimulator;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Note {

    SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    private int soundId;

    public Note(int resId, Context context) {
        soundId = pool.load(context, resId, 1);
    }

    public void play() {
        pool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
}
