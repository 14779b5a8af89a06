package com.velvarix.android.games.framework;

public interface Sound {

    /**
     * Returns the id of the stream that plays.
     */
    public int play(float volume, int loopCount);
}
