/*
 * Tests World's rules without Android. Each test builds a fresh World with a fixed random draw, no
 * targets and a listener that counts level-ups and plays no sounds, then places divers, missiles
 * (Cloud) and shots (Mist) by hand, calls update and checks phases, scores, lists, lives and
 * level.
 */
package com.velvarix.android.games.flight3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.Random;

/**
 * World's rules, one update at a time.
 */
public class WorldTest {
    World world;
    /**
     * Counted by the listener's onLevelUp.
     */
    int levelUps;

    /**
     * A Random whose every draw is the given value.
     */
    static Random fixed(float value) {
        // Only nextFloat is overridden, so any other Random method still gives real random values.
        return new Random() {
            @Override
            public float nextFloat() {
                return value;
            }
        };
    }

    @Before
    public void setUp() {
        // Sound off and ammo at 60 reset the shared statics that other tests change.
        Settings.soundEnabled = false;
        Settings.ammo = 60;
        world = new World();
        // 0.5 is the default draw; tests that need another branch swap random before their update.
        world.random = fixed(0.5f);
        // Cleared so only the divers each test adds are in play.
        world.targets.clear();
        world.setListener(new World.Listener() {
            public void onLevelUp() {
                levelUps++;
            }

            public void stopHitSound() {
            }

            public int playMissileSound() {
                return 0;
            }

            public int playShotSound() {
                return 0;
            }

            public int playExplosionSound() {
                return 0;
            }

            public int playHitSound() {
                return 0;
            }
        });
    }

    /**
     * Adds a diver at height 0 and depth z to the world's targets.
     */
    DivingEnemy diver(float x, float z) {
        DivingEnemy diver = new DivingEnemy(x, 0, z, 0);
        world.targets.add(diver);
        return diver;
    }

    @Test
    public void missileMakesAnIdleDiverClimbOrDiveAndAClimbingOneDive() {
        // The far diver at -12 keeps targets non-empty after the near one is hit.
        DivingEnemy far = diver(-12, -20);
        DivingEnemy diver = diver(0, -10);
        world.missiles.add(new Cloud(0, 0, -10, -Cloud.scale));
        // With draw 0.5, a hit on an idle diver makes it climb, phase 2, with no score, and
        // removes the missile.
        world.update(0, 0, 0);
        assertEquals(2, diver.phase);
        assertEquals(0, world.hitCount);
        assertTrue(world.missiles.isEmpty());

        world.missiles.add(new Cloud(0, 0, -10, -Cloud.scale));
        // A hit on the climbing diver makes it dive, phase 1, and scores.
        world.update(0, 0, 0);
        assertEquals(1, diver.phase);
        assertEquals(1, world.hitCount);

        // With draw 0.1, a hit on an idle diver makes it dive at once and score, the other branch
        // of a first hit.
        world.random = fixed(0.1f);
        world.missiles.add(new Cloud(-12, 0, -20, -Cloud.scale));
        world.update(0, 0, 0);
        assertEquals(1, far.phase);
        assertEquals(2, world.hitCount);
        // Hits cost no ammo.
        assertEquals(60, Settings.ammo);
    }

    @Test
    public void missileThatLeavesTheRangeCostsAmmo() {
        diver(-12, -20);
        // Of these two missiles, one leaves the range during this 0.02 step and is removed at a
        // cost of one ammo; the other stays.
        world.missiles.add(new Cloud(0, 0, -24.9f, -Cloud.scale));
        world.missiles.add(new Cloud(0, 0, -1, -Cloud.scale));
        world.update(0.02f, 0, 0);
        assertEquals(1, world.missiles.size());
        assertEquals(59, Settings.ammo);
    }

    @Test
    public void diversFireNearTheShipAndClimbingOnesDropBombs() {
        // Draw 0.01 makes the near diver fire and the climber drop a bomb in one update.
        world.random = fixed(0.01f);
        // At x 1.9 the diver is close enough to the ship at x 0 to fire.
        diver(1.9f, -20);
        DivingEnemy climber = diver(-12, -20);
        climber.startClimbing();
        world.update(0, 0, 0);
        assertEquals(1, world.shots.size());
        assertEquals(1, world.bombs.size());
        // At x 4 the ship is 2.1 from the diver, and no new shot is added.
        world.player.position.x = 4;
        world.update(0, 0, 0);
        assertEquals(1, world.shots.size());
    }

