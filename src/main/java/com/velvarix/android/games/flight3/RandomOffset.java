/*
 * Holds three values in [0, 1), drawn from the given Random in x, y, z order.
 */
package com.velvarix.android.games.flight3;

import java.util.Random;

public class RandomOffset {
	public float offsetX, offsetY, offsetZ;
	public RandomOffset(Random r) {
		offsetX = r.nextFloat();
		offsetY = r.nextFloat();
		offsetZ = r.nextFloat();
	}
}
