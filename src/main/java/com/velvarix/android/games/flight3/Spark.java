/*
 * Holds one spark's position, velocity, brightness, two glow channels and life as package-visible
 * fields.
 */
package com.velvarix.android.games.flight3;

/**
 * One spark of SparkField.
 */
public class Spark {
    float positionX, positionY, positionZ;
    float velocityX, velocityY, velocityZ;
    float brightness, glowRed, glowGreen;
    float life;
}
