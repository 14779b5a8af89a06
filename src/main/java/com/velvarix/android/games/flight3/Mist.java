/*
 * Drifts a small sphere along z at a fixed velocity; advance moves it by velocity.z × dt and
 * recentres its bounds.
 */
package com.velvarix.android.games.flight3;

import com.velvarix.android.games.framework.GameObject;

public class Mist extends GameObject {

    static float scale = 10, radius = 0.1f;

    public Mist(float x, float y, float z, float vz){
        super(x, y, z, radius);
        velocity.z = vz;
    }

    public void advance(float dt){
        this.position.z += this.velocity.z * dt;
        this.bounds.center.set(position);
    }

}
