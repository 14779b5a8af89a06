/*
 * Holds one point whose three coordinates come from Random.nextFloat, so each lies in [0, 1).
 */
package com.velvarix.android.games.flight3;

import java.util.Random;

public class Vector3 {
    public float positionX, positionY, positionZ;

    public Vector3(Random random){
        this.positionX = random.nextFloat();
        this.positionY = random.nextFloat();
        this.positionZ = random.nextFloat();
    }
}
