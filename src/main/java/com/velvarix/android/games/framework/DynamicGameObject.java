/*
 * A game object that adds nothing to GameObject beyond its constructor.
 */
package com.velvarix.android.games.framework;

public class DynamicGameObject extends GameObject {

    public DynamicGameObject(float x, float y, float z, float radius) {
        super(x, y, z, radius);
    }
}
