/*
 * Plays one sound, loaded into a SoundPool, by its id at equal left and right volume.
 */
package com.velvarix.android.games.framework.impl;

import android.media.SoundPool;

import com.velvarix.android.games.framework.Sound;

public class AndroidSound implements Sound {
    final SoundPool soundPool;
    final int soundId;

    AndroidSound(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    @Override
    public int play(float volume, int loopCount) {
        // Priority 0 and normal rate 1; loopCount 0 plays once, -1 loops until stopped.
        return soundPool.play(soundId, volume, volume, 0, loopCount, 1);
    }

    /**
     * The pool is shared by every sound of the game.
     */
    public SoundPool getSoundPool() {
        return soundPool;
    }
}
