/*
 * Drifts along z like the other scenery objects, and in draw renders ten small white triangles
 * scattered around a position the caller supplies. The triangle shape and its index list are built
 * once as native-order direct buffers for OpenGL ES. Each triangle is offset by one of the random
 * points, then scaled and rotated according to the passed z.
 */
package com.velvarix.android.games.flight3;

import com.velvarix.android.games.framework.GameObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class ParticleField extends GameObject{

    static float scale = 10, radius = 0.1f;

    /**
     * Sizes points in the constructor, since field initialisers run before the constructor body.
     */
    public int count = 10;
    public Vector3 points[];

    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;

    public ParticleField(float x, float y, float z, float vz){
        super(x, y, z, radius);
        velocity.z = vz;

        points = new Vector3[count];
        Random random = new Random(System.currentTimeMillis());
        for(int i = 0; i < count; i++){
            points[i] = new Vector3(random);
        }

        // One triangle lying in the x-z plane, with its base from x -0.3 to 0.3 and its tip at z
        // 0.6.
        float[] coords = { -0.3f, 0.0f, 0.0f, 0.3f, 0.0f, 0.0f, 0.0f, 0.0f, 0.6f };

        this.vertexBuffer = toFloatBuffer(coords);
        this.indexBuffer = toShortBuffer(new short[] {0, 1, 2});
    }

    private FloatBuffer toFloatBuffer(float[] data) {
        // OpenGL ES reads vertex data from direct buffers in the device's native byte order.
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length * 4);
        buffer.order(java.nio.ByteOrder.nativeOrder());

        FloatBuffer result = buffer.asFloatBuffer();
        result.put(data);
        result.position(0);

        return result;
    }

    private ShortBuffer toShortBuffer (short[] data) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length*4);
        buffer.order(ByteOrder.nativeOrder());

        ShortBuffer result = buffer.asShortBuffer();
        result.put(data);
        result.position(0);

        return result;
    }

    public void advance(float dt){
        this.position.z += this.velocity.z * dt;
        this.bounds.center.set(position);
    }

    public void draw(GL10 gl, float x, float y, float z){
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Depth writes stay off while the blended triangles draw, so they hide nothing drawn later
        // behind them, and are restored after the loop.
        gl.glDepthMask(false);

        for(int i = 0; i < count; i++){
            gl.glPushMatrix();
            gl.glTranslatef(points[i].positionX + x, points[i].positionY + y, points[i].positionZ + z);
            // Scales x and z by z / 2.5 + 10. For example, z 0 gives 10, and z -25 gives 0, which
            // flattens the triangle away.
            float n = (z / 2.5f) + 10;
            gl.glScalef(n, 1.0f, n);

            // Spins each triangle 5 degrees per unit of z about the axis of its own random point.
            // Push and pop keep each transform to one triangle.
            float rotationAngle = z * 5;
            gl.glRotatef(rotationAngle, points[i].positionX, points[i].positionY, points[i].positionZ);
            gl.glDrawElements(GL10.GL_TRIANGLES, 3, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            gl.glPopMatrix();
        }

        gl.glDepthMask(true);

    }
}
