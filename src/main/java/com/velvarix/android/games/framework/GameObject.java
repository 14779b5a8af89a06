package com.velvarix.android.games.framework;

import com.velvarix.android.games.framework.math.Sphere;
import com.velvarix.android.games.framework.math.Vector3;

/**
 * A thing of the 3D world: where it is, how fast it moves and the sphere it collides with.
 */
public class GameObject {
    public final Vector3 position;
    public final Vector3 velocity;
    public final Sphere bounds;

    public GameObject(float x, float y, float z, float radius) {
        position = new Vector3().set(x, y, z);
        velocity = new Vector3();
        bounds = new Sphere(x, y, z, radius);
    }
}
