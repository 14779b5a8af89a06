package com.velvarix.android.games.framework.math;

/**
 * An axis-aligned rectangle given by its lower-left corner.
 */
public class Rectangle {
    public final float x, y, width, height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
