/*
 * Creates Music and Sound objects from asset files. Each music gets its own streaming player. Each
 * sound is loaded into one SoundPool that plays up to 20 streams at a time. The asset descriptor
 * is closed when each factory method returns, and an IOException becomes a RuntimeException naming
 * the file.
 */
package com.velvarix.android.games.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.velvarix.android.games.framework.Music;
import com.velvarix.android.games.framework.Sound;

import java.io.IOException;

/**
 * Music and sounds from the assets; the player and the pool keep their own copy of the file
 * descriptor. Every sound shares one SoundPool.
 */
public class AndroidAudio {
    final AssetManager assets;
    final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(20).build();

    AndroidAudio(Activity activity) {
        // Volume keys then adjust the music stream while this activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        assets = activity.getAssets();
    }

    public Music newMusic(String fileName) {
        try (AssetFileDescriptor descriptor = assets.openFd(fileName)) {
            return new AndroidMusic(descriptor);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music '" + fileName + "'", e);
        }
    }

    public Sound newSound(String fileName) {
        try (AssetFileDescriptor descriptor = assets.openFd(fileName)) {
            // SoundPool.load returns a sound id at once, while decoding may still be running;
            // AndroidSound plays by that id.
            return new AndroidSound(soundPool, soundPool.load(descriptor, 0));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
        }
    }
}
