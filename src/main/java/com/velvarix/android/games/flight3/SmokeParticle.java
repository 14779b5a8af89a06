package com.velvarix.android.games.flight3;

/**
 * One particle of ParticleEmitter's exhaust smoke.
 */
public class SmokeParticle {
    float x, y, z;
    float velocityX, velocityY, velocityZ;
    float red, green, blue;
    float life;
}
