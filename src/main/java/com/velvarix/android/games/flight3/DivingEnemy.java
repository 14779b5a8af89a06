/*
 * Moves an enemy in two overlapping patterns while its phase is 0 or 2. The first is a sway that
 * alternates left and right legs with short forward steps in z. The second is a sine-shaped
 * sideways drift driven by travel, which runs back and forth between -speed and speed and pauses
 * once per direction near a random target. startDiving and startClimbing only set the phase and
 * restart phaseTime, and update reads the phase each frame.
 */
package com.velvarix.android.games.flight3;

import com.velvarix.android.games.framework.GameObject;

import java.util.Random;

/**
 * Enemy that sways side to side and moves in depth while in phase 0 or 2; phase 1 only runs phaseTime.
 */
public class DivingEnemy extends GameObject {

    public float travel;

    public int nextState;


    static Random random = new Random();

    /**
     * frames counts the frames spent in pause state 5 and is zeroed when the pause ends.
     */
    public int soundLoop = 0, frames = 0;

    int phase = 0;
    float phaseTime = 0.0f;
    /**
     * Sway leg: 0 moves left, 2 moves right and 1 steps forward in z, and swingRight picks which
     * side follows a step.
     */
    int swing = 0;
    int motionState = 3;
    boolean swingRight = true;
    /**
     * Starts at 12, not 0, so the first left leg is half length: the enemy goes 12 left, then 24
     * right, then 24 left, swaying between start - 12 and start + 12.
     */
    float swingTime = 12.0f;

    float speed;
    public float target;
    public int pauseFrames;

    public DivingEnemy(float x, float y, float z, float speed){
        super (x, y, z, 0.75f);

        this.speed = speed;
        // Positive in [0, speed) with probability 0.4, otherwise in (-speed, 0].
        this.target = random.nextFloat() > 0.6f ? random.nextFloat() * speed : random.nextFloat() * -speed;
        pauseFrames = (int) (random.nextFloat() * 50);
    }

    public float getTravel(){
        return this.travel;
    }

    public void update(float deltaTime, float worldSpeed){

        if(phase == 0 || phase == 2){
            this.swingTime += deltaTime * 1 * worldSpeed;

            float swingSpeed = 1.0f;

            if(swing == 0){
                this.position.x -= deltaTime * swingSpeed *  worldSpeed;

                if(this.swingTime > 24){
                    swing = 1;
                    this.swingTime = 0;
                    this.swingRight = true;
                }
            }
            if(swing == 2){
                this.position.x += deltaTime * swingSpeed * worldSpeed;

                if(this.swingTime > 24){
                    this.swing = 1;
                    this.swingTime = 0;
                    this.swingRight = false;
                }
            }

            // These are separate ifs, so a leg that just switched to 1 above takes its z step in
            // the same frame.
            if(swing == 1){
                this.position.z += deltaTime * swingSpeed * worldSpeed;

                if(this.swingTime > 1){
                    if(this.swingRight) this.swing = 2;
                    else this.swing = 0;

                    this.swingTime = 0;
                }
            }


            if(this.motionState == 3){
                this.travel += speed * deltaTime;
                // The sine argument is travel × π/180. For example, travel 90 gives sin 1 and
                // moves x left by 10 × deltaTime, while negative travel moves x right.
                this.position.x -= (10 * deltaTime * Math.sin(this.travel * 0.0055555557f * 3.1415927f));
                // Setting state 4 here lets the block below run in this same frame.
                if(this.travel > speed) this.motionState = 4;
                // The casts truncate toward zero, so target 2.7 matches travel from 2.0 up to just
                // under 3, and target -0.5 matches any travel strictly between -1 and 1.
                if((int) this.travel == (int) this.target && this.nextState != 3){
                    this.motionState = 5;
                    this.nextState = 3;
                }
            }

            if(this.motionState == 4){
                this.travel -= speed * deltaTime;
                this.position.x -= (10 * deltaTime * Math.sin(this.travel * 0.0055555557f * 3.1415927f));
                if(this.travel < -speed) this.motionState = 3;
                if((int) this.travel == (int) this.target && this.nextState != 4){
                    this.motionState = 5;
                    this.nextState = 4;
                }
            }

            // State 5 waits pauseFrames frames, then resumes the direction saved in nextState, which
            // keeps it from pausing again before it turns.
            if(this.motionState == 5){
                this.frames++;
                if(this.frames > this.pauseFrames){
                    this.motionState = this.nextState;
                    this.frames = 0;
                }

            }

            this.bounds.center.set(position); // keep the bounds on the enemy's position
        }

        // phaseTime grows in every phase, including phase 1 where nothing moves.
        phaseTime += deltaTime;


    }

    /**
     * Resets phaseTime so each phase starts its own timer from zero.
     */
    public void startDiving(){
        this.phase = 1;
        this.phaseTime = 0;
    }


    public void startClimbing(){
        this.phase = 2;
        this.phaseTime = 0;
    }

}
