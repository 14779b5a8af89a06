/*
 * Wraps one MediaPlayer that is given the asset's offset and length and prepared synchronously, so
 * construction blocks until the player can start.
 */
package com.velvarix.android.games.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.velvarix.android.games.framework.Music;

import java.io.IOException;

/**
 * Streams one asset. After stop the player is prepared again by the next play.
 */
public class AndroidMusic implements Music {
    final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * False only after stop; play checks it because a stopped MediaPlayer can't start until
     * prepare runs again.
     */
    boolean isPrepared;

    AndroidMusic(AssetFileDescriptor descriptor) throws IOException {
        mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                descriptor.getLength());
        mediaPlayer.prepare();
        isPrepared = true;
    }

    @Override
    public synchronized void play() {
        // A play while already playing does nothing.
        if (mediaPlayer.isPlaying()) {
            return;
        }
        try {
            if (!isPrepared) {
                mediaPlayer.prepare();
                isPrepared = true;
            }
            mediaPlayer.start();
        } catch (IOException e) {
            throw new RuntimeException("Couldn't prepare music", e);
        }
    }

    @Override
    public synchronized void stop() {
        mediaPlayer.stop();
        isPrepared = false;
    }

    @Override
    public void pause() {
        // Pauses only while playing; the next play resumes from the same spot.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        // The same volume goes to the left and right channels.
        mediaPlayer.setVolume(volume, volume);
    }
}
