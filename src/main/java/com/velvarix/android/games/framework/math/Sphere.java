/*
 * A sphere for overlap tests, holding its own centre vector built from three coordinates.
 */
package com.velvarix.android.games.framework.math;

public class Sphere {
    public final Vector3 center;
    public final float radius;

    public Sphere(float x, float y, float z, float radius) {
        this.center = new Vector3().set(x, y, z);
        this.radius = radius;
    }
}
