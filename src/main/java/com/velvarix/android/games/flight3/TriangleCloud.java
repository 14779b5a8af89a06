/*
 * A game object that moves along z at a fixed speed and draws ten copies of one small triangle.
 * Each copy is shifted by its own random offset, and all are scaled and rotated by the z that the
 * caller passes in. updateTrail moves the position and keeps the bounds centred on it. drawTrail
 * takes the draw position as arguments instead of reading position, so the caller chooses where
 * the cloud appears.
 */
package com.velvarix.android.games.flight3;

import com.velvarix.android.games.framework.DynamicGameObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class TriangleCloud extends DynamicGameObject {
	static float baseSize = 0.1f;
	static float baseScale = 1.0f;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	
	public int count = 10;
	public RandomOffset[] offsets;
	
	public TriangleCloud(float x, float y, float z, float speed) {
		// baseSize is handed to the superclass, and only z velocity is set here.
		super(x, y, z, baseSize);
		velocity.z = speed;
		
		offsets = new RandomOffset[count];
		// Seeded from the clock, so clouds made in the same millisecond get the same offsets.
		Random r = new Random(System.currentTimeMillis());
		for (int n = 0; n < count; n++) {
			offsets[n] = new RandomOffset(r);
		}

		float[] vertices = new float[9];
		vertices[0] = -0.3f; vertices[1] = 0.0f; vertices[2] = 0.0f;
		vertices[3] = 0.3f; vertices[4] = 0.0f; vertices[5] = 0.0f;
		vertices[6] = 0.0f; vertices[7] = 0.0f; vertices[8] = 0.6f;
		
		short[] indices = new short[3];
		indices[0] = 0; indices[1] = 1; indices[2] = 2;
		
		vertexBuffer = toFloatBuffer(vertices);
		indexBuffer = toShortBuffer(indices);
	}
	
	private FloatBuffer toFloatBuffer(float[] src) {
		FloatBuffer buffer;
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(src.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		buffer = byteBuffer.asFloatBuffer();
		buffer.put(src);
		buffer.position(0);
		return buffer;
	}

	private ShortBuffer toShortBuffer(short[] src) {
		ShortBuffer buffer;
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(src.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		buffer = byteBuffer.asShortBuffer();
		buffer.put(src);
		buffer.position(0);
		return buffer;
	}

	public void updateTrail(float time) {
		position.z += velocity.z * time;
		// Keeps the bounds centre in step with position after the move.
		bounds.center.set(position);
	}
	
	public void drawTrail(GL10 gl, float posX, float posY, float posZ) {
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		// Depth writes are off for the triangles and are restored at the end.
		gl.glDepthMask(false);
		
		for (int n = 0; n < count; n++) {
			gl.glPushMatrix();
			
			gl.glTranslatef(posX + offsets[n].offsetX, posY + offsets[n].offsetY, posZ + offsets[n].offsetZ);
			// Scale grows with posZ: posZ -10 gives 3, -25 gives 0, and anything below -25 gives a
			// negative scale that mirrors the triangle in x and z.
			float s = (posZ / 5.0f) + 5.0f;
			gl.glScalef(s, 1.0f, s);
			// Angle is 5 degrees per unit of posZ, so posZ -10 turns -50 degrees about the copy's
			// own offset axis.
			gl.glRotatef(5.0f * posZ, offsets[n].offsetX, offsets[n].offsetY, offsets[n].offsetZ);
			gl.glDrawElements(GL10.GL_TRIANGLES, 3, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			
			gl.glPopMatrix();
		}
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glDepthMask(true);
	}

}
