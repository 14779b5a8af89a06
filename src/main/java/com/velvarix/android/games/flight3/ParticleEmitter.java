/*
 * Simulates 100 smoke particles that start near the origin and rise, and draws each one as the
 * same small triangle. The constructor fills the pool, builds the direct vertex and index buffers
 * and records the start time. Each updateParticles call advances every particle by the wall-clock
 * seconds since the previous call, or since construction on the first call, and it recycles any
 * particle whose life has run out. drawParticles then draws one triangle per particle at its
 * current position.
 */
package com.velvarix.android.games.flight3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class ParticleEmitter {
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private long lastUpdateTime;
	private int particleCount = 100;
	/**
	 * At 0 the velocityZ update changes nothing, so a particle rises at the speed it was given
	 * until it is reset.
	 */
	private float gravity = 0.0f;
	private float particleSize = 0.25f;
	private float groundLevel = 0.0f;
	
	private SmokeParticle[] particles;
	private Random random;
	
	public ParticleEmitter() {
		particles = new SmokeParticle[particleCount];
		random = new Random(System.currentTimeMillis());
		
		for (int n = 0; n < particleCount; n++) {
			particles[n] = new SmokeParticle();
			resetParticle(n);
		}
		
		float[] vertices = new float[9];
		vertices[0] = -particleSize; vertices[1] = 0.0f; vertices[2] = 0.0f;
		vertices[3] = particleSize; vertices[4] = 0.0f; vertices[5] = 0.0f;
		// Apex at z 0.5, twice the half-width, over a base 0.5 wide.
		vertices[6] = 0.0f; vertices[7] = 0.0f; vertices[8] = particleSize * 2.0f;

		short[] indices = new short[3];
		indices[0] = 0; indices[1] = 1; indices[2] = 2;
		
		vertexBuffer = toFloatBuffer(vertices);
		indexBuffer = toShortBuffer(indices);
		
		lastUpdateTime = System.currentTimeMillis();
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
	
	private void resetParticle(int n) {
		// Each particle starts inside a 0.1 cube at the origin.
		particles[n].x = random.nextFloat() * 0.1f;
		particles[n].y = random.nextFloat() * 0.1f;
		particles[n].z = random.nextFloat() * 0.1f;
		particles[n].velocityX = (random.nextFloat() * 2.0f) - 1.0f;
		particles[n].velocityY = (random.nextFloat() * 2.0f) - 1.0f;
		// velocityZ falls in [4, 7) and is always upward, while x and y drift within (-1, 1).
		particles[n].velocityZ = (random.nextFloat() * 3.0f) + 4.0f;
		particles[n].blue = (random.nextFloat() + 1.0f) / 2.0f;
		// Blue falls in [0.5, 1) and red and green are 80% of it; blue 0.75 gives red and green
		// 0.6.
		particles[n].red = particles[n].blue * 0.8f;
		particles[n].green = particles[n].blue * 0.8f;
		// Lifetime is under 0.12 seconds, so particles are recycled after a few frames.
		particles[n].life = random.nextFloat() * 0.12f;
	}
	
	public void updateParticles() {
		long currentTime = System.currentTimeMillis();
		// Milliseconds are turned into seconds, so a 33 ms gap gives 0.033.
		float elapsedTime = (currentTime - lastUpdateTime) / 1000.0f;
		lastUpdateTime = currentTime;
		
		for (int n = 0; n < particleCount; n++) {
			// Velocity is updated before position, so the move uses the new velocity.
			particles[n].velocityZ -= gravity * elapsedTime;
			
			particles[n].x += particles[n].velocityX * elapsedTime;
			particles[n].y += particles[n].velocityY * elapsedTime;
			particles[n].z += particles[n].velocityZ * elapsedTime;
			
			// A particle at or below the ground is pinned there with zero velocity until its life
			// runs out.
			if (particles[n].z <= groundLevel) {
				particles[n].z = groundLevel;
				
				particles[n].velocityX = 0.0f;
				particles[n].velocityY = 0.0f;
				particles[n].velocityZ = 0.0f;
			}
			
			particles[n].life -= elapsedTime;
			
			// The test is strict, so a particle whose life is exactly 0 survives one more step.
			if (particles[n].life < 0.0f) {
				resetParticle(n);
			}
		}
	}
	
	public void drawParticles(GL10 gl) {
		// One vertex pointer serves every particle, because all of them share the triangle.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		// Depth writes are off while the particles draw and are turned back on before returning.
		gl.glDepthMask(false);
        
		for (int n = 0; n < particleCount; n++) {
			// The push and pop keep each translation from adding to the next one.
			gl.glPushMatrix();
			gl.glTranslatef(particles[n].x, particles[n].y, particles[n].z);
            gl.glDrawElements(GL10.GL_TRIANGLES, 3, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            gl.glPopMatrix();
		}
		// Leaves the clear colour white for later glClear calls.
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glDepthMask(true);
	}
	
}
