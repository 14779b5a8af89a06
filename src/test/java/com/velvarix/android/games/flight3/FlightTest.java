/*
 * Plays the flight screen end to end through Host. fly launches the game, starts a flight, fixes
 * World's random draws and leaves one far diver; each test then drives touches, tilt, frames or
 * the Activity lifecycle and checks the world, the flight state, stored preferences, GL call
 * counts or the sound pool. The state numbers follow Start's table: 0 playing, 1 paused, 2 game
 * over, 3 ad menu.
 */
package com.velvarix.android.games.flight3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The flight, played through the screens: steering, combat, levels, pause, game over, drawing
 * and sound. World's random draws are fixed per test, so each branch is the one the test names.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightTest extends Host {
    /**
     * The world of the current flight, set by fly; tests read and change its lists and fields
     * directly.
     */
    World world;

    /**
     * Starts a flight, the phone held level, with one diver far to the left of the ship.
     */
    void fly(boolean touchControl, boolean sound, float draw) {
        // Ammo is a shared static, so each flight starts from 60 whatever an earlier test left.
        Settings.ammo = 60;
        // Written before launch so the game loads them; as MenuTest shows, a stored true soundMute
        // turns sound on.
        prefs().edit().putBoolean("touchEnabled", touchControl).putBoolean("soundMute", sound).commit();
        // The first spawn can draw no diver and clear level 1 at once; that flight starts over.
        do {
            launch();
            tilt(6, 0);
            // 240,204 is the main menu's play button, which MenuTest shows opening the flight
            // screen.
            tap(240, 204);
        } while (flight().state != 0);
        world = flight().world;
        // Set only after the flight has started, so the first spawn used a real Random; from here
        // every nextFloat returns draw.
        world.random = WorldTest.fixed(draw);
        // Clearing drops whatever the first spawn made, so only the divers a test adds are in
        // play.
        world.targets.clear();
        world.shots.clear();
        // Kept at x -12, away from the ship's line of fire, so targets never run empty and the
        // level doesn't clear mid-test.
        world.targets.add(new DivingEnemy(-12, 0, -20, 0));
    }

    /**
     * The cast throws once the current screen is no longer the flight, for example after quitting
     * to the menu.
     */
    FlightScreen flight() {
        return (FlightScreen) screen();
    }

    /**
     * A diver ahead of the ship, drifting left through its line of fire.
     */
    DivingEnemy diverAhead() {
        // At x 0.6 and z -5 it is close in front of the ship at x 0, where a missile fired
        // straight ahead reaches it.
        DivingEnemy diver = new DivingEnemy(0.6f, 0, -5, 0);
        world.targets.add(diver);
        return diver;
    }

    @Test
    public void shipFollowsTiltAndStaysInItsBox() {
        fly(false, false, 0.5f);
        // Only the second axis differs from the level hold, so x moves and y stays 0: about 2.4
        // left after 30 frames of 16 ms.
        tilt(6, -5);
        frames(30);
        assertEquals(-2.4f, world.player.position.x, 0.2f);
        assertEquals(0, world.player.position.y, 0);
        // A tilt this large for 60 frames drives the ship to the corner of its box, 24 by 20, the
        // limits WorldTest's clamp checks.
        tilt(30, 60);
        frames(60);
        assertEquals(24, world.player.position.x, 0);
        assertEquals(20, world.player.position.y, 0);
    }

    @Test
    public void shipFollowsTheTouchPad() {
        fly(true, false, 0.5f);
        // With touch control on, holding 448,246 moves the ship right, about 0.96 in 30 frames.
        touch(MotionEvent.ACTION_DOWN, 448, 246);
        frames(30);
        assertEquals(0.96f, world.player.position.x, 0.1f);
        touch(MotionEvent.ACTION_UP, 448, 246);
        // This hold is 44 pixels left of and 44 below the first; x keeps its 0.96 and y moves down
        // by the same amount, screen y growing downward.
        touch(MotionEvent.ACTION_DOWN, 404, 290);
        frames(30);
        assertEquals(0.96f, world.player.position.x, 0.1f);
        assertEquals(-0.96f, world.player.position.y, 0.1f);
    }

    @Test
    public void missilesMakeADiverClimbThenExplodeAndScore() {
        fly(true, false, 0.7f);
        DivingEnemy diver = diverAhead();
        // With touch control on, a tap at 404,246 fires; the missile is in the world within the
        // tap's single frame.
        tap(404, 246);
        assertEquals(1, world.missiles.size());
        frames(40);
        // A first hit only sets the diver climbing, phase 2, with no score; the missile is used
        // up.
        assertEquals(2, diver.phase);
        assertEquals(0, world.hitCount);
        assertTrue(world.missiles.isEmpty());
        tap(404, 246);
        frames(40);
        // A second hit on the climbing diver sets it diving, phase 1, and scores; hits cost no
        // ammo, so 60 remain.
        assertEquals(1, diver.phase);
        assertEquals(1, world.hitCount);
        assertEquals(60, Settings.ammo);
    }

    @Test
    public void clearedLevelOpensTheAdMenuWhoseAdGivesTenMissiles() {
        fly(false, false, 0.7f);
        // Sending the only diver diving lets it fall and the level clear within 110 frames.
        world.targets.get(0).startDiving();
        frames(110);
        // The ad menu is open, level 2 runs at speed 1.5, and draw 0.7 spawned two new divers.
        assertEquals(3, flight().state);
        assertEquals(2, world.level);
        assertEquals(1.5f, world.speed, 0);
        assertEquals(2, world.targets.size());
        // 240,144 in the ad menu grants ten missiles, 60 to 70; 240,184 then returns to play.
        tap(240, 144);
        assertEquals(70, Settings.ammo);
        tap(240, 184);
        frames(1);
        assertEquals(0, flight().state);
        // With level 2 under way, the shared background and ship texture fields point at
        // allTexture3 and f18Texture3.
        assertSame(GameResources.allTexture3, GameResources.backgroundTexture);
        assertSame(GameResources.f18Texture3, GameResources.f18Texture);
    }

    @Test
    public void pauseByButtonOrBackgroundStopsPlayAndMusic() {
        fly(false, true, 0.5f);
        assertTrue(jetMusic().isPlaying());
        // 448,32 is the pause button: state 1 and the music stops; 240,144 in the pause menu
        // resumes both.
        tap(448, 32);
        assertEquals(1, flight().state);
        assertFalse(jetMusic().isPlaying());
        tap(240, 144);
        assertEquals(0, flight().state);
        assertTrue(jetMusic().isPlaying());

        // Going to the background and back pauses the flight with no tap; the first frame on the
        // new surface shows state 1 and the music still off.
        pause();
        resume();
        frames(1);
        assertEquals(1, flight().state);
        assertFalse(jetMusic().isPlaying());
        // 240,176 in the pause menu quits to the main menu.
        tap(240, 176);
        assertTrue(screen() instanceof MainMenu);
    }

    @Test
    public void lastMissileEndsTheRoundWithARecordInTheTable() {
        fly(false, false, 0.1f);
        // One missile left; the first shot hits and, since hits cost no ammo, the count stays at
        // 1.
        Settings.ammo = 1;
        diverAhead();
        tap(448, 288);
        frames(40);
        assertEquals(1, world.hitCount);
        assertEquals(1, Settings.ammo);
        // In this mode 448,288 fires; the second missile adds no score, and within 170 frames the
        // round is over with a record of 1.
        tap(448, 288);
        frames(170);
        assertEquals(2, flight().state);
        assertTrue(world.newRecord);
        assertEquals(1, prefs().getInt("hscore_1", 0));
        assertEquals(1, prefs().getInt("level_1", 0));
        // Ammo is back at 60 once the round has ended.
        assertEquals(60, Settings.ammo);
        // Back from the background, the round stays over and its score is saved once.
        pause();
        resume();
        frames(1);
        assertEquals(2, flight().state);

        // 240,160 on the game-over screen returns to the menu, and 240,268 there opens the table,
        // whose first row holds the saved 1.
        tap(240, 160);
        assertTrue(screen() instanceof MainMenu);
        tap(240, 268);
        assertEquals("1", ((HighScoreScreen) screen()).scores[0]);
    }

    @Test
    public void eachFrameDrawsTheWorldAndTheHud() {
        fly(false, false, 0.5f);
        diverAhead();
        frames(1);
        // The ship and each diver are meshes; background, HUD and particles are indexed.
        assertEquals(1 + world.targets.size(), device.count("glDrawArrays"));
        assertTrue(device.count("glDrawElements") > 2 + 2 * 100);
        // The ground scrolls through its 512 rows and wraps.
        assertTrue(flight().scrollY < 512);
    }

    @Test
    public void aDiversHitLoopStopsWhenItFallsAndAtGameOver() {
        fly(false, true, 0.5f);
        DivingEnemy diver = diverAhead();
        // The shadow's playedSounds list, read by reflection, records each play call together with
        // its loop count.
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(GameResources.hitPlane1Sound.getSoundPool()), "playedSounds");
        tap(448, 288);
        frames(40);
        // After the first hit the diver climbs, and its hit loop is recorded as soundLoop 1; the
        // second hit sets it diving.
        assertEquals(2, diver.phase);
        assertEquals(1, diver.soundLoop);
        tap(448, 288);
        frames(40);
        assertEquals(1, diver.phase);
        // Ammo at 0 ends the round within the next few frames.
        Settings.ammo = 0;
        frames(1);
        // No sound is played in the three frames that reach game over, so the loop is not started
        // again.
        int before = played.size();
        frames(3);
        assertEquals(2, flight().state);
        assertEquals(before, played.size());
        // No sound is played with the loop's stream id as its loop count.
        assertTrue(played.stream().allMatch(playback -> playback.loop <= 0));
    }

    @Test
    public void soundsPlayOnlyWhileSoundIsOn() {
        fly(false, true, 0.5f);
        List<?> played = ReflectionHelpers.getField(shadowOf(GameResources.hitPlane1Sound.getSoundPool()), "playedSounds");
        int before = played.size();
        // With sound on, a missile shot plays exactly one sound.
        tap(448, 288);
        assertEquals(before + 1, played.size());
        // With soundEnabled off, a tap on pause adds no played sound.
        Settings.soundEnabled = false;
        tap(448, 32);
        assertEquals(before + 1, played.size());
    }
}
