package com.velvarix.android.games.framework.impl;

import com.velvarix.android.games.framework.Game;

/**
 * One screen of the game, updated and presented each frame on the GL thread.
 */
public abstract class GLScreen {
    protected final GLGraphics glGraphics;
    /**
     * The game, under both names that the screens use.
     */
    protected final Game host, game;

    public GLScreen(Game game) {
        this.host = game;
        this.game = game;
        this.glGraphics = ((GLGame) game).getGLGraphics();
    }

    public abstract void update(float deltaTime);

    public abstract void present(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();
}
