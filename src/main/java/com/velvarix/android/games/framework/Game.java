package com.velvarix.android.games.framework;

import com.velvarix.android.games.framework.impl.GLScreen;
import com.velvarix.android.games.framework.input.Input;

/**
 * What every screen holds: the input it reads and the way to the next screen.
 */
public interface Game {

    public Input getInput();

    public void setScreen(GLScreen screen);
}
