/*
 * Keeps a fixed pool of 50 debris particles and one small triangle mesh for drawing them. The
 * constructor picks a random origin, fills the pool through resetDebris, and then copies the
 * vertex and index arrays into direct, native-order buffers. It also stamps lastUpdateTime, so a
 * later elapsed-time step is measured from construction. resetDebris puts a particle back at the
 * local origin with a fresh random velocity, colour and lifetime.
 */
package com.velvarix.android.games.flight3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

public class DebrisField {
	private Random seedRandom, random;
	/**
	 * Sizes the particle array and bounds the reset loop, so a change here changes both.
	 */
	private int debrisCount = 50;
	private DebrisParticle[] debris;
	private long lastUpdateTime;
	private float drag = 0.5f;
	private float launchSpeed = 2.0f;
	private float debrisSize = 0.6f;
	/**
	 * Copied into every particle on each reset rather than read from here.
	 */
	private float spawnRadius;
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	
	float originX, originY;
	
	public DebrisField(float spawnRadius) {
		this.spawnRadius = spawnRadius;
		seedRandom = new Random();
		// nextFloat is in [0, 1), so originX lies in [-8.5, 8.5) and originY in (-15, 0]; a draw
		// of 0.5 gives originX 0.
		originX = (seedRandom.nextFloat() * 17.0f) - 8.5f;
		originY = seedRandom.nextFloat() * -15.0f;
		
		debris = new DebrisParticle[debrisCount];
		// Seeded from the clock and separate from seedRandom, so two fields built in the same
		// millisecond get identical particle streams.
		random = new Random(System.currentTimeMillis());
		
		for (int n = 0; n < debrisCount; n++) {
			debris[n] = new DebrisParticle();
			// resetDebris draws from random, so this loop has to come after random is assigned.
			resetDebris(n);
		}
		
		float[] vertices = new float[9];
		// Triangle lies in the xz plane with its base from -0.6 to 0.6 on x and its apex at z 0.6.
		vertices[0] = -debrisSize; vertices[1] = 0.0f; vertices[2] = 0.0f;
		vertices[3] = debrisSize; vertices[4] = 0.0f; vertices[5] = 0.0f;
		vertices[6] = 0.0f; vertices[7] = 0.0f; vertices[8] = debrisSize;

		short[] indices = new short[3];
		indices[0] = 0; indices[1] = 1; indices[2] = 2;
		
		vertexBuffer = toFloatBuffer(vertices);
		indexBuffer = toShortBuffer(indices);
		
		lastUpdateTime = System.currentTimeMillis();
	}
	
	private FloatBuffer toFloatBuffer(float[] src) {
		FloatBuffer buffer;
		// Four bytes per float; after put the position sits at the end, so it is rewound to 0 or a
		// reader would find nothing remaining.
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
	
	private void resetDebris(int n) {
		debris[n].x = 0.0f;
		debris[n].y = 0.0f;
		debris[n].z = 0.0f;
		
		// random direction on a sphere with the given speed
		float speed = 2.0f + random.nextFloat() * 0.5f;
		// Both angles come from [0, π), so sin(lambda) is never negative and velocityY is always ≥
		// 0; theta π/2 with lambda 0 gives (speed, 0, 0).
		float theta = (float) (random.nextFloat() * Math.PI);
		float lambda = (float) (random.nextFloat() * Math.PI);
		
		debris[n].velocityX = (float)((speed * Math.sin(theta)) * Math.cos(lambda));
		debris[n].velocityY = (float)((speed * Math.sin(theta)) * Math.sin(lambda));
		debris[n].velocityZ = (float)(speed * Math.cos(theta));
		
		// Each channel falls in [0.5, 1.0).
		debris[n].red = 0.5f + random.nextFloat() * 0.5f;
		debris[n].green = 0.5f + random.nextFloat() * 0.5f;
		debris[n].blue = 0.5f + random.nextFloat() * 0.5f;
		
		// Lifetime falls in [0, 1.5).
		debris[n].life = 0.0f + random.nextFloat() * 1.5f;
		debris[n].spawnRadius = spawnRadius;
	}
	
	
}