    @Test
    public void shotThatReachesTheShipCostsALifeOnceItHasReentered() {
        diver(-12, -20);
        // A shot at the ship's position with radius Mist.scale hits it: the ship starts entering
        // and the shot is removed.
        world.shots.add(new Mist(0, 0, 0, Mist.scale));
        world.update(0, 0, 0);
        assertEquals(PlayerShip.enterState, world.player.state);
        assertTrue(world.shots.isEmpty());
        // While the ship is entering, a zero-size shot at the same point stays in the list,
        // because the ship can't be hit.
        world.shots.add(new Mist(0, 0, 0, 0));
        world.update(1, 0, 0);
        assertEquals(1, world.shots.size());
        world.shots.clear();
        world.update(1, 0, 0);
        // The life isn't taken during entry: 3 lives remain after this step, and 2 after the next
        // update, which also makes the ship active.
        assertEquals(3, world.player.lives);
        world.update(0, 0, 0);
        assertEquals(2, world.player.lives);
        assertEquals(PlayerShip.activeState, world.player.state);
    }

    @Test
    public void diverThatReachesTheShipResetsItAndDives() {
        diver(-12, -20);
        // At 0.2, -3.5 the diver reaches the ship: the ship starts entering and the diver dives.
        DivingEnemy diver = diver(0.2f, -3.5f);
        world.update(0, 0, 0);
        assertEquals(PlayerShip.enterState, world.player.state);
        assertEquals(1, diver.phase);
    }

    @Test
    public void overlappingDiversBothDive() {
        // Divers one unit apart at the same depth overlap, and both dive.
        DivingEnemy first = diver(0, -20);
        DivingEnemy second = diver(1, -20);
        world.update(0, 0, 0);
        assertEquals(1, first.phase);
        assertEquals(1, second.phase);
    }

    @Test
    public void divingDiverGoesAfterItsExplosionAndTheLevelClears() {
        // A diving diver is gone after its explosion; the first update of 1 doesn't clear the
        // level yet.
        diver(-12, -20).startDiving();
        world.update(1, 0, 0);
        assertEquals(0, levelUps);
        world.random = fixed(0.7f);
        // The second update clears the level with draw 0.7: level 2, speed 1.5, and
        // backgroundProgress takes the draw's value.
        world.update(1, 0, 0);
        assertEquals(1, levelUps);
        assertEquals(2, world.level);
        assertEquals(1.5f, world.speed, 0);
        assertEquals(0.7f, world.backgroundProgress, 0);
        // The new divers are spawned before the level counts up.
        assertEquals(2, world.targets.size());
    }

    @Test
    public void spawningStopsAtTwoDiversALevelAndAtEightSlots() {
        // With draw 0.7, level L spawns min(8, 2L) divers: 2, 4, 6, 8 and 8 for levels 1 to 5.
        world.random = fixed(0.7f);
        for (int level = 1; level <= 5; level++) {
            world.level = level;
            world.targets.clear();
            world.update(0, 0, 0);
            assertEquals(Math.min(8, level * 2), world.targets.size());
        }
        // With no lives left, nothing spawns.
        world.player.lives = 0;
        world.targets.clear();
        world.update(0, 0, 0);
        assertTrue(world.targets.isEmpty());
    }

    @Test
    public void roundEndsAtZeroLivesOrZeroAmmo() {
        // isGameOver turns on at 0 lives and isGameFinished at 0 ammo; a fresh world has neither.
        assertFalse(world.isGameOver() || world.isGameFinished());
        world.player.lives = 0;
        assertTrue(world.isGameOver());
        world.player.lives = 1;
        Settings.ammo = 0;
        assertTrue(world.isGameFinished());
    }

    @Test
    public void missileFiresFromTheAllowedHeightOneAtATime() {
        // A second fire while a missile is in flight is refused.
        world.fireMissile();
        world.fireMissile();
        assertEquals(1, world.missiles.size());
        world.missiles.clear();
        // At height -5 the ship can't fire, nor right after reset.
        world.player.position.y = -5;
        world.fireMissile();
        world.player.position.y = 0;
        world.player.reset();
        world.fireMissile();
        assertTrue(world.missiles.isEmpty());
    }

    @Test
    public void shipStaysInItsBox() {
        // This call pushes past both limits and is clamped to x -24, y 20; the opposite push gives
        // 24, -20.
        world.player.move(10, -60, 60);
        assertEquals(-24, world.player.position.x, 0);
        assertEquals(20, world.player.position.y, 0);
        world.player.move(10, 60, -60);
        assertEquals(24, world.player.position.x, 0);
        assertEquals(-20, world.player.position.y, 0);
    }
}
