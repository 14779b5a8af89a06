/*
 * Holds a perspective projection and a camera position with a look-at point. Callers move the
 * camera by changing the vectors the getters return. setMatrices then loads the projection and a
 * view matrix for the current position and look-at point.
 */
package com.velvarix.android.games.framework.gl;

import android.opengl.GLU;

import com.velvarix.android.games.framework.math.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class PerspectiveCamera {
    final Vector3 position = new Vector3();
    final Vector3 lookAt = new Vector3();
    final float fieldOfView, aspectRatio, near, far;

    public PerspectiveCamera(float fieldOfView, float aspectRatio, float near, float far) {
        this.fieldOfView = fieldOfView;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }

    public Vector3 getPosition() {
        return position;
    }

    public Vector3 getLookAt() {
        return lookAt;
    }

    public void setMatrices(GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, fieldOfView, aspectRatio, near, far);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // The world's +y axis is taken as up.
        GLU.gluLookAt(gl, position.x, position.y, position.z, lookAt.x, lookAt.y, lookAt.z, 0, 1, 0);
    }
}
