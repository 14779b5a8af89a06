/*
 * A mutable 2D point whose set returns the same instance, so calls chain.
 */
package com.velvarix.android.games.framework.math;

public class Vector2 {
    public float x, y;

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
