/*
 * Moves the player's ship inside a fixed box from two acceleration inputs. After reset, it holds
 * the ship in an entry state for delayTime, then takes a life and makes the ship controllable
 * again.
 */
package com.velvarix.android.games.flight3;

import com.velvarix.android.games.framework.GameObject;

public class PlayerShip extends GameObject {
    static float scale = 10, radius = 0.5f;
    static int activeState = 0, enterState = 1;
    static float delayTime = 1.6f;

    float elapsed = 0;

    int lives = 3;

    int state = activeState;

    public PlayerShip(float x, float y, float z){
        super(x, y, z, radius);
    }

    public void reset(){
        this.state = enterState;
        this.elapsed = 0;
        this.velocity.x = 0;
    }

    public void move(float dt, float accelX, float accelY){
        if(this.state == activeState){

            // With scale 10 the velocity equals the input; for example, accelX 3 gives velocity.x
            // 3.
            this.velocity.set((accelX / 10) * scale, (accelY / 10) * scale, 0.0f);

            this.position.add(this.velocity.x * dt, this.velocity.y * dt, 0);

	        // Keeps x within -24..24 and y within -20..20.
	        if(this.position.x < -24) this.position.x = -24;
	        if(this.position.x > 24) this.position.x = 24;
	        if(this.position.y < -20) this.position.y = -20;
	        if(this.position.y > 20) this.position.y = 20;

            this.bounds.center.set(this.position); // keep the bounds on the ship's position
        }
        else{
            if(this.elapsed >= delayTime){
                this.lives--;
                this.elapsed = 0;
                this.state = activeState;
            }
        }

        // elapsed grows in both states and is zeroed by reset and when the ship turns active.
        this.elapsed += dt;
    }
}
