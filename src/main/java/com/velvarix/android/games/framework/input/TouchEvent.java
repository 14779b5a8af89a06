package com.velvarix.android.games.framework.input;

public class TouchEvent {
    public static final int TOUCH_DOWN = 0;
    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DRAGGED = 2;

    public int type;
    /**
     * Screen pixels, origin at the top left.
     */
    public int x, y;
}
