package com.velvarix.android.games.framework.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Light from infinitely far away. GL takes the position it comes from, the opposite of the
 * direction it shines in, with w = 0.
 */
public class DirectionalLight {
    final float[] position = { 0, 0, 1, 0 };

    public void setDirection(float x, float y, float z) {
        position[0] = -x;
        position[1] = -y;
        position[2] = -z;
    }

    public void enable(GL10 gl, int lightId) {
        gl.glEnable(lightId);
        gl.glLightfv(lightId, GL10.GL_POSITION, position, 0);
    }
}
