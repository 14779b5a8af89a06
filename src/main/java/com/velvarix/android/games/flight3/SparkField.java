/*
 * Keeps a fixed pool of 100 small triangles that spray from the local origin along +z with a
 * little x and y spread. When a particle's short random life runs out, it is reset to the origin
 * with a new velocity and life. update advances every particle by the wall-clock time since its
 * previous call or since construction. draw places one shared triangle at each particle position
 * in the current model-view transform, so the caller's translation decides where the spray
 * appears.
 */
package com.velvarix.android.games.flight3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class SparkField {

	/**
	 * gravity is 0, so velocityZ never changes between resets; groundLevel 0 is the plane that
	 * stops a particle.
	 */
	private int particleCount = 100;
	private float gravity = 0;
	private float particleSize = 0.14f;
	private float groundLevel = 0;
	
	private Spark[] particles;
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	
	private Random random;
	private long lastUpdateTime;

	public SparkField() {
		this.particles = new Spark[particleCount];
		this.random = new Random(System.currentTimeMillis());
		
		for (int i = 0; i < particleCount; i++) {
			this.particles[i] = new Spark();
			resetParticle(i);
		}
		
		// One triangle in the x-z plane, 0.28 wide at its base, with its tip 0.28 out along +z.
		float[] vertices = {
			-particleSize, 0, 0,
			particleSize, 0, 0,
			0, 0, 2*particleSize
		};
		
		vertexBuffer = toFloatBuffer(vertices);
		
		short[] indexes = {0, 1, 2};
		
		indexBuffer = toShortBuffer(indexes);
		
		lastUpdateTime = System.currentTimeMillis();
	}
	
	private FloatBuffer toFloatBuffer(float[] input) {
        // Four bytes per float, in native byte order so GL reads the values directly; position(0)
        // rewinds the buffer so GL reads from the start.
        ByteBuffer vbb = ByteBuffer.allocateDirect(input.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = vbb.asFloatBuffer();
        buffer.put(input);
        buffer.position(0);
        return buffer;
	}
	
	private ShortBuffer toShortBuffer(short[] input) {
        ByteBuffer vbb = ByteBuffer.allocateDirect(input.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        ShortBuffer buffer = vbb.asShortBuffer();
        buffer.put(input);
        buffer.position(0);
        return buffer;		
	}
	
	private void resetParticle(int i) {
		particles[i].positionX = 0;
		particles[i].positionY = 0;
		particles[i].positionZ = 0;

		// vx and vy fall in [-1, 1), vz in [4, 7), brightness in [0.5, 1) and life in [0, 0.5)
		// seconds.
		particles[i].velocityX = random.nextFloat()*2 - 1; 
		particles[i].velocityY = random.nextFloat()*2 - 1;
		particles[i].velocityZ = random.nextFloat()*3 + 4;
		
		particles[i].brightness = ((random.nextFloat() + 1)/2); 
		particles[i].glowRed = particles[i].brightness*0.8f;
		particles[i].glowGreen = particles[i].brightness*0.8f;
		particles[i].life = random.nextFloat()*0.5f;
	}
	
	public void update() {
		long now = System.currentTimeMillis();
		// Converts milliseconds to seconds: 16 ms gives 0.016, which moves a particle with vz 5 by
		// 0.08 along z.
		float elapsedTime = (now - lastUpdateTime) / 1000.0f;
		lastUpdateTime = now;
		
		for (int i = 0; i < particleCount; i++) {
			particles[i].velocityZ -= (gravity * elapsedTime);
			
			particles[i].positionX += particles[i].velocityX * elapsedTime;
			particles[i].positionY += particles[i].velocityY * elapsedTime;
			particles[i].positionZ += particles[i].velocityZ * elapsedTime;
			
			// A freshly reset particle sits at z 0; if two updates land in the same millisecond,
			// elapsedTime is 0, so z stays 0, this branch zeroes its velocity, and it rests at the
			// origin until a later reset.
			if (particles[i].positionZ <= groundLevel) {
				particles[i].positionZ = groundLevel;
				particles[i].velocityX = 0;
				particles[i].velocityY = 0;
				particles[i].velocityZ = 0;
			}
			
			particles[i].life -= elapsedTime;
			
			if (particles[i].life < 0) {
				resetParticle(i);
			}
		}
	}

	/**
	 * Depth writes are off while the sparks draw, so they don't hide each other or later draws;
	 * the one vertex buffer and its three indices serve every particle.
	 */
	public void draw(GL10 gl) {
		// Bind our vertex buffer
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		
		// Draw in white
		gl.glColor4f(1, 1, 1, 1);

		gl.glDepthMask(false);

		// Draw our particles
		for (int i = 0; i < particleCount; i++) {
			gl.glPushMatrix();
			
			gl.glTranslatef(particles[i].positionX, 
				particles[i].positionY, 
				particles[i].positionZ);
			
			// Draw the tri.
			gl.glDrawElements(GL10.GL_TRIANGLES, 3, GL10.GL_UNSIGNED_SHORT, 
				indexBuffer);
			
			gl.glPopMatrix();
		}
		
		// Reset the clear color
		gl.glClearColor(1, 1, 1, 1);

		gl.glDepthMask(true);
	}
}
