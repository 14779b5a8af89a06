/*
 * Holds one debris particle's position, velocity, colour, life and spawn radius as package-visible
 * fields.
 */
package com.velvarix.android.games.flight3;

/**
 * One piece of DebrisField.
 */
public class DebrisParticle {
    float x, y, z;
    float velocityX, velocityY, velocityZ;
    float red, green, blue;
    float life;
    float spawnRadius;
}
